/*
 * Holds a response with an int code, a message and a nested payload of ad pictures, as plain
 * Serializable beans filled through setters. The data runs from AdverPicBean through Infor to
 * AdeverAll, which keeps two lists: SingleAdver items and MultiAdver items, the latter adding an
 * adUrl. No method checks or changes values, and each getter returns the field as stored, so
 * objects and lists are null until set. The toString methods nest, so printing the top bean prints
 * the payload's lists and their items.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

public class AdverPicBean implements Serializable{

	/**
	 * Fixed at 1L; each nested class declares its own, since serialization checks the value per
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;
	/**
	 * Null until setInfo runs; nothing here builds the payload, so callers reach adlist only after
	 * checking both levels for null.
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
	/**
	 * Static, so it is called on the class; it returns the constant 1L and reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		return "AdverPicBean [code=" + code + ", msg=" + msg + ", info="
				+ info + "]";
	}

	public static class Infor implements Serializable {
		private static final long serialVersionUID = 1L;
		private AdeverAll adlist;

		public AdeverAll getAdlist() {
			return adlist;
		}
		public void setAdlist(AdeverAll adlist) {
			this.adlist = adlist;
		}
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
		@Override
		public String toString() {
			return "Infor [adlist=" + adlist + "]";
		}
		public static class AdeverAll implements Serializable {
			private static final long serialVersionUID = 1L;

			/**
			 * Both lists are null until set, and the getters return the stored list itself, so
			 * changes made through a returned list show up in this object.
			 */
			private List<SingleAdver> singleList;
			private List<MultiAdver> exchangeUrlList;

			public List<SingleAdver> getSingleList() {
				return singleList;
			}

			public void setSingleList(List<SingleAdver> singleList) {
				this.singleList = singleList;
			}

			public List<MultiAdver> getExchangeUrlList() {
				return exchangeUrlList;
			}

			public void setExchangeUrlList(List<MultiAdver> exchangeUrlList) {
				this.exchangeUrlList = exchangeUrlList;
			}

			public static long getSerialversionuid() {
				return serialVersionUID;
			}

			@Override
			public String toString() {
				return "AdeverAll [singleList=" + singleList
						+ ", exchangeUrlList=" + exchangeUrlList + "]";
			}

			/**
			 * Shares adSite, proPic and proPicUrl with MultiAdver but is a separate type, so a
			 * list of one cannot hold the other.
			 */
			public static class SingleAdver implements Serializable {
				private static final long serialVersionUID = 1L;
				private String adSite;
				private String proPic;
				private String proPicUrl;
				public String getAdSite() {
					return adSite;
				}
				public void setAdSite(String adSite) {
					this.adSite = adSite;
				}
				public String getProPic() {
					return proPic;
				}
				public void setProPic(String proPic) {
					this.proPic = proPic;
				}
				public String getProPicUrl() {
					return proPicUrl;
				}
				public void setProPicUrl(String proPicUrl) {
					this.proPicUrl = proPicUrl;
				}
				public static long getSerialversionuid() {
					return serialVersionUID;
				}
				@Override
				public String toString() {
					return "SingleAdver [adSite=" + adSite + ", proPic="
							+ proPic + ", proPicUrl=" + proPicUrl + "]";
				}
				
			}
			public static class MultiAdver implements Serializable {
				private static final long serialVersionUID = 1L;
				private String adSite;
				private String proPic;
				private String proPicUrl;
				/**
				 * Present only in MultiAdver; it is the one field that separates the two item
				 * types.
				 */
				private String adUrl;
				public String getAdUrl() {
					return adUrl;
				}
				public void setAdUrl(String adUrl) {
					this.adUrl = adUrl;
				}
				public String getAdSite() {
					return adSite;
				}
				public void setAdSite(String adSite) {
					this.adSite = adSite;
				}
				public String getProPic() {
					return proPic;
				}
				public void setProPic(String proPic) {
					this.proPic = proPic;
				}
				public String getProPicUrl() {
					return proPicUrl;
				}
				public void setProPicUrl(String proPicUrl) {
					this.proPicUrl = proPicUrl;
				}
				public static long getSerialversionuid() {
					return serialVersionUID;
				}
				@Override
				public String toString() {
					return "MultiAdver [adSite=" + adSite + ", proPic=" + proPic
							+ ", proPicUrl="+  proPicUrl + "]";
				}
				
			}
		}
	}
}
