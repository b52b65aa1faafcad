/*
 * Sorts Country objects by the pinyin form of one of their names. It uses the English name when
 * the stored User_Language preference is "0" and the Chinese name otherwise.
 */
package com.alnevio.util;

import android.content.Context;

import com.alnevio.util.bean.Country;

import java.util.Comparator;

public class CompareUtil implements Comparator<Country> {

	private SharePreferencesUtil sharePreference;
	private String s1 ,s2;

	public CompareUtil(Context mContext){
		sharePreference = new SharePreferencesUtil(mContext);
	}
		
	@Override
	public int compare(Country lhs, Country rhs) {
		// The preference is read on every comparison, not once in the constructor.
		if(sharePreference.get("User_Language").equals("0")){
			s1 = PinyinUtil.hanziToPinyin(lhs.getEnglishName());
			s2 = PinyinUtil.hanziToPinyin(rhs.getEnglishName());
		}else{
			s1 = PinyinUtil.hanziToPinyin(lhs.getChineseJName());
			s2 = PinyinUtil.hanziToPinyin(rhs.getChineseJName());
		}
		return s1.compareTo(s2);
	}

}
