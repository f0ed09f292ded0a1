/*
 * Renders a customer's stored cards as a single-choice list. Each row shows the bank icon and name
 * looked up from the card's bank number through MsPayUtil, an offer label when the card has a
 * preferential price, and a radio image. Tapping the radio toggles the selection in the shared
 * data list and stores the chosen bank number in selectBankNo, which the host reads through
 * getSelectBankNo.
 */
package com.cyderia.app.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;

import java.util.List;

public class PayBankCardBindListAdapter
		extends
		BaseListAdapter<CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo> {

	private List<CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo> data;
	/**
	 * Empty when no card is selected; it is reset when the selected card is tapped again.
	 */
	private String selectBankNo = "";
	private String storableCardNo = "";
	private String cardType = "";

	public PayBankCardBindListAdapter(
			List<CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo> data,
			Context context) {
		super(data, context);
		this.data = data;
	}

	public String getSelectBankNo() {
		return selectBankNo;
	}

	public String getStorableCardNo() {
		return storableCardNo;
	}

	public String getCardType() {
		return cardType;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a fresh listener is attached on every bind so that it
		// captures the current position.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.bankcar_list_item,
					parent, false);
		}
		ImageView bankIconIv = (ImageView) ViewHolderUtil.getItemView(
				convertView, R.id.bank_icon_iv);
		bankIconIv.setBackgroundResource(MsPayUtil
				.getBankIconByNum(data.get(position).getBankNo()));
		TextView bankNameTv = (TextView) ViewHolderUtil.getItemView(
				convertView, R.id.bank_name_tv);
		ImageView selectIv = (ImageView) ViewHolderUtil.getItemView(
				convertView, R.id.select_iv);
		TextView priceTv = (TextView) ViewHolderUtil.getItemView(convertView,
				R.id.price_tv);
		bankNameTv.setText(MsPayUtil
				.getBankNameByNum(data.get(position).getBankNo()));
		if (data.get(position).isHasPreferential()) {
			priceTv.setVisibility(View.VISIBLE);
		} else {
			priceTv.setVisibility(View.GONE);
		}
		if (data.get(position).isSelect()) {
			selectIv.setImageResource(R.drawable.pay_radio_selected);
		} else {
			selectIv.setImageResource(R.drawable.pay_radio);
		}
		selectIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记住点击前的状态，以便再次点击时取消选中
				boolean wasSelected = data.get(position).isSelect();
				// Clearing every row first keeps at most one selected, and the saved wasSelected
				// decides whether the tapped row is turned back on.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setSelect(false);
				}
				if (wasSelected) {
					data.get(position).setSelect(false);
					selectBankNo = "";
				} else {
					data.get(position).setSelect(true);
					selectBankNo = data.get(position).getBankNo();
				}
				// Redraws all rows so that each radio image matches the new flags.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
