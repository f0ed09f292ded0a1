/*
 * A Serializable list of product id and quantity pairs, so it can be passed, for example, as a
 * Serializable Intent extra.
 */
package com.cyderia.app.module.order;

import java.io.Serializable;
import java.util.List;

public class ProductParam implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<ProductBean> productArray;
	
	public List<ProductBean> getProductArray() {
		return productArray;
	}

	public void setProductArray(List<ProductBean> productArray) {
		this.productArray = productArray;
	}

	/**
	 * The nested bean must also be Serializable, because serializing the outer list writes every
	 * element and would fail on one that isn't.
	 */
	public static class ProductBean implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		private int productId;

		private int sellNum;

		public int getProductId() {
			return productId;
		}

		public void setProductId(int productId) {
			this.productId = productId;
		}

		public int getSellNum() {
			return sellNum;
		}

		public void setSellNum(int sellNum) {
			this.sellNum = sellNum;
		}
	}
}
