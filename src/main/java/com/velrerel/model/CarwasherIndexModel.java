/*
 * Groups two strings and two lists of XiCheSegmentModel. The setters keep the list references they
 * are given, and each field is null until set.
 */
package com.velrerel.model;

import java.util.List;

public class CarwasherIndexModel {

	private String balance, carwasher;
	/**
	 * moneyreward and segment share an element type but are separate lists, and nothing here keeps
	 * them in step.
	 */
	private List<XiCheSegmentModel> moneyreward;
	private List<XiCheSegmentModel> segment;
	
	public List<XiCheSegmentModel> getMoneyreward() {
		return moneyreward;
	}

	public void setMoneyreward(List<XiCheSegmentModel> moneyreward) {
		this.moneyreward = moneyreward;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCarwasher() {
		return carwasher;
	}

	public void setCarwasher(String carwasher) {
		this.carwasher = carwasher;
	}

	public List<XiCheSegmentModel> getSegment() {
		return segment;
	}

	public void setSegment(List<XiCheSegmentModel> segment) {
		this.segment = segment;
	}
	
	
}
