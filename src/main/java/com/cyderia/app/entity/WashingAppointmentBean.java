/*
 * Carries one washing-appointment form as plain fields: contact name, phone and address, a take
 * date with its time text and slot id, a send date with its time text and slot id, and a free-text
 * tips note. The class only stores values and does no checking. Any of the strings may be null,
 * and each int reads 0 until it is set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;

/**
 * What the user fills in on WashingAppointment, kept while the screen is open; the dates are in
 * seconds and the time ids are those of the chosen time slots.
 */
public class WashingAppointmentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;
	private String address;
	/**
	 * Dates are held as int seconds, so the largest date this field can hold is 2147483647
	 * seconds, in early 2038. A long dateTime, such as the one Time.getDateTime() returns, needs a
	 * narrowing cast before it can be stored here.
	 */
	private int takeDate;
	private String takeTime;
	private int takeTimeID;
	private int sentDate;
	private String sendTime;
	private int sendTimeID;
	private String tips;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getTakeDate() {
		return takeDate;
	}

	public void setTakeDate(int takeDate) {
		this.takeDate = takeDate;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public int getTakeTimeID() {
		return takeTimeID;
	}

	public void setTakeTimeID(int takeTimeID) {
		this.takeTimeID = takeTimeID;
	}

	public int getSentDate() {
		return sentDate;
	}

	public void setSentDate(int sentDate) {
		this.sentDate = sentDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getSendTimeID() {
		return sendTimeID;
	}

	public void setSendTimeID(int sendTimeID) {
		this.sendTimeID = sendTimeID;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	@Override
	public String toString() {
		return "WashingAppointmentBean [name=" + name + ", phone=" + phone + ", address="
				+ address + ", takeDate=" + takeDate + ", takeTime=" + takeTime
				+ ", takeTimeID=" + takeTimeID + ", sentDate=" + sentDate + ", sendTime="
				+ sendTime + ", sendTimeID=" + sendTimeID + ", tips=" + tips + "]";
	}
}
