/*
 * Models one page of post summaries: code and msg at the top, and info pairing a Page of endCount
 * and pageToken with pageList, the posts on that page. Each Child gives a post's id, type, text,
 * poster details, counters and praise state. It reuses
 * ForumInvitationDetailBean.Infor.Post.ChildActivity for its activity entries, so the same
 * activity shape serves both the list and the detail reply. All classes are mutable Serializable
 * beans without logic, with nested objects and lists null until set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the post lists (forum, activities, my posts): one page of posts.
 */
public class ForumListBean implements Serializable {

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
		return "ForumListBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * This Page matches CouponBean.Infor.Page field for field but is a separate class, so the
		 * two cannot be assigned to each other.
		 */
		private Page page;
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

		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * Defaults to 0 when never set; pageToken stays null until set.
			 */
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
		 * praiseFlag is "1" once the user has praised the post, "0" before.
		 */
		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			private int postId;
			/**
			 * An int code for the kind of post; this class gives its values no meaning and does
			 * not check them.
			 */
			private int postType;
			private String postSubject;
			private String postContent;
			private String posterName;
			private String headPicUrl;
			private int addTime;
			private int isElite;
			/**
			 * Counts are plain ints with no range check; replyNum is not derived from a reply
			 * list, since this summary holds none.
			 */
			private int replyNum;
			private int praiseNum;
			/**
			 * A String here, whereas ForumInvitationDetailBean.Infor.Post holds praiseFlag as an
			 * int, so comparisons must use "1".equals(praiseFlag) rather than == 1, and a null
			 * value means the flag was never set.
			 */
			private String praiseFlag;
			/**
			 * Typed with the detail bean's nested activity class, so renaming or moving that class
			 * breaks this field and its getter and setter.
			 */
			private List<ForumInvitationDetailBean.Infor.Post.ChildActivity> activityChildrens;

			public int getPostId() {
				return postId;
			}

			public void setPostId(int postId) {
				this.postId = postId;
			}

			public int getPostType() {
				return postType;
			}

			public void setPostType(int postType) {
				this.postType = postType;
			}

			public String getPostSubject() {
				return postSubject;
			}

			public void setPostSubject(String postSubject) {
				this.postSubject = postSubject;
			}

			public String getPostContent() {
				return postContent;
			}

			public void setPostContent(String postContent) {
				this.postContent = postContent;
			}

			public String getPosterName() {
				return posterName;
			}

			public void setPosterName(String posterName) {
				this.posterName = posterName;
			}

			public String getHeadPicUrl() {
				return headPicUrl;
			}

			public void setHeadPicUrl(String headPicUrl) {
				this.headPicUrl = headPicUrl;
			}

			public int getAddTime() {
				return addTime;
			}

			public void setAddTime(int addTime) {
				this.addTime = addTime;
			}

			public int getIsElite() {
				return isElite;
			}

			public void setIsElite(int isElite) {
				this.isElite = isElite;
			}

			public int getReplyNum() {
				return replyNum;
			}

			public void setReplyNum(int replyNum) {
				this.replyNum = replyNum;
			}

			public int getPraiseNum() {
				return praiseNum;
			}

			public void setPraiseNum(int praiseNum) {
				this.praiseNum = praiseNum;
			}

			public String getPraiseFlag() {
				return praiseFlag;
			}

			public void setPraiseFlag(String praiseFlag) {
				this.praiseFlag = praiseFlag;
			}

			public List<ForumInvitationDetailBean.Infor.Post.ChildActivity> getActivityChildrens() {
				return activityChildrens;
			}

			public void setActivityChildrens(List<ForumInvitationDetailBean.Infor.Post.ChildActivity> activityChildrens) {
				this.activityChildrens = activityChildrens;
			}

			@Override
			public String toString() {
				return "Child [postId=" + postId + ", postType=" + postType + ", postSubject="
						+ postSubject + ", postContent=" + postContent + ", posterName="
						+ posterName + ", headPicUrl=" + headPicUrl + ", addTime=" + addTime
						+ ", isElite=" + isElite + ", replyNum=" + replyNum + ", praiseNum="
						+ praiseNum + ", praiseFlag=" + praiseFlag + ", activityChildrens="
						+ activityChildrens + "]";
			}
		}
	}
}
