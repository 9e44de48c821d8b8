/*
 * Holds one car-wash order as a flat set of text values: who ordered it, which vehicle and wash
 * point are involved, who serves it, what it costs and what state it is in. Each field is a String
 * that is set and read through plain accessors, with no checks, defaults or derived values, so
 * every field stays null until its setter runs. It implements Serializable, and since every field
 * is a String, an instance can be written out whole.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * Description: <br>
 * 洗车订单
 */
public class CarwasherOrderModel implements Serializable {

    /**
     * The identity fields come first. None is checked for blanks or uniqueness here, so two orders
     * with the same id or ordersn are kept exactly as given.
     */
    private String id;
    private String ordersn;
    private String type;
    private String uid;
    private String uname;
    private String umobile;
    private String model_id;
    private String car_number;
    private String carwasher_number;
    private String carwasher_point;
    private String carwasher_detailed_address;
    private String carwasher_maintenance_man;
    private String carwasher_maintenance_mobile;
    private String user_agent;
    /**
     * Money values are held as text: coupon_price and price here, and total_price and
     * moneyreward_price further down. A caller that adds or compares them must parse them first
     * and must handle null or non-numeric input itself, because nothing here does.
     */
    private String coupon_price;
    private String price;
    private String pay_type;
    /**
     * status and status_t are separate fields, and setting one never changes the other. Code that
     * shows or updates the order state must keep the two in step itself.
     */
    private String status;
    private String remark;
    /**
     * The timestamps and audit users are plain strings with no format enforced. Sorting by
     * createtime therefore compares text unless the caller parses the values first.
     */
    private String createtime;
    private String updatetime;
    private String createuser;
    private String updateuser;
    /**
     * deleted is text like the other fields, so any test on it compares strings, not booleans.
     */
    private String deleted;
    private String status_t;
    /**
     * order_goods is a single string, not a list. Any structure inside it is up to the code that
     * writes and reads it.
     */
    private String order_goods;

    /**
     * washer_user_id and its accessors sit apart from the main block but behave the same way:
     * plain storage that stays null until set.
     */
    private String washer_user_id;

    /**
     * This returns the field declared just below. Field declaration order has no effect in Java,
     * so accessors may come before their field.
     */
    public String getWasher_user_mobile() {
        return washer_user_mobile;
    }

    public void setWasher_user_mobile(String washer_user_mobile) {
        this.washer_user_mobile = washer_user_mobile;
    }

    // 司机手机号码
    private String washer_user_mobile;

    //总费用（原价）
    private String total_price;

    //预约时间
    private String ytime;

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getYtime() {
        return ytime;
    }

    public void setYtime(String ytime) {
        this.ytime = ytime;
    }

    public String getCarwasher_dot_id() {
        return carwasher_dot_id;
    }

    public void setCarwasher_dot_id(String carwasher_dot_id) {
        this.carwasher_dot_id = carwasher_dot_id;
    }

    /**
     * carwasher_dot_id is declared after its accessors. It is a separate value from
     * carwasher_point and carwasher_number, and nothing here links the three.
     */
    private String carwasher_dot_id;

    public String getWasher_user_id() {
        return washer_user_id;
    }

    public void setWasher_user_id(String washer_user_id) {
        this.washer_user_id = washer_user_id;
    }


    // 司机佣金
    private String moneyreward_price;

    public String getMoneyreward_price() {
        return moneyreward_price;
    }

    public void setMoneyreward_price(String moneyreward_price) {
        this.moneyreward_price = moneyreward_price;
    }


    /**
     * From here on, each setter stores its argument unchanged and each getter returns the stored
     * reference. Passing null to a setter clears that value.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }

    public void setUmobile(String umobile) {
        this.umobile = umobile;
    }

    public String getUmobile() {
        return umobile;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCarwasher_number(String carwasher_number) {
        this.carwasher_number = carwasher_number;
    }

    public String getCarwasher_number() {
        return carwasher_number;
    }

    public void setCarwasher_point(String carwasher_point) {
        this.carwasher_point = carwasher_point;
    }

    public String getCarwasher_point() {
        return carwasher_point;
    }

    public void setCarwasher_detailed_address(String carwasher_detailed_address) {
        this.carwasher_detailed_address = carwasher_detailed_address;
    }

    public String getCarwasher_detailed_address() {
        return carwasher_detailed_address;
    }

    public void setCarwasher_maintenance_man(String carwasher_maintenance_man) {
        this.carwasher_maintenance_man = carwasher_maintenance_man;
    }

    public String getCarwasher_maintenance_man() {
        return carwasher_maintenance_man;
    }

    public void setCarwasher_maintenance_mobile(String carwasher_maintenance_mobile) {
        this.carwasher_maintenance_mobile = carwasher_maintenance_mobile;
    }

    public String getCarwasher_maintenance_mobile() {
        return carwasher_maintenance_mobile;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setStatus_t(String status_t) {
        this.status_t = status_t;
    }

    public String getStatus_t() {
        return status_t;
    }

    public void setOrder_goods(String order_goods) {
        this.order_goods = order_goods;
    }

    public String getOrder_goods() {
        return order_goods;
    }


}
