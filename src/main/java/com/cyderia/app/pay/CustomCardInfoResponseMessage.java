/*
 * Holds the card query reply as a shared head plus a body listing the customer's cards. Each card
 * has a bank number, a storable card number, a card type, a preferential flag and a selection mark
 * kept for the list screen. Every level is Serializable with a fixed serialVersionUID.
 */
package com.cyderia.app.pay;

import java.io.Serializable;
import java.util.List;

/**
 * 卡信息查询响应报文: the bound cards, each read from a <cardInfo> element of <cardInfos>.
 */
public class CustomCardInfoResponseMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private PublicHeadBean head;
	private CustomCarInfoResponseBean body;

	public PublicHeadBean getHead() {
		return head;
	}

	public void setHead(PublicHeadBean head) {
		this.head = head;
	}

	public CustomCarInfoResponseBean getBody() {
		return body;
	}

	public void setBody(CustomCarInfoResponseBean body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "CustomCardInfoResponseMessage [head=" + head + ", body=" + body + "]";
	}

	public static class CustomCarInfoResponseBean implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Null until set. The nested body class is named CustomCarInfoResponseBean, which is the
		 * type getBody returns.
		 */
		private List<CardInfo> cardInfos;

		public List<CardInfo> getCardInfos() {
			return cardInfos;
		}

		public void setCardInfos(List<CardInfo> cardInfos) {
			this.cardInfos = cardInfos;
		}

		@Override
		public String toString() {
			return "CustomCarInfoResponseBean [cardInfos=" + cardInfos + "]";
		}

		/**
		 * select is the list's own selection mark, not part of the message.
		 */
		public static class CardInfo implements Serializable {

			private static final long serialVersionUID = 1L;
			/**
			 * Named bankNo here but bankNumber in BankCarInfoBean.Child, so code that moves values
			 * between the two lists must map the names by hand.
			 */
			private String bankNo;
			private String storableCardNo;
			private String cardType;
			private boolean hasPreferential;
			/**
			 * transient keeps select out of Java serialization and out of Gson's default mapping,
			 * so it reads false once a copy is rebuilt.
			 */
			private transient boolean select;

			public String getBankNo() {
				return bankNo;
			}

			public void setBankNo(String bankNo) {
				this.bankNo = bankNo;
			}

			public String getStorableCardNo() {
				return storableCardNo;
			}

			public void setStorableCardNo(String storableCardNo) {
				this.storableCardNo = storableCardNo;
			}

			public String getCardType() {
				return cardType;
			}

			public void setCardType(String cardType) {
				this.cardType = cardType;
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
				return "CardInfo [bankNo=" + bankNo + ", storableCardNo=" + storableCardNo
						+ ", cardType=" + cardType + ", hasPreferential=" + hasPreferential
						+ ", select=" + select + "]";
			}
		}
	}
}
