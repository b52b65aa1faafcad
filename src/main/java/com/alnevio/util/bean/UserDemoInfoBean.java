/*
 * Holds three strings, demoAid, bName and platform_info, with getters and setters, and is
 * Serializable. Only the implicit no-argument constructor exists, so every field is null until
 * set.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

public class UserDemoInfoBean implements Serializable{

	private String demoAid;
	private String bName;
	private String platform_info;

	public String getDemoAid() {
		return demoAid;
	}

	public void setDemoAid(String demoAid) {
		this.demoAid = demoAid;
	}

	public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public String getPlatform_info() {
		return platform_info;
	}

	public void setPlatform_info(String platform_info) {
		this.platform_info = platform_info;
	}

}
