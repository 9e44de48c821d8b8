/*
 * Pairs two lists about paying for a wash: notify holds PayTypeModel entries and paytype holds
 * CarwasherPayTypeModel entries. The getters return the stored lists themselves, which are null
 * until set.
 */
package com.velrerel.model;

import java.util.List;

/**
 * Description: <br>
 * 洗车支付方式<br>
 */
public class CarwasherPayModel {

    private List<PayTypeModel> notify;
    private List<CarwasherPayTypeModel> paytype;

    public List<PayTypeModel> getNotify() {
        return notify;
    }

    public void setNotify(List<PayTypeModel> notify) {
        this.notify = notify;
    }

    public List<CarwasherPayTypeModel> getPaytype() {
        return paytype;
    }

    public void setPaytype(List<CarwasherPayTypeModel> paytype) {
        this.paytype = paytype;
    }

}
