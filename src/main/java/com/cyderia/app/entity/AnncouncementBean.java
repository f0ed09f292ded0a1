/*
 * Follows the same layout as AfterSaleOrder for notices: code, msg and an Infor with a Page and a
 * pageList of Child entries. All classes are mutable Serializable beans with serialVersionUID 1L,
 * plain getters and setters, and toString methods that print every field.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of noticeportcontroller/getNoticeList: one page of notices.
 */
public class AnncouncementBean implements Serializable {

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
		return "AnncouncementBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Page page;
		/**
		 * Returned as stored and null until set, so callers that loop over it need a null check.
		 */
		private List<Child> pageList;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<Child> getPageList() {
			return pageList;
		}

		public void setPageList(List<Child> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Infor [page=" + page + ", pageList=" + pageList + "]";
		}

		/**
		 * Same fields as AfterSaleOrder.Info.Page, but a separate class.
		 */
		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			private int endCount;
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

		/**
		 * A list entry with noticeId, noticeSubject, realName and two int times; unlike
		 * AnnouncementListDetailBean.Infor.Notice, it holds no content or pictures.
		 */
		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			private int noticeId;
			private String noticeSubject;
			private String realName;
			/**
			 * Times are ints, limited to Integer.MAX_VALUE, and they read 0 when unset.
			 */
			private int addTime;
			private int endTime;

			public int getNoticeId() {
				return noticeId;
			}

			public void setNoticeId(int noticeId) {
				this.noticeId = noticeId;
			}

			public String getNoticeSubject() {
				return noticeSubject;
			}

			public void setNoticeSubject(String noticeSubject) {
				this.noticeSubject = noticeSubject;
			}

			public String getRealName() {
				return realName;
			}

			public void setRealName(String realName) {
				this.realName = realName;
			}

			public int getAddTime() {
				return addTime;
			}

			public void setAddTime(int addTime) {
				this.addTime = addTime;
			}

			public int getEndTime() {
				return endTime;
			}

			public void setEndTime(int endTime) {
				this.endTime = endTime;
			}

			@Override
			public String toString() {
				return "Child [noticeId=" + noticeId + ", noticeSubject=" + noticeSubject
						+ ", realName=" + realName + ", addTime=" + addTime + ", endTime="
						+ endTime + "]";
			}
		}
	}
}
