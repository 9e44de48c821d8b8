/*
 * Holds card details as string fields and one int, with plain getters and setters. It does not
 * implement Serializable, and sign reads 0 until set.
 */
package com.velrerel.model;

public class CardModel {
	private String bank,wrule,crule,balance;
	private int sign;

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public String getWrule() {
		return wrule;
	}

	public String getCrule() {
		return crule;
	}

	public void setCrule(String crule) {
		this.crule = crule;
	}

	public void setWrule(String wrule) {
		this.wrule = wrule;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance() {
		return balance;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}
	
}
