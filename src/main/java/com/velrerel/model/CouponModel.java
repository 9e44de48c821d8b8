/*
 * Holds one coupon as shown in a list: title, descriptions, discount and price values, usage
 * condition, validity text, state, a password and a ref, plus a local isOpen flag. The String
 * fields are stored and returned as given. isOpen is the only boolean and the only field with an
 * explicit starting value.
 */
package com.velrerel.model;

/**
 * Description: <br>
 * 优惠劵列表<br>
 */
public class CouponModel {

    /**
     * id : 1
     * title : 当前优惠劵标题
     * brief_desc : 养护服务
     * dprice : 50
     * usecondition:使用条件
     * usecondition_desc:使用条件描述
     * coupon_date:有效期
     * descriptions:使用说明
     * state:状态
     * state_desc:状态标题
     */

    private String id;
    private String title;
    private String brief_desc;
    /**
     * dprice and price are text. Any arithmetic on them needs parsing by the caller, which must
     * cope with null or non-numeric values.
     */
    private String dprice;
    private String usecondition;
    private String password;
    /**
     * state and state_desc are set independently, so updating one leaves the other unchanged.
     */
    private String state;
    private String state_desc;
    private String usecondition_desc;
    private String coupon_date;
    private String descriptions;
    private String price;
    // 是否限制 1为限制0不限制
    private String is_t;
    private String ref;
    /**
     * isOpen starts false on every new instance. Nothing else here changes it, so it flips only
     * through setOpen.
     */
    private boolean isOpen = false;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * is_t is a String, so the limited case must be checked by comparing to "1" as text, not as a
     * number.
     */
    public String getIs_t() {
        return is_t;
    }

    public void setIs_t(String is_t) {
        this.is_t = is_t;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * Because the accessors are named isOpen and setOpen, JavaBeans naming makes the boolean
     * property "open", not "isOpen".
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setState_desc(String state_desc) {
        this.state_desc = state_desc;
    }

    public String getState_desc() {
        return state_desc;
    }

    public void setBrief_desc(String brief_desc) {
        this.brief_desc = brief_desc;
    }

    public String getBrief_desc() {
        return brief_desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDprice(String dprice) {
        this.dprice = dprice;
    }

    public String getDprice() {
        return dprice;
    }

    public void setUsecondition(String usecondition) {
        this.usecondition = usecondition;
    }

    public String getUsecondition() {
        return usecondition;
    }

    public void setUsecondition_desc(String usecondition_desc) {
        this.usecondition_desc = usecondition_desc;
    }

    public String getUsecondition_desc() {
        return usecondition_desc;
    }

    public void setCoupon_date(String coupon_date) {
        this.coupon_date = coupon_date;
    }

    public String getCoupon_date() {
        return coupon_date;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getDescriptions() {
        return descriptions;
    }

    /**
     * password is stored and returned as plain text, with no masking applied here.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }


}
