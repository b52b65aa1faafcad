/*
 * Holds nine String fields and an isEdit flag, copied in and out without parsing or validation.
 * Getters and setters are declared before the constructors, but the class behaves like the other
 * beans here: an instance built with the empty constructor has all Strings null and isEdit false
 * until setters run.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 我跟单的列表实体类
 * */
public class FollowInfoBean implements Serializable{
	private String tpid;                 
	private String uname;                        //交易员名称
	private String head;                         //头像图片
	private String commodity_name;               //跟的品种
	private String next_win_number;              //随机数字
	private String hand_count;                   //跟单手数
	/**
	 * Though named as a money value it is a String; arithmetic needs parsing first, and
	 * Double.parseDouble throws NumberFormatException on non-numeric text.
	 */
	private String  max_loss_money;               //止损倍数
	private String national_name;                 //中文名称
	private String crsc;
	/**
	 * The one field whose accessors drop its name's prefix: isEdit() and setEdit(), so JavaBeans
	 * introspection calls the property edit.
	 */
	private boolean isEdit;

	public String getTpid() {
		return tpid;
	}

	public void setTpid(String tpid) {
		this.tpid = tpid;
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

	public String getNational_name() {
		return national_name;
	}

	public void setNational_name(String national_name) {
		this.national_name = national_name;
	}

	public String getCrsc() {
		return crsc;
	}

	public void setCrsc(String crsc) {
		this.crsc = crsc;
	}

	/**
	 * Ten arguments in declared field order, nine Strings then the boolean; swapped Strings
	 * compile without complaint and end up in the wrong fields.
	 */
	public FollowInfoBean(String tpid, String uname, String head,
			String commodity_name, String next_win_number, String hand_count,
			String max_loss_money, String national_name, String crsc,
			boolean isEdit) {
		super();
		this.tpid = tpid;
		this.uname = uname;
		this.head = head;
		this.commodity_name = commodity_name;
		this.next_win_number = next_win_number;
		this.hand_count = hand_count;
		this.max_loss_money = max_loss_money;
		this.national_name = national_name;
		this.crsc = crsc;
		this.isEdit = isEdit;
	}

	public FollowInfoBean() {
		super();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}	
}
