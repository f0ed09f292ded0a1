/*
 * Wraps a list of car brands in which each CarBrand can hold further CarBrand entries, so the data
 * forms a tree of brands and sub-models built from one type. Every member stores and returns what
 * it was given, with no checks or lookups.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarBrandListBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * No default, so it is null until setBrandModelList runs, unlike subBrandModel.
	 */
	private List<CarBrand> brandModelList;

	public List<CarBrand> getBrandModelList() {
		return brandModelList;
	}

	public void setBrandModelList(List<CarBrand> brandModelList) {
		this.brandModelList = brandModelList;
	}

	@Override
	public String toString() {
		return "CarBrandListBean [brandModelList=" + brandModelList + "]";
	}

	public static class CarBrand implements Serializable{
		private static final long serialVersionUID = 1L;
		private String brandImage;
		private String brandModelName;
		private String id;
		private String initials;
		/**
		 * Stored as given; nothing here checks it against the id of the CarBrand that holds this
		 * one.
		 */
		private String parentId;
		private String state;
		/**
		 * Starts as an empty ArrayList, so getSubBrandModel returns null only after
		 * setSubBrandModel is passed null.
		 */
		private List<CarBrand> subBrandModel = new ArrayList<CarBrand>();
		public String getBrandImage() {
			return brandImage;
		}
		public void setBrandImage(String brandImage) {
			this.brandImage = brandImage;
		}
		public String getBrandModelName() {
			return brandModelName;
		}
		public void setBrandModelName(String brandModelName) {
			this.brandModelName = brandModelName;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getInitials() {
			return initials;
		}
		public void setInitials(String initials) {
			this.initials = initials;
		}
		public String getParentId() {
			return parentId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public List<CarBrand> getSubBrandModel() {
			return subBrandModel;
		}
		public void setSubBrandModel(List<CarBrand> subBrandModel) {
			this.subBrandModel = subBrandModel;
		}
		/**
		 * Recurses through subBrandModel, so printing one brand prints its whole subtree.
		 */
		@Override
		public String toString() {
			return "CarBrand [brandImage=" + brandImage + ", brandModelName="
					+ brandModelName + ", id=" + id + ", initials=" + initials
					+ ", parentId=" + parentId + ", state=" + state
					+ ", subBrandModel=" + subBrandModel + "]";
		}
	}
	
}
