/*
 * Holds one points-log entry: a title, two date strings, a used value, an autonumber and a sign
 * marker. All six fields are Strings with plain accessors.
 */
package com.velrerel.model;

/**
 * Description: <br>
 * 积分收益<br>
 *
 */
public class JiFenLogModel {
    /**
     * createtime and create_date are separate fields, and nothing here fills one from the other. A
     * caller must know which one the source set.
     */
    private String createtime;

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    private String used;

    public String getAutonumber() {
        return autonumber;
    }

    public void setAutonumber(String autonumber) {
        this.autonumber = autonumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    private String autonumber;
    private String asc;// 正或负

    /**
     * asc only stores the sign marker. Applying that sign to any amount is left to callers.
     */
    public String getAsc() {
        return asc;
    }

    public void setAsc(String asc) {
        this.asc = asc;
    }

    public String getInsurername() {
        return insurername;
    }

    public void setInsurername(String insurername) {
        this.insurername = insurername;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    private String insurername;// 标题
    private String create_date;// 日期

}
