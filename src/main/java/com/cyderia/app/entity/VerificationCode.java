package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Plain reply of the many calls that only report success (codes, push ids, feedback, posts);
 * info is whatever the call returns and is only tested for null.
 */
public class VerificationCode implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Typed Object so info of any shape is accepted; nothing in this bean reads inside it.
	 */
	private Object info;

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

	public Object getInfo() {
		return info;
	}

	public void setInfo(Object info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "VerificationCode [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}
}
