/*
 * Holds shared integer codes and settings: action codes for the status screen buttons, popup entry
 * ids, liked flags, the WhatsApp package name, a permission request code, hit counter bounds and a
 * broadcast action name.
 */
package com.dorraro.kannadstatus.Utils;

public class Const {
    public static final int SHARE = 1;
    public static final int WHATSAPP = 2;
    public static final int FAVORITE = 3;
    public static final int COPY = 4;
    public static final int SAVE = 5;
    /**
     * IMAGE and TEXT reuse the values 1 and 2 of SHARE and WHATSAPP, but they are only compared
     * against popup entry ids, never against an action code.
     */
    public static final int IMAGE = 1;
    public static final int TEXT = 2;
    public static int liked = 1;
    public static int unLiked = 0;

    public static String WhatsappPackageName = "com.whatsapp";
    public static int REQUEST_CODE = 100;

    public static final int HIT_COUNTER_LIMIT = 10;
    public static final int HIT_COUNTER_DEFAULT = 0;

    public static final String CUSTOM_INTENT_FAVORITE = "custom.intent.action.favorite";


}
