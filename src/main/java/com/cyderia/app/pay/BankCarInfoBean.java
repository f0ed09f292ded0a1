/*
 * Holds the parsed pay-method reply: a status code and message, plus an info object whose list
 * names each bank, its number and whether it has a preferential offer. Every nested type is
 * Serializable with a fixed serialVersionUID, so the whole reply can be passed between components
 * in one piece.
 */
package com.cyderia.app.pay;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of productionport/paymethodlist: the banks an order can be paid with.
 */
public class BankCarInfoBean implements Serializable {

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
		return "BankCarInfoBean [code=" + code + ", msg=" + msg + ", info=" + info + "]";
	}

	/**
	 * Static nested and Serializable itself, because serializing the outer bean also writes info
	 * and every Child in its list.
	 */
	public static class Infor implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<Child> payMethodList;

		public List<Child> getPayMethodList() {
			return payMethodList;
		}

		public void setPayMethodList(List<Child> payMethodList) {
			this.payMethodList = payMethodList;
		}

		@Override
		public String toString() {
			return "Infor [payMethodList=" + payMethodList + "]";
		}

		/**
		 * select is the list's own selection mark, not part of the reply.
		 */
		public static class Child implements Serializable {

			private static final long serialVersionUID = 1L;
			private String bankNumber;
			private String bankName;
			private boolean hasPreferential;
			/**
			 * transient keeps select out of Java serialization, so a copy rebuilt from a Bundle or
			 * Intent comes back with false. Gson also skips transient fields by default.
			 */
			private transient boolean select;

			public String getBankNumber() {
				return bankNumber;
			}

			public void setBankNumber(String bankNumber) {
				this.bankNumber = bankNumber;
			}

			public String getBankName() {
				return bankName;
			}

			public void setBankName(String bankName) {
				this.bankName = bankName;
			}

			public boolean isHasPreferential() {
				return hasPreferential;
			}

			public void setHasPreferential(boolean hasPreferential) {
				this.hasPreferential = hasPreferential;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}

			@Override
			public String toString() {
				return "Child [bankNumber=" + bankNumber + ", bankName=" + bankName
						+ ", hasPreferential=" + hasPreferential + ", select=" + select + "]";
			}
		}
	}
}
