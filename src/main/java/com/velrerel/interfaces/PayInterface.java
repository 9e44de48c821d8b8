/*
 * Row callbacks keyed by order strings; pingjia and pay also pass the row position.
 */
package com.velrerel.interfaces;

/**
 * 订单列表行的回调
 */
public interface PayInterface {

	void tell(String orderNo);

	void pingjia(String s, String id, int position);

	void pay(String price, String id, int position);
}
