/*
 * Models a city list reply: code and msg at the top, info holding hotRegionList, and each
 * CityInfor pairing a regionId with a showName string. The classes are mutable Serializable beans
 * with no logic. Lists and nested objects stay null until set, so getInfo().getHotRegionList()
 * needs null checks.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of regionport/hotCitys: the cities to choose from.
 */
public class HotCity implements Serializable {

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
		return "HotCity [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<CityInfor> hotRegionList;

		public List<CityInfor> getHotRegionList() {
			return hotRegionList;
		}

		public void setHotRegionList(List<CityInfor> hotRegionList) {
			this.hotRegionList = hotRegionList;
		}

		@Override
		public String toString() {
			return "Infor [hotRegionList=" + hotRegionList + "]";
		}

		public static class CityInfor implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * An int id that defaults to 0 when never set, so a 0 cannot be told apart from a
			 * missing value here.
			 */
			private int regionId;
			/**
			 * The text shown for the city, stored as given with no trimming or check.
			 */
			private String showName;

			public int getRegionId() {
				return regionId;
			}

			public void setRegionId(int regionId) {
				this.regionId = regionId;
			}

			public String getShowName() {
				return showName;
			}

			public void setShowName(String showName) {
				this.showName = showName;
			}

			@Override
			public String toString() {
				return "CityInfor [regionId=" + regionId + ", showName=" + showName + "]";
			}
		}
	}
}
