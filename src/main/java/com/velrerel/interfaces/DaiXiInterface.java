/*
 * Row callbacks that each receive the CarwasherOrderModel; only ok also gets the row position.
 */
package com.velrerel.interfaces;

import com.velrerel.model.CarwasherOrderModel;

/**
 * 代洗订单行的按钮回调
 */
public interface DaiXiInterface {

	void quxiao(CarwasherOrderModel model);

	void tel(CarwasherOrderModel model);

	void start(CarwasherOrderModel model);

	void ok(CarwasherOrderModel model, int position);

	void pingjia(CarwasherOrderModel model);
}
