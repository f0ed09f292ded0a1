/*
 * Carries a list of service entries, each with a name, an int id and a code string, filled and
 * read through plain accessors without checks.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class ChildServiceInfor implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setList runs; the getter returns the stored list, not a copy.
	 */
	private List<ChildListInfor> list;

	public List<ChildListInfor> getList() {
		return list;
	}

	public void setList(List<ChildListInfor> list) {
		this.list = list;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "ChildServiceInfor [list=" + list + "]";
	}

	public static class ChildListInfor implements Serializable {
		private static final long serialVersionUID = 1L;
		private String serviceName;
		/**
		 * Primitive int, so an entry whose id was never set reads 0, the same as a stored 0.
		 */
		private int serviceId;
		private String csCode;
		
		public String getCsCode() {
			return csCode;
		}

		public void setCsCode(String csCode) {
			this.csCode = csCode;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}

		@Override
		public String toString() {
			return "ChildListInfor [serviceName=" + serviceName
					+ ", serviceId=" + serviceId + ", csCode=" + csCode + "]";
		}

	}
}
