/*
 * Data-free callback; the implementer rereads cart state to recompute.
 */
package com.velrerel.interfaces;

/**
 * 购物车勾选或数量变化后重新计算合计
 */
public interface ShopCartInterface {

	void jisuan();
}
