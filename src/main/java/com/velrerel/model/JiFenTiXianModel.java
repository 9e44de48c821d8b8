/*
 * Holds withdrawal information for points: a balance, withdrawals, a proportion and a description,
 * all as Strings. proportion is text, so a caller must parse it and handle null before using it in
 * any arithmetic.
 */
package com.velrerel.model;

/**
 * Description: <br>
 * 积分提现info<br>
 *
 */
public class JiFenTiXianModel {
    /**
     * surplus : 余额
     * withdrawals : withdrawals
     * proportion : 比列
     * desc : 说明
     */
    private String surplus;
    private String withdrawals;
    private String proportion;
    private String desc;

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setWithdrawals(String withdrawals) {
        this.withdrawals = withdrawals;
    }

    public String getWithdrawals() {
        return withdrawals;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getProportion() {
        return proportion;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
