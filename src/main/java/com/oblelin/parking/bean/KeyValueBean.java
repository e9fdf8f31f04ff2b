/*
 * Pairs a string key and value with an optional list of picture URL strings. The two-argument
 * constructor sets only key and value, leaving picUrls null until setPicUrls is called. The no-arg
 * constructor leaves all three fields null.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KeyValueBean implements Serializable {
    private String key;
    private String value;
    private ArrayList<String> picUrls;

    public KeyValueBean() {
    }

    public String getKey() {
        return key;
    }

    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPicUrls(ArrayList<String> picUrls) {
        this.picUrls = picUrls;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
