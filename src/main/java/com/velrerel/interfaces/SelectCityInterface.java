/*
 * Two select overloads: one takes flags and a group position, the other a chosen AreaModel.
 */
package com.velrerel.interfaces;

import com.velrerel.model.AreaModel;

/**
 * 城市选择
 */
public interface SelectCityInterface {

	void select(int isChuFa, int GroupPosition, boolean isTrue);

	void select(AreaModel result);
}
