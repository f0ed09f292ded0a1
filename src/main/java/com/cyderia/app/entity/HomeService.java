/*
 * Models a home-page response: an int code, a message and an Infor payload that leads to
 * ServiceData, which pairs a headUrl with a list of ServiceList groups. Each ServiceList carries
 * ids, a name, a type, a code and a list of ServiceChild entries; ServiceChild repeats those
 * fields but holds no list, so the tree stops at two levels. Values are filled and read only
 * through setters and getters, with no checks, and object and list fields stay null until set.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class HomeService implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int code;
	private String msg;
	/**
	 * Null until setInfo runs, so reaching the service groups means checking info, then
	 * serviceHeadList, then serviceLists.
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
		return "HomeService [code=" + code + ", msg=" + msg + ", info=" + info
				+ "]";
	}

	public static class Infor implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * Despite its name this holds one ServiceData object, not a list.
		 */
		private ServiceData serviceHeadList;

		public ServiceData getServiceHeadList() {
			return serviceHeadList;
		}

		public void setServiceHeadList(ServiceData serviceHeadList) {
			this.serviceHeadList = serviceHeadList;
		}

		@Override
		public String toString() {
			return "Infor [serviceHeadList=" + serviceHeadList + ", headUrl=]";
		}

		public static class ServiceData implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * Null until setServiceLists runs; the getter hands back the stored list itself.
			 */
			private List<ServiceList> serviceLists;
			/**
			 * A single string for the whole ServiceData, kept apart from the per-group fields.
			 */
			private String headUrl;

			public String getHeadUrl() {
				return headUrl;
			}

			public void setHeadUrl(String headUrl) {
				this.headUrl = headUrl;
			}

			public List<ServiceList> getServiceLists() {
				return serviceLists;
			}

			public void setServiceLists(List<ServiceList> serviceLists) {
				this.serviceLists = serviceLists;
			}

			@Override
			public String toString() {
				return "ServiceData [serviceLists=" + serviceLists
						+ ", headUrl=" + headUrl + "]";
			}

			public static class ServiceList implements Serializable {
				private static final long serialVersionUID = 1L;
				private int csId;
				private String csName;
				/**
				 * Primitive int, so an unset parentId reads 0, the same as a stored 0.
				 */
				private int parentId;
				private int csType;
				/**
				 * Holds this group's ServiceChild entries; the getter returns the stored list, so
				 * edits to it change this group.
				 */
				private List<ServiceChild> childrens;
				private String csCode;
				
				public String getCsCode() {
					return csCode;
				}

				public void setCsCode(String csCode) {
					this.csCode = csCode;
				}

				public List<ServiceChild> getChildrens() {
					return childrens;
				}

				public void setChildrens(List<ServiceChild> childrens) {
					this.childrens = childrens;
				}

				public int getCsId() {
					return csId;
				}

				public void setCsId(int csId) {
					this.csId = csId;
				}

				public String getCsName() {
					return csName;
				}

				public void setCsName(String csName) {
					this.csName = csName;
				}

				public int getParentId() {
					return parentId;
				}

				public void setParentId(int parentId) {
					this.parentId = parentId;
				}

				public int getCsType() {
					return csType;
				}

				public void setCsType(int csType) {
					this.csType = csType;
				}

				public static long getSerialversionuid() {
					return serialVersionUID;
				}

				/**
				 * Prints csId, csName, parentId and csType only; childrens and csCode do not
				 * appear in the output.
				 */
				@Override
				public String toString() {
					return "ServiceList [csId=" + csId + ", csName=" + csName
							+ ", parentId=" + parentId + ", csType=" + csType
							+ "]";
				}

				/**
				 * Same fields as ServiceList minus childrens, so children cannot nest any further.
				 */
				public static class ServiceChild implements Serializable {
					private static final long serialVersionUID = 1L;
					private int csId;
					private String csName;
					private int parentId;
					private int csType;
					private String csCode;
					public String getCsCode() {
						return csCode;
					}

					public void setCsCode(String csCode) {
						this.csCode = csCode;
					}

					public int getCsId() {
						return csId;
					}

					public void setCsId(int csId) {
						this.csId = csId;
					}

					public String getCsName() {
						return csName;
					}

					public void setCsName(String csName) {
						this.csName = csName;
					}

					public int getParentId() {
						return parentId;
					}

					public void setParentId(int parentId) {
						this.parentId = parentId;
					}

					public int getCsType() {
						return csType;
					}

					public void setCsType(int csType) {
						this.csType = csType;
					}

					public static long getSerialversionuid() {
						return serialVersionUID;
					}

					/**
					 * Unlike ServiceList's toString, this one includes csCode.
					 */
					@Override
					public String toString() {
						return "ServiceChild [csId=" + csId + ", csName="
								+ csName + ", parentId=" + parentId
								+ ", csType=" + csType + ", csCode=" + csCode+"]";
					}

					
				}
			}
		}

	}

}
