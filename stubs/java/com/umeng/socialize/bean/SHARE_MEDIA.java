/*
 * 友盟分享 SDK（com.umeng.socialize）的替身（stand-in for the Umeng share SDK）：分享平台。
 * 替身经系统分享（ACTION_SEND 选择器）送出，回调里报告的平台是 MORE。
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE,
    /** 系统分享 */
    MORE
}
