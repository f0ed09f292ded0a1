/*
 * Holds one post's detail: poster, subject, reply count, community, payment text, content, head
 * picture, rental figure and a list of PicInfo images. Both classes are plain getter/setter
 * holders, and toString on the outer class prints each picture through PicInfo.toString. Nothing
 * here sorts picUrlChildrens by picSort or checks that each PicInfo.postId matches the outer
 * postId.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class RentHouseDetailBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int postId;//文章id
	private String posterName;//发帖人昵称
	private int posterId;//发帖人id
	private String postSubject;//主题
	private int replyNum;//回帖数
	private int serviceId;//社区id
	private String serviceName;//社区名称
	private String payment;//支付方式
	/**
	 * Boxed Long, so it stays null until set and unboxing it throws NullPointerException; the
	 * other numeric fields are ints defaulting to 0.
	 */
	private Long addTime;//添加时间
	private String postContent;//帖子内容
	/**
	 * The field is headPicUrl but its accessors are getHeadPic and setHeadPic, so tools that map
	 * through accessors see a property named headPic while field-based mapping sees headPicUrl.
	 */
	private String headPicUrl;//头像图片
	/**
	 * Plain int with no unit or scale applied here; 0 when unset.
	 */
	private int rental;
	/**
	 * Null until set; its order is whatever the setter received.
	 */
	private List<PicInfo> picUrlChildrens;
	
	public int getPostId() {
		return postId;
	}
	public void setPostId(int postId) {
		this.postId = postId;
	}
	public String getPosterName() {
		return posterName;
	}
	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}
	public int getPosterId() {
		return posterId;
	}
	public void setPosterId(int posterId) {
		this.posterId = posterId;
	}
	public String getPostSubject() {
		return postSubject;
	}
	public void setPostSubject(String postSubject) {
		this.postSubject = postSubject;
	}
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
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
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getPostContent() {
		return postContent;
	}
	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}
	public String getHeadPic() {
		return headPicUrl;
	}
	public void setHeadPic(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}
	public int getRental() {
		return rental;
	}
	public void setRental(int rental) {
		this.rental = rental;
	}
	public List<PicInfo> getPicUrlChildrens() {
		return picUrlChildrens;
	}
	public void setPicUrlChildrens(List<PicInfo> picUrlChildrens) {
		this.picUrlChildrens = picUrlChildrens;
	}

	public Long getAddTime() {
		return addTime;
	}
	public void setAddTime(Long addTime) {
		this.addTime = addTime;
	}
	@Override
	public String toString() {
		// Prints the field name headPicUrl, not headPic.
		return "RentHouseDetailBean [postId=" + postId + ", posterName=" + posterName + ", posterId=" + posterId
				+ ", postSubject=" + postSubject + ", replyNum=" + replyNum + ", serviceId=" + serviceId
				+ ", serviceName=" + serviceName + ", payment=" + payment + ", addTime=" + addTime + ", postContent="
				+ postContent + ", headPicUrl=" + headPicUrl + ", rental=" + rental + ", picUrlChildrens="
				+ picUrlChildrens + "]";
	}
	
	/**
	 * 详情的图片信息
	 */
	public static class PicInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Defaults to 0 when unset, as do postId and picSort.
		 */
		private int picId;
		private int postId;//文章id
		/**
		 * picPic and picUrl are separate strings; nothing here builds one from the other.
		 */
		private String picPic;//图片名字
		private String picUrl;//图片连接
		/**
		 * Sort key carried as data only; the list order is not derived from it here.
		 */
		private int picSort;//图片排序
		public int getPicId() {
			return picId;
		}
		public void setPicId(int picId) {
			this.picId = picId;
		}
		public int getPostId() {
			return postId;
		}
		public void setPostId(int postId) {
			this.postId = postId;
		}
		public String getPicPic() {
			return picPic;
		}
		public void setPicPic(String picPic) {
			this.picPic = picPic;
		}
		public String getPicUrl() {
			return picUrl;
		}
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public int getPicSort() {
			return picSort;
		}
		public void setPicSort(int picSort) {
			this.picSort = picSort;
		}
		@Override
		public String toString() {
			return "PicInfo [picId=" + picId + ", postId=" + postId + ", picPic=" + picPic + ", picUrl=" + picUrl
					+ ", picSort=" + picSort + "]";
		}
	}
}
