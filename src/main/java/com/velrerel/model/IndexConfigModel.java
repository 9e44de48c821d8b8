/*
 * Carries home-screen settings: a version string with its message and download link, two int flags
 * named update and msg, two display texts, two fees and a tel400 string. The fees and flags are
 * ints and default to 0 when never set, so an unset fee reads the same as a fee of zero.
 */
package com.velrerel.model;

/**
 * Description: <br>
 * 首页所需数据是否需要更新型号<br>
 */
public class IndexConfigModel {
    /**
     * version : 1.0.1
     * vermsg : 更新内容({$rs.remark
     * update : 1
     * msg : 1
     * text1 : 我是APP界面的第一段文字
     * text2 : 我是APP界面的第二段文字
     */

    private String version;
    private String vermsg;
    private String downurl;
    /**
     * update and msg are ints, so callers test them numerically. No constant here names which
     * values mean what.
     */
    private int update;
    private int msg;
    private String text1;
    private String text2;
    /**
     * 安装费
     */
    private int installation_fee;
    /**
     * 上门费
     */
    private int visit_installation_fee;

    /**
     * installation_fee and visit_installation_fee are stored as separate ints with no unit or
     * scaling applied here. Nothing in this class adds them together.
     */
    public int getInstallation_fee() {
        return installation_fee;
    }

    public void setInstallation_fee(int installation_fee) {
        this.installation_fee = installation_fee;
    }

    public int getVisit_installation_fee() {
        return visit_installation_fee;
    }

    public void setVisit_installation_fee(int visit_installation_fee) {
        this.visit_installation_fee = visit_installation_fee;
    }

    /**
     * tel400 is declared next to its accessors and is plain stored text.
     */
    private String tel400;
    public String getTel400() {
        return tel400;
    }

    public void setTel400(String tel400) {
        this.tel400 = tel400;
    }

    /**
     * version is a String. Comparing versions in String order ranks "1.0.10" before "1.0.9", so a
     * caller must split the parts and compare them as numbers.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setVermsg(String vermsg) {
        this.vermsg = vermsg;
    }

    public String getVermsg() {
        return vermsg;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getUpdate() {
        return update;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public int getMsg() {
        return msg;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText1() {
        return text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText2() {
        return text2;
    }

}
