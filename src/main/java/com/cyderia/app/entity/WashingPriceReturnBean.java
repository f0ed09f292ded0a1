/*
 * Models the price-list reply in three layers. Status code and message sit on top, then an Info
 * with the category list, a notes string, a Page and the current page of Clothes. Beneath these
 * are the small Category, Page and Clothes records. Category pairs an id with a display name, and
 * Clothes pairs a name with a price kept as text and a picture address.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of washpriceport/getWashPriceList: the clothes categories, the notes and one page of
 * clothes with their wash price.
 */
public class WashingPriceReturnBean implements Serializable {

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
		return "WashingPriceReturnBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	public static class Info implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * categorys and pageList are separate lists. Nothing here links a Clothes to a Category,
		 * since Clothes carries no category id.
		 */
		private List<Category> categorys;
		private String csnotes;
		private Page page;
		private List<Clothes> pageList;

		public List<Category> getCategorys() {
			return categorys;
		}

		public void setCategorys(List<Category> categorys) {
			this.categorys = categorys;
		}

		public String getCsnotes() {
			return csnotes;
		}

		public void setCsnotes(String csnotes) {
			this.csnotes = csnotes;
		}

		public Page getPage() {
			return page;
		}

		public void setPage(Page page) {
			this.page = page;
		}

		public List<Clothes> getPageList() {
			return pageList;
		}

		public void setPageList(List<Clothes> pageList) {
			this.pageList = pageList;
		}

		@Override
		public String toString() {
			return "Info [categorys=" + categorys + ", csnotes=" + csnotes + ", page=" + page
					+ ", pageList=" + pageList + "]";
		}

		/**
		 * Page carries the paging state beside pageList. endCount and pageToken are stored exactly
		 * as set and are never checked against the size of pageList.
		 */
		public static class Page implements Serializable {

			private static final long serialVersionUID = 1L;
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

		public static class Category implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * categoryId is an int, so it reads 0 when it has not been set, which cannot be told
			 * apart from a real id of 0.
			 */
			private int categoryId;
			private String categoryName;

			public int getCategoryId() {
				return categoryId;
			}

			public void setCategoryId(int categoryId) {
				this.categoryId = categoryId;
			}

			public String getCategoryName() {
				return categoryName;
			}

			public void setCategoryName(String categoryName) {
				this.categoryName = categoryName;
			}

			@Override
			public String toString() {
				return "Category [categoryId=" + categoryId + ", categoryName=" + categoryName
						+ "]";
			}
		}

		public static class Clothes implements Serializable {

			private static final long serialVersionUID = 1L;
			private String listName;
			/**
			 * The price is a String, not a number, so any sum or comparison must parse it first,
			 * and that parsing can fail on text that is not numeric.
			 */
			private String listPriceD;
			private String picUrl;

			public String getListName() {
				return listName;
			}

			public void setListName(String listName) {
				this.listName = listName;
			}

			public String getListPriceD() {
				return listPriceD;
			}

			public void setListPriceD(String listPriceD) {
				this.listPriceD = listPriceD;
			}

			public String getPicUrl() {
				return picUrl;
			}

			public void setPicUrl(String picUrl) {
				this.picUrl = picUrl;
			}

			@Override
			public String toString() {
				return "Clothes [listName=" + listName + ", listPriceD=" + listPriceD
						+ ", picUrl=" + picUrl + "]";
			}
		}
	}
}
