/*
 * Copies the three entries of a payment result map into fields once, at construction; the getters
 * only read them, and toString prints all three.
 */
package com.oblelin.parking.bean;

import java.util.Map;

/**
 * The result map of an Alipay payment (PayTask.payV2). resultStatus "9000" means paid.
 */
public class AlipayLocalResultBean {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayLocalResultBean(Map<String, String> rawResult) {
        // A null map leaves every field null, as does any key that is missing from the map.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
