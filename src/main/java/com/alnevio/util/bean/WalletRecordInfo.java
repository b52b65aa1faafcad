/*
 * Holds one wallet-detail row as seven String fields, money and create_time among them, with a
 * getter and setter for each. Nothing is parsed or checked. Serializable, so a row can be passed
 * as an extra.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 钱包明细实体类
 * */
public class WalletRecordInfo implements Serializable {
	private String t;
	private String st;
	private String qt;
	private String gid;
	private String bt;
	private String money;
	private String create_time;

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getQt() {
		return qt;
	}

	public void setQt(String qt) {
		this.qt = qt;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
