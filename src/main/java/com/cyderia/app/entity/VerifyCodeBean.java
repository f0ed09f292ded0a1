/*
 * Holds the reply to a login-code request as three nested levels. The top level carries the status
 * code and message, Infor wraps one VailidateCode, and that holds the code string itself. Each
 * level is Serializable and has its own toString, so printing the top object prints the whole
 * chain.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of sending a login code; info.vailidateCode holds the code sent.
 */
public class VerifyCodeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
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
		return "VerifyCodeBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	/**
	 * No constructor sets the fields, so they stay null until a setter runs. A reader must check
	 * getInfo() and then getVailidateCode() for null before calling getValidateCode().
	 */
	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private VailidateCode vailidateCode;

		public VailidateCode getVailidateCode() {
			return vailidateCode;
		}

		public void setVailidateCode(VailidateCode vailidateCode) {
			this.vailidateCode = vailidateCode;
		}

		@Override
		public String toString() {
			return "Infor [vailidateCode=" + vailidateCode + "]";
		}

		public static class VailidateCode implements Serializable {

			private static final long serialVersionUID = 1L;
			private String validateCode;

			public String getValidateCode() {
				return validateCode;
			}

			public void setValidateCode(String validateCode) {
				this.validateCode = validateCode;
			}

			@Override
			public String toString() {
				return "VailidateCode [validateCode=" + validateCode + "]";
			}
		}
	}
}
