/*
 * Wraps a code, a message and an info of type UserCenterInforBean.Infor, so it shares those nested
 * user classes instead of declaring its own.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * The same personal-details reply as UserCenterInforBean, as read by BasicInfoActivity.
 */
public class UserBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set. Any change to UserCenterInforBean.Infor changes what this bean holds too.
	 */
	private UserCenterInforBean.Infor info;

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

	public UserCenterInforBean.Infor getInfo() {
		return info;
	}

	public void setInfo(UserCenterInforBean.Infor info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "UserBaseInfo [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}
}
