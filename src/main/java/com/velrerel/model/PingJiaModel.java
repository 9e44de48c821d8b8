/*
 * Serializable review that appears nested in product and shop details. score1 and createtime are
 * strings, so star counts and dates need parsing before use.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 评价
 */
public class PingJiaModel implements Serializable {

	private String username;
	private String avatar;
	/**
	 * Rating as text: parsing "4" gives 4, while null or empty text fails the parse.
	 */
	private String score1;
	private String content;
	private String createtime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getScore1() {
		return score1;
	}

	public void setScore1(String score1) {
		this.score1 = score1;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
