/*
 * Orders SortModel items by sortLetters so that entries starting with "#" follow every other
 * entry, and all remaining pairs compare case-insensitively.
 */
package com.velrerel.sortlist;

import java.util.Comparator;

/**
 * 按sortLetters的字母顺序排（不分大小写），"#"（非字母）排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = o1.getSortLetters().startsWith("#");
		boolean other2 = o2.getSortLetters().startsWith("#");
		// Example: "#" against "b" gives 1, so "#" moves after it; "*" against "A" falls through
		// to compareToIgnoreCase and sorts first, since '*' comes before letters.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareToIgnoreCase(o2.getSortLetters());
	}
}
