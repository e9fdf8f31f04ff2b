/*
 * Holds a mutable pairing of a key code and its display label, which shuffleKeys uses to carry
 * each digit's code and text together while they are shuffled.
 */
package com.kw.lib.ui.keyboardview;

public class KeyLabelPair {
    private Integer code;
    private String label;

    public KeyLabelPair(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public Integer getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
