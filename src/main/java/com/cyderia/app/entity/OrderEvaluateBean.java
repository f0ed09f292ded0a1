/*
 * Carries code, msg and an Infor that holds a single productUrl string; all three levels are plain
 * Serializable holders, and toString nests Infor's output inside the outer one.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of evaluating an order; productUrl is the picture shared with the evaluation.
 */
public class OrderEvaluateBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null when unset, so getInfo().getProductUrl() needs a null check first.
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
		return "OrderEvaluateBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Stored as set; nothing here checks that it forms a URL.
		 */
		private String productUrl;

		public String getProductUrl() {
			return productUrl;
		}

		public void setProductUrl(String productUrl) {
			this.productUrl = productUrl;
		}

		@Override
		public String toString() {
			return "Infor [productUrl=" + productUrl + "]";
		}
	}
}
