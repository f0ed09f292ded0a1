/*
 * Carries an order submission as a list of Order entries, each with pickup and delivery dates,
 * slot ids and slot text, a wash mode and a remark. The outer list is null until set, and all
 * fields are plain values with no checks, so nothing here keeps the delivery date after the pickup
 * date or matches a slot id to its slot text.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单实体
 */
public class SubmitOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Order> orderwash;

	public List<Order> getOrderwash() {
		return orderwash;
	}

	public void setOrderwash(List<Order> orderwash) {
		this.orderwash = orderwash;
	}

	public static class Order implements Serializable{

		/**
		 * Ints default to 0, so an entry built without setting takeDate, giveDate or the slot ids
		 * carries zeros rather than null.
		 */
		private int takeDate;//计划接单日期
		private int takeId;//接单时间段
		private String takeTime;//接单时间段
		
		private int giveDate;//计划送衣日期
		private int giveId;//送衣时间段
		private String giveTime;//送衣时间段
		
		private int washRate;//洗护模式
		private String washRemark;//备注
		
		public int getTakeDate() {
			return takeDate;
		}

		public void setTakeDate(int takeDate) {
			this.takeDate = takeDate;
		}

		public int getTakeId() {
			return takeId;
		}

		public void setTakeId(int takeId) {
			this.takeId = takeId;
		}

		public String getTakeTime() {
			return takeTime;
		}

		public void setTakeTime(String takeTime) {
			this.takeTime = takeTime;
		}

		public int getGiveDate() {
			return giveDate;
		}

		public void setGiveDate(int giveDate) {
			this.giveDate = giveDate;
		}

		public int getGiveId() {
			return giveId;
		}

		public void setGiveId(int giveId) {
			this.giveId = giveId;
		}

		public String getGiveTime() {
			return giveTime;
		}

		public void setGiveTime(String giveTime) {
			this.giveTime = giveTime;
		}

		public int getWashRate() {
			return washRate;
		}

		public void setWashRate(int washRate) {
			this.washRate = washRate;
		}

		public String getWashRemark() {
			return washRemark;
		}

		public void setWashRemark(String washRemark) {
			this.washRemark = washRemark;
		}

	}
}
