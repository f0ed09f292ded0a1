/*
 * Models the reply that lists bookable days for collecting and returning clothes. The top level
 * holds a status code, a message and an Info. Info holds two lists of Time, one for taking and one
 * for giving back, plus intervaldays. Each Time is one day with its list of MakeTime slots, and
 * each slot pairs an id with its timeFrame text. A chosen slot's id and text, together with its
 * day's dateTime, line up with the take or send trio that WashingAppointmentBean keeps.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reply of orderwashport/getMakeTimeClothList: the days and time slots for taking the clothes and
 * for giving them back, and the least number of days between the two.
 */
public class WashingAppontmentTimeRetrunBean implements Serializable {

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
		return "WashingAppontmentTimeRetrunBean [code=" + code + ", msg=" + msg + ", info="
				+ info + "]";
	}

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Both lists are CopyOnWriteArrayList. Each add or remove therefore copies the whole
		 * backing array, while iteration sees a fixed snapshot, so a list can be walked while it
		 * is being changed without a ConcurrentModificationException.
		 */
		private CopyOnWriteArrayList<Time> takeTimeList;
		private CopyOnWriteArrayList<Time> giveTimeList;
		private int intervaldays;

		public CopyOnWriteArrayList<Time> getTakeTimeList() {
			return takeTimeList;
		}

		public void setTakeTimeList(CopyOnWriteArrayList<Time> takeTimeList) {
			this.takeTimeList = takeTimeList;
		}

		public CopyOnWriteArrayList<Time> getGiveTimeList() {
			return giveTimeList;
		}

		public void setGiveTimeList(CopyOnWriteArrayList<Time> giveTimeList) {
			this.giveTimeList = giveTimeList;
		}

		public int getIntervaldays() {
			return intervaldays;
		}

		public void setIntervaldays(int intervaldays) {
			this.intervaldays = intervaldays;
		}

		@Override
		public String toString() {
			return "Info [takeTimeList=" + takeTimeList + ", giveTimeList=" + giveTimeList
					+ ", intervaldays=" + intervaldays + "]";
		}

		/**
		 * dateTime is the day in seconds.
		 */
		public static class Time implements Serializable {

			private static final long serialVersionUID = 1L;
			private long dateTime;
			/**
			 * makeTimes is a plain List, unlike the CopyOnWriteArrayList that holds the days, and
			 * it is null until it is set.
			 */
			private List<MakeTime> makeTimes;

			public long getDateTime() {
				return dateTime;
			}

			public void setDateTime(long dateTime) {
				this.dateTime = dateTime;
			}

			public List<MakeTime> getMakeTimes() {
				return makeTimes;
			}

			public void setMakeTimes(List<MakeTime> makeTimes) {
				this.makeTimes = makeTimes;
			}

			@Override
			public String toString() {
				return "Time [dateTime=" + dateTime + ", makeTimes=" + makeTimes + "]";
			}

			public static class MakeTime implements Serializable {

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
					return "MakeTime [id=" + id + ", timeFrame=" + timeFrame + "]";
				}
			}
		}
	}
}
