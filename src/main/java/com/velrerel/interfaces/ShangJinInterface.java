/*
 * Callback through which a page receives the XiCheSegmentModel the user picked.
 */
package com.velrerel.interfaces;

import com.velrerel.model.XiCheSegmentModel;

/**
 * 选中赏金
 */
public interface ShangJinInterface {

	void setShangjin(XiCheSegmentModel model);
}
