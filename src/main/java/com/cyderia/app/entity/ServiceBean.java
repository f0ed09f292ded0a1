/*
 * Holds one service product as plain fields: id, name, descriptions, three prices kept as text, a
 * list of PicInfo pictures and num. Setters store what they get with no checks, so num can be
 * changed freely by whoever holds the object.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One service product of productionport/getproductionlist as the home-keeping and clothes-wash
 * lists show it; num is how many the user has picked.
 */
public class ServiceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int productId;
	private String productName;
	private String productDesc;
	/**
	 * Prices are text, so num times productPrice needs a parse first: "12.5" with num 2 gives 25
	 * once parsed. A null or malformed value is not caught here.
	 */
	private String productPrice;
	private String marketPrice;
	private String careerPrice;
	private String businessDesc;
	/**
	 * May be null. The list is stored as given, and it must be Serializable at runtime for the
	 * bean to serialize.
	 */
	private List<PicInfo> productPtures;
	/**
	 * 0 by default. Nothing here stops a negative value, so callers that step it down must stop at
	 * 0.
	 */
	private int num;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getCareerPrice() {
		return careerPrice;
	}

	public void setCareerPrice(String careerPrice) {
		this.careerPrice = careerPrice;
	}

	public String getBusinessDesc() {
		return businessDesc;
	}

	public void setBusinessDesc(String businessDesc) {
		this.businessDesc = businessDesc;
	}

	public List<PicInfo> getProductPtures() {
		return productPtures;
	}

	public void setProductPtures(List<PicInfo> productPtures) {
		this.productPtures = productPtures;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String toString() {
		// Includes num, so two printouts of the same product differ once num changes.
		return "ServiceBean [productId=" + productId + ", productName=" + productName
				+ ", productDesc=" + productDesc + ", productPrice=" + productPrice
				+ ", marketPrice=" + marketPrice + ", careerPrice=" + careerPrice
				+ ", businessDesc=" + businessDesc + ", productPtures=" + productPtures
				+ ", num=" + num + "]";
	}

	/**
	 * Holds the same single picUrl field as ProductListBean's Pic, but the two are distinct types
	 * and cannot be assigned to each other.
	 */
	public static class PicInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		private String picUrl;

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		@Override
		public String toString() {
			return "PicInfo [picUrl=" + picUrl + "]";
		}
	}
}
