/*
 * One callback passing a payment type id together with its notify_url.
 */
package com.velrerel.interfaces;

/**
 * 选中支付方式
 */
public interface PayTypeInterface {

	void setType(String id, String notify_url);
}
