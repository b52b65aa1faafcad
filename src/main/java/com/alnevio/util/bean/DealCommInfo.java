/*
 * Groups a trader's public profile and performance figures into one Serializable object of
 * twenty-two String fields. Every figure, counts and ratios included, is stored as text exactly as
 * supplied, either all at once through the constructor or one by one through the setters, and the
 * getters hand back the stored reference without conversion. Because it holds only Strings, a
 * whole instance can be written to a serialization stream; a field added later must also be
 * serializable or be marked transient.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 交易员公共信息类
 * */
public class DealCommInfo implements Serializable{
	/**
	 * Identifiers such as uid and aid are plain Strings; nothing here ties one to the other or
	 * checks that either is set.
	 */
	private String uid;   //交易员的Id
	private String head;   //头像地址
	private String uname; //用户名称
	private String flag_img_src;//交易员的国籍图标的服务器存放地址
	private String aid;   //交易员账户ID
	private String aname;   //用户账户名称
	private String role;   //用户角色
	private String trade_type;   //交易方式
	private String use_control;  //是否设置随机
	/**
	 * Counts and ratios from here down are Strings, so comparisons on them are textual unless the
	 * caller parses them first; for example "9".compareTo("10") is positive, ranking 9 above 10.
	 */
	private String follower_count; //交易员跟单人数
	private String national_name;     //交易员国籍
	private String national_us_name;     //交易员国籍英文名称
	private String national_tw_name;     //交易员国籍英文缩写
	private String national_by_name;     //交易员国籍英文名称
	private String total_reward_ratio;   //历史收益
	private String total_profit_points;   //总盈利点数
	private String profit_loss_money;   //盈亏金额
	private String annual_return;   //年化收益
	private String max_loss_ratio;   //每单最大亏损比
	private String trade_count;     //交易单数
	private String win_rate;    //每单盈利比率
	private String profit_trade_count;   //盈利单数   
	
	/**
	 * Leaves all twenty-two fields null; getters on such an object return null until the matching
	 * setter runs.
	 */
	public DealCommInfo() {
		super();
		
	}
	/**
	 * Takes the twenty-two values in the same order as the field declarations; all are Strings, so
	 * a misplaced argument compiles and silently lands in the wrong field.
	 */
	public DealCommInfo(String uid, String head, String uname,
			String flag_img_src, String aid, String aname, String role,
			String trade_type, String use_control, String follower_count,
			String national_name, String national_us_name,
			String national_tw_name, String national_by_name,
			String total_reward_ratio, String total_profit_points,
			String profit_loss_money, String annual_return,
			String max_loss_ratio, String trade_count, String win_rate,
			String profit_trade_count) {
		super();
		this.uid = uid;
		this.head = head;
		this.uname = uname;
		this.flag_img_src = flag_img_src;
		this.aid = aid;
		this.aname = aname;
		this.role = role;
		this.trade_type = trade_type;
		this.use_control = use_control;
		this.follower_count = follower_count;
		// The four nationality names are stored independently; nothing keeps them consistent with
		// each other or with flag_img_src.
		this.national_name = national_name;
		this.national_us_name = national_us_name;
		this.national_tw_name = national_tw_name;
		this.national_by_name = national_by_name;
		// Performance figures are copied as given; none is recomputed from trade_count or
		// profit_trade_count, so they can disagree when the caller supplies mismatched values.
		this.total_reward_ratio = total_reward_ratio;
		this.total_profit_points = total_profit_points;
		this.profit_loss_money = profit_loss_money;
		this.annual_return = annual_return;
		this.max_loss_ratio = max_loss_ratio;
		this.trade_count = trade_count;
		this.win_rate = win_rate;
		this.profit_trade_count = profit_trade_count;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getFlag_img_src() {
		return flag_img_src;
	}
	public void setFlag_img_src(String flag_img_src) {
		this.flag_img_src = flag_img_src;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getAname() {
		return aname;
	}
	public void setAname(String aname) {
		this.aname = aname;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	/**
	 * The stored value is free text; no method restricts it to a fixed set of flags.
	 */
	public String getUse_control() {
		return use_control;
	}
	public void setUse_control(String use_control) {
		this.use_control = use_control;
	}
	public String getFollower_count() {
		return follower_count;
	}
	public void setFollower_count(String follower_count) {
		this.follower_count = follower_count;
	}
	public String getNational_name() {
		return national_name;
	}
	public void setNational_name(String national_name) {
		this.national_name = national_name;
	}
	public String getNational_us_name() {
		return national_us_name;
	}
	public void setNational_us_name(String national_us_name) {
		this.national_us_name = national_us_name;
	}
	public String getNational_tw_name() {
		return national_tw_name;
	}
	public void setNational_tw_name(String national_tw_name) {
		this.national_tw_name = national_tw_name;
	}
	public String getNational_by_name() {
		return national_by_name;
	}
	public void setNational_by_name(String national_by_name) {
		this.national_by_name = national_by_name;
	}
	public String getTotal_reward_ratio() {
		return total_reward_ratio;
	}
	public void setTotal_reward_ratio(String total_reward_ratio) {
		this.total_reward_ratio = total_reward_ratio;
	}
	public String getTotal_profit_points() {
		return total_profit_points;
	}
	public void setTotal_profit_points(String total_profit_points) {
		this.total_profit_points = total_profit_points;
	}
	public String getProfit_loss_money() {
		return profit_loss_money;
	}
	public void setProfit_loss_money(String profit_loss_money) {
		this.profit_loss_money = profit_loss_money;
	}
	public String getAnnual_return() {
		return annual_return;
	}
	public void setAnnual_return(String annual_return) {
		this.annual_return = annual_return;
	}
	public String getMax_loss_ratio() {
		return max_loss_ratio;
	}
	public void setMax_loss_ratio(String max_loss_ratio) {
		this.max_loss_ratio = max_loss_ratio;
	}
	public String getTrade_count() {
		return trade_count;
	}
	public void setTrade_count(String trade_count) {
		this.trade_count = trade_count;
	}
	public String getWin_rate() {
		return win_rate;
	}
	public void setWin_rate(String win_rate) {
		this.win_rate = win_rate;
	}
	public String getProfit_trade_count() {
		return profit_trade_count;
	}
	public void setProfit_trade_count(String profit_trade_count) {
		this.profit_trade_count = profit_trade_count;
	}
	
	
}
