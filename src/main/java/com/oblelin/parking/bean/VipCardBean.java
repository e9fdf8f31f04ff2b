/*
 * Serializable holder for one parking lot's number, name and address strings, each settable to any
 * value including null. VipCardBuyBean keeps a list of these in parkLotList.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

/**
 * 停车场信息
 */
public class VipCardBean implements Serializable {

    private String plAddress;

    private String plName;

    private String plNo;

    public String getPlAddress() {
        return plAddress;
    }

    public String getPlName() {
        return plName;
    }

    public String getPlNo() {
        return plNo;
    }

    public void setPlAddress(String plAddress) {
        this.plAddress = plAddress;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public void setPlNo(String plNo) {
        this.plNo = plNo;
    }
}
