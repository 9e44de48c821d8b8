/*
 * Stores four string values behind getters and setters with no validation or formatting. Each
 * value stays null until set, and licensing_time is kept as unparsed text.
 */
package com.velrerel.model;

public class UserCarModel {
    private String nickname;
    private String file_number;
    private String licensing_time;
    private String idcard;
    
    
    
    
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getFile_number() {
		return file_number;
	}
	public void setFile_number(String file_number) {
		this.file_number = file_number;
	}
	public String getLicensing_time() {
		return licensing_time;
	}
	public void setLicensing_time(String licensing_time) {
		this.licensing_time = licensing_time;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
    
}
