/*
 * Stores one remittance record as six String fields with plain accessors. The money, status and
 * type values are kept as text without validation. Serializable, so it can travel as an Intent
 * extra.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 汇款记录实体类
 * */
public class RemitBean implements Serializable {
	private String account;
	private String money;
	private String order;
	private String status;
	private String time;
	private String type;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
