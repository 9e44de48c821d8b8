package com.velrerel.model;

import java.util.List;

/**
 * Fields have package access, so classes in com.velrerel.model can bypass the setters.
 */
public class PingJiaMsgModel {
	ShopModel branchDetail;
	List<BranchTagModel> branchTagList;
	
	public ShopModel getBranchDetail() {
		return branchDetail;
	}
	public void setBranchDetail(ShopModel branchDetail) {
		this.branchDetail = branchDetail;
	}
	
	public List<BranchTagModel> getBranchTagList() {
		return branchTagList;
	}
	public void setBranchTagList(List<BranchTagModel> branchTagList) {
		this.branchTagList = branchTagList;
	}
	
}
