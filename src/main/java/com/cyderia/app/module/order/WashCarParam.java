/*
 * Wraps a list of car-wash bookings. Each WashCarBean holds the owner's phone, the car's number
 * and colour, its brand and model (each as an id and a name), the chosen date and time slot, the
 * customer's name and the address. The class only carries values and does nothing to fill or check
 * them. One booking and many bookings are held the same way.
 */
package com.cyderia.app.module.order;

import java.io.Serializable;
import java.util.List;

/**
 * The car-wash booking made on WashCarReserve, passed on as the "washcarjsons" request value.
 */
public class WashCarParam implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * washcar is a list even when it holds a single booking, so a reader must handle a null or
	 * empty list before taking the first entry.
	 */
	private List<WashCarBean> washcar;

	public List<WashCarBean> getWashcar() {
		return washcar;
	}

	public void setWashcar(List<WashCarBean> washcar) {
		this.washcar = washcar;
	}

	@Override
	public String toString() {
		return "WashCarParam [washcar=" + washcar + "]";
	}

	public static class WashCarBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private String carOwnerMobile;
		private String carNumber;
		private String carColour;
		private String serviceTime;
		/**
		 * seviceDate and timeId are ints and read 0 until they are set, which cannot be told apart
		 * from a real 0.
		 */
		private int seviceDate;
		private int timeId;
		/**
		 * brandId and carModelId are Strings, unlike the int timeId, so these ids are kept as text
		 * and must be compared with equals, not ==.
		 */
		private String brandId;
		private String brandName;
		private String carModelId;
		private String carModel;
		private String customName;
		private String detailAddress;

		public String getCarOwnerMobile() {
			return carOwnerMobile;
		}

		public void setCarOwnerMobile(String carOwnerMobile) {
			this.carOwnerMobile = carOwnerMobile;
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

		public String getServiceTime() {
			return serviceTime;
		}

		public void setServiceTime(String serviceTime) {
			this.serviceTime = serviceTime;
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

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getCarModelId() {
			return carModelId;
		}

		public void setCarModelId(String carModelId) {
			this.carModelId = carModelId;
		}

		public String getCarModel() {
			return carModel;
		}

		public void setCarModel(String carModel) {
			this.carModel = carModel;
		}

		public String getCustomName() {
			return customName;
		}

		public void setCustomName(String customName) {
			this.customName = customName;
		}

		public String getDetailAddress() {
			return detailAddress;
		}

		public void setDetailAddress(String detailAddress) {
			this.detailAddress = detailAddress;
		}

		@Override
		public String toString() {
			return "WashCarBean [carOwnerMobile=" + carOwnerMobile + ", carNumber=" + carNumber
					+ ", carColour=" + carColour + ", serviceTime=" + serviceTime
					+ ", seviceDate=" + seviceDate + ", timeId=" + timeId + ", brandId="
					+ brandId + ", brandName=" + brandName + ", carModelId=" + carModelId
					+ ", carModel=" + carModel + ", customName=" + customName
					+ ", detailAddress=" + detailAddress + "]";
		}
	}
}
