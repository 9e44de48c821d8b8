package com.velrerel.model;

import java.util.List;

/**
 * Both lists are null until set and are handed out by reference, so callers must null-check and
 * may change the stored list.
 */
public class PingJiaNewModel {
	private List<PingJiaModel> evaluates;
	private List<BranchTagModel> branchtaglist;
	/**
	 * @return the evaluates
	 */
	public List<PingJiaModel> getEvaluates() {
		return evaluates;
	}
	/**
	 * @param evaluates the evaluates to set
	 */
	public void setEvaluates(List<PingJiaModel> evaluates) {
		this.evaluates = evaluates;
	}
	/**
	 * @return the branchtaglist
	 */
	public List<BranchTagModel> getBranchtaglist() {
		return branchtaglist;
	}
	/**
	 * @param branchtaglist the branchtaglist to set
	 */
	public void setBranchtaglist(List<BranchTagModel> branchtaglist) {
		this.branchtaglist = branchtaglist;
	}
}
