/*
 * Holds a list of Integer values, null until set; it does not implement Serializable.
 */
package com.cyderia.app.entity;

import java.util.List;

public class PraiseSaveBean {
	private List<Integer> praiseList;

	public List<Integer> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<Integer> praiseList) {
		this.praiseList = praiseList;
	}	
}
