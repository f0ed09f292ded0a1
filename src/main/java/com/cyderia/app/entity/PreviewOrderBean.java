/*
 * Models the order preview as nested holders: the bean's code and msg, an Infor wrapping one
 * PreviewOrder, and inside it the product list, the coupon list, the CustomUser, three totals as
 * strings and a business description. Child products carry their own Pic list, separate from
 * OfferProductBean's Pic. Coupon is also the coupon type of OrderWashDetailBean's detail, so
 * changes to it reach that reply too. Every class is a Serializable holder whose toString prints
 * the levels below it, and none of them computes or checks a value.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of preorderreview: the order about to be made, its user, products and usable coupons.
 */
public class PreviewOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set; getInfo().getPreviewOrder() needs a check at each level.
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
		return "PreviewOrderBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private PreviewOrder previewOrder;

		public PreviewOrder getPreviewOrder() {
			return previewOrder;
		}

		public void setPreviewOrder(PreviewOrder previewOrder) {
			this.previewOrder = previewOrder;
		}

		@Override
		public String toString() {
			return "Infor [previewOrder=" + previewOrder + "]";
		}

		public static class PreviewOrder implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * Both lists are returned as the same objects the bean holds, so edits through the
			 * getters change it; each reads null when unset.
			 */
			private List<Child> proList;
			private List<Coupon> couponList;
			private CustomUser customUser;
			/**
			 * The three totals are strings stored as set; none is computed from proList here, so
			 * keeping them in step with the products is up to whoever sets them.
			 */
			private String productTotalPrice;
			private String offerTotalPrice;
			private String careerTotalPrice;
			private String businessDescribe;

			public List<Child> getProList() {
				return proList;
			}

			public void setProList(List<Child> proList) {
				this.proList = proList;
			}

			public List<Coupon> getCouponList() {
				return couponList;
			}

			public void setCouponList(List<Coupon> couponList) {
				this.couponList = couponList;
			}

			public CustomUser getCustomUser() {
				return customUser;
			}

			public void setCustomUser(CustomUser customUser) {
				this.customUser = customUser;
			}

			public String getProductTotalPrice() {
				return productTotalPrice;
			}

			public void setProductTotalPrice(String productTotalPrice) {
				this.productTotalPrice = productTotalPrice;
			}

			public String getOfferTotalPrice() {
				return offerTotalPrice;
			}

			public void setOfferTotalPrice(String offerTotalPrice) {
				this.offerTotalPrice = offerTotalPrice;
			}

			public String getCareerTotalPrice() {
				return careerTotalPrice;
			}

			public void setCareerTotalPrice(String careerTotalPrice) {
				this.careerTotalPrice = careerTotalPrice;
			}

			public String getBusinessDescribe() {
				return businessDescribe;
			}

			public void setBusinessDescribe(String businessDescribe) {
				this.businessDescribe = businessDescribe;
			}

			@Override
			public String toString() {
				// Prints the lists through their own toString, which reaches each Child, Pic and
				// Coupon.
				return "PreviewOrder [proList=" + proList + ", couponList=" + couponList
						+ ", customUser=" + customUser + ", productTotalPrice="
						+ productTotalPrice + ", offerTotalPrice=" + offerTotalPrice
						+ ", careerTotalPrice=" + careerTotalPrice + ", businessDescribe="
						+ businessDescribe + "]";
			}

			/**
			 * A product line of the preview; unlike OfferProductBean's SpecialPros it has no id or
			 * stock, only name, prices, count, business name and pictures.
			 */
			public static class Child implements Serializable {

				private static final long serialVersionUID = 1L;
				private String productName;
				/**
				 * productPrice and offerPrice are strings, so a line total needs parsing, and
				 * sellNum reads 0 when unset.
				 */
				private String productPrice;
				private String offerPrice;
				private int sellNum;
				private String businessName;
				/**
				 * Named productPtures as in OfferProductBean, but holding this class's own Pic
				 * type, so lists from the two beans cannot be assigned to each other.
				 */
				private List<Pic> productPtures;

				public String getProductName() {
					return productName;
				}

				public void setProductName(String productName) {
					this.productName = productName;
				}

				public String getProductPrice() {
					return productPrice;
				}

				public void setProductPrice(String productPrice) {
					this.productPrice = productPrice;
				}

				public String getOfferPrice() {
					return offerPrice;
				}

				public void setOfferPrice(String offerPrice) {
					this.offerPrice = offerPrice;
				}

				public int getSellNum() {
					return sellNum;
				}

				public void setSellNum(int sellNum) {
					this.sellNum = sellNum;
				}

				public String getBusinessName() {
					return businessName;
				}

				public void setBusinessName(String businessName) {
					this.businessName = businessName;
				}

				public List<Pic> getProductPtures() {
					return productPtures;
				}

				public void setProductPtures(List<Pic> productPtures) {
					this.productPtures = productPtures;
				}

				@Override
				public String toString() {
					return "Child [productName=" + productName + ", productPrice="
							+ productPrice + ", offerPrice=" + offerPrice + ", sellNum="
							+ sellNum + ", businessName=" + businessName + ", productPtures="
							+ productPtures + "]";
				}

				/**
				 * Holds a single picUrl string with no check on its form.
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

			/**
			 * One usable coupon; shared with OrderWashDetailBean's couponList by its full nested
			 * path, so renaming or moving it breaks that field.
			 */
			public static class Coupon implements Serializable {

				private static final long serialVersionUID = 1L;
				/**
				 * couponId and customerCouponId are separate ints; both read 0 when unset, so 0
				 * cannot tell an unset id from a real one.
				 */
				private int couponId;
				private int customerCouponId;
				private String couponName;
				/**
				 * couponValue and minValue are strings, so comparing them needs parsing first:
				 * "100".compareTo("50") is negative because '1' sorts before '5', though 100 is
				 * the larger number.
				 */
				private String couponValue;
				private String minValue;
				/**
				 * Start and end times are ints stored as given; nothing here checks that start
				 * comes before end.
				 */
				private int couponStartTime;
				private int couponEndTime;

				public int getCouponId() {
					return couponId;
				}

				public void setCouponId(int couponId) {
					this.couponId = couponId;
				}

				public int getCustomerCouponId() {
					return customerCouponId;
				}

				public void setCustomerCouponId(int customerCouponId) {
					this.customerCouponId = customerCouponId;
				}

				public String getCouponName() {
					return couponName;
				}

				public void setCouponName(String couponName) {
					this.couponName = couponName;
				}

				public String getCouponValue() {
					return couponValue;
				}

				public void setCouponValue(String couponValue) {
					this.couponValue = couponValue;
				}

				public String getMinValue() {
					return minValue;
				}

				public void setMinValue(String minValue) {
					this.minValue = minValue;
				}

				public int getCouponStartTime() {
					return couponStartTime;
				}

				public void setCouponStartTime(int couponStartTime) {
					this.couponStartTime = couponStartTime;
				}

				public int getCouponEndTime() {
					return couponEndTime;
				}

				public void setCouponEndTime(int couponEndTime) {
					this.couponEndTime = couponEndTime;
				}

				@Override
				public String toString() {
					return "Coupon [couponId=" + couponId + ", customerCouponId="
							+ customerCouponId + ", couponName=" + couponName + ", couponValue="
							+ couponValue + ", minValue=" + minValue + ", couponStartTime="
							+ couponStartTime + ", couponEndTime=" + couponEndTime + "]";
				}
			}

			/**
			 * The user the preview is for; all five fields are strings, including userId, and any
			 * may be null.
			 */
			public static class CustomUser implements Serializable {

				private static final long serialVersionUID = 1L;
				private String userId;
				private String nickName;
				private String customerMobile;
				private String cyName;
				private String customerAddr;

				public String getUserId() {
					return userId;
				}

				public void setUserId(String userId) {
					this.userId = userId;
				}

				public String getNickName() {
					return nickName;
				}

				public void setNickName(String nickName) {
					this.nickName = nickName;
				}

				public String getCustomerMobile() {
					return customerMobile;
				}

				public void setCustomerMobile(String customerMobile) {
					this.customerMobile = customerMobile;
				}

				public String getCyName() {
					return cyName;
				}

				public void setCyName(String cyName) {
					this.cyName = cyName;
				}

				public String getCustomerAddr() {
					return customerAddr;
				}

				public void setCustomerAddr(String customerAddr) {
					this.customerAddr = customerAddr;
				}

				@Override
				public String toString() {
					// Prints all five fields, including the mobile number and address, so its
					// output carries the user's contact data.
					return "CustomUser [userId=" + userId + ", nickName=" + nickName
							+ ", customerMobile=" + customerMobile + ", cyName=" + cyName
							+ ", customerAddr=" + customerAddr + "]";
				}
			}
		}
	}
}
