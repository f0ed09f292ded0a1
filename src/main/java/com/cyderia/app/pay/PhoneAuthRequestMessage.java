/*
 * Wraps the phone check as a shared PublicHeadBean head plus a body of String fields describing
 * the order, the customer, the card and the phone. The class only holds values and neither
 * encrypts nor validates them, so any encoding the body needs must be applied before the setters
 * are called. Both levels are Serializable with fixed serialVersionUIDs.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * 手机号认证请求报文 (QP0002): the gateway texts a code to phoneNo and answers with a phoneToken.
 */
public class PhoneAuthRequestMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private PublicHeadBean head;
	private PhoneAuthRequestBean body;

	public PublicHeadBean getHead() {
		return head;
	}

	public void setHead(PublicHeadBean head) {
		this.head = head;
	}

	public PhoneAuthRequestBean getBody() {
		return body;
	}

	public void setBody(PhoneAuthRequestBean body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "PhoneAuthRequestMessage [head=" + head + ", body=" + body + "]";
	}

	/**
	 * custId and cardNo travel DES-encrypted with the client date in front.
	 */
	public static class PhoneAuthRequestBean implements Serializable {

		/**
		 * Every field here also appears in ConsumerSaleRequestBean, which adds subject,
		 * phoneVerCode, phoneToken, saveCustFlag and backUrl.
		 */
		private static final long serialVersionUID = 1L;
		private String merOrderId;
		private String custId;
		private String custName;
		private String custIdNo;
		private String custIdType;
		private String bankNo;
		private String storableCardNo;
		/**
		 * cardNo and storableCardNo are separate fields and both are carried if both are set; this
		 * class does not choose between them.
		 */
		private String cardNo;
		private String expiredDate;
		private String cvv2;
		/**
		 * Kept as a String, so its format is whatever the caller sets.
		 */
		private String amount;
		private String phoneNo;

		public String getMerOrderId() {
			return merOrderId;
		}

		public void setMerOrderId(String merOrderId) {
			this.merOrderId = merOrderId;
		}

		public String getCustId() {
			return custId;
		}

		public void setCustId(String custId) {
			this.custId = custId;
		}

		public String getCustName() {
			return custName;
		}

		public void setCustName(String custName) {
			this.custName = custName;
		}

		public String getCustIdNo() {
			return custIdNo;
		}

		public void setCustIdNo(String custIdNo) {
			this.custIdNo = custIdNo;
		}

		public String getCustIdType() {
			return custIdType;
		}

		public void setCustIdType(String custIdType) {
			this.custIdType = custIdType;
		}

		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}

		public String getStorableCardNo() {
			return storableCardNo;
		}

		public void setStorableCardNo(String storableCardNo) {
			this.storableCardNo = storableCardNo;
		}

		public String getCardNo() {
			return cardNo;
		}

		public void setCardNo(String cardNo) {
			this.cardNo = cardNo;
		}

		public String getExpiredDate() {
			return expiredDate;
		}

		public void setExpiredDate(String expiredDate) {
			this.expiredDate = expiredDate;
		}

		public String getCvv2() {
			return cvv2;
		}

		public void setCvv2(String cvv2) {
			this.cvv2 = cvv2;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public void setPhoneNo(String phoneNo) {
			this.phoneNo = phoneNo;
		}

		/**
		 * Prints every field as stored, so custId and cardNo appear in whatever form they were
		 * set.
		 */
		@Override
		public String toString() {
			return "PhoneAuthRequestBean [merOrderId=" + merOrderId + ", custId=" + custId
					+ ", custName=" + custName + ", custIdNo=" + custIdNo + ", custIdType="
					+ custIdType + ", bankNo=" + bankNo + ", storableCardNo=" + storableCardNo
					+ ", cardNo=" + cardNo + ", expiredDate=" + expiredDate + ", cvv2=" + cvv2
					+ ", amount=" + amount + ", phoneNo=" + phoneNo + "]";
		}
	}
}
