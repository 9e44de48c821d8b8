/*
 * Holds one transaction entry as string values with getters and setters and no logic. Nothing
 * links one value to another, and any value that was never set is null.
 */
package com.velrerel.model;

public class TransactionModel {

	/**
	 * price and balance are text, so any arithmetic needs the caller to parse them first. Neither
	 * one is ever derived from the other here.
	 */
	private String price;
	private String balance;
	private String addtime;
	/**
	 * Stored as text, so a freeze test compares strings.
	 */
	private String isfreeze;
	private String details;
	private String type;
	private String transaction_type;
	
	

	
	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}
	public String getTransaction_type() {
		return transaction_type;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getBalance() {
		return balance;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getAddtime() {
		return addtime;
	}

	public void setIsfreeze(String isfreeze) {
		this.isfreeze = isfreeze;
	}
	public String getIsfreeze() {
		return isfreeze;
	}

	public void setDetails(String details) {
		this.details = details;
	}
	public String getDetails() {
		return details;
	}
	
	
	
}
