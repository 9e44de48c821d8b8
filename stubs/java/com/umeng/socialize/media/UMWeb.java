/*
 * 友盟分享 SDK（com.umeng.socialize）的替身（stand-in for the Umeng share SDK）：分享的网页链接。
 */
package com.umeng.socialize.media;

public class UMWeb {

    private String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 缩略图不随系统分享送出 */
    public void setThumb(UMImage thumb) {
    }
}
