/*
 * Holds the order-generation reply as a status code, a message and info.order with the order id,
 * serial number and actual price. Every nested type is Serializable with a fixed serialVersionUID,
 * so the reply can be passed whole.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * Reply of generateorder: the order just made, whose orderSn and actualPrice go to the payment.
 */
public class PayOrderConfirmBean implements Serializable {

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
		return "PayOrderConfirmBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Order order;

		public Order getOrder() {
			return order;
		}

		public void setOrder(Order order) {
			this.order = order;
		}

		@Override
		public String toString() {
			return "Infor [order=" + order + "]";
		}

		/**
		 * Nested two levels down, so callers reach it through getInfo().getOrder(), and each step
		 * is null until set.
		 */
		public static class Order implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * orderId is numeric and defaults to 0 when unset, while orderSn and actualPrice
			 * default to null.
			 */
			private int orderId;
			private String orderSn;
			/**
			 * A String, so no numeric conversion or rounding happens in this class.
			 */
			private String actualPrice;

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

			public String getActualPrice() {
				return actualPrice;
			}

			public void setActualPrice(String actualPrice) {
				this.actualPrice = actualPrice;
			}

			@Override
			public String toString() {
				return "Order [orderId=" + orderId + ", orderSn=" + orderSn + ", actualPrice="
						+ actualPrice + "]";
			}
		}
	}
}
