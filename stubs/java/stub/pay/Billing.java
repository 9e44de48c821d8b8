/*
 * 支付渠道 SDK（微信支付、支付宝等）的替身（stand-in for the payment SDKs）：不联网、不扣款，
 * 对每次付款都回答“未支付”，所以付款检查一直有效。余额、积分支付不经过这里，走后台替身。
 */
package stub.pay;

public final class Billing {
    private Billing() {
    }

    /**
     * 用支付方式 channel 付 amount 元，渠道的结果通知发往 notify_url
     *
     * @return 是否已付款；替身总是 false（未支付）
     */
    public static boolean pay(String channel, String notify_url, String amount) {
        return false;
    }
}
