/*
 * Mutable bean with a top-level code and msg and a nested Infor that carries only the int addrId.
 * Both classes have plain getters and setters and toString methods that print every field, and
 * both are Serializable with serialVersionUID 1L.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of adding an address, with the id of the new address.
 */
public class AddAddressReturnBean implements Serializable {

	/**
	 * Kept at 1L; changing it makes earlier serialized copies fail to deserialize with
	 * InvalidClassException.
	 */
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
		return "AddAddressReturnBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Primitive, so it reads 0 until it is set.
		 */
		private int addrId;

		public int getAddrId() {
			return addrId;
		}

		public void setAddrId(int addrId) {
			this.addrId = addrId;
		}

		@Override
		public String toString() {
			return "Infor [addrId=" + addrId + "]";
		}
	}
}
