/*
 * Three plain fields with getters and setters, each null until set; T is the payload type chosen
 * by the caller.
 */
package com.oblelin.parking.net.base;

/**
 * 接口返回的公共结构：{"code": ..., "msg": ..., "data": ...}
 * code 为 ApiConstants.SUCCESS_CODE 时 data 为业务数据
 */
public class BaseApiResponse<T> {
    private String code;
    private String msg;
    /**
     * Erasure leaves this field with no runtime type, so a parser needs the full parameterized
     * type from its caller to build T.
     */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
