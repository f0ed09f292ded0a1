/*
 * Models the car-wash time reply: a status code and message, then an Info with the list of
 * OrderWash slots and topdays. Each OrderWash is one slot, pairing an id with its timeFrame text.
 * Unlike the clothes reply, the slots form a single flat list with no date of their own.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of orderwashport/getMakeTimeList: the car-wash time slots and how many days ahead.
 */
public class WashingSelectTimeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	private Info info;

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

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "WashingSelectTimeBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * orderwashs is typed ArrayList rather than List, so the setter accepts only an ArrayList
		 * or a subclass of it.
		 */
		private ArrayList<OrderWash> orderwashs;
		/**
		 * topdays is an int and reads 0 until it is set.
		 */
		private int topdays;

		public ArrayList<OrderWash> getOrderwashs() {
			return orderwashs;
		}

		public void setOrderwashs(ArrayList<OrderWash> orderwashs) {
			this.orderwashs = orderwashs;
		}

		public int getTopdays() {
			return topdays;
		}

		public void setTopdays(int topdays) {
			this.topdays = topdays;
		}

		@Override
		public String toString() {
			return "Info [orderwashs=" + orderwashs + ", topdays=" + topdays + "]";
		}

		public static class OrderWash implements Serializable {

			private static final long serialVersionUID = 1L;
			private int id;
			private String timeFrame;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getTimeFrame() {
				return timeFrame;
			}

			public void setTimeFrame(String timeFrame) {
				this.timeFrame = timeFrame;
			}

			@Override
			public String toString() {
				return "OrderWash [id=" + id + ", timeFrame=" + timeFrame + "]";
			}
		}
	}
}
