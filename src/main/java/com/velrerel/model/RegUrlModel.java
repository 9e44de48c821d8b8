/*
 * Carries three string values with getters and setters. It is Serializable with no declared
 * serialVersionUID, so Java computes that identifier from the class shape.
 */
package com.velrerel.model;

import java.io.Serializable;

public class RegUrlModel  implements Serializable{
	private String regUrl;
	private String dersc;
	private String title;
	
	
	public String getDersc() {
		return dersc;
	}
	public void setDersc(String dersc) {
		this.dersc = dersc;
	}
	
	
	
	public String getRegUrl() {
		return regUrl;
	}
	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	

}
