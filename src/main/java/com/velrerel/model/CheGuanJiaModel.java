/*
 * Holds a person's contact and location record: name, sex, mobile, street address, a web URL, and
 * ids with names for province, city, district and area. The ids and sex are ints and every other
 * field is a String. The accessors only store and return values.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * Description: <br>
 * 车管家model<br>
 *
 */
public class CheGuanJiaModel implements Serializable {
    /**
     * A fixed stream version for Serializable. If this value changes, instances written with the
     * old value fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The int ids default to 0, so an id that was never set cannot be told apart from an id of 0.
     */
    private int city_id;
    private int area_id;
    /**
     * Each name field is set separately from its matching id, and nothing here keeps a name
     * consistent with its id.
     */
    private String province_name;
    private String city_name;
    private String district_name;
    private String area_name;
    /**
     * sex is a bare int with no range check. Which number means what is left to callers.
     */
    private int sex;
    private String address;
    private int province_id;
    private String name;
    private int district_id;
    private String mobile;
    /**
     * webUrl is stored as given, with no URL parsing or validation.
     */
    private String webUrl;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

}
