/*
 * Holds a page of orders in nested levels: the bean's code and msg, an Infor with the customer id,
 * a Page and the list of Child orders, and inside each Child a list of OrderBean products.
 * OrderBean is also the product type of OrderDetailBean, so the list and detail replies share it.
 * Every class is a Serializable holder with getters, setters and a toString that prints its nested
 * values, and none computes or checks anything.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of usercentreport/getcustmerownorder: one page of the user's orders.
 */
public class OrderListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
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
		return "OrderListBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private String customerId;
		/**
		 * Null when unset, like pageList; both need checks before use.
		 */
		private Page page;
		/**
		 * The getter hands back this same list, so changes through it change the bean.
		 */
		private List<Child> pageList;

		public String getCustomerId() {
			return customerId;
		}

		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<Child> getPageList() {
			return pageList;
		}

		public void setPageList(List<Child> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Infor [customerId=" + customerId + ", page=" + page + ", pageList="
					+ pageList + "]";
		}

		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * endCount and pageToken are kept as given; nothing in this class derives one from the
			 * other.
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

		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * orderId is an int while orderSn is a string; both are held side by side, and an
			 * unset orderId reads 0.
			 */
			private int orderId;
			private String orderSn;
			private int orderStatus;
			private int feedbackStatus;
			private String businessName;
			private String bankNumber;
			/**
			 * actualFtoY is a string stored as set, so it must be parsed before any arithmetic.
			 */
			private String actualFtoY;
			/**
			 * Named orderProduct here but orderProducts in OrderDetailBean's DetailOrder, though
			 * both hold OrderBean lists; the property name, not the element type, is what differs.
			 */
			private List<OrderBean> orderProduct;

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

			public int getFeedbackStatus() {
				return feedbackStatus;
			}

			public void setFeedbackStatus(int feedbackStatus) {
				this.feedbackStatus = feedbackStatus;
			}

			public String getBusinessName() {
				return businessName;
			}

			public void setBusinessName(String businessName) {
				this.businessName = businessName;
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

			public List<OrderBean> getOrderProduct() {
				return orderProduct;
			}

			public void setOrderProduct(List<OrderBean> orderProduct) {
				this.orderProduct = orderProduct;
			}

			@Override
			public String toString() {
				return "Child [orderId=" + orderId + ", orderSn=" + orderSn + ", orderStatus="
						+ orderStatus + ", feedbackStatus=" + feedbackStatus + ", businessName="
						+ businessName + ", bankNumber=" + bankNumber + ", actualFtoY="
						+ actualFtoY + ", orderProduct=" + orderProduct + "]";
			}

			/**
			 * Shared with OrderDetailBean.Infor.DetailOrder, which refers to it by this full
			 * nested path; renaming, moving or changing its fields affects both replies.
			 */
			public static class OrderBean implements Serializable {

				private static final long serialVersionUID = 1L;
				private String productName;
				private String proPicUrl;
				/**
				 * sellPriceFtoY stays a string while sellNum is an int that reads 0 when unset.
				 */
				private String sellPriceFtoY;
				private int sellNum;

				public String getProductName() {
					return productName;
				}

				public void setProductName(String productName) {
					this.productName = productName;
				}

				public String getProPicUrl() {
					return proPicUrl;
				}

				public void setProPicUrl(String proPicUrl) {
					this.proPicUrl = proPicUrl;
				}

				public String getSellPriceFtoY() {
					return sellPriceFtoY;
				}

				public void setSellPriceFtoY(String sellPriceFtoY) {
					this.sellPriceFtoY = sellPriceFtoY;
				}

				public int getSellNum() {
					return sellNum;
				}

				public void setSellNum(int sellNum) {
					this.sellNum = sellNum;
				}

				@Override
				public String toString() {
					// Prints the four product fields; a null name or URL shows as null.
					return "OrderBean [productName=" + productName + ", proPicUrl=" + proPicUrl
							+ ", sellPriceFtoY=" + sellPriceFtoY + ", sellNum=" + sellNum + "]";
				}
			}
		}
	}
}
