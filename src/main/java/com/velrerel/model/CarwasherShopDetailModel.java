/*
 * Describes one wash shop: its address parts, coordinates, picture, contact, distance, equipment
 * state and wash point, plus a list of per-machine status entries. Every scalar field is a String
 * that is never parsed, so lng, lat and distance stay text, and a caller that maps or sorts shops
 * must convert them itself. The carwashers list is stored and returned by reference, so a caller
 * that edits the returned list changes what this object holds. The list is null until set.
 */
package com.velrerel.model;

import java.util.List;

/**
 * Description: <br>
 * 洗车店铺详情<br>
 */
public class CarwasherShopDetailModel {

    private String province;
    private String city;
    private String areas;
    private String detailed_address;
    /**
     * lng and lat are separate strings. Nothing here checks that they arrive as a pair or that
     * they fall within a coordinate range.
     */
    private String lng;
    private String lat;
    private String pic;
    private String maintenance_man;
    private String mobile;
    private String createtime;
    /**
     * distance is only stored, never computed from lng and lat. Whatever sets it decides its unit
     * and its origin.
     */
    private String distance;
    /**
     * This equipment_state is a shop-level value, held apart from the equipment_state in each
     * carwashers entry. Nothing keeps the two in agreement.
     */
    private String equipment_state;
    private String carwasher_point;
    private List<CarwasherShopDetailStatusModel> carwashers;

    public List<CarwasherShopDetailStatusModel> getCarwashers() {
        return carwashers;
    }

    public void setCarwashers(List<CarwasherShopDetailStatusModel> carwashers) {
        this.carwashers = carwashers;
    }

    public void setCarwasher_point(String carwasher_point) {
        this.carwasher_point = carwasher_point;
    }

    public String getCarwasher_point() {
        return carwasher_point;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getAreas() {
        return areas;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setMaintenance_man(String maintenance_man) {
        this.maintenance_man = maintenance_man;
    }

    public String getMaintenance_man() {
        return maintenance_man;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setEquipment_state(String equipment_state) {
        this.equipment_state = equipment_state;
    }

    public String getEquipment_state() {
        return equipment_state;
    }

}
