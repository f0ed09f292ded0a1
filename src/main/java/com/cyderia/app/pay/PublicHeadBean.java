/*
 * Holds the nine head fields of a pay message as strings, each with a plain getter and setter that
 * store and return the value as given. There are no checks or defaults, so any field may stay null
 * until a caller sets it.
 */
package com.cyderia.app.pay;

import java.io.Serializable;

/**
 * Public head of every QuickPay message: the request side is filled by MsPayMessageFactory and
 * the caller, the gateway answers with respCode and respMsg in the same head.
 */
public class PublicHeadBean implements Serializable {

	/**
	 * Fixed at 1 so that saved heads stay readable after changes that Java serialization treats as
	 * compatible, such as adding a field.
	 */
	private static final long serialVersionUID = 1L;
	private String version;
	private String msgType;
	private String chanId;
	private String merchantNo;
	private String clientDate;
	private String tranCode;
	private String tranFlow;
	private String respCode;
	private String respMsg;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getChanId() {
		return chanId;
	}

	public void setChanId(String chanId) {
		this.chanId = chanId;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getClientDate() {
		return clientDate;
	}

	public void setClientDate(String clientDate) {
		this.clientDate = clientDate;
	}

	public String getTranCode() {
		return tranCode;
	}

	public void setTranCode(String tranCode) {
		this.tranCode = tranCode;
	}

	public String getTranFlow() {
		return tranFlow;
	}

	public void setTranFlow(String tranFlow) {
		this.tranFlow = tranFlow;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}

	@Override
	public String toString() {
		// Lists all nine fields in declaration order. A null field prints as the text null, so
		// this never throws and can be used in logs at any stage.
		return "PublicHeadBean [version=" + version + ", msgType=" + msgType + ", chanId="
				+ chanId + ", merchantNo=" + merchantNo + ", clientDate=" + clientDate
				+ ", tranCode=" + tranCode + ", tranFlow=" + tranFlow + ", respCode=" + respCode
				+ ", respMsg=" + respMsg + "]";
	}
}
