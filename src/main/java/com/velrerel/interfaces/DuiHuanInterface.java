/*
 * One callback, duihuan, passing the MianFeiBYModel of the row acted on.
 */
package com.velrerel.interfaces;

import com.velrerel.model.MianFeiBYModel;

/**
 * 兑换免费保养
 */
public interface DuiHuanInterface {

	void duihuan(MianFeiBYModel model);
}
