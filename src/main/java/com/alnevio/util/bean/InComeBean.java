/*
 * Holds one income-detail record as plain String fields with getters and setters and no logic.
 * Amounts such as pay_money, qty, price and income are text, so callers parse them. Each field is
 * null until set. Being Serializable, an instance can travel as an Intent or Bundle extra.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 收益明细实体类
 * */
public class InComeBean implements Serializable {
	private String nick_name;
	private String head;
	private String create_time;
	private String type;
	private String pay_money;
	private String qty;
	private String income;
	private String pack;
	private String price;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
