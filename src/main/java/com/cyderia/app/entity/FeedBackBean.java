/*
 * Wraps code, msg and a nested Infor with a single int feedbackId. Reading the id goes through
 * getInfo().getFeedbackId(), which fails with NullPointerException when info was never set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of sending the user's feedback, with the id given to it.
 */
public class FeedBackBean implements Serializable {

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
		return "FeedBackBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Defaults to 0 when never set, so this class alone cannot tell a 0 apart from a missing
		 * id.
		 */
		private int feedbackId;

		public int getFeedbackId() {
			return feedbackId;
		}

		public void setFeedbackId(int feedbackId) {
			this.feedbackId = feedbackId;
		}

		@Override
		public String toString() {
			return "Infor [feedbackId=" + feedbackId + "]";
		}
	}
}
