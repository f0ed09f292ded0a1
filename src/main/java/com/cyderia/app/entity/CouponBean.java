/*
 * Models one page of coupons: the top bean holds code, msg and info, and info pairs a Page with
 * pageList, the coupons on that page. Page keeps an endCount and a pageToken. Each CouponInfor
 * gives a coupon's id, name, value and start and end times. All classes are mutable Serializable
 * beans with no checks, and any nested object or list stays null until set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the coupon lists (can get, unused, out of date): one page of coupons.
 */
public class CouponBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until setInfo is called, so getInfo().getPage() needs a null check first.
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
		return "CouponBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Page page;
		/**
		 * Null until set; the setter keeps the caller's list object rather than a copy, and an
		 * empty list is stored as given.
		 */
		private List<CouponInfor> pageList;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<CouponInfor> getPageList() {
			return pageList;
		}

		public void setPageList(List<CouponInfor> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Infor [page=" + page + ", pageList=" + pageList + "]";
		}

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

		public static class CouponInfor implements Serializable {

			private static final long serialVersionUID = 1L;
			private int couponId;
			private String couponName;
			/**
			 * A plain int with no range check; zero or negative values are stored unchanged, and a
			 * fractional amount cannot be held.
			 */
			private int couponValue;
			/**
			 * Both times are ints, so a seconds count such as 1700000000 fits, while a
			 * milliseconds count of that moment would exceed the int maximum of 2147483647.
			 */
			private int couponStartTime;
			private int couponEndTime;

			public int getCouponId() {
				return couponId;
			}

			public void setCouponId(int couponId) {
				this.couponId = couponId;
			}

			public String getCouponName() {
				return couponName;
			}

			public void setCouponName(String couponName) {
				this.couponName = couponName;
			}

			public int getCouponValue() {
				return couponValue;
			}

			public void setCouponValue(int couponValue) {
				this.couponValue = couponValue;
			}

			public int getCouponStartTime() {
				return couponStartTime;
			}

			public void setCouponStartTime(int couponStartTime) {
				this.couponStartTime = couponStartTime;
			}

			public int getCouponEndTime() {
				return couponEndTime;
			}

			public void setCouponEndTime(int couponEndTime) {
				this.couponEndTime = couponEndTime;
			}

			@Override
			public String toString() {
				return "CouponInfor [couponId=" + couponId + ", couponName=" + couponName
						+ ", couponValue=" + couponValue + ", couponStartTime="
						+ couponStartTime + ", couponEndTime=" + couponEndTime + "]";
			}
		}
	}
}
