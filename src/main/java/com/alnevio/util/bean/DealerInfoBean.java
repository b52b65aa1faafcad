/*
 * Describes one trader entry through display fields, several identifiers, two probability values,
 * a follow mode and an on/off flag. It is Serializable with only String and boolean fields, and
 * all values pass through the constructor or setters unchanged, so the object carries data with no
 * behaviour of its own.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 交易员实体类，包括精选交易员
 * */
public class DealerInfoBean implements Serializable{
	private String national;   //国家标示图片的服务器存放
	private String dealNcikName;  //交易员昵称
	private String goods;     //跟单的品种
	private String goodsid;   //跟单的品种Id
	private String hitraderid;  //交易员的id
	private String userid;    //用户的Id
	/**
	 * Both probability fields are stored as text with no range or format check, so whatever String
	 * the caller supplies is kept and returned as is.
	 */
	private String backProbability;
	private String probability;
	
	private String headPath;  //交易员的头像地址
	private String  countryPath;   //交易员国籍标示
	
	/**
	 * Stored as a String, so any of the listed codes or any other text is accepted; readers must
	 * compare it as text, e.g. "1".equals(followtype).
	 */
	private String followtype;//0是全部，1是按金额，2是按比例
	/**
	 * Defaults to false; with accessors isOpen() and setOpen(), JavaBeans introspection exposes it
	 * as the property open.
	 */
	private boolean isOpen;
	private String chardata;  //交易员点状态
	
	
	/**
	 * Twelve Strings and one boolean must be passed in declared order, the boolean being twelfth
	 * of thirteen; swapped Strings compile without any error.
	 */
	public DealerInfoBean(String national, String dealNcikName, String goods,
			String goodsid, String hitraderid, String userid,
			String backProbability, String probability, String headPath,
			String countryPath, String followtype, boolean isOpen,
			String chardata) {
		super();
		this.national = national;
		this.dealNcikName = dealNcikName;
		this.goods = goods;
		this.goodsid = goodsid;
		this.hitraderid = hitraderid;
		this.userid = userid;
		this.backProbability = backProbability;
		this.probability = probability;
		this.headPath = headPath;
		this.countryPath = countryPath;
		this.followtype = followtype;
		this.isOpen = isOpen;
		this.chardata = chardata;
	}
	public DealerInfoBean() {
		super();
	}
	public String getNational() {
		return national;
	}
	public void setNational(String national) {
		this.national = national;
	}
	public String getDealNcikName() {
		return dealNcikName;
	}
	public void setDealNcikName(String dealNcikName) {
		this.dealNcikName = dealNcikName;
	}
	
	
	public String getGoods() {
		return goods;
	}
	public void setGoods(String goods) {
		this.goods = goods;
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getHitraderid() {
		return hitraderid;
	}
	public void setHitraderid(String hitraderid) {
		this.hitraderid = hitraderid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getBackProbability() {
		return backProbability;
	}
	public void setBackProbability(String backProbability) {
		this.backProbability = backProbability;
	}
	public String getProbability() {
		return probability;
	}
	public void setProbability(String probability) {
		this.probability = probability;
	}
	public String getHeadPath() {
		return headPath;
	}
	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}
	public String getCountryPath() {
		return countryPath;
	}
	public void setCountryPath(String countryPath) {
		this.countryPath = countryPath;
	}
	public String getFollowtype() {
		return followtype;
	}
	public void setFollowtype(String followtype) {
		this.followtype = followtype;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public String getChardata() {
		return chardata;
	}
	public void setChardata(String chardata) {
		this.chardata = chardata;
	}
	
	 
	
	
}
