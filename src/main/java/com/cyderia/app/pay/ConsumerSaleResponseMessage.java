/*
 * Pairs a shared PublicHeadBean head with a body that holds only the transaction response code.
 * Both levels are Serializable with fixed serialVersionUIDs.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * 消费响应报文: head carries the answer code, body the payment result (00 paid, C0 in progress).
 */
public class ConsumerSaleResponseMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private PublicHeadBean head;
	private ConsumerSaleResponseBean body;

	public PublicHeadBean getHead() {
		return head;
	}

	public void setHead(PublicHeadBean head) {
		this.head = head;
	}

	public ConsumerSaleResponseBean getBody() {
		return body;
	}

	public void setBody(ConsumerSaleResponseBean body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "ConsumerSaleResponseMessage [head=" + head + ", body=" + body + "]";
	}

	public static class ConsumerSaleResponseBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * A String rather than a number, since a code such as C0 is not numeric and 00 would lose
		 * its leading zero; compare it with equals.
		 */
		private String tranRespCode;

		public String getTranRespCode() {
			return tranRespCode;
		}

		public void setTranRespCode(String tranRespCode) {
			this.tranRespCode = tranRespCode;
		}

		@Override
		public String toString() {
			return "ConsumerSaleResponseBean [tranRespCode=" + tranRespCode + "]";
		}
	}
}
