/*
 * Holds one reply as a tree of plain Serializable objects. The top level carries the status code
 * and message, and info wraps a Page of paging values and a list of Child products. Each Child
 * carries its pictures as a list of Pic. Every class only stores and returns what its setters were
 * given, with no checks or copies, so a field never set stays null, or 0 for an int. The toString
 * methods nest, so printing the top object prints the whole tree.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of productionport/getproductionlist for the water and car-wash lists: one page of products.
 */
public class ProductListBean implements Serializable {

	/**
	 * Fixed at 1 in this and each nested class. Java serialization compares it on reading, so an
	 * object written before a field was added or removed still reads back, but one written before
	 * a field's type changed does not.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An unset code is 0, so this class cannot tell a missing code from a real code of 0.
	 */
	private int code;
	private String msg;
	/**
	 * Null until setInfo is called, so callers must check it before reaching page or pageList.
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
		return "ProductListBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Page page;
		/**
		 * Null until set. The list is stored as given, not copied, so changes made through
		 * getPageList are seen by this object.
		 */
		private List<Child> pageList;

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<Child> getPageList() {
			return pageList;
		}

		public void setPageList(List<Child> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Infor [page=" + page + ", pageList=" + pageList + "]";
		}

		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * Both paging values are stored as received, and nothing in this class reads or checks
			 * them; endCount stays 0 when absent.
			 */
			private int endCount;
			private String pageToken;

			public int getEndCount() {
				return endCount;
			}

			public void setEndCount(int endCount) {
				this.endCount = endCount;
			}

			public String getPageToken() {
				return pageToken;
			}

			public void setPageToken(String pageToken) {
				this.pageToken = pageToken;
			}

			@Override
			public String toString() {
				return "Page [endCount=" + endCount + ", pageToken=" + pageToken + "]";
			}
		}

		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			private int productId;
			private String productName;
			private String productDesc;
			/**
			 * All three prices are kept as text, so any sum or comparison must parse them first,
			 * and a null or non-numeric value reaches that parse unchanged.
			 */
			private String productPrice;
			private String marketPrice;
			private String careerPrice;
			private String businessDesc;
			/**
			 * May be null or empty. For a Child to serialize, the runtime list object must itself
			 * be Serializable, as ArrayList is, or writing throws NotSerializableException.
			 */
			private List<Pic> productPtures;
			/**
			 * A plain int, 0 by default, with no bound enforced.
			 */
			private int productNum;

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

			public String getProductDesc() {
				return productDesc;
			}

			public void setProductDesc(String productDesc) {
				this.productDesc = productDesc;
			}

			public String getProductPrice() {
				return productPrice;
			}

			public void setProductPrice(String productPrice) {
				this.productPrice = productPrice;
			}

			public String getMarketPrice() {
				return marketPrice;
			}

			public void setMarketPrice(String marketPrice) {
				this.marketPrice = marketPrice;
			}

			public String getCareerPrice() {
				return careerPrice;
			}

			public void setCareerPrice(String careerPrice) {
				this.careerPrice = careerPrice;
			}

			public String getBusinessDesc() {
				return businessDesc;
			}

			public void setBusinessDesc(String businessDesc) {
				this.businessDesc = businessDesc;
			}

			public List<Pic> getProductPtures() {
				return productPtures;
			}

			public void setProductPtures(List<Pic> productPtures) {
				this.productPtures = productPtures;
			}

			public int getProductNum() {
				return productNum;
			}

			public void setProductNum(int productNum) {
				this.productNum = productNum;
			}

			@Override
			public String toString() {
				// Prints the list through its own toString, which calls Pic.toString for each
				// picture, and prints null for any field not set.
				return "Child [productId=" + productId + ", productName=" + productName
						+ ", productDesc=" + productDesc + ", productPrice=" + productPrice
						+ ", marketPrice=" + marketPrice + ", careerPrice=" + careerPrice
						+ ", businessDesc=" + businessDesc + ", productPtures=" + productPtures
						+ ", productNum=" + productNum + "]";
			}

			public static class Pic implements Serializable {

				private static final long serialVersionUID = 1L;
				private String picUrl;

				public String getPicUrl() {
					return picUrl;
				}

				public void setPicUrl(String picUrl) {
					this.picUrl = picUrl;
				}

				@Override
				public String toString() {
					return "Pic [picUrl=" + picUrl + "]";
				}
			}
		}
	}
}
