/*
 * Renders the banks returned by the payment-method list as rows with an icon, a name and a radio
 * image. Selection is not handled here: each row's isSelect flag, set by the host's item click,
 * picks the radio image. Rows whose bank has a preferential price show the label followed by the
 * amount passed in.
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

public class PayBankCardListAdapter extends
		BaseListAdapter<BankCarInfoBean.Infor.Child> {

	private List<BankCarInfoBean.Infor.Child> data;
	private String amount = "";

	public PayBankCardListAdapter(List<BankCarInfoBean.Infor.Child> data,
			Context context, String amount) {
		super(data, context);
		this.data = data;
		this.amount = amount;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.bankcar_list_item,
					parent, false);
		}
		ImageView bankIconIv = (ImageView) ViewHolderUtil.getItemView(
				convertView, R.id.bank_icon_iv);
		// The icon is looked up from the bank number, while the name uses the server's bank name
		// directly.
		bankIconIv.setBackgroundResource(MsPayUtil.getBankIconByNum(data.get(
				position).getBankNumber()));
		TextView bankNameTv = (TextView) ViewHolderUtil.getItemView(
				convertView, R.id.bank_name_tv);
		ImageView selectIv = (ImageView) ViewHolderUtil.getItemView(
				convertView, R.id.select_iv);
		TextView priceTv = (TextView) ViewHolderUtil.getItemView(convertView,
				R.id.price_tv);
		bankNameTv.setText(data.get(position).getBankName());
		if (data.get(position).isHasPreferential()) {
			// amount is appended as given, with no formatting; rows without an offer hide the
			// label so that a recycled view does not keep it.
			priceTv.setText("\u4f18\u60e0\u4ef7\uffe5" + amount);
			priceTv.setVisibility(View.VISIBLE);
		} else {
			priceTv.setVisibility(View.GONE);
		}
		if (data.get(position).isSelect()) {
			selectIv.setImageResource(R.drawable.pay_radio_selected);
		} else {
			selectIv.setImageResource(R.drawable.pay_radio);
		}
		return convertView;
	}

}
