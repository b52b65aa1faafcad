/*
 * Holds three strings, realAid, real_bName and platform_info, with getters and setters, and is
 * Serializable. Only the implicit no-argument constructor exists, so every field is null until
 * set.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

public class UserRealInfoBean implements Serializable {
	private String realAid;
	private String real_bName;
	private String platform_info;

	public String getRealAid() {
		return realAid;
	}

	public void setRealAid(String realAid) {
		this.realAid = realAid;
	}

	public String getReal_bName() {
		return real_bName;
	}

	public void setReal_bName(String real_bName) {
		this.real_bName = real_bName;
	}

	public String getPlatform_info() {
		return platform_info;
	}

	public void setPlatform_info(String platform_info) {
		this.platform_info = platform_info;
	}

}
