/*
 * Holds one post's detail reply as a tree: code and msg at the top, then info, then a single Post.
 * The Post carries the post's text, poster, time and two lists, replyChildrens of ChildReply and
 * carpollChildrens of Carpool. ChildReply declares no fields of its own and takes all of them from
 * ForumInvitationDetailBean's reply type, so a change there changes replies here too. Every level
 * only stores what it is given, with null for absent objects and 0 for absent ints.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of forumpostport/showPostDetail for a car-pool post: the post, its replies and the
 * car-pool details.
 */
public class RentalCarDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set. Reaching the post goes through getInfo().getPost(), and either step can
	 * return null.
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
		return "RentalCarDetailBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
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

		public static class Post implements Serializable {

			private static final long serialVersionUID = 1L;
			private String postContent;
			private String posterName;
			private String headPicUrl;
			/**
			 * Stored as text, so leading zeros and symbols survive; nothing checks its format.
			 */
			private String userPhone;
			/**
			 * A plain int stored as given; no conversion or formatting is done here.
			 */
			private int addTime;
			/**
			 * Either list may be null when never set, so both need a null check before iterating.
			 */
			private List<ChildReply> replyChildrens;
			private List<Carpool> carpollChildrens;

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

			public List<ChildReply> getReplyChildrens() {
				return replyChildrens;
			}

			public void setReplyChildrens(List<ChildReply> replyChildrens) {
				this.replyChildrens = replyChildrens;
			}

			public List<Carpool> getCarpollChildrens() {
				return carpollChildrens;
			}

			public void setCarpollChildrens(List<Carpool> carpollChildrens) {
				this.carpollChildrens = carpollChildrens;
			}

			@Override
			public String toString() {
				// Includes the full reply and car-pool lists and calls each element's toString, so
				// this string grows with the number of replies.
				return "Post [postContent=" + postContent + ", posterName=" + posterName
						+ ", headPicUrl=" + headPicUrl + ", userPhone=" + userPhone
						+ ", addTime=" + addTime + ", replyChildrens=" + replyChildrens
						+ ", carpollChildrens=" + carpollChildrens + "]";
			}

			/**
			 * The reply of a forum post (ForumInvitationDetailBean), under the name the car-pool
			 * screens use.
			 */
			public static class ChildReply extends ForumInvitationDetailBean.Infor.Post.ChildReply {

				/**
				 * Declared again because serialVersionUID is per class. Without it, the JVM would
				 * compute one from this class's shape, and that value shifts when the class
				 * changes.
				 */
				private static final long serialVersionUID = 1L;
			}

			/**
			 * startTime is the departure time in seconds.
			 */
			public static class Carpool implements Serializable {

				private static final long serialVersionUID = 1L;
				/**
				 * Start and end points are free text, stored without checks.
				 */
				private String startPoint;
				private String endPoint;
				/**
				 * Kept as an int, unlike the text startTime of RentalCarListBean's items, so code
				 * moving a value between the two must convert it.
				 */
				private int startTime;
				private String carBrand;
				private String carNumber;

				public String getStartPoint() {
					return startPoint;
				}

				public void setStartPoint(String startPoint) {
					this.startPoint = startPoint;
				}

				public String getEndPoint() {
					return endPoint;
				}

				public void setEndPoint(String endPoint) {
					this.endPoint = endPoint;
				}

				public int getStartTime() {
					return startTime;
				}

				public void setStartTime(int startTime) {
					this.startTime = startTime;
				}

				public String getCarBrand() {
					return carBrand;
				}

				public void setCarBrand(String carBrand) {
					this.carBrand = carBrand;
				}

				public String getCarNumber() {
					return carNumber;
				}

				public void setCarNumber(String carNumber) {
					this.carNumber = carNumber;
				}

				@Override
				public String toString() {
					// Nulls print as null, and startTime prints as its raw number, not a formatted
					// time.
					return "Carpool [startPoint=" + startPoint + ", endPoint=" + endPoint
							+ ", startTime=" + startTime + ", carBrand=" + carBrand
							+ ", carNumber=" + carNumber + "]";
				}
			}
		}
	}
}
