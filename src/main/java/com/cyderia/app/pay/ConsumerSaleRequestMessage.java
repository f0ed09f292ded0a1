/*
 * Carries one quick-pay purchase as a shared PublicHeadBean head plus a body of plain String
 * fields with getters and setters. The body does no checks or conversions: amount, dates and flags
 * are stored exactly as the caller sets them, and every field is null until set. Both levels are
 * Serializable with a fixed serialVersionUID.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * 快捷支付消费请求报文 (QP0001): pays the order amount with the texted code and phoneToken.
 */
public class ConsumerSaleRequestMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * head is written along with the message, so PublicHeadBean must itself be Serializable for
	 * the whole object to serialize.
	 */
	private PublicHeadBean head;
	private ConsumerSaleRequestBean body;

	public PublicHeadBean getHead() {
		return head;
	}

	public void setHead(PublicHeadBean head) {
		this.head = head;
	}

	public ConsumerSaleRequestBean getBody() {
		return body;
	}

	public void setBody(ConsumerSaleRequestBean body) {
		this.body = body;
	}

	/**
	 * Delegates to the head and body toString, so either one prints as null when unset.
	 */
	@Override
	public String toString() {
		return "ConsumerSaleRequestMessage [head=" + head + ", body=" + body + "]";
	}

	/**
	 * Its fields include all twelve fields of PhoneAuthRequestBean, and it adds subject,
	 * phoneVerCode, phoneToken, saveCustFlag and backUrl. Renaming a shared field in only one of
	 * the two classes leaves them out of step.
	 */
	public static class ConsumerSaleRequestBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private String merOrderId;
		private String subject;
		private String bankNo;
		private String cardNo;
		private String expiredDate;
		private String cvv2;
		/**
		 * Kept as a String, so no rounding or number formatting happens here; the caller decides
		 * the format.
		 */
		private String amount;
		private String custName;
		private String custIdNo;
		private String custIdType;
		private String custId;
		private String phoneNo;
		private String phoneVerCode;
		private String phoneToken;
		private String storableCardNo;
		private String saveCustFlag;
		private String backUrl;

		public String getMerOrderId() {
			return merOrderId;
		}

		public void setMerOrderId(String merOrderId) {
			this.merOrderId = merOrderId;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getBankNo() {
			return bankNo;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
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

		public String getCustId() {
			return custId;
		}

		public void setCustId(String custId) {
			this.custId = custId;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public void setPhoneNo(String phoneNo) {
			this.phoneNo = phoneNo;
		}

		public String getPhoneVerCode() {
			return phoneVerCode;
		}

		public void setPhoneVerCode(String phoneVerCode) {
			this.phoneVerCode = phoneVerCode;
		}

		public String getPhoneToken() {
			return phoneToken;
		}

		public void setPhoneToken(String phoneToken) {
			this.phoneToken = phoneToken;
		}

		public String getStorableCardNo() {
			return storableCardNo;
		}

		public void setStorableCardNo(String storableCardNo) {
			this.storableCardNo = storableCardNo;
		}

		public String getSaveCustFlag() {
			return saveCustFlag;
		}

		public void setSaveCustFlag(String saveCustFlag) {
			this.saveCustFlag = saveCustFlag;
		}

		public String getBackUrl() {
			return backUrl;
		}

		public void setBackUrl(String backUrl) {
			this.backUrl = backUrl;
		}

		/**
		 * Lists every body field in declaration order, each printed as its raw value.
		 */
		@Override
		public String toString() {
			return "ConsumerSaleRequestBean [merOrderId=" + merOrderId + ", subject=" + subject
					+ ", bankNo=" + bankNo + ", cardNo=" + cardNo + ", expiredDate="
					+ expiredDate + ", cvv2=" + cvv2 + ", amount=" + amount + ", custName="
					+ custName + ", custIdNo=" + custIdNo + ", custIdType=" + custIdType
					+ ", custId=" + custId + ", phoneNo=" + phoneNo + ", phoneVerCode="
					+ phoneVerCode + ", phoneToken=" + phoneToken + ", storableCardNo="
					+ storableCardNo + ", saveCustFlag=" + saveCustFlag + ", backUrl=" + backUrl
					+ "]";
		}
	}
}
