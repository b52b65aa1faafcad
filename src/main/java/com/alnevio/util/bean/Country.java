/*
 * Holds seven String fields describing one Country entry, set either all at once through the
 * seven-argument constructor or one at a time through the paired setters. No method checks, trims
 * or derives any value: each getter returns exactly the reference last stored, so an unset field
 * reads as null.
 */
package com.alnevio.util.bean;

/*
 * 地区类
 * */

public class Country{
	private String chineseAlpha;//中文首字母
	private String englishAlpha;//英文首字母
	private String chineseJName;//中文简写（若无则取中文首字母）
	private String chineseFName;//中文全称
	private String englishName;//英文名称
	private String countryCode;//手机区号
	private String englishJX;//英文缩写
	/**
	 * Leaves every field null, so a Country built this way must have each value it will later be
	 * read for set through its setter first.
	 */
	public Country(){
		
	}
	/**
	 * All seven parameters are Strings, so arguments passed in the wrong order still compile; they
	 * must follow the declared field order.
	 */
	public Country(String chineseAlpha, String englishAlpha,
			String chineseJName, String chineseFName, String englishName,
			String countryCode, String englishJX) {
		super();
		this.chineseAlpha = chineseAlpha;
		this.englishAlpha = englishAlpha;
		this.chineseJName = chineseJName;
		this.chineseFName = chineseFName;
		this.englishName = englishName;
		this.countryCode = countryCode;
		this.englishJX = englishJX;
	}
	
	public String getChineseAlpha() {
		return chineseAlpha;
	}
	public void setChineseAlpha(String chineseAlpha) {
		this.chineseAlpha = chineseAlpha;
	}
	public String getEnglishAlpha() {
		return englishAlpha;
	}
	public void setEnglishAlpha(String englishAlpha) {
		this.englishAlpha = englishAlpha;
	}
	public String getChineseJName() {
		return chineseJName;
	}
	public void setChineseJName(String chineseJName) {
		this.chineseJName = chineseJName;
	}
	public String getChineseFName() {
		return chineseFName;
	}
	public void setChineseFName(String chineseFName) {
		this.chineseFName = chineseFName;
	}
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getEnglishJX() {
		return englishJX;
	}
	public void setEnglishJX(String englishJX) {
		this.englishJX = englishJX;
	}
 
	
}
