/*
 * Orders UserSortModel entries by sortLetters and then by the pinyin of the user's name.
 * compareLetters is shared with the city sort in SortCityActivity.
 */
package com.oblania.view;

import com.oblania.bean.UserSortModel;

import java.util.Comparator;

/**
 * 根据拼音来排列ListView里面的数据类：按首字母A-Z排列，"#"排在最后，同一字母内按拼音排列
 */
public class PinyinComparator implements Comparator<UserSortModel> {

	@Override
	public int compare(UserSortModel o1, UserSortModel o2) {
		int c = compareLetters(o1.getSortLetters(), o2.getSortLetters());
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getInfo().getName()).compareTo(parser.getSelling(o2.getInfo().getName()));
	}

	/**
	 * Both letters must be non-null. Comparing # with A returns 1, so # sorts last, and all other
	 * letters compare as plain strings.
	 */
	public static int compareLetters(String l1, String l2) {
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
