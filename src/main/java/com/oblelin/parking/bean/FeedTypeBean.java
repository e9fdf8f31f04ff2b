/*
 * Pairs a numeric feedback code with its display name, as the sample pairs code 1 with its label.
 * A list of these forms the FeedTypeListBeanResponse payload.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class FeedTypeBean implements Serializable {
    /**
     * feedbackCode : 1
     * feedbackCodeName : 黑名单车辆出入
     */

    private int feedbackCode;
    private String feedbackCodeName;

    public int getFeedbackCode() {
        return feedbackCode;
    }

    public String getFeedbackCodeName() {
        return feedbackCodeName;
    }

    public void setFeedbackCode(int feedbackCode) {
        this.feedbackCode = feedbackCode;
    }

    public void setFeedbackCodeName(String feedbackCodeName) {
        this.feedbackCodeName = feedbackCodeName;
    }
}
