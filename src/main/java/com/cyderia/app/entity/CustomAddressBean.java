/*
 * Models a reply listing addresses: code and msg at the top, info holding customerAddrs, and each
 * Child giving one address's id, consignee, mobile, cyName, detail text and isDefault flag. Every
 * class is a mutable Serializable bean without logic. Lists and nested objects stay null until
 * set, so callers walk getInfo().getCustomerAddrs() with null checks.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of productionport/preaddrshow: the user's addresses.
 */
public class CustomAddressBean implements Serializable {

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
		return "CustomAddressBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * The setter keeps the list object it is given, not a copy, so later changes made to that
		 * list are seen through the getter.
		 */
		private List<Child> customerAddrs;

		public List<Child> getCustomerAddrs() {
			return customerAddrs;
		}

		public void setCustomerAddrs(List<Child> customerAddrs) {
			this.customerAddrs = customerAddrs;
		}

		@Override
		public String toString() {
			return "Infor [customerAddrs=" + customerAddrs + "]";
		}

		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			private int addrId;
			/**
			 * Consignee and mobile are plain strings; nothing here checks the format of the mobile
			 * number.
			 */
			private String consignee;
			private String mobile;
			private String cyName;
			private String addrDetail;
			/**
			 * An int rather than a boolean; nothing here limits it to 0 or 1 or makes sure that
			 * only one address in the list carries it.
			 */
			private int isDefault;

			public int getAddrId() {
				return addrId;
			}

			public void setAddrId(int addrId) {
				this.addrId = addrId;
			}

			public String getConsignee() {
				return consignee;
			}

			public void setConsignee(String consignee) {
				this.consignee = consignee;
			}

			public String getMobile() {
				return mobile;
			}

			public void setMobile(String mobile) {
				this.mobile = mobile;
			}

			public String getCyName() {
				return cyName;
			}

			public void setCyName(String cyName) {
				this.cyName = cyName;
			}

			public String getAddrDetail() {
				return addrDetail;
			}

			public void setAddrDetail(String addrDetail) {
				this.addrDetail = addrDetail;
			}

			public int getIsDefault() {
				return isDefault;
			}

			public void setIsDefault(int isDefault) {
				this.isDefault = isDefault;
			}

			@Override
			public String toString() {
				return "Child [addrId=" + addrId + ", consignee=" + consignee + ", mobile="
						+ mobile + ", cyName=" + cyName + ", addrDetail=" + addrDetail
						+ ", isDefault=" + isDefault + "]";
			}
		}
	}
}
