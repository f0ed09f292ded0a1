/*
 * Holds the status of a post reply as only a code and a message, with plain getters and setters;
 * an unset code reads as 0 and an unset msg as null.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of answering a post.
 */
public class ReplyInvitation implements Serializable {

	private static final long serialVersionUID = 1L;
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
		return "ReplyInvitation [code=" + code + ", msg=" + msg + "]";
	}
}
