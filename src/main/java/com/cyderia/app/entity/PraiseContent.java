/*
 * Wraps a list of PraiseInfor entries, each carrying only a post id, as a serializable holder; the
 * list is null until set and nothing checks it for duplicates.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class PraiseContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<PraiseInfor> praiseArray;

	public List<PraiseInfor> getPraiseArray() {
		return praiseArray;
	}

	public void setPraiseArray(List<PraiseInfor> praiseArray) {
		this.praiseArray = praiseArray;
	}

	/**
	 * Static accessor that returns the constant, so it is reachable without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public static class PraiseInfor implements Serializable {
		private static final long serialVersionUID = 1L;
		private int postId;

		public int getPostId() {
			return postId;
		}

		public void setPostId(int postId) {
			this.postId = postId;
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}

	}

}
