/*
 * Describes one member in a member list as five String fields with plain getters and setters. The
 * fields are avatar, member id, nickname, a number and creation time. Serializable, so instances
 * can be passed in an Intent.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 我的会员实体类
 * */
public class VipInfoBean implements Serializable {
	private String head;
	private String memberid;
	private String nickname;
	private String number;
	private String creattime;

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
}
