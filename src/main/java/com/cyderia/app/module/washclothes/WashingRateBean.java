/*
 * Holds one washing-frequency option: its label, whether it is checked, and the numeric code sent
 * for it; being Serializable lets it be put into intents or bundles.
 */
package com.cyderia.app.module.washclothes;

import java.io.Serializable;

/**
 * 洗衣频率类
 */
public class WashingRateBean implements Serializable{
	
	//频率内容
	private String rate;
	//是否被选中
	private boolean isCheck;
	//频率送出的code
	private int code;
	
	public WashingRateBean(String rate, boolean isCheck,int code){
		this.rate=rate;
		this.isCheck=isCheck;
		this.code=code;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
	
	/**
	 * Named getCheck rather than isCheck; the rate list reads it to decide whether to show the
	 * check mark.
	 */
	public boolean getCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
}
