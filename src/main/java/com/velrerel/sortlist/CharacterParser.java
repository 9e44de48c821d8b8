/*
 * Eager singleton with a private constructor, so getInstance always returns the same stateless
 * instance, created when the class loads.
 */
package com.velrerel.sortlist;

/**
 * 汉字转拼音的解析器（单例）；品牌与城市的首字母由后端数据给出
 */
public class CharacterParser {
	private static final CharacterParser characterParser = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
