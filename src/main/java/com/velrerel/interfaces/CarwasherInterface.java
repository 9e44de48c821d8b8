/*
 * One callback, daohang, receiving the CarwasherShopModel of the row concerned.
 */
package com.velrerel.interfaces;

import com.velrerel.model.CarwasherShopModel;

/**
 * 洗车网点导航
 */
public interface CarwasherInterface {

	void daohang(CarwasherShopModel model);
}
