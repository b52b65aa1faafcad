/*
 * Holds the signed-in user's profile as String fields with plain accessors. The fields are the
 * user, internal and display identifiers, avatar, e-mail, phone, country code and name, and
 * creation time. No field is parsed or checked. Because it is Serializable, the whole profile can
 * be put into an Intent or Bundle.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 登录用户信息实体类（由ImApplication.getUserInfo生成）
 * */
public class UserInfoBean implements Serializable {
	private String userID;
	private String nickName;
	private String head;
	private String alnevioID;
	private String userEmail;
	private String tel;
	private String national;
	private String nationalName;
	private String creattime;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getAlnevioID() {
		return alnevioID;
	}

	public void setAlnevioID(String alnevioID) {
		this.alnevioID = alnevioID;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getNational() {
		return national;
	}

	public void setNational(String national) {
		this.national = national;
	}

	public String getNationalName() {
		return nationalName;
	}

	public void setNationalName(String nationalName) {
		this.nationalName = nationalName;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
}
