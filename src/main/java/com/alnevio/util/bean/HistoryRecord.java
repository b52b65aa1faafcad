/*
 * Holds one trade-history entry as plain strings: prices, times, direction, lot count, profits,
 * instrument identifiers and a serial number, plus one boolean for whether the entry is expanded.
 * Nothing is validated or converted. Every setter stores its argument as given, including null,
 * and every getter returns it unchanged. Prices and profits are kept as text, so any arithmetic or
 * comparison needs the caller to parse them first. Instances are either built empty and filled by
 * setters, or built in one step by the full constructor.
 */
package com.alnevio.util.bean;

public class HistoryRecord {
	
	private String buy_price; // 买入价
	private String create_time; // 下单时间
	private String trade_type; // 方向
	private String hand_count; // 手数
	private String type; // 类型
	private String sell_price; // 卖出价
	private String liquidated_time; // 强平时间
	private String spread_profits; // 点差盈利
	private String market_price_profits; // 市价盈利
	private String uname; // 交易品种标识 ，EUR_USD
	private String name; // 交易品种 ，欧元/美元
	private String order_number; // 流水号
	private boolean isOpen; // 是否展开

	public HistoryRecord() {
		super();
	}

	/**
	 * Arguments are assigned strictly in parameter order. Twelve of them are Strings, so swapping
	 * two positions, for example buy_price and sell_price, still compiles and stores the wrong
	 * values without any error.
	 */
	public HistoryRecord(String buy_price, String create_time,
			String trade_type, String hand_count, String type,
			String sell_price, String liquidated_time, String spread_profits,
			String market_price_profits, String uname, String name,
			String order_number, boolean isOpen) {
		super();
		this.buy_price = buy_price;
		this.create_time = create_time;
		this.trade_type = trade_type;
		this.hand_count = hand_count;
		this.type = type;
		this.sell_price = sell_price;
		this.liquidated_time = liquidated_time;
		this.spread_profits = spread_profits;
		this.market_price_profits = market_price_profits;
		this.uname = uname;
		this.name = name;
		this.order_number = order_number;
		this.isOpen = isOpen;
	}

	public String getBuy_price() {
		return buy_price;
	}

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getHand_count() {
		return hand_count;
	}

	public void setHand_count(String hand_count) {
		this.hand_count = hand_count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getLiquidated_time() {
		return liquidated_time;
	}

	public void setLiquidated_time(String liquidated_time) {
		this.liquidated_time = liquidated_time;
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

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	/**
	 * Following the JavaBean naming for booleans, the isOpen field is exposed as the property open
	 * through isOpen() and setOpen(), not through getIsOpen().
	 */
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

}
