/*
 * Carries one current trade record as text: prices, counts, times and identifiers are all Strings,
 * with a single boolean flag. Values come in through the sixteen-argument constructor or the
 * setters and go out unchanged through the getters, with no parsing, rounding or validation, so
 * any arithmetic on them needs the caller to parse them first. A record made with the empty
 * constructor has every String null and the flag false.
 */
package com.alnevio.util.bean;

/*
 * 当前交易实体类
 * */
public class CurrentRecord {
	private String buying_price;//买入价格
	private String create_time;//创建时间
	private String trade_type;//交易类型
	private String hand_count;//手数
	private String type;//交易产品类型
	private String uname;//商品名称
	private String name;//商品描述
	/**
	 * Kept as a String like every other numeric field here, so it must be parsed before it can
	 * drive any formatting of the price fields.
	 */
	private String digits;//小数点位数
	
	private String ask_price;//卖价
	private String bid_price;//买价
	private String base_price;//点差
	
	private String spread_profits;//点差盈亏
	private String market_price_profits;//当前市价盈亏
	private String sell_price;//卖出价格;
	/**
	 * The accessors are isOpen() and setOpen(), so JavaBeans introspection names this property
	 * open, not isOpen.
	 */
	private boolean isOpen;//是否满仓
	private String order_number;//订单号
	
	
	public CurrentRecord() {
		super();
	}
	
	/**
	 * Fifteen String parameters with the boolean second to last and order_number after it; since
	 * swapped Strings still compile, callers must match the declared order exactly.
	 */
	public CurrentRecord(String buying_price, String create_time,
			String trade_type, String hand_count, String type, String uname,
			String name, String digits, String ask_price, String bid_price,
			String base_price, String spread_profits,
			String market_price_profits, String sell_price, boolean isOpen,
			String order_number) {
		super();
		this.buying_price = buying_price;
		this.create_time = create_time;
		this.trade_type = trade_type;
		this.hand_count = hand_count;
		this.type = type;
		this.uname = uname;
		this.name = name;
		this.digits = digits;
		this.ask_price = ask_price;
		this.bid_price = bid_price;
		this.base_price = base_price;
		this.spread_profits = spread_profits;
		this.market_price_profits = market_price_profits;
		this.sell_price = sell_price;
		this.isOpen = isOpen;
		this.order_number = order_number;
	}

	public String getBuying_price() {
		return buying_price;
	}
	public void setBuying_price(String buying_price) {
		this.buying_price = buying_price;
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
	public String getSell_price() {
		return sell_price;
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}
	/**
	 * Returns false until setOpen(true) or the full constructor sets it.
	 */
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	
	
	
}
