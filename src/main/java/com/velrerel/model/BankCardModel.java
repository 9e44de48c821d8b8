/*
 * Carries bank card details as plain string fields. Its getters and setters do no checks, so null
 * and empty values pass through unchanged, and it is Serializable with a fixed version of 1.
 */
package com.velrerel.model;

import java.io.Serializable;

public class BankCardModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankNo;
	private String realName;
	private String banktype;
	private String bankBranchName;
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBankNo() {
		return bankNo;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getRealName() {
		return realName;
	}
	public void setBanktype(String banktype) {
		this.banktype = banktype;
	}
	public String getBanktype() {
		return banktype;
	}
	public void setBankBranchName(String bankBranchName) {
		this.bankBranchName = bankBranchName;
	}
	public String getBankBranchName() {
		return bankBranchName;
	}
	


}
