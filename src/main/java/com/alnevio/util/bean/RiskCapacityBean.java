/*
 * Pairs a funding amount with a lot count, both kept as unparsed Strings, in a Serializable
 * holder.
 */
package com.alnevio.util.bean;

import java.io.Serializable;

/*
 * 风险承受能力（资金-手数）实体类
 * */
public class RiskCapacityBean implements Serializable {
	private String funding;
	private String lots;

	public String getFunding() {
		return funding;
	}

	public void setFunding(String funding) {
		this.funding = funding;
	}

	public String getLots() {
		return lots;
	}

	public void setLots(String lots) {
		this.lots = lots;
	}
}
