/*
 * Nests one Notice inside Infor, under the top-level code and msg. The Notice holds the subject,
 * content, realName, two int times and a list of NoticePic entries, each of which carries just a
 * picture URL. All classes are mutable Serializable beans with serialVersionUID 1L and toString
 * methods that print every field.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of noticeportcontroller/getDetailById: one notice with its pictures.
 */
public class AnnouncementListDetailBean implements Serializable {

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
		return "AnnouncementListDetailBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Null until set, in which case toString prints notice=null.
		 */
		private Notice notice;

		public Notice getNotice() {
			return notice;
		}

		public void setNotice(Notice notice) {
			this.notice = notice;
		}

		@Override
		public String toString() {
			return "Infor [notice=" + notice + "]";
		}

		/**
		 * Carries noticeContent, which the list entries in AnncouncementBean lack, but has no
		 * noticeId field.
		 */
		public static class Notice implements Serializable {

			private static final long serialVersionUID = 1L;
			private String noticeSubject;
			private String noticeContent;
			private String realName;
			private int addTime;
			private int endTime;
			/**
			 * Returned as stored and null until set, so code that loops over the pictures needs a
			 * null check.
			 */
			private List<NoticePic> noticePicChildren;

			public String getNoticeSubject() {
				return noticeSubject;
			}

			public void setNoticeSubject(String noticeSubject) {
				this.noticeSubject = noticeSubject;
			}

			public String getNoticeContent() {
				return noticeContent;
			}

			public void setNoticeContent(String noticeContent) {
				this.noticeContent = noticeContent;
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

			public List<NoticePic> getNoticePicChildren() {
				return noticePicChildren;
			}

			public void setNoticePicChildren(List<NoticePic> noticePicChildren) {
				this.noticePicChildren = noticePicChildren;
			}

			@Override
			public String toString() {
				// Includes the full noticeContent, so the output grows with the length of the
				// notice text.
				return "Notice [noticeSubject=" + noticeSubject + ", noticeContent="
						+ noticeContent + ", realName=" + realName + ", addTime=" + addTime
						+ ", endTime=" + endTime + ", noticePicChildren=" + noticePicChildren
						+ "]";
			}

			/**
			 * Holds only a URL string, with no size or position field, so the pictures follow the
			 * order of the list.
			 */
			public static class NoticePic implements Serializable {

				private static final long serialVersionUID = 1L;
				private String noticePicUrl;

				public String getNoticePicUrl() {
					return noticePicUrl;
				}

				public void setNoticePicUrl(String noticePicUrl) {
					this.noticePicUrl = noticePicUrl;
				}

				@Override
				public String toString() {
					return "NoticePic [noticePicUrl=" + noticePicUrl + "]";
				}
			}
		}
	}
}
