/*
 * Holds one water product listing: title, URL string, description, three price strings and a
 * purchase quantity. Only getters, setters and toString act on it, with no arithmetic between the
 * fields.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

public class WaterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String waterTitle;
	private String waterUrl;
    private String waterDesc;
	/**
	 * All three prices are strings, so any comparison or total must parse them first; nothing here
	 * checks their format.
	 */
	private String cydeRiaPrice;
	/**
	 * Starts at 0 so a new bean shows no quantity until setWaterNum is called; the setter stores
	 * negatives as given.
	 */
	private int waterNum = 0;//购买量
	private String preferentialPrice;
	private String marketPrice;
	public String getWaterTitle() {
		return waterTitle;
	}
	public void setWaterTitle(String waterTitle) {
		this.waterTitle = waterTitle;
	}
	public String getWaterUrl() {
		return waterUrl;
	}
	public void setWaterUrl(String waterUrl) {
		this.waterUrl = waterUrl;
	}
	public String getWaterDesc() {
		return waterDesc;
	}
	public void setWaterDesc(String waterDesc) {
		this.waterDesc = waterDesc;
	}
	public int getWaterNum() {
		return waterNum;
	}
	public void setWaterNum(int waterNum) {
		this.waterNum = waterNum;
	}
	public String getCydeRiaPrice() {
		return cydeRiaPrice;
	}
	public void setCydeRiaPrice(String cydeRiaPrice) {
		this.cydeRiaPrice = cydeRiaPrice;
	}
	public String getPreferentialPrice() {
		return preferentialPrice;
	}
	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	@Override
	public String toString() {
		return "WaterBean [waterTitle=" + waterTitle + ", waterUrl=" + waterUrl + ", waterDesc=" + waterDesc
				+ ", cydeRiaPrice=" + cydeRiaPrice + ", waterNum=" + waterNum + ", preferentialPrice="
				+ preferentialPrice + ", marketPrice=" + marketPrice + "]";
	}

	
}
