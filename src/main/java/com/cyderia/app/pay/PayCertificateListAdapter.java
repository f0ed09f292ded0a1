/*
 * Binds each map in the list to one row, reusing the recycled row view when the list supplies one.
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
import java.util.Map;

/**
 * 证件类型列表：每行显示 item_name，item_select 为 1 的一行显示选中。选中的改变由 PayCertificate 的点击监听完成。
 */
public class PayCertificateListAdapter extends BaseListAdapter<Map<String, Object>> {

	public PayCertificateListAdapter(Context context, List<Map<String, Object>> list) {
		super(list, context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.pay_certificate_item, parent, false);
		}
		TextView nameTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.pay_certificate_item_name);
		ImageView selectIv = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.pay_certificate_item_select);
		Map<String, Object> item = dataList.get(position);
		// The cast throws ClassCastException if item_name holds anything other than a String or
		// null.
		nameTv.setText((String) item.get("item_name"));
		// Only an Integer equal to 1 marks the row; a missing key, a Long 1 or the String "1" all
		// show the plain radio. Both branches set the image because a recycled row still carries
		// the previous row's image.
		if (Integer.valueOf(1).equals(item.get("item_select"))) {
			selectIv.setImageResource(R.drawable.pay_radio_selected);
		} else {
			selectIv.setImageResource(R.drawable.pay_radio);
		}
		return convertView;
	}

}
