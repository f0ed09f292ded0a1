/*
 * Wraps one order detail in three levels: the bean's code and msg, an Infor with the customer id,
 * and a DetailOrder with status codes, contact and business fields, money amounts as strings and
 * the ordered products. The product entries reuse OrderListBean's OrderBean type rather than a
 * type of their own, so a change to that class changes what both replies can hold. Every level is
 * a Serializable holder whose toString prints the next level inside it.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of usercentreport/orderdetail: one order with its products.
 */
public class OrderDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set, so reaching detailOrder needs a null check first.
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
		return "OrderDetailBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private String customerId;
		private DetailOrder detailOrder;

		public String getCustomerId() {
			return customerId;
		}

		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}

		public DetailOrder getDetailOrder() {
			return detailOrder;
		}

		public void setDetailOrder(DetailOrder detailOrder) {
			this.detailOrder = detailOrder;
		}

		@Override
		public String toString() {
			return "Infor [customerId=" + customerId + ", detailOrder=" + detailOrder + "]";
		}

		/**
		 * Holds the fields of one order; no field is required, and unset ones read null or 0.
		 */
		public static class DetailOrder implements Serializable {

			private static final long serialVersionUID = 1L;
			private String orderSn;
			/**
			 * orderStatus and feedbackStatus are raw ints with no named values here; an unset one
			 * reads 0.
			 */
			private int orderStatus;
			private int feedbackStatus;
			private String orderAuthCode;
			/**
			 * addTime is an int, unlike the long times in OfferProductBean, so a long value
			 * assigned here needs a narrowing cast.
			 */
			private int addTime;
			private String consignee;
			private String orderMobile;
			private String address;
			private String businessName;
			private String businessPhone;
			private String bankNumber;
			/**
			 * actualFtoY and couponMoneyFtoY are strings stored as set; nothing here formats or
			 * parses them.
			 */
			private String actualFtoY;
			private String couponMoneyFtoY;
			/**
			 * Typed with OrderListBean.Infor.Child.OrderBean, so this class depends on that nested
			 * path; moving or renaming it breaks this field and its accessors.
			 */
			private List<OrderListBean.Infor.Child.OrderBean> orderProducts;

			public String getOrderSn() {
				return orderSn;
			}

			public void setOrderSn(String orderSn) {
				this.orderSn = orderSn;
			}

			public int getOrderStatus() {
				return orderStatus;
			}

			public void setOrderStatus(int orderStatus) {
				this.orderStatus = orderStatus;
			}

			public int getFeedbackStatus() {
				return feedbackStatus;
			}

			public void setFeedbackStatus(int feedbackStatus) {
				this.feedbackStatus = feedbackStatus;
			}

			public String getOrderAuthCode() {
				return orderAuthCode;
			}

			public void setOrderAuthCode(String orderAuthCode) {
				this.orderAuthCode = orderAuthCode;
			}

			public int getAddTime() {
				return addTime;
			}

			public void setAddTime(int addTime) {
				this.addTime = addTime;
			}

			public String getConsignee() {
				return consignee;
			}

			public void setConsignee(String consignee) {
				this.consignee = consignee;
			}

			public String getOrderMobile() {
				return orderMobile;
			}

			public void setOrderMobile(String orderMobile) {
				this.orderMobile = orderMobile;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getBusinessName() {
				return businessName;
			}

			public void setBusinessName(String businessName) {
				this.businessName = businessName;
			}

			public String getBusinessPhone() {
				return businessPhone;
			}

			public void setBusinessPhone(String businessPhone) {
				this.businessPhone = businessPhone;
			}

			public String getBankNumber() {
				return bankNumber;
			}

			public void setBankNumber(String bankNumber) {
				this.bankNumber = bankNumber;
			}

			public String getActualFtoY() {
				return actualFtoY;
			}

			public void setActualFtoY(String actualFtoY) {
				this.actualFtoY = actualFtoY;
			}

			public String getCouponMoneyFtoY() {
				return couponMoneyFtoY;
			}

			public void setCouponMoneyFtoY(String couponMoneyFtoY) {
				this.couponMoneyFtoY = couponMoneyFtoY;
			}

			/**
			 * Returns the stored list itself, not a copy; null when unset.
			 */
			public List<OrderListBean.Infor.Child.OrderBean> getOrderProducts() {
				return orderProducts;
			}

			public void setOrderProducts(List<OrderListBean.Infor.Child.OrderBean> orderProducts) {
				this.orderProducts = orderProducts;
			}

			@Override
			public String toString() {
				// Prints every field in order, with orderProducts through the list's toString and
				// each OrderBean's own.
				return "DetailOrder [orderSn=" + orderSn + ", orderStatus=" + orderStatus
						+ ", feedbackStatus=" + feedbackStatus + ", orderAuthCode="
						+ orderAuthCode + ", addTime=" + addTime + ", consignee=" + consignee
						+ ", orderMobile=" + orderMobile + ", address=" + address
						+ ", businessName=" + businessName + ", businessPhone=" + businessPhone
						+ ", bankNumber=" + bankNumber + ", actualFtoY=" + actualFtoY
						+ ", couponMoneyFtoY=" + couponMoneyFtoY + ", orderProducts="
						+ orderProducts + "]";
			}
		}
	}
}
