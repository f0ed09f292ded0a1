/*
 * Carries a list of chosen option ids: the outer bean wraps viewPointArray and each nested
 * VoteInfor holds one int id, so choosing options 3 and 5 gives a two-element list.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The options a user votes for, sent as viewPointJson.
 */
public class CheckVoteContent implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the setter keeps the list object it is given rather than a copy.
	 */
	private List<VoteInfor> viewPointArray;

	public List<VoteInfor> getViewPointArray() {
		return viewPointArray;
	}

	public void setViewPointArray(List<VoteInfor> viewPointArray) {
		this.viewPointArray = viewPointArray;
	}

	@Override
	public String toString() {
		return "CheckVoteContent [viewPointArray=" + viewPointArray + "]";
	}

	public static class VoteInfor implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "VoteInfor [id=" + id + "]";
		}
	}
}
