/*
 * Serializable data holder for one activity entry: name, state, type, begin and end times, id, a
 * login-related int and two URL strings. Each is read and written only through unchecked getters
 * and setters. TopBeanResponse delivers these as an ArrayList payload.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 活动信息
 */
public class TopBean implements Serializable {

    private String activityName;

    private int activityState;

    private int activityType;

    /**
     * beginTime and endTime are raw longs, and nothing here checks that begin comes before end or
     * fixes their unit.
     */
    private long beginTime;

    private long endTime;

    private long id;

    /**
     * An int, not a boolean; callers decide what each value means.
     */
    private int isLogin;

    /**
     * jumpUrl and url are kept separately and never checked, so either may be null or empty.
     */
    private String jumpUrl;

    private String url;

    public String getActivityName() {
        return activityName;
    }

    public int getActivityState() {
        return activityState;
    }

    public int getActivityType() {
        return activityType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
