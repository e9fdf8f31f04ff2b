/*
 * Describes one guide view through three int picture ids and a flag for whether a go button shows.
 * It is built either empty and then filled by setters, or all at once by the four-argument
 * constructor. That constructor assigns the title, center, bottom and button values in that order.
 * No value is checked.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class GuideViewInfoBean implements Serializable {
    private int titlePictureId;
    private int centerPictureId;
    private int bottomPictureId;
    private boolean goButtonIsShow;

    /**
     * Kept beside the full constructor because declaring any constructor removes Java's implicit
     * default one. Here all ids start at 0 and the button flag at false.
     */
    public GuideViewInfoBean() {
    }

    public int getBottomPictureId() {
        return bottomPictureId;
    }

    public int getCenterPictureId() {
        return centerPictureId;
    }

    public int getTitlePictureId() {
        return titlePictureId;
    }

    public boolean isGoButtonIsShow() {
        return goButtonIsShow;
    }

    public void setBottomPictureId(int bottomPictureId) {
        this.bottomPictureId = bottomPictureId;
    }

    public void setCenterPictureId(int centerPictureId) {
        this.centerPictureId = centerPictureId;
    }

    public void setGoButtonIsShow(boolean goButtonIsShow) {
        this.goButtonIsShow = goButtonIsShow;
    }

    public void setTitlePictureId(int titlePictureId) {
        this.titlePictureId = titlePictureId;
    }

    /**
     * The three ints are positional, so swapping the title and bottom ids still compiles and
     * silently shows the wrong pictures.
     */
    public GuideViewInfoBean(int titlePictureId, int centerPictureId, int bottomPictureId, boolean goButtonIsShow) {

        this.titlePictureId = titlePictureId;
        this.centerPictureId = centerPictureId;
        this.bottomPictureId = bottomPictureId;
        this.goButtonIsShow = goButtonIsShow;
    }
}
