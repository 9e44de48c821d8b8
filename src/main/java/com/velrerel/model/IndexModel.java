/*
 * Gathers the home-screen data: a message, a banner list, a category list, an accessory product
 * list, three gxcj strings, a card-type tip, a RegUrlModel and an IndexConfigModel. Each nested
 * object and list is stored and returned by reference, so a caller edits the held value directly.
 * Each one is null until its setter runs.
 */
package com.velrerel.model;

import java.util.List;

/**
 * Description: <br>
 * 首页所需数据<br>
 */
public class IndexModel {
    private String msg;
    private List<BannerModel> banner;
    private String cardtypetip;

    public String getCardtypetip() {
        return cardtypetip;
    }

    public void setCardtypetip(String cardtypetip) {
        this.cardtypetip = cardtypetip;
    }

    public String getGxcj_banner_2() {
        return gxcj_banner_2;
    }

    public void setGxcj_banner_2(String gxcj_banner_2) {
        this.gxcj_banner_2 = gxcj_banner_2;
    }

    public String getGxcj_banner_3() {
        return gxcj_banner_3;
    }

    public void setGxcj_banner_3(String gxcj_banner_3) {
        this.gxcj_banner_3 = gxcj_banner_3;
    }

    public String getGxcj_download_apk() {
        return gxcj_download_apk;
    }

    public void setGxcj_download_apk(String gxcj_download_apk) {
        this.gxcj_download_apk = gxcj_download_apk;
    }

    /**
     * The three gxcj strings are declared after their accessors. Field order has no effect on
     * behaviour.
     */
    private String gxcj_banner_2;
    private String gxcj_banner_3;
    private String gxcj_download_apk;

    public RegUrlModel getRegUrl() {
        return regUrl;
    }

    public void setRegUrl(RegUrlModel regUrl) {
        this.regUrl = regUrl;
    }

    private RegUrlModel regUrl;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BannerModel> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerModel> banner) {
        this.banner = banner;
    }

    public List<ShopProductModel> getAccessorie() {
        return accessorie;
    }

    public void setAccessorie(List<ShopProductModel> accessorie) {
        this.accessorie = accessorie;
    }

    public List<TypeModel> getCategory() {
        return category;
    }

    public void setCategory(List<TypeModel> category) {
        this.category = category;
    }

    /**
     * getAccessorie returns ShopProductModel entries and getCategory returns TypeModel entries.
     * Both accessors appear above these fields.
     */
    private List<ShopProductModel> accessorie;
    private List<TypeModel> category;
    /**
     * config nests the version and fee settings of IndexConfigModel inside this object. A caller
     * reaches them through getConfig and must guard against config being null.
     */
    private IndexConfigModel config;

    public IndexConfigModel getConfig() {
        return config;
    }

    public void setConfig(IndexConfigModel config) {
        this.config = config;
    }


}
