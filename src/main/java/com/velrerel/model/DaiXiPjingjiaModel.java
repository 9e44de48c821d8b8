/*
 * Holds review data for one washer: the washer's id, avatar, real name and comment text, plus a
 * list of FenLeiModel tags. The tag list is stored and returned by reference and stays null until
 * set.
 */
package com.velrerel.model;

import java.util.List;

/**
 * Description: <br>
 * 只针对司机的评价司机自身可以评论不可以打的车标签选择
 */
public class DaiXiPjingjiaModel {

    private List<FenLeiModel> carwasher_order_tag;

    public List<FenLeiModel> getCarwasher_order_tag() {
        return carwasher_order_tag;
    }

    public void setCarwasher_order_tag(List<FenLeiModel> carwasher_order_tag) {
        this.carwasher_order_tag = carwasher_order_tag;
    }

    /**
     * The setter and getter appear before the field they use. Java allows this, and the behaviour
     * does not depend on the order.
     */
    public void setWasher_user_id(String washer_user_id) {
        this.washer_user_id = washer_user_id;
    }

    public String getWasher_user_id() {
        return washer_user_id;
    }

    private String washer_user_id;
    private String avatar;
    private String realname;
    private String content;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
