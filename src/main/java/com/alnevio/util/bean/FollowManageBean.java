/*
 * Combines, in one Serializable object, a follow relationship's identifiers and settings with
 * pricing and profit fields: twenty-eight String fields and one boolean. Several names match
 * fields in FollowInfoBean (tpid, uname, head, commodity_name, next_win_number, hand_count,
 * max_loss_money, crsc, national_name) and in CurrentRecord (buying_price, trade_type, digits,
 * ask_price, bid_price, base_price, spread_profits, market_price_profits, isOpen), but this class
 * has no method that converts between them. Every value is stored and returned as the exact
 * reference given, with no parsing or cross-checking.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/**
 * Only String and boolean fields make whole instances serializable; a new non-serializable field
 * would make writeObject throw NotSerializableException unless marked transient.
 */
public class FollowManageBean implements Serializable{
	private String tpid;
	/**
	 * follower_account_id and manager_account_id are separate Strings; nothing checks that they
	 * differ or that either is set.
	 */
	private String follower_account_id;
	private String uname;
	private String head;
	private String manager_account_id;
	private String commodity_id;
	private String commodity_name;
	private String next_win_number;
	/**
	 * Free text; no method limits state to particular codes or changes it on its own.
	 */
	private String state;
	private String hand_count;
	private String max_loss_money;
	private String crsc;
	private String country_img;
	private String national_name;
	private String buying_price;
	/**
	 * The stop levels come in two forms, price and point, stored side by side; the class never
	 * derives one from the other or from buying_price, so they stay consistent only if the caller
	 * sets them together.
	 */
	private String stop_loss_price;
	private String stop_surplus_price;
	private String stop_loss_point;
	private String stop_surplus_point;
	private String trade_type;
	/**
	 * precision and digits are both Strings and independent; neither is parsed or applied to the
	 * price fields here.
	 */
	private String precision;
	private String digits;
	
	private String ask_price;
	private String bid_price;
	private String base_price;
	private String volume;
	
	/**
	 * The profit fields are stored, not computed: nothing recalculates them when ask_price or
	 * bid_price changes through a setter.
	 */
	private String spread_profits;
	private String market_price_profits;
	/**
	 * Defaults to false with the empty constructor; accessors isOpen() and setOpen() make its
	 * JavaBeans property name open.
	 */
	private boolean isOpen;
	
	
	/**
	 * Leaves all twenty-nine fields at their defaults: every String null and isOpen false.
	 */
	public FollowManageBean() {
		super();
		
	}
	/**
	 * Twenty-nine arguments in field-declaration order with the boolean last; among twenty-eight
	 * adjacent Strings, a transposed pair such as stop_loss_price and stop_surplus_price compiles
	 * and is stored in the wrong fields without any error.
	 */
	public FollowManageBean(String tpid, String follower_account_id,
			String uname, String head, String manager_account_id,
			String commodity_id, String commodity_name,
			String next_win_number, String state, String hand_count,
			String max_loss_money, String crsc, String country_img,
			String national_name, String buying_price, String stop_loss_price,
			String stop_surplus_price, String stop_loss_point,
			String stop_surplus_point, String trade_type, String precision,
			String digits, String ask_price, String bid_price,
			String base_price, String volume, String spread_profits,
			String market_price_profits, boolean isOpen) {
		super();
		this.tpid = tpid;
		this.follower_account_id = follower_account_id;
		this.uname = uname;
		this.head = head;
		this.manager_account_id = manager_account_id;
		this.commodity_id = commodity_id;
		this.commodity_name = commodity_name;
		this.next_win_number = next_win_number;
		this.state = state;
		this.hand_count = hand_count;
		this.max_loss_money = max_loss_money;
		this.crsc = crsc;
		this.country_img = country_img;
		this.national_name = national_name;
		this.buying_price = buying_price;
		this.stop_loss_price = stop_loss_price;
		this.stop_surplus_price = stop_surplus_price;
		this.stop_loss_point = stop_loss_point;
		this.stop_surplus_point = stop_surplus_point;
		this.trade_type = trade_type;
		this.precision = precision;
		this.digits = digits;
		this.ask_price = ask_price;
		this.bid_price = bid_price;
		this.base_price = base_price;
		this.volume = volume;
		this.spread_profits = spread_profits;
		this.market_price_profits = market_price_profits;
		this.isOpen = isOpen;
	}
	public String getTpid() {
		return tpid;
	}
	public void setTpid(String tpid) {
		this.tpid = tpid;
	}
	public String getFollower_account_id() {
		return follower_account_id;
	}
	public void setFollower_account_id(String follower_account_id) {
		this.follower_account_id = follower_account_id;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getManager_account_id() {
		return manager_account_id;
	}
	public void setManager_account_id(String manager_account_id) {
		this.manager_account_id = manager_account_id;
	}
	public String getCommodity_id() {
		return commodity_id;
	}
	public void setCommodity_id(String commodity_id) {
		this.commodity_id = commodity_id;
	}
	public String getCommodity_name() {
		return commodity_name;
	}
	public void setCommodity_name(String commodity_name) {
		this.commodity_name = commodity_name;
	}
	public String getNext_win_number() {
		return next_win_number;
	}
	public void setNext_win_number(String next_win_number) {
		this.next_win_number = next_win_number;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getHand_count() {
		return hand_count;
	}
	public void setHand_count(String hand_count) {
		this.hand_count = hand_count;
	}
	public String getMax_loss_money() {
		return max_loss_money;
	}
	public void setMax_loss_money(String max_loss_money) {
		this.max_loss_money = max_loss_money;
	}
	public String getCrsc() {
		return crsc;
	}
	public void setCrsc(String crsc) {
		this.crsc = crsc;
	}
	public String getCountry_img() {
		return country_img;
	}
	public void setCountry_img(String country_img) {
		this.country_img = country_img;
	}
	public String getNational_name() {
		return national_name;
	}
	public void setNational_name(String national_name) {
		this.national_name = national_name;
	}
	public String getBuying_price() {
		return buying_price;
	}
	public void setBuying_price(String buying_price) {
		this.buying_price = buying_price;
	}
	public String getStop_loss_price() {
		return stop_loss_price;
	}
	public void setStop_loss_price(String stop_loss_price) {
		this.stop_loss_price = stop_loss_price;
	}
	public String getStop_surplus_price() {
		return stop_surplus_price;
	}
	public void setStop_surplus_price(String stop_surplus_price) {
		this.stop_surplus_price = stop_surplus_price;
	}
	public String getStop_loss_point() {
		return stop_loss_point;
	}
	public void setStop_loss_point(String stop_loss_point) {
		this.stop_loss_point = stop_loss_point;
	}
	public String getStop_surplus_point() {
		return stop_surplus_point;
	}
	public void setStop_surplus_point(String stop_surplus_point) {
		this.stop_surplus_point = stop_surplus_point;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	public String getPrecision() {
		return precision;
	}
	public void setPrecision(String precision) {
		this.precision = precision;
	}
	public String getDigits() {
		return digits;
	}
	public void setDigits(String digits) {
		this.digits = digits;
	}
	public String getAsk_price() {
		return ask_price;
	}
	public void setAsk_price(String ask_price) {
		this.ask_price = ask_price;
	}
	public String getBid_price() {
		return bid_price;
	}
	public void setBid_price(String bid_price) {
		this.bid_price = bid_price;
	}
	public String getBase_price() {
		return base_price;
	}
	public void setBase_price(String base_price) {
		this.base_price = base_price;
	}
	/**
	 * Returned as stored text, like hand_count; no method here relates the two values.
	 */
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getSpread_profits() {
		return spread_profits;
	}
	public void setSpread_profits(String spread_profits) {
		this.spread_profits = spread_profits;
	}
	public String getMarket_price_profits() {
		return market_price_profits;
	}
	public void setMarket_price_profits(String market_price_profits) {
		this.market_price_profits = market_price_profits;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	
	
}
