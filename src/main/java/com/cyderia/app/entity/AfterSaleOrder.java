/*
 * Models one page of orders as nested, mutable beans. The outer code and msg sit beside an Info
 * that holds paging data in Page and the orders in pageList, and each Order holds its product
 * lines in orderproduction. Getters return the stored references, not copies, and toString prints
 * the whole tree through nested toString and List.toString calls. Every class is Serializable with
 * serialVersionUID 1L.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the after-sale order lists (car wash and clothes wash): one page of orders.
 */
public class AfterSaleOrder implements Serializable {

	/**
	 * The same 1L is used in every nested class; changing any of them makes earlier serialized
	 * copies of that class fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	private Info info;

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

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "AfterSaleOrder [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Null until it is set.
		 */
		private Page page;
		/**
		 * Returned as stored, so changes made through getPageList change this bean; null until
		 * set.
		 */
		private List<Order> pageList;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<Order> getPageList() {
			return pageList;
		}

		public void setPageList(List<Order> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Info [page=" + page + ", pageList=" + pageList + "]";
		}

		/**
		 * A class of its own, separate from the same-shaped Page in AnncouncementBean.Infor, so a
		 * value of one cannot be assigned to the other.
		 */
		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * Primitive, so it defaults to 0, while pageToken defaults to null.
			 */
			private int endCount;
			private String pageToken;

			public int getEndCount() {
				return endCount;
			}

			public void setEndCount(int endCount) {
				this.endCount = endCount;
			}

			public String getPageToken() {
				return pageToken;
			}

			public void setPageToken(String pageToken) {
				this.pageToken = pageToken;
			}

			@Override
			public String toString() {
				return "Page [endCount=" + endCount + ", pageToken=" + pageToken + "]";
			}
		}

		/**
		 * One order entry; ids and status codes are ints, except refundId.
		 */
		public static class Order implements Serializable {

			private static final long serialVersionUID = 1L;
			private int orderId;
			private String orderSn;
			/**
			 * Status codes are plain ints with no values defined here; 0 is also what an unset
			 * field reads.
			 */
			private int orderStatus;
			private int washStatus;
			/**
			 * A String, unlike the int orderId and refundStatus, so compare it with equals rather
			 * than ==.
			 */
			private String refundId;
			private int refundStatus;
			/**
			 * Amounts are held as Strings, so any arithmetic needs parsing first.
			 */
			private String productAmountF;
			private String couponMoneyF;
			private String wdMobile;
			/**
			 * Null until set; toString prints it through List.toString, which calls each item's
			 * toString.
			 */
			private List<OrderProductItem> orderproduction;

			public int getOrderId() {
				return orderId;
			}

			public void setOrderId(int orderId) {
				this.orderId = orderId;
			}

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

			public int getWashStatus() {
				return washStatus;
			}

			public void setWashStatus(int washStatus) {
				this.washStatus = washStatus;
			}

			public String getRefundId() {
				return refundId;
			}

			public void setRefundId(String refundId) {
				this.refundId = refundId;
			}

			public int getRefundStatus() {
				return refundStatus;
			}

			public void setRefundStatus(int refundStatus) {
				this.refundStatus = refundStatus;
			}

			public String getProductAmountF() {
				return productAmountF;
			}

			public void setProductAmountF(String productAmountF) {
				this.productAmountF = productAmountF;
			}

			public String getCouponMoneyF() {
				return couponMoneyF;
			}

			public void setCouponMoneyF(String couponMoneyF) {
				this.couponMoneyF = couponMoneyF;
			}

			public String getWdMobile() {
				return wdMobile;
			}

			public void setWdMobile(String wdMobile) {
				this.wdMobile = wdMobile;
			}

			public List<OrderProductItem> getOrderproduction() {
				return orderproduction;
			}

			public void setOrderproduction(List<OrderProductItem> orderproduction) {
				this.orderproduction = orderproduction;
			}

			@Override
			public String toString() {
				return "Order [orderId=" + orderId + ", orderSn=" + orderSn + ", orderStatus="
						+ orderStatus + ", washStatus=" + washStatus + ", refundId=" + refundId
						+ ", refundStatus=" + refundStatus + ", productAmountF="
						+ productAmountF + ", couponMoneyF=" + couponMoneyF + ", wdMobile="
						+ wdMobile + ", orderproduction=" + orderproduction + "]";
			}

			/**
			 * One product line inside an Order.
			 */
			public static class OrderProductItem implements Serializable {

				private static final long serialVersionUID = 1L;
				private String productName;
				private String productTag;
				private String remark;
				private String picUrl;
				/**
				 * sellPrice and sellPriceF are both Strings kept side by side; neither is derived
				 * from the other here.
				 */
				private String sellPrice;
				private String sellPriceF;
				/**
				 * Primitive count that reads 0 until it is set.
				 */
				private int sellNum;

				public String getProductName() {
					return productName;
				}

				public void setProductName(String productName) {
					this.productName = productName;
				}

				public String getProductTag() {
					return productTag;
				}

				public void setProductTag(String productTag) {
					this.productTag = productTag;
				}

				public String getRemark() {
					return remark;
				}

				public void setRemark(String remark) {
					this.remark = remark;
				}

				public String getPicUrl() {
					return picUrl;
				}

				public void setPicUrl(String picUrl) {
					this.picUrl = picUrl;
				}

				public String getSellPrice() {
					return sellPrice;
				}

				public void setSellPrice(String sellPrice) {
					this.sellPrice = sellPrice;
				}

				public String getSellPriceF() {
					return sellPriceF;
				}

				public void setSellPriceF(String sellPriceF) {
					this.sellPriceF = sellPriceF;
				}

				public int getSellNum() {
					return sellNum;
				}

				public void setSellNum(int sellNum) {
					this.sellNum = sellNum;
				}

				@Override
				public String toString() {
					return "OrderProductItem [productName=" + productName + ", productTag="
							+ productTag + ", remark=" + remark + ", picUrl=" + picUrl
							+ ", sellPrice=" + sellPrice + ", sellPriceF=" + sellPriceF
							+ ", sellNum=" + sellNum + "]";
				}
			}
		}
	}
}
