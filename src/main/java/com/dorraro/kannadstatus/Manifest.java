package com.dorraro.kannadstatus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission name is prefixed with the application package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorraro.kannadstatus.permission.C2D_MESSAGE";
    }
}
