/*
 * Describes one recharge option by its display name and three long amounts: actFee, dicFee and
 * totalFee. In the sample, actFee 230000 plus dicFee 240000 gives totalFee 470000. Also, 230000
 * matches the 2300 shown in the name, so the amounts are hundredths of the displayed unit. The
 * class computes none of this itself.
 */
package com.oblelin.parking.bean;

import java.io.Serializable;

public class ChongZhiMoneyBean implements Serializable {
    /**
     * name : 充2300元,送2400元
     * dicFee : 240000
     * actFee : 230000
     * totalFee : 470000
     */

    private String name;
    private long dicFee;
    private long actFee;
    private long totalFee;

    public long getActFee() {
        return actFee;
    }

    public long getDicFee() {
        return dicFee;
    }

    public String getName() {
        return name;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public void setActFee(long actFee) {
        this.actFee = actFee;
    }

    public void setDicFee(long dicFee) {
        this.dicFee = dicFee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }
}
