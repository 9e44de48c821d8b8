/*
 * Holds the state of one wash machine: its number, a state code, the readable name for that code,
 * and a uuid. The code and the name are separate strings, so setting one never updates the other.
 */
package com.velrerel.model;

/**
 * Description: <br>
 * 店铺列表状态<br>
 */
public class CarwasherShopDetailStatusModel {
    /**
     * carwasher_number : 1PETXB8UP6AMDB2U
     * equipment_state : 3
     * equipment_state_name : 关闭
     */

    private String carwasher_number;
    /**
     * The state code is kept as text, so a caller checking it compares strings, and a caller that
     * switches on it as a number must parse it first.
     */
    private String equipment_state;
    private String equipment_state_name;
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCarwasher_number() {
        return carwasher_number;
    }

    public void setCarwasher_number(String carwasher_number) {
        this.carwasher_number = carwasher_number;
    }

    public String getEquipment_state() {
        return equipment_state;
    }

    public void setEquipment_state(String equipment_state) {
        this.equipment_state = equipment_state;
    }

    public String getEquipment_state_name() {
        return equipment_state_name;
    }

    public void setEquipment_state_name(String equipment_state_name) {
        this.equipment_state_name = equipment_state_name;
    }

}
