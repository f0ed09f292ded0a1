/*
 * Models a three-level reply: code and msg at the top, info holding communityList, and each
 * CommunityInfor giving one community's id, name, address and bAreaId. Every class is a mutable
 * Serializable bean with no logic. Callers reach a community through getInfo().getCommunityList()
 * and must handle a null info or list, since nothing here sets defaults.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of communityport/getCommunityListByRegion: the communities of a city.
 */
public class Community implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until setInfo is called, so callers check it before reading communityList.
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
		return "Community [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<CommunityInfor> communityList;

		public List<CommunityInfor> getCommunityList() {
			return communityList;
		}

		public void setCommunityList(List<CommunityInfor> communityList) {
			this.communityList = communityList;
		}

		@Override
		public String toString() {
			return "Infor [communityList=" + communityList + "]";
		}

		public static class CommunityInfor implements Serializable {

			private static final long serialVersionUID = 1L;
			private int cyId;
			private String cyName;
			private String cyAdress;
			/**
			 * The getter and setter are named getbAreaId and setbAreaId with a lower-case b,
			 * following the field name as it stands; the int defaults to 0 when never set.
			 */
			private int bAreaId;

			public int getCyId() {
				return cyId;
			}

			public void setCyId(int cyId) {
				this.cyId = cyId;
			}

			public String getCyName() {
				return cyName;
			}

			public void setCyName(String cyName) {
				this.cyName = cyName;
			}

			public String getCyAdress() {
				return cyAdress;
			}

			public void setCyAdress(String cyAdress) {
				this.cyAdress = cyAdress;
			}

			public int getbAreaId() {
				return bAreaId;
			}

			public void setbAreaId(int bAreaId) {
				this.bAreaId = bAreaId;
			}

			@Override
			public String toString() {
				return "CommunityInfor [cyId=" + cyId + ", cyName=" + cyName + ", cyAdress="
						+ cyAdress + ", bAreaId=" + bAreaId + "]";
			}
		}
	}
}
