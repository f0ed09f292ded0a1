/*
 * Holds one page of car-pool posts: code and msg at the top, then an Infor with a Page of paging
 * values and a list of Child items. Each Child is a post summary with poster, route, times and
 * reply count. Its Child is its own type and keeps startTime as text while addTime is an int. All
 * classes store values as given, with no checks or copies.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of forumpostport/getcarpoolist: one page of car-pool posts.
 */
public class RentalCarListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set, so check it before reading page or pageList.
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
		return "RentalCarListBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Page page;
		/**
		 * Null when absent. An empty list and a null list are distinct states that callers must
		 * each handle.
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

		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * Stored as received and read by nothing here; endCount is 0 when not set.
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
		 * startTime is the departure time in seconds, sent as text.
		 */
		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * 0 when not set, and nothing here rules out 0 as a real value.
			 */
			private int postId;
			/**
			 * serviceId and serviceName are kept side by side, with nothing here linking or
			 * checking them.
			 */
			private int serviceId;
			private String serviceName;
			private String posterName;
			/**
			 * headPic and headPicUrl are separate fields, and this class does not derive one from
			 * the other.
			 */
			private String headPic;
			private String headPicUrl;
			private String startPoint;
			private String endPoint;
			/**
			 * Held as text, so any time arithmetic must parse it first; a null or non-numeric
			 * value reaches that parse unchanged.
			 */
			private String startTime;
			private int addTime;
			/**
			 * A plain int with no bound. It is 0 both when there are no replies and when the field
			 * was never set.
			 */
			private int replyNum;

			public int getPostId() {
				return postId;
			}

			public void setPostId(int postId) {
				this.postId = postId;
			}

			public int getServiceId() {
				return serviceId;
			}

			public void setServiceId(int serviceId) {
				this.serviceId = serviceId;
			}

			public String getServiceName() {
				return serviceName;
			}

			public void setServiceName(String serviceName) {
				this.serviceName = serviceName;
			}

			public String getPosterName() {
				return posterName;
			}

			public void setPosterName(String posterName) {
				this.posterName = posterName;
			}

			public String getHeadPic() {
				return headPic;
			}

			public void setHeadPic(String headPic) {
				this.headPic = headPic;
			}

			public String getHeadPicUrl() {
				return headPicUrl;
			}

			public void setHeadPicUrl(String headPicUrl) {
				this.headPicUrl = headPicUrl;
			}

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

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public int getAddTime() {
				return addTime;
			}

			public void setAddTime(int addTime) {
				this.addTime = addTime;
			}

			public int getReplyNum() {
				return replyNum;
			}

			public void setReplyNum(int replyNum) {
				this.replyNum = replyNum;
			}

			@Override
			public String toString() {
				// Prints every field, nulls as null, and startTime exactly as its text.
				return "Child [postId=" + postId + ", serviceId=" + serviceId + ", serviceName="
						+ serviceName + ", posterName=" + posterName + ", headPic=" + headPic
						+ ", headPicUrl=" + headPicUrl + ", startPoint=" + startPoint
						+ ", endPoint=" + endPoint + ", startTime=" + startTime + ", addTime="
						+ addTime + ", replyNum=" + replyNum + "]";
			}
		}
	}
}
