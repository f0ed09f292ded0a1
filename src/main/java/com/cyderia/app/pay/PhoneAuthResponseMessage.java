/*
 * Serializable response of a phone-number check, made of a PublicHeadBean head and a body carrying
 * merOrderId, custId and phoneToken, with toString for printing both parts.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * 检测手机号返回包
 */                                                       
public class PhoneAuthResponseMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	private PublicHeadBean head;
	private PhoneAuthResponseBean body;
	
	public PublicHeadBean getHead() {
		return head;
	}
	public void setHead(PublicHeadBean head) {
		this.head = head;
	}
	public PhoneAuthResponseBean getBody() {
		return body;
	}
	public void setBody(PhoneAuthResponseBean body) {
		this.body = body;
	}
	@Override
	public String toString() {
		return "PhoneAuthResponseMessage [head=" + head + ", body=" + body + "]";
	}
	/**
	 * Body part of the response; all three fields are plain strings set through the setters or by
	 * whatever deserializes this class.
	 */
	public static class PhoneAuthResponseBean implements Serializable{
		private static final long serialVersionUID = 1L;
		private String merOrderId;
		private String custId;
		private String phoneToken;
		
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
		public String getPhoneToken() {
			return phoneToken;
		}
		public void setPhoneToken(String phoneToken) {
			this.phoneToken = phoneToken;
		}
		@Override
		public String toString() {
			return "PhoneAuthResponseBean [merOrderId=" + merOrderId
					+ ", custId=" + custId + ", phoneToken=" + phoneToken + "]";
		}
		
	}

}
