/*
 * Holds a list of Pic entries, each with one picPic string, for an image upload; toString on the
 * outer class prints every Pic through its own toString.
 */
package com.cyderia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 上传图片的实体类
 */
public class UpLoadPic implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Public as well as exposed through the getter and setter, and null until set.
	 */
	public List<Pic> itemArray;

	public List<Pic> getItemArray() {
		return itemArray;
	}

	public void setItemArray(List<Pic> itemArray) {
		this.itemArray = itemArray;
	}
	
	@Override
	public String toString() {
		return "UpLoadPic [itemArray=" + itemArray + "]";
	}

	public static class Pic implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String picPic;
		public String getPicPic() {
			return picPic;
		}
		public void setPicPic(String picPic) {
			this.picPic = picPic;
		}
		@Override
		public String toString() {
			return "Pic [picPic=" + picPic + "]";
		}

	}
}
