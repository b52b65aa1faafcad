/*
 * Carries one message's text fields plus three local flags: read, deleted and checked. Unlike the
 * other beans it is not Serializable. Every field defaults to null or false until set.
 */
package com.alnevio.util.bean;

/*
 * 消息中心实体类（xUtils数据库表：主键id，按creattime排序）
 * */
public class MessageCenterBean {
	private String id;
	private String title;
	private String message;
	private String creattime;
	private String messagetype;
	private String username;
	private String orderid;
	private boolean read;
	private boolean deleted;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCreattime() {
		return creattime;
	}

	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * The accessor names here and below (delete, check) differ from the field names (deleted,
	 * checked), so anything binding by accessor name sees different names from anything binding by
	 * field name.
	 */
	public boolean isDelete() {
		return deleted;
	}

	public void setDelete(boolean delete) {
		this.deleted = delete;
	}

	public boolean isCheck() {
		return checked;
	}

	public void setCheck(boolean check) {
		this.checked = check;
	}
}
