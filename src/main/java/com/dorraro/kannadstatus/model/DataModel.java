package com.dorraro.kannadstatus.model;

import java.io.Serializable;

/**
 * One status (or one category: its id and name). save is true while the status is not saved yet;
 * it lives in memory only.
 */
public class DataModel implements Serializable {

    private int id;
    private String name;
    private int isLiked;
    private boolean save = true;
    private int color;

    public DataModel(int id, String name, int isLiked) {
        this.id = id;
        this.name = name;
        this.isLiked = isLiked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
