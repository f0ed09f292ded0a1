/*
 * Holds the options of a vote as a list of ReleaseVoteInfor, each carrying one option's text in
 * content; it is a plain container with no checks on option count or text.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The options of a new vote post, sent as viewPointJson.
 */
public class ReleaseVoteContent implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set. Option order is the list's order, and the list is stored as given, not
	 * copied.
	 */
	private List<ReleaseVoteInfor> viewPointArray;

	public List<ReleaseVoteInfor> getViewPointArray() {
		return viewPointArray;
	}

	public void setViewPointArray(List<ReleaseVoteInfor> viewPointArray) {
		this.viewPointArray = viewPointArray;
	}

	@Override
	public String toString() {
		return "ReleaseVoteContent [viewPointArray=" + viewPointArray + "]";
	}

	public static class ReleaseVoteInfor implements Serializable {

		private static final long serialVersionUID = 1L;
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public String toString() {
			return "ReleaseVoteInfor [content=" + content + "]";
		}
	}
}
