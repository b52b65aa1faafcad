/*
 * Describes one broker entry as String fields with plain accessors: an id, two name fields,
 * introduction text, an image value, a link, a button type and an alpha value. No field is checked
 * or converted, and each is null until set. Serializable, so it can be passed between screens as
 * an extra.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 券商实体类
 * */
public class SecurityBean implements Serializable {
	private String id;
	private String rname;
	private String name;
	private String introduction;
	private String img;
	private String link;
	private String btn_type;
	private String alpha;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getBtn_type() {
		return btn_type;
	}

	public void setBtn_type(String btn_type) {
		this.btn_type = btn_type;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}
}
