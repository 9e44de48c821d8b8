/*
 * Plain city record holding id, display name and spell, all as strings with no validation.
 */
package com.velrerel.model;

/**
 * 城市切换：spell为拼音
 */
public class AreaModel {

	private String id;
	private String name;
	private String spell;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}
}
