package com.velrerel.view.tagview;

import java.util.List;

/**
 * 标签选中变化：selectedList是选中标签的下标（按从小到大）
 */
public interface OnTagSelectListener {
	void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
