/*
 * Carries code, msg and an info of type OrderWashDetailBean.Infor, so its content and toString
 * output below info come from that class, and any change to that nested type changes what this
 * bean holds.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * The clothes-wash order detail as OrderStatusFragment reads it: the same reply as
 * OrderWashDetailBean (orderwashport/getOrderWashDetailInfo).
 */
public class OrderWashClothesDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Shared nested type; null when unset.
	 */
	private OrderWashDetailBean.Infor info;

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

	public OrderWashDetailBean.Infor getInfo() {
		return info;
	}

	public void setInfo(OrderWashDetailBean.Infor info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "OrderWashClothesDetailBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}
}
