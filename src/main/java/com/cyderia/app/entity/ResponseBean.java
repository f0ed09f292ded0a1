package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Plain reply of the order and address calls: only code and msg say whether it worked.
 */
public class ResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Only code tells whether the call worked. There is no info to fall back on.
	 */
	private int code;
	private String msg;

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

	@Override
	public String toString() {
		return "ResponseBean [code=" + code + ", msg=" + msg + "]";
	}
}
