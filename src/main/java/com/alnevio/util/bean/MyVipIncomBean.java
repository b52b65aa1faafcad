/*
 * Holds one member-spending income record with getters and setters only. Every value, amounts and
 * counts included, is stored as a String, so callers parse them. Serializable, so an instance can
 * be passed as an Intent or Bundle extra.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 会员消费收益实体类
 * */
public class MyVipIncomBean implements Serializable {
	private String create_time;
	private String income;
	private String pack;
	private String pay_money;
	private String price;
	private String qty;
	private String type;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
