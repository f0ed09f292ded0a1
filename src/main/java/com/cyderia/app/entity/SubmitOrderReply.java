/*
 * Holds an order reply as code, msg and an Infor with a single int orderId; both levels are plain
 * Serializable holders with no checks.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of booking a clothes wash, with the id of the new order.
 */
public class SubmitOrderReply implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null if the reply has no info, so check it before reading the order id.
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
		return "SubmitOrderReply [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * 0 when never set, and this class cannot tell that apart from a real id of 0.
		 */
		private int orderId;

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		@Override
		public String toString() {
			return "Infor [orderId=" + orderId + "]";
		}
	}
}
