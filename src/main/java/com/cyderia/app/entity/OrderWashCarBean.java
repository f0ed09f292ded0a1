/*
 * Holds a response listing car-wash orders: an int code, a message and an Infor payload with a
 * list of Child orders, a Page record and two nullable Integer values. Child keeps raw status
 * codes and turns them into display labels on demand: getOrderStatusDesc reads orderStatus, and
 * for code "0" also payStatus, for code "5" also refundCount, while getRefundStatusDesc reads
 * refundStatus alone. Neither stores its result, so a label always reflects the current field
 * values. All other members only store and return what the setters were given, leaving objects and
 * lists null until set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class OrderWashCarBean implements Serializable {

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
		return "OrderWashCarBean [code=" + code + ", msg=" + msg + ", info="
				+ info + "]";
	}

	public static class Infor implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<Child> pageList;
		/**
		 * Paging values are kept as set; nothing here derives startCount or endCount from
		 * pageSize.
		 */
		private Page   page;
		/**
		 * Integer rather than int, so these can be null when never set; assigning a null one to an
		 * int variable would throw a NullPointerException on unboxing.
		 */
		private Integer customerId;
		private Integer orderNum;
		
		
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
			return "Infor [pageList=" + pageList + ", page=" + page + "]";
		}

		public static class Page implements Serializable {
			private static final long serialVersionUID = 1L;
			private int pageSize;
			private int startCount;
			private int endCount;
			private int pageType;
			private String pageToken;
			 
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
				return "Page [pageSize=" + pageSize + ", startCount="
						+ startCount + ", endCount=" + endCount + ", pageType="
						+ pageType + ", pageToken=" + pageToken + "]";
			}
		}

		public static class Child implements Serializable {
			private static final long serialVersionUID = 1L;
			private int orderId;
			private int addTime;
			private String dateString;
			private String serviceTime;
			private String detailAddress;
			/**
			 * A String code compared against string literals in getOrderStatusDesc, so "0" matches
			 * but " 0" or "00" does not.
			 */
			private String orderStatus;
			/**
			 * The only nullable number in Child; getOrderStatusDesc checks it for null before
			 * comparing.
			 */
			private Integer refundCount;
			/**
			 * Primitive, so a Child whose refund status was never set reads 0 and gets the
			 * status-0 label from getRefundStatusDesc.
			 */
			private int refundStatus;
			private int isEvaluate;
			private int seviceDate;
			private int timeId;
			/**
			 * Read by getOrderStatusDesc only when orderStatus is "0".
			 */
			private int payStatus;
            private String cyName;
				

			public int getOrderId() {
				return orderId;
			}

			public void setOrderId(int orderId) {
				this.orderId = orderId;
			}

			public int getAddTime() {
				return addTime;
			}

			public void setAddTime(int addTime) {
				this.addTime = addTime;
			}

			public String getDateString() {
				return dateString;
			}

			public void setDateString(String dateString) {
				this.dateString = dateString;
			}

			public String getServiceTime() {
				return serviceTime;
			}

			public void setServiceTime(String serviceTime) {
				this.serviceTime = serviceTime;
			}

			public String getDetailAddress() {
				return detailAddress;
			}

			public void setDetailAddress(String detailAddress) {
				this.detailAddress = detailAddress;
			}

			public String getOrderStatus() {
				return orderStatus;
			}

			public void setOrderStatus(String orderStatus) {
				this.orderStatus = orderStatus;
			}
			/**
			 * Calls equals on the literal, so a null orderStatus falls through to the empty string
			 * instead of throwing. Example: orderStatus "0" with payStatus 0 gives the first
			 * label, with payStatus 2 the second; "4" matches no branch and gives "".
			 */
			public String getOrderStatusDesc(){
			        if("0".equals(orderStatus)){
						// Only exactly 0 counts as unpaid; any other payStatus, negative ones
						// included, picks the other label.
						return payStatus == 0? "未支付": "待商家确认";
					}else if("1".equals(orderStatus)){
						return "服务中";
					}else if("2".equals(orderStatus)){
						return "已享受服务";
					}else if("3".equals(orderStatus)){
						return "已完成";
					}else if("5".equals(orderStatus)){
						// A null refundCount, or a count of 0 or less, gives "已取消".
						return refundCount != null && refundCount > 0? "退款中": "已取消";
					}else if("6".equals(orderStatus)){
						return "重洗";
					}else{
						// Reached for null and for any code not listed above, such as "4" or "7".
						return "";
					}
			}
			
			/**
			 * Maps refundStatus 0 to 4 to fixed labels; anything outside that range, such as -1 or
			 * 5, gives an empty string.
			 */
			public String getRefundStatusDesc(){
				if(refundStatus == 0){
					return "退款待审核";
				}else if(1 == refundStatus){
					return "退款中";
				}else if(2 == refundStatus){
					return "退款成功";
				}else if(3 == refundStatus){
					return "退款失败";
				}else if(4==refundStatus){
					return "退款已取消";
				}else{
					return "";
				}
			}

			public Integer getRefundCount() {
				return refundCount;
			}

			public void setRefundCount(Integer refundCount) {
				this.refundCount = refundCount;
			}

			public int getRefundStatus() {
				return refundStatus;
			}

			public void setRefundStatus(int refundStatus) {
				this.refundStatus = refundStatus;
			}

			public int getIsEvaluate() {
				return isEvaluate;
			}

			public void setIsEvaluate(int isEvaluate) {
				this.isEvaluate = isEvaluate;
			}

			public int getSeviceDate() {
				return seviceDate;
			}

			public void setSeviceDate(int seviceDate) {
				this.seviceDate = seviceDate;
			}

			public int getTimeId() {
				return timeId;
			}

			public void setTimeId(int timeId) {
				this.timeId = timeId;
			}

			public int getPayStatus() {
				return payStatus;
			}

			public void setPayStatus(int payStatus) {
				this.payStatus = payStatus;
			}

			public String getCyName() {
				return cyName;
			}

			public void setCyName(String cyName) {
				this.cyName = cyName;
			}

			/**
			 * Prints the raw fields only; the derived labels come from the two Desc methods.
			 */
			@Override
			public String toString() {
				return "Child [orderId=" + orderId + ", addTime=" + addTime
						+ ", dateString=" + dateString + ", serviceTime="
						+ serviceTime + ", detailAddress=" + detailAddress
						+ ", orderStatus=" + orderStatus + ", refundCount="
						+ refundCount + ", refundStatus=" + refundStatus
						+ ", isEvaluate=" + isEvaluate + ", seviceDate="
						+ seviceDate + ", timeId=" + timeId + ", payStatus="
						+ payStatus + ", cyName=" + cyName + "]";
			}

			
			
		}

	}

}
