/*
 * Wraps the card query as a shared PublicHeadBean head plus a body whose single field is the
 * customer id. Both levels are Serializable.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * 卡信息查询请求报文 (QP0004): asks for the cards the customer has bound.
 */
public class CustomCardInfoRequestMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private PublicHeadBean head;
	private CustomCardInfoRequestBean body;

	public PublicHeadBean getHead() {
		return head;
	}

	public void setHead(PublicHeadBean head) {
		this.head = head;
	}

	public CustomCardInfoRequestBean getBody() {
		return body;
	}

	public void setBody(CustomCardInfoRequestBean body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "CustomCardInfoRequestMessage [head=" + head + ", body=" + body + "]";
	}

	public static class CustomCardInfoRequestBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * The same field name appears in PhoneAuthRequestBean and ConsumerSaleRequestBean. Here it
		 * is the whole body, and it is null until set.
		 */
		private String custId;

		public String getCustId() {
			return custId;
		}

		public void setCustId(String custId) {
			this.custId = custId;
		}

		@Override
		public String toString() {
			return "CustomCardInfoRequestBean [custId=" + custId + "]";
		}
	}
}
