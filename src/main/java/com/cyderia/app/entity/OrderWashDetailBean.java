/*
 * Models one wash order as nested holders: the bean's code and msg, an Infor with the customer id,
 * and an OrderDetailInfo that groups an Order, an Orderwashview, a Carorderwashview, the ordered
 * products as Child entries, a coupon list and a product count. Order and Orderwashview extend row
 * types of OrderWashCarBean and OrderWashClothesBean, adding detail fields on top of what those
 * hold, while the coupons reuse PreviewOrderBean's Coupon. Infor is also the info type of
 * OrderWashClothesDetailBean. Each level has getters, setters and a toString that prints nested
 * levels, and nothing computes or validates.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of orderwashport/getOrderWashDetailInfo: one car-wash or clothes-wash order, with its
 * products, the coupons it may use and the wash (orderwashview) or car wash (carorderwashview).
 */
public class OrderWashDetailBean implements Serializable {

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
		return "OrderWashDetailBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private String customerId;
		/**
		 * Null until set; every path into the order, the views or the products goes through it.
		 */
		private OrderDetailInfo orderDetailInfo;

		public String getCustomerId() {
			return customerId;
		}

		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}

		public OrderDetailInfo getOrderDetailInfo() {
			return orderDetailInfo;
		}

		public void setOrderDetailInfo(OrderDetailInfo orderDetailInfo) {
			this.orderDetailInfo = orderDetailInfo;
		}

		@Override
		public String toString() {
			return "Infor [customerId=" + customerId + ", orderDetailInfo=" + orderDetailInfo + "]";
		}

		/**
		 * Groups every part of the detail; each field may be null or 0 on its own, since nothing
		 * here requires any of them.
		 */
		public static class OrderDetailInfo implements Serializable {

			private static final long serialVersionUID = 1L;
			private Order order;
			/**
			 * orderwashview and carorderwashview are separate fields and nothing here ties them
			 * together, so a reader should check each for null.
			 */
			private Orderwashview orderwashview;
			private Carorderwashview carorderwashview;
			/**
			 * The getter returns this same list, so edits through it change the bean; null when
			 * unset.
			 */
			private List<Child> orderproduction;
			/**
			 * Reuses PreviewOrderBean.Infor.PreviewOrder.Coupon, so coupon fields follow that
			 * class and a change there changes this list's elements.
			 */
			private List<PreviewOrderBean.Infor.PreviewOrder.Coupon> couponList;
			/**
			 * productCount is a string, not an int, so it must be parsed before counting; it is
			 * stored as set and not derived from the size of orderproduction.
			 */
			private String productCount;

			public Order getOrder() {
				return order;
			}

			public void setOrder(Order order) {
				this.order = order;
			}

			public Orderwashview getOrderwashview() {
				return orderwashview;
			}

			public void setOrderwashview(Orderwashview orderwashview) {
				this.orderwashview = orderwashview;
			}

			public Carorderwashview getCarorderwashview() {
				return carorderwashview;
			}

			public void setCarorderwashview(Carorderwashview carorderwashview) {
				this.carorderwashview = carorderwashview;
			}

			public List<Child> getOrderproduction() {
				return orderproduction;
			}

			public void setOrderproduction(List<Child> orderproduction) {
				this.orderproduction = orderproduction;
			}

			public List<PreviewOrderBean.Infor.PreviewOrder.Coupon> getCouponList() {
				return couponList;
			}

			public void setCouponList(List<PreviewOrderBean.Infor.PreviewOrder.Coupon> couponList) {
				this.couponList = couponList;
			}

			public String getProductCount() {
				return productCount;
			}

			public void setProductCount(String productCount) {
				this.productCount = productCount;
			}

			@Override
			public String toString() {
				// Prints each nested value through its own toString, so one call prints the whole
				// detail.
				return "OrderDetailInfo [order=" + order + ", orderwashview=" + orderwashview
						+ ", carorderwashview=" + carorderwashview + ", orderproduction="
						+ orderproduction + ", couponList=" + couponList + ", productCount="
						+ productCount + "]";
			}

			/**
			 * The order row of the car-wash list (status, pay and refund state, with their
			 * descriptions) plus what the detail page shows.
			 */
			public static class Order extends OrderWashCarBean.Infor.Child {

				/**
				 * Declares its own serialVersionUID; Java serialization reads this value for Order
				 * itself, separately from any the parent declares.
				 */
				private static final long serialVersionUID = 1L;
				private String orderSn;
				private String consignee;
				private String orderMobile;
				private String address;
				/**
				 * payAmountF and couponMoneyF are floats, while every other amount shown in these
				 * replies is a string; an unset one reads 0.0.
				 */
				private float payAmountF;
				private float couponMoneyF;

				public String getOrderSn() {
					return orderSn;
				}

				public void setOrderSn(String orderSn) {
					this.orderSn = orderSn;
				}

				public String getConsignee() {
					return consignee;
				}

				public void setConsignee(String consignee) {
					this.consignee = consignee;
				}

				public String getOrderMobile() {
					return orderMobile;
				}

				public void setOrderMobile(String orderMobile) {
					this.orderMobile = orderMobile;
				}

				public String getAddress() {
					return address;
				}

				public void setAddress(String address) {
					this.address = address;
				}

				public float getPayAmountF() {
					return payAmountF;
				}

				public void setPayAmountF(float payAmountF) {
					this.payAmountF = payAmountF;
				}

				public float getCouponMoneyF() {
					return couponMoneyF;
				}

				public void setCouponMoneyF(float couponMoneyF) {
					this.couponMoneyF = couponMoneyF;
				}

				@Override
				public String toString() {
					// Prints its own six fields first, then the parent's toString, so the
					// inherited fields appear after them.
					return "Order [orderSn=" + orderSn + ", consignee=" + consignee
							+ ", orderMobile=" + orderMobile + ", address=" + address
							+ ", payAmountF=" + payAmountF + ", couponMoneyF=" + couponMoneyF
							+ ", " + super.toString() + "]";
				}
			}

			/**
			 * The wash row of the clothes-wash list (times, wash state and its description) plus
			 * whether it is paid.
			 */
			public static class Orderwashview extends OrderWashClothesBean.Infor.Child {

				private static final long serialVersionUID = 1L;
				/**
				 * payStatus is an int that reads 0 when unset; its values are not named here.
				 */
				private int payStatus;

				public int getPayStatus() {
					return payStatus;
				}

				public void setPayStatus(int payStatus) {
					this.payStatus = payStatus;
				}

				@Override
				public String toString() {
					// Puts payStatus before the parent's own toString output.
					return "Orderwashview [payStatus=" + payStatus + ", " + super.toString() + "]";
				}
			}

			/**
			 * Unlike Order and Orderwashview, this extends nothing and holds only car and service
			 * fields.
			 */
			public static class Carorderwashview implements Serializable {

				private static final long serialVersionUID = 1L;
				private String carBrand;
				private String carModel;
				private String carNumber;
				private String carColour;
				/**
				 * isRepeatCar is an int, not a boolean, so any value is accepted; seviceDate is an
				 * int while serviceTime is a string, kept apart as set.
				 */
				private int isRepeatCar;
				private int seviceDate;
				private String serviceTime;

				public String getCarBrand() {
					return carBrand;
				}

				public void setCarBrand(String carBrand) {
					this.carBrand = carBrand;
				}

				public String getCarModel() {
					return carModel;
				}

				public void setCarModel(String carModel) {
					this.carModel = carModel;
				}

				public String getCarNumber() {
					return carNumber;
				}

				public void setCarNumber(String carNumber) {
					this.carNumber = carNumber;
				}

				public String getCarColour() {
					return carColour;
				}

				public void setCarColour(String carColour) {
					this.carColour = carColour;
				}

				public int getIsRepeatCar() {
					return isRepeatCar;
				}

				public void setIsRepeatCar(int isRepeatCar) {
					this.isRepeatCar = isRepeatCar;
				}

				public int getSeviceDate() {
					return seviceDate;
				}

				public void setSeviceDate(int seviceDate) {
					this.seviceDate = seviceDate;
				}

				public String getServiceTime() {
					return serviceTime;
				}

				public void setServiceTime(String serviceTime) {
					this.serviceTime = serviceTime;
				}

				@Override
				public String toString() {
					return "Carorderwashview [carBrand=" + carBrand + ", carModel=" + carModel
							+ ", carNumber=" + carNumber + ", carColour=" + carColour
							+ ", isRepeatCar=" + isRepeatCar + ", seviceDate=" + seviceDate
							+ ", serviceTime=" + serviceTime + "]";
				}
			}

			/**
			 * One ordered product; it keeps a single picUrl, unlike PreviewOrderBean's Child,
			 * which keeps pictures in a Pic list.
			 */
			public static class Child implements Serializable {

				private static final long serialVersionUID = 1L;
				private int productId;
				private String productName;
				private String productTag;
				private String remark;
				private String picUrl;
				/**
				 * sellPriceF is a string here though Order's amounts are floats, so mixing them
				 * needs parsing.
				 */
				private String sellPriceF;
				private int sellNum;
				/**
				 * isToWash is an int flag with no named values here; unset reads 0.
				 */
				private int isToWash;

				public int getProductId() {
					return productId;
				}

				public void setProductId(int productId) {
					this.productId = productId;
				}

				public String getProductName() {
					return productName;
				}

				public void setProductName(String productName) {
					this.productName = productName;
				}

				public String getProductTag() {
					return productTag;
				}

				public void setProductTag(String productTag) {
					this.productTag = productTag;
				}

				public String getRemark() {
					return remark;
				}

				public void setRemark(String remark) {
					this.remark = remark;
				}

				public String getPicUrl() {
					return picUrl;
				}

				public void setPicUrl(String picUrl) {
					this.picUrl = picUrl;
				}

				public String getSellPriceF() {
					return sellPriceF;
				}

				public void setSellPriceF(String sellPriceF) {
					this.sellPriceF = sellPriceF;
				}

				public int getSellNum() {
					return sellNum;
				}

				public void setSellNum(int sellNum) {
					this.sellNum = sellNum;
				}

				public int getIsToWash() {
					return isToWash;
				}

				public void setIsToWash(int isToWash) {
					this.isToWash = isToWash;
				}

				@Override
				public String toString() {
					// Prints all eight fields in declaration order.
					return "Child [productId=" + productId + ", productName=" + productName
							+ ", productTag=" + productTag + ", remark=" + remark + ", picUrl="
							+ picUrl + ", sellPriceF=" + sellPriceF + ", sellNum=" + sellNum
							+ ", isToWash=" + isToWash + "]";
				}
			}
		}
	}
}
