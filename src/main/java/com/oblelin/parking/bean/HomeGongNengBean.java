/*
 * Holds one entry made of an icon int, a title string and a gotoCode int, set together by its only
 * constructor and changeable later through setters. Because no no-arg constructor exists, every
 * instance must be created with all three values.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class HomeGongNengBean implements Serializable {
    private int iconRes;
    private String iconTitle;
    private int gotoCode;

    public HomeGongNengBean(int iconRes, String iconTitle, int gotoCode) {
        this.iconRes = iconRes;
        this.iconTitle = iconTitle;
        this.gotoCode = gotoCode;
    }

    public int getGotoCode() {
        return gotoCode;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getIconTitle() {
        return iconTitle;
    }

    public void setGotoCode(int gotoCode) {
        this.gotoCode = gotoCode;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }
}
