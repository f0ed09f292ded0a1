/*
 * Holds a wash-order list response: a status code and message on top, and an Infor body carrying
 * the customer id, order count, paging data and the orders as Child entries. All four classes are
 * plain getter/setter holders with no shared state, so a response is built by setting fields
 * top-down, and nothing checks that pageList length matches orderNum or the page settings. Child
 * adds one derived value, a display label computed from its string status code.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class OrderWashClothesBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so it reads 0 when never set; no code here decides which values count as success.
	 */
	private int code;
	private String msg;
	/**
	 * Null until set, so check it before reading the orders through getPageList.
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
		return "WashClothesBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Boxed Integer, so an unset value is null rather than 0, and unboxing it into an int
		 * throws NullPointerException.
		 */
		private Integer customerId;// 用户id
		private Integer orderNum;// 用户订单数
		private Page page;//分页
		private List<Child> pageList;//订单列表

		public List<Child> getPageList() {
			return pageList;
		}

		public void setPageList(List<Child> pageList) {
			this.pageList = pageList;
		}

		public Integer getCustomerId() {
			return customerId;
		}

		public void setCustomerId(Integer customerId) {
			this.customerId = customerId;
		}

		public Integer getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(Integer orderNum) {
			this.orderNum = orderNum;
		}

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		@Override
		public String toString() {
			// Prints only pageList and page; customerId and orderNum do not appear in the output.
			return "Infor [pageList=" + pageList + ", page=" + page + "]";
		}

		/**
		 * 订单列表内部实体
		 */
		public static class Child implements Serializable{
			
			private static final long serialVersionUID = 1L;
			
			/**
			 * orderId and isEvaluate are ints defaulting to 0, while the other numeric fields are
			 * boxed and default to null.
			 */
			private int orderId;// 订单id
			private int isEvaluate;//是否评论
			/**
			 * giveDate and takeDate are Integers kept apart from the String giveTime and takeTime;
			 * no code here converts between them.
			 */
			private Integer giveDate;// 计划送衣时间
			private Integer takeDate;// 计划接单时间
			private String washStatus;//订单状态
			private String address;// 地址
			private Integer addTime;// 订单添加时间
			private String dateString;// 天数
			private Integer wdId;// 接单人ID
			private String wdMobile;// 接单人手机
			private String takeTime;// 计划接单时间
			private String giveTime;// 计划送衣时间
			private String cyName;// 洗衣名字
			
			public int getOrderId() {
				return orderId;
			}
			public void setOrderId(int orderId) {
				this.orderId = orderId;
			}
			public int getIsEvaluate() {
				return isEvaluate;
			}
			public void setIsEvaluate(int isEvaluate) {
				this.isEvaluate = isEvaluate;
			}
			public Integer getGiveDate() {
				return giveDate;
			}
			public void setGiveDate(Integer giveDate) {
				this.giveDate = giveDate;
			}
			public Integer getTakeDate() {
				return takeDate;
			}
			public void setTakeDate(Integer takeDate) {
				this.takeDate = takeDate;
			}
			public String getWashStatus() {
				return washStatus;
			}
			public void setWashStatus(String washStatus) {
				this.washStatus = washStatus;
			}
			public String getAddress() {
				return address;
			}
			public void setAddress(String address) {
				this.address = address;
			}
			public Integer getAddTime() {
				return addTime;
			}
			public void setAddTime(Integer addTime) {
				this.addTime = addTime;
			}
			public String getDateString() {
				return dateString;
			}
			public void setDateString(String dateString) {
				this.dateString = dateString;
			}
			public Integer getWdId() {
				return wdId;
			}
			public void setWdId(Integer wdId) {
				this.wdId = wdId;
			}
			public String getWdMobile() {
				return wdMobile;
			}
			public void setWdMobile(String wdMobile) {
				this.wdMobile = wdMobile;
			}
			public String getTakeTime() {
				return takeTime;
			}
			public void setTakeTime(String takeTime) {
				this.takeTime = takeTime;
			}
			public String getGiveTime() {
				return giveTime;
			}
			public void setGiveTime(String giveTime) {
				this.giveTime = giveTime;
			}
			
			/**
			 * Maps the status code by exact string equality, checked in order: 0 to 2 give 受理中, 3
			 * gives its to-confirm variant, 4 to 7 give 洗护中, 8 and 9 give the two delivery labels,
			 * 10 cancelled and 11 completed. For example "5" misses the first two tests and
			 * returns 洗护中.
			 */
			public String getWashStatusDesc(){
				// 订单状态码转为显示文字，未知状态返回空串
				String desc = "";
				if("0".equals(washStatus) || "1".equals(washStatus) || "2".equals(washStatus)){
					desc = "受理中";
				}else if("3".equals(washStatus)){
					desc = "受理中(待确认)";
				}else if("4".equals(washStatus) || "5".equals(washStatus) || "6".equals(washStatus) || "7".equals(washStatus)){
					desc = "洗护中";
				}else if("8".equals(washStatus)){
					desc = "送衣中";
				}else if("9".equals(washStatus)){
					desc = "重洗(送衣中)";
				}else if("10".equals(washStatus)){
					desc = "已取消";
				}else if("11".equals(washStatus)){
					desc = "已完成";
				}

				return desc;
			}
			
			public String getCyName() {
				return cyName;
			}

			public void setCyName(String cyName) {
				this.cyName = cyName;
			}

			@Override
			public String toString() {
				return "Child [orderId=" + orderId + ", isEvaluate=" + isEvaluate + ", giveDate=" + giveDate
						+ ", takeDate=" + takeDate + ", washStatus=" + washStatus + ", address=" + address
						+ ", addTime=" + addTime + ", dateString=" + dateString + ", wdId=" + wdId + ", wdMobile="
						+ wdMobile + ", takeTime=" + takeTime + ", giveTime=" + giveTime + ", cyName=" + cyName + "]";
			}
		}
		
		
		/**
		 * 分页实体
		 */
		public static class Page implements Serializable {
			
			private static final long serialVersionUID = 1L;
			/**
			 * pageSize, startCount and endCount are ints that default to 0; no code here relates
			 * them, so any count arithmetic is left to the caller.
			 */
			private int pageSize;
			private int startCount;
			private int endCount;
			private int pageType;// 页面类型
			/**
			 * Kept as a plain string and only passed through.
			 */
			private String pageToken;// 翻页标记

			public int getPageSize() {
				return pageSize;
			}

			public void setPageSize(int pageSize) {
				this.pageSize = pageSize;
			}

			public int getStartCount() {
				return startCount;
			}

			public void setStartCount(int startCount) {
				this.startCount = startCount;
			}

			public int getEndCount() {
				return endCount;
			}

			public void setEndCount(int endCount) {
				this.endCount = endCount;
			}

			public int getPageType() {
				return pageType;
			}

			public void setPageType(int pageType) {
				this.pageType = pageType;
			}

			public String getPageToken() {
				return pageToken;
			}

			public void setPageToken(String pageToken) {
				this.pageToken = pageToken;
			}

			@Override
			public String toString() {
				return "Page [pageSize=" + pageSize + ", startCount=" + startCount + ", endCount=" + endCount
						+ ", pageType=" + pageType + ", pageToken=" + pageToken + "]";
			}
		}
	}
}
