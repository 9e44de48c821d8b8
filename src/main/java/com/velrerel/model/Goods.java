/*
 * Holds one goods line: an accessory id and name, a count and a project id, all as Strings. nums
 * is text, so a caller that totals quantities must parse it and handle null itself.
 */
package com.velrerel.model;

/**
 * Description: <br>
 * 商品信息<br>
 */
public class Goods {
    private String accessorie_id;
    private String accessorie_name;
    private String nums;

    public String getAccessorie_name() {
        return accessorie_name;
    }

    public void setAccessorie_name(String accessorie_name) {
        this.accessorie_name = accessorie_name;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    private String project_id;

    public void setAccessorie_id(String accessorie_id) {
        this.accessorie_id = accessorie_id;
    }

    public String getAccessorie_id() {
        return accessorie_id;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getNums() {
        return nums;
    }
}
