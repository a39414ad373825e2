package com.dorraro.kannadstatus.model;

/**
 * One item of the share popup: its id, title and icon.
 */
public class ListPopupMenu {

    private int id;
    private String title;
    private int icon;

    public ListPopupMenu(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
