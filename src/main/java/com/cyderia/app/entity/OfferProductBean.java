/*
 * Models a three-level reply: the outer bean carries code, msg and an Infor, Infor wraps one
 * SpecialPros, and SpecialPros holds the product, its prices as strings, its stock counts, its
 * times and a list of Pic pictures. Each level is a Serializable value holder with getters,
 * setters and a toString that nests the next level's toString, so printing the outer bean prints
 * the whole tree. Nothing here checks or computes; a missing level reads as null and a missing
 * number as 0.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of productionport/getofferproduct: the special offer of a service, with its stock and
 * its start, end and server times in seconds.
 */
public class OfferProductBean implements Serializable {

	/**
	 * Fixed at 1L for every class in this tree; Java serialization compares it when reading, so
	 * keeping it lets earlier serialized forms still load, with fields they lack left at their
	 * defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set, so callers must check it before reaching specialPros.
	 */
	private Infor info;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Infor getInfo() {
		return info;
	}

	public void setInfo(Infor info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "OfferProductBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private SpecialPros specialPros;

		public SpecialPros getSpecialPros() {
			return specialPros;
		}

		public void setSpecialPros(SpecialPros specialPros) {
			this.specialPros = specialPros;
		}

		@Override
		public String toString() {
			return "Infor [specialPros=" + specialPros + "]";
		}

		public static class SpecialPros implements Serializable {

			private static final long serialVersionUID = 1L;
			private int productId;
			private String productName;
			private String productDesc;
			/**
			 * The four prices are kept as strings exactly as set, so any arithmetic or comparison
			 * on them needs parsing first.
			 */
			private String productPrice;
			private String marketPrice;
			private String careerPrice;
			private String offerPrice;
			private String offerId;
			private String groupId;
			/**
			 * offerStock and offerSellNumber are separate counts; nothing here keeps the sold
			 * count within the stock.
			 */
			private int offerStock;
			private int offerSellNumber;
			/**
			 * The three times are stored as given, with no check that the start comes before the
			 * end.
			 */
			private long offerStartTime;
			private long offerEndTime;
			private long currentTime;
			/**
			 * The getter hands back this same list, so edits through it change the bean; null when
			 * unset, and toString then prints null.
			 */
			private List<Pic> productPtures;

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

			public String getOfferPrice() {
				return offerPrice;
			}

			public void setOfferPrice(String offerPrice) {
				this.offerPrice = offerPrice;
			}

			public String getOfferId() {
				return offerId;
			}

			public void setOfferId(String offerId) {
				this.offerId = offerId;
			}

			public String getGroupId() {
				return groupId;
			}

			public void setGroupId(String groupId) {
				this.groupId = groupId;
			}

			public int getOfferStock() {
				return offerStock;
			}

			public void setOfferStock(int offerStock) {
				this.offerStock = offerStock;
			}

			public int getOfferSellNumber() {
				return offerSellNumber;
			}

			public void setOfferSellNumber(int offerSellNumber) {
				this.offerSellNumber = offerSellNumber;
			}

			public long getOfferStartTime() {
				return offerStartTime;
			}

			public void setOfferStartTime(long offerStartTime) {
				this.offerStartTime = offerStartTime;
			}

			public long getOfferEndTime() {
				return offerEndTime;
			}

			public void setOfferEndTime(long offerEndTime) {
				this.offerEndTime = offerEndTime;
			}

			public long getCurrentTime() {
				return currentTime;
			}

			public void setCurrentTime(long currentTime) {
				this.currentTime = currentTime;
			}

			public List<Pic> getProductPtures() {
				return productPtures;
			}

			public void setProductPtures(List<Pic> productPtures) {
				this.productPtures = productPtures;
			}

			@Override
			public String toString() {
				// Joins every field in declaration order; a null string field prints as null, and
				// the picture list prints through the list's own toString.
				return "SpecialPros [productId=" + productId + ", productName=" + productName
						+ ", productDesc=" + productDesc + ", productPrice=" + productPrice
						+ ", marketPrice=" + marketPrice + ", careerPrice=" + careerPrice
						+ ", offerPrice=" + offerPrice + ", offerId=" + offerId + ", groupId="
						+ groupId + ", offerStock=" + offerStock + ", offerSellNumber="
						+ offerSellNumber + ", offerStartTime=" + offerStartTime
						+ ", offerEndTime=" + offerEndTime + ", currentTime=" + currentTime
						+ ", productPtures=" + productPtures + "]";
			}

			/**
			 * Separate from PreviewOrderBean's Pic of the same shape, so the two are not
			 * interchangeable types.
			 */
			public static class Pic implements Serializable {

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
					return "Pic [picUrl=" + picUrl + "]";
				}
			}
		}
	}
}
