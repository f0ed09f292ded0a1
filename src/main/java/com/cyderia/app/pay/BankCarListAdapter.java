/*
 * Shows the bound bank cards as a list in which at most one card is picked through a radio icon.
 * Each row's icon comes from getBankIconByNum, the price label shows only for cards with a
 * preferential flag, and the radio image follows each item's isSelect flag. Tapping a radio
 * toggles that item, clears every other flag, stores the picked bank number in selectBankNo and
 * redraws the list.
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

/**
 * @ClassName: BankCarListAdapter 
 * @Description: 绑定的银行卡列表
 */
public class BankCarListAdapter extends BaseListAdapter<BankCarInfoBean.Infor.Child> {
	
	/**
	 * Bank number of the picked card, or "" when none is picked; onClick keeps it in step with the
	 * isSelect flags, while the setter only stores the string and changes no flag.
	 */
	private String selectBankNo = "";
	private List<BankCarInfoBean.Infor.Child> data;
	
	public String getSelectBankNo() {
		return selectBankNo;
	}

	public void setSelectBankNo(String selectBankNo) {
		this.selectBankNo = selectBankNo;
	}

	public BankCarListAdapter(List<BankCarInfoBean.Infor.Child> list ,Context context) {
		super(list,context);
		data = list;
	}
	
	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given; a reused row keeps its old content
			// until the lines below overwrite it.
			convertView = baseInflater.inflate(R.layout.bankcar_list_item, parent, false);
		}		
		ImageView bankIconIv = ViewHolderUtil.getItemView(convertView, R.id.bank_icon_iv);
		bankIconIv.setBackgroundResource(getBankIconByNum(data.get(position).getBankNumber()));
		TextView bankNameTv = ViewHolderUtil.getItemView(convertView, R.id.bank_name_tv);
		ImageView selectIv = ViewHolderUtil.getItemView(convertView, R.id.select_iv);
		TextView priceTv = ViewHolderUtil.getItemView(convertView, R.id.price_tv);
		bankNameTv.setText(data.get(position).getBankName());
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
		// A new listener is set on every bind because recycled rows move between positions, and
		// the captured position must be the one this row now shows.
		selectIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 记录清除前的选中状态，以便再次点击时取消选择
				boolean wasSelected = data.get(position).isSelect();
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setSelect(false);
				}
				// Example: with item 2 selected, tapping item 2 clears all flags and leaves
				// selectBankNo as "", while tapping item 0 selects only item 0 and stores its bank
				// number.
				if (wasSelected) {
					data.get(position).setSelect(false);
					selectBankNo = "";
				} else {
					data.get(position).setSelect(true);
					selectBankNo = data.get(position).getBankNumber();
				}
				// Redraws every row so the radio icons match the new flags.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private int getBankIconByNum(String bankNum){
		// Matches by exact string; null or any unmatched code keeps this default, which "3050000"
		// also maps to.
		int bankIcon=R.drawable.cyderia;
		if("1000000".equals(bankNum)){
			bankIcon = R.drawable.youzheng;
		}else if("3080000".equals(bankNum)){
			bankIcon = R.drawable.zhaoshang;
		}else if("1020000".equals(bankNum)){
			bankIcon = R.drawable.gongshang;
		}else if("1030000".equals(bankNum)){
			bankIcon = R.drawable.nongye;
		}else if("1059999".equals(bankNum)){
			bankIcon = R.drawable.jianshe;
		}else if("1040000".equals(bankNum)){
			bankIcon = R.drawable.zhongguo;
		}else if("3100000".equals(bankNum)){
			bankIcon = R.drawable.pufa;
		}else if("3010000".equals(bankNum)){
			bankIcon = R.drawable.jiaotong;
		}else if("3020000".equals(bankNum)){
			bankIcon = R.drawable.zhongxing;
		}else if("3050000".equals(bankNum)){
			bankIcon = R.drawable.cyderia;
		}else if("3060000".equals(bankNum)){
			bankIcon = R.drawable.guangfa;
		}else if("3040000".equals(bankNum)){
			bankIcon = R.drawable.huaxia;
		}else if("3030000".equals(bankNum)){
			bankIcon = R.drawable.guangda;
		}else if("4031000".equals(bankNum)){
			bankIcon = R.drawable.beijing;
		}else if("14181000".equals(bankNum)){
			bankIcon = R.drawable.nongshang;
		}else if("5105840".equals(bankNum)){
			bankIcon = R.drawable.pingan;
		}else{
			bankIcon = R.drawable.cyderia;
		}
		return bankIcon;
	}

}
