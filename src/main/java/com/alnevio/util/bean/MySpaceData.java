/*
 * Holds one account summary: provider and platform text, a day count, a coin value, a name, a
 * trading account, an avatar, a simulate flag, net value and profit. It only stores data. Setters
 * keep values as given and getters return them, with no parsing or validation. Money values such
 * as equity and profit stay strings. days and simulate are ints and start at 0 when the empty
 * constructor is used.
 */
package com.alnevio.util.bean;

public class MySpaceData {
	private String service; // 服务商
	private String platform_info; // 服务平台信息
	private int days;
	private String hicoin;
	private String uname; // 名字
	private String trade_strategy; // 交易账号
	private String head; // 头像
	/**
	 * This is an int, not a boolean, so the meaning of each value is set by whoever fills it;
	 * nothing here limits it to 0 or 1.
	 */
	private int simulate; // 是否有模拟盘
	private String equity; // 净值
	private String profit; 

	public MySpaceData() {
		super();
	}

	/**
	 * Argument order matters. Most parameters are Strings, so exchanging uname and head, or equity
	 * and profit, still compiles and stores the wrong values.
	 */
	public MySpaceData(String service, String platform_info, int days,
			String hicoin, String uname, String trade_strategy, String head,
			int simulate, String equity, String profit) {
		super();
		this.service = service;
		this.platform_info = platform_info;
		this.days = days;
		this.hicoin = hicoin;
		this.uname = uname;
		this.trade_strategy = trade_strategy;
		this.head = head;
		this.simulate = simulate;
		this.equity = equity;
		this.profit = profit;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPlatform_info() {
		return platform_info;
	}

	public void setPlatform_info(String platform_info) {
		this.platform_info = platform_info;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getHicoin() {
		return hicoin;
	}

	public void setHicoin(String hicoin) {
		this.hicoin = hicoin;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTrade_strategy() {
		return trade_strategy;
	}

	public void setTrade_strategy(String trade_strategy) {
		this.trade_strategy = trade_strategy;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getSimulate() {
		return simulate;
	}

	public void setSimulate(int simulate) {
		this.simulate = simulate;
	}

	public String getEquity() {
		return equity;
	}

	public void setEquity(String equity) {
		this.equity = equity;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	
}
