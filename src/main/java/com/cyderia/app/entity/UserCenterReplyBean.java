/*
 * Holds one page of a reply list as a serializable bean. An outer result code and message wrap an
 * Infor, and Infor pairs a Page (endCount and pageToken) with the ReplyInfor rows of that page.
 * Values pass in through setters and out through getters unchanged; nothing here checks or derives
 * them. Each class declares serialVersionUID 1L.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the reply lists (replies to me, my replies): one page of replies.
 */
public class UserCenterReplyBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Stays null until setInfo is called; toString then prints "null" instead of throwing, because
	 * string concatenation turns a null reference into that text.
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
		// The nested objects are printed through their own toString methods, so one call renders
		// the whole page, rows included.
		return "UserCenterReplyBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Page page;
		/**
		 * setPageList keeps the list reference it is handed rather than copying it, so later
		 * changes to that list show through getPageList.
		 */
		private List<ReplyInfor> pageList;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<ReplyInfor> getPageList() {
			return pageList;
		}

		public void setPageList(List<ReplyInfor> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Infor [page=" + page + ", pageList=" + pageList + "]";
		}

		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			private int endCount;
			/**
			 * Both values are stored and returned as given; no code here reads or interprets them.
			 */
			private String pageToken;

			public int getEndCount() {
				return endCount;
			}

			public void setEndCount(int endCount) {
				this.endCount = endCount;
			}

			public String getPageToken() {
				return pageToken;
			}

			public void setPageToken(String pageToken) {
				this.pageToken = pageToken;
			}

			@Override
			public String toString() {
				return "Page [endCount=" + endCount + ", pageToken=" + pageToken + "]";
			}
		}

		public static class ReplyInfor implements Serializable {

			private static final long serialVersionUID = 1L;
			private String postSubject;
			private String replyContent;
			private String headPicUrl;
			private String customerName;
			private int addTime;

			public String getPostSubject() {
				return postSubject;
			}

			public void setPostSubject(String postSubject) {
				this.postSubject = postSubject;
			}

			public String getReplyContent() {
				return replyContent;
			}

			public void setReplyContent(String replyContent) {
				this.replyContent = replyContent;
			}

			public String getHeadPicUrl() {
				return headPicUrl;
			}

			public void setHeadPicUrl(String headPicUrl) {
				this.headPicUrl = headPicUrl;
			}

			public String getCustomerName() {
				return customerName;
			}

			public int getAddTime() {
				return addTime;
			}

			public void setAddTime(int addTime) {
				this.addTime = addTime;
			}

			@Override
			public String toString() {
				// customerName is not part of this text, so it does not appear in logs built from
				// toString.
				return "ReplyInfor [postSubject=" + postSubject + ", replyContent="
						+ replyContent + ", headPicUrl=" + headPicUrl + ", addTime=" + addTime
						+ "]";
			}
		}
	}
}
