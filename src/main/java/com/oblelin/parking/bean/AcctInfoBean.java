/*
 * Holds an account's balances as read into three long fields: recharge, send and total. Nothing
 * here derives or checks totalAcctBalance. In the sample above, 630 equals 30 plus 600, so whoever
 * fills the bean must keep the three values consistent.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class AcctInfoBean implements Serializable {
    /**
     * totalAcctBalance : 630
     * rechargeAcctBalance : 30
     * sendAcctBalance : 600
     */

    private long totalAcctBalance;
    private long rechargeAcctBalance;
    private long sendAcctBalance;

    public long getRechargeAcctBalance() {
        return rechargeAcctBalance;
    }

    public long getSendAcctBalance() {
        return sendAcctBalance;
    }

    public long getTotalAcctBalance() {
        return totalAcctBalance;
    }

    public void setRechargeAcctBalance(long rechargeAcctBalance) {
        this.rechargeAcctBalance = rechargeAcctBalance;
    }

    public void setSendAcctBalance(long sendAcctBalance) {
        this.sendAcctBalance = sendAcctBalance;
    }

    public void setTotalAcctBalance(long totalAcctBalance) {
        this.totalAcctBalance = totalAcctBalance;
    }
}
