/*
 * Models one post's detail reply: the top bean gives code, msg and info, info holds a single Post,
 * and Post carries the post text, poster details, counters and four child lists. Pictures,
 * replies, activity entries and vote options each have their own nested class, and ChildReply
 * holds a list of its own type, so replies form a tree of any depth. ChildActivity is also reused
 * by ForumListBean for its list items, so changing it affects both classes. Everything is a
 * mutable Serializable bean without checks, and nested objects and lists stay null until set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of forumpostport/showPostDetail: one post with its pictures, replies, activity and vote.
 */
public class ForumInvitationDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set; reading the post needs getInfo().getPost() with a null check at each step.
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
		return "ForumInvitationDetailBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Post post;

		public Post getPost() {
			return post;
		}

		public void setPost(Post post) {
			this.post = post;
		}

		@Override
		public String toString() {
			return "Infor [post=" + post + "]";
		}

		/**
		 * praiseFlag is 1 once the user has praised the post.
		 */
		public static class Post implements Serializable {

			private static final long serialVersionUID = 1L;
			private String postSubject;
			private String postContent;
			private String posterName;
			private String headPicUrl;
			private String userPhone;
			/**
			 * An int timestamp; a seconds value such as 1700000000 fits, while a milliseconds
			 * value of that size would overflow int.
			 */
			private int addTime;
			/**
			 * A plain int flag; nothing here limits it to 0 or 1.
			 */
			private int isElite;
			/**
			 * Stored as an int here, while ForumListBean.Infor.Child keeps praiseFlag as a String,
			 * so a value moved between the two must be converted, for example "1" to 1 with
			 * Integer.parseInt.
			 */
			private int praiseFlag;
			private int praiseNum;
			/**
			 * Counters are plain ints with no range check; nothing here keeps praiseNum in step
			 * with praiseFlag.
			 */
			private int signUpNum;
			/**
			 * Each list field stays null when never set, so code iterating them must guard against
			 * null as well as an empty list.
			 */
			private List<ChildPic> picUrlChildrens;
			/**
			 * Holds only the top-level replies; deeper answers hang under each ChildReply's own
			 * replyChildrens.
			 */
			private List<ChildReply> replyChildrens;
			private List<ChildActivity> activityChildrens;
			private List<ChildVote> viewPointChildrens;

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

			public String getUserPhone() {
				return userPhone;
			}

			public void setUserPhone(String userPhone) {
				this.userPhone = userPhone;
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

			public int getPraiseFlag() {
				return praiseFlag;
			}

			public void setPraiseFlag(int praiseFlag) {
				this.praiseFlag = praiseFlag;
			}

			public int getPraiseNum() {
				return praiseNum;
			}

			public void setPraiseNum(int praiseNum) {
				this.praiseNum = praiseNum;
			}

			public int getSignUpNum() {
				return signUpNum;
			}

			public void setSignUpNum(int signUpNum) {
				this.signUpNum = signUpNum;
			}

			public List<ChildPic> getPicUrlChildrens() {
				return picUrlChildrens;
			}

			public void setPicUrlChildrens(List<ChildPic> picUrlChildrens) {
				this.picUrlChildrens = picUrlChildrens;
			}

			public List<ChildReply> getReplyChildrens() {
				return replyChildrens;
			}

			public void setReplyChildrens(List<ChildReply> replyChildrens) {
				this.replyChildrens = replyChildrens;
			}

			public List<ChildActivity> getActivityChildrens() {
				return activityChildrens;
			}

			public void setActivityChildrens(List<ChildActivity> activityChildrens) {
				this.activityChildrens = activityChildrens;
			}

			public List<ChildVote> getViewPointChildrens() {
				return viewPointChildrens;
			}

			public void setViewPointChildrens(List<ChildVote> viewPointChildrens) {
				this.viewPointChildrens = viewPointChildrens;
			}

			@Override
			public String toString() {
				return "Post [postSubject=" + postSubject + ", postContent=" + postContent
						+ ", posterName=" + posterName + ", headPicUrl=" + headPicUrl
						+ ", userPhone=" + userPhone + ", addTime=" + addTime + ", isElite="
						+ isElite + ", praiseFlag=" + praiseFlag + ", praiseNum=" + praiseNum
						+ ", signUpNum=" + signUpNum + ", picUrlChildrens=" + picUrlChildrens
						+ ", replyChildrens=" + replyChildrens + ", activityChildrens="
						+ activityChildrens + ", viewPointChildrens=" + viewPointChildrens + "]";
			}

			/**
			 * Holds a single picUrl string; a post with three pictures has three ChildPic objects
			 * in picUrlChildrens.
			 */
			public static class ChildPic implements Serializable {

				private static final long serialVersionUID = 1L;
				private String picUrl;

				public String getPicUrl() {
					return picUrl;
				}

				public void setPicUrl(String picUrl) {
					this.picUrl = picUrl;
				}

				@Override
				public String toString() {
					return "ChildPic [picUrl=" + picUrl + "]";
				}
			}

			/**
			 * A reply, with the replies made to it in replyChildrens.
			 */
			public static class ChildReply implements Serializable {

				private static final long serialVersionUID = 1L;
				private int replyId;
				private String customerName;
				private String headPicUrl;
				private String replyContent;
				private int addTime;
				/**
				 * A list of this same type, so counting every answer below a reply walks the tree
				 * recursively: a reply with two answers, one of which has one answer of its own,
				 * has 3 answers below it.
				 */
				private List<ChildReply> replyChildrens;

				public int getReplyId() {
					return replyId;
				}

				public void setReplyId(int replyId) {
					this.replyId = replyId;
				}

				public String getCustomerName() {
					return customerName;
				}

				public void setCustomerName(String customerName) {
					this.customerName = customerName;
				}

				public String getHeadPicUrl() {
					return headPicUrl;
				}

				public void setHeadPicUrl(String headPicUrl) {
					this.headPicUrl = headPicUrl;
				}

				public String getReplyContent() {
					return replyContent;
				}

				public void setReplyContent(String replyContent) {
					this.replyContent = replyContent;
				}

				public int getAddTime() {
					return addTime;
				}

				public void setAddTime(int addTime) {
					this.addTime = addTime;
				}

				public List<ChildReply> getReplyChildrens() {
					return replyChildrens;
				}

				public void setReplyChildrens(List<ChildReply> replyChildrens) {
					this.replyChildrens = replyChildrens;
				}

				@Override
				public String toString() {
					// Prints replyChildrens through their own toString, which recurses down the
					// whole reply tree, so the output grows with the depth and size of the thread.
					return "ChildReply [replyId=" + replyId + ", customerName=" + customerName
							+ ", headPicUrl=" + headPicUrl + ", replyContent=" + replyContent
							+ ", addTime=" + addTime + ", replyChildrens=" + replyChildrens
							+ "]";
				}
			}

			/**
			 * Start and end of the activity in seconds.
			 */
			public static class ChildActivity implements Serializable {

				private static final long serialVersionUID = 1L;
				/**
				 * Nothing checks that activityEndTime is at or after activityStartTime, so a
				 * duration computed as end minus start may be negative.
				 */
				private int activityStartTime;
				private int activityEndTime;
				private String activitySite;
				/**
				 * Held as text, so leading zeros and symbols in the number are kept as given.
				 */
				private String telephone;

				public int getActivityStartTime() {
					return activityStartTime;
				}

				public void setActivityStartTime(int activityStartTime) {
					this.activityStartTime = activityStartTime;
				}

				public int getActivityEndTime() {
					return activityEndTime;
				}

				public void setActivityEndTime(int activityEndTime) {
					this.activityEndTime = activityEndTime;
				}

				public String getActivitySite() {
					return activitySite;
				}

				public void setActivitySite(String activitySite) {
					this.activitySite = activitySite;
				}

				public String getTelephone() {
					return telephone;
				}

				public void setTelephone(String telephone) {
					this.telephone = telephone;
				}

				@Override
				public String toString() {
					return "ChildActivity [activityStartTime=" + activityStartTime
							+ ", activityEndTime=" + activityEndTime + ", activitySite="
							+ activitySite + ", telephone=" + telephone + "]";
				}
			}

			/**
			 * One option of a vote; optionType 0 is single choice, 1 multiple choice.
			 */
			public static class ChildVote implements Serializable {

				private static final long serialVersionUID = 1L;
				/**
				 * Option id as a plain int; it defaults to 0 when never set.
				 */
				private int id;
				private String content;
				/**
				 * Read per option, so each option carries the choice type itself; nothing here
				 * keeps the value the same across all options of one vote.
				 */
				private int optionType;
				/**
				 * A plain int count with no range check, defaulting to 0 when never set.
				 */
				private int supportNum;

				public int getId() {
					return id;
				}

				public void setId(int id) {
					this.id = id;
				}

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public int getOptionType() {
					return optionType;
				}

				public void setOptionType(int optionType) {
					this.optionType = optionType;
				}

				public int getSupportNum() {
					return supportNum;
				}

				public void setSupportNum(int supportNum) {
					this.supportNum = supportNum;
				}

				@Override
				public String toString() {
					return "ChildVote [id=" + id + ", content=" + content + ", optionType="
							+ optionType + ", supportNum=" + supportNum + "]";
				}
			}
		}
	}
}
