/*
 * Holds a personal-details reply in three levels: code and msg, then an Infor holding one User,
 * then the User's name, picture link, contact and profile fields. Its Infor type is also used by
 * UserBaseInfo, so changing it changes both. Every setter stores its value as given, with no
 * checks.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * Reply of usercentreport/showpersoninfoSecondVersion: the user's personal details in info.user.
 */
public class UserCenterInforBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until set, and getInfo().getUser() can return null at either step.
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
		return "UserCenterInforBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Null until set; printing an Infor with no user shows user=null.
		 */
		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		@Override
		public String toString() {
			return "Infor [user=" + user + "]";
		}

		public static class User implements Serializable {

			private static final long serialVersionUID = 1L;
			private String nickName;
			private String headUrl;
			/**
			 * Kept as text, so leading zeros survive; no format check is done.
			 */
			private String customerMobile;
			/**
			 * An int code whose values this class does not define; it is 0 when unset.
			 */
			private int customerSex;
			/**
			 * customerAddr, customerJob and customerHobby are free text with no length or format
			 * check.
			 */
			private String customerAddr;
			private String customerJob;
			private String customerHobby;
			/**
			 * A plain int count, 0 when unset, with no bound enforced.
			 */
			private int replyNum;

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public String getHeadUrl() {
				return headUrl;
			}

			public void setHeadUrl(String headUrl) {
				this.headUrl = headUrl;
			}

			public String getCustomerMobile() {
				return customerMobile;
			}

			public void setCustomerMobile(String customerMobile) {
				this.customerMobile = customerMobile;
			}

			public int getCustomerSex() {
				return customerSex;
			}

			public void setCustomerSex(int customerSex) {
				this.customerSex = customerSex;
			}

			public String getCustomerAddr() {
				return customerAddr;
			}

			public void setCustomerAddr(String customerAddr) {
				this.customerAddr = customerAddr;
			}

			public String getCustomerJob() {
				return customerJob;
			}

			public void setCustomerJob(String customerJob) {
				this.customerJob = customerJob;
			}

			public String getCustomerHobby() {
				return customerHobby;
			}

			public void setCustomerHobby(String customerHobby) {
				this.customerHobby = customerHobby;
			}

			public int getReplyNum() {
				return replyNum;
			}

			public void setReplyNum(int replyNum) {
				this.replyNum = replyNum;
			}

			@Override
			public String toString() {
				// Prints the mobile number and every other field in full, and null for any field
				// not set.
				return "User [nickName=" + nickName + ", headUrl=" + headUrl
						+ ", customerMobile=" + customerMobile + ", customerSex=" + customerSex
						+ ", customerAddr=" + customerAddr + ", customerJob=" + customerJob
						+ ", customerHobby=" + customerHobby + ", replyNum=" + replyNum + "]";
			}
		}
	}
}
