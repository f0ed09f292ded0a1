/*
 * Holds a register reply as code, msg and a nested Infor whose only field is loginToken; both
 * levels only store what they are given.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Register reply: the new user's loginToken in info.
 */
public class RegisterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null when the reply has no info, so check getInfo() for null before calling getLoginToken.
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
		return "RegisterBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private String loginToken;

		public String getLoginToken() {
			return loginToken;
		}

		public void setLoginToken(String loginToken) {
			this.loginToken = loginToken;
		}

		@Override
		public String toString() {
			// The token appears in full in this string, so any log of the bean holds it.
			return "Infor [loginToken=" + loginToken + "]";
		}
	}
}
