/*
 * Describes one customer car: plate, engine and shelf numbers, the custId and custCarId ids,
 * several int status codes and a list of PictureInfoDTOBean pictures. Every field is a plain value
 * with a getter and a setter. No status code is validated, so any int given is stored and returned
 * unchanged. A list of these beans is the payload of CarBeanResponse.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBean implements Serializable {
    /**
     * cerPicturePath : []
     * carNumber : string
     * carEngineNum : string
     * carShelfNum : string
     * carType : 0
     */

    private String phoneNumber;
    private String carNumber;
    private String carEngineNum;
    private String carShelfNum;
    /**
     * A fresh instance holds 0 here, so an unset bean reads as the first listed type.
     */
    private int carType;//'车类型：0 --小车1 --大车2 --摩托车'
    private String custId;
    /**
     * A numeric long id, unlike custId, which is kept as a String.
     */
    private long custCarId;

    /**
     * The listed codes start at 1, so the int default 0 matches none of the binding states.
     */
    private int carBindingStatus;//'车绑定状态1,绑定车牌后要完善信息。2，不完善信息3，完善信息',
    /**
     * Only code 1 is documented. The default 0 and any other value carry no listed meaning.
     */
    private int carBusiType;//车业务类型（商家使用）1:白名单
    /**
     * Starts null, while the sample shows an empty array. Callers should treat both null and empty
     * as no pictures.
     */
    private ArrayList<PictureInfoDTOBean> cerPicturePath;
    /**
     * Here 0 means already examined, and 0 is also the int default, so a bean that never had this
     * set reads as examined.
     */
    private int examineState;//审核状态（0：已审核；1：待审核；2：驳回 ）
    /**
     * Here 0 means free, so an unset instance reads as free parking until a real value is
     * assigned.
     */
    private int isParkFree;//是否免费停车（0：免费；1：不免费）

    public int getCarBindingStatus() {
        return carBindingStatus;
    }

    public int getCarBusiType() {
        return carBusiType;
    }

    public String getCarEngineNum() {
        return carEngineNum;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarShelfNum() {
        return carShelfNum;
    }

    public int getCarType() {
        return carType;
    }

    public ArrayList<PictureInfoDTOBean> getCerPicturePath() {
        return cerPicturePath;
    }

    public long getCustCarId() {
        return custCarId;
    }

    public String getCustId() {
        return custId;
    }

    public int getExamineState() {
        return examineState;
    }

    public int getIsParkFree() {
        return isParkFree;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCarBindingStatus(int carBindingStatus) {
        this.carBindingStatus = carBindingStatus;
    }

    public void setCarBusiType(int carBusiType) {
        this.carBusiType = carBusiType;
    }

    public void setCarEngineNum(String carEngineNum) {
        this.carEngineNum = carEngineNum;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarShelfNum(String carShelfNum) {
        this.carShelfNum = carShelfNum;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public void setCerPicturePath(ArrayList<PictureInfoDTOBean> cerPicturePath) {
        this.cerPicturePath = cerPicturePath;
    }

    public void setCustCarId(long custCarId) {
        this.custCarId = custCarId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setExamineState(int examineState) {
        this.examineState = examineState;
    }

    public void setIsParkFree(int isParkFree) {
        this.isParkFree = isParkFree;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
