/*
 * Helpers for pay messages: an MD5 digest of text plus the merchant key, DES encryption that
 * passes the data key for both key arguments, splitting an "xml=...&mac=..." message into its two
 * parts, and mapping eight-digit bank codes to display names and icons.
 */
package com.cyderia.app.pay;

import com.cyderia.app.R;
import com.cyderia.app.util.DESUtil;
import com.cyderia.app.util.Md5Util;

public class MsPayUtil {
	
	private static final String xmlTag = "xml=";
	private static final String macTag = "&mac=";
	public static String md5EncryptDigest(String digest) {
		// The merchant key is appended before hashing, so the digest depends on both the text and
		// that key.
		return Md5Util.getMd5(digest + MsPayConfig.MERCHANT_ENCRYPT_KEY);
	}
	
	
	public static String desEncryptData(String resStr) {
		return DESUtil.desCrypto(resStr,MsPayConfig.DATA_ENCRYPT_KEY,MsPayConfig.DATA_ENCRYPT_KEY);
	}
	
	public static String[] splitMessage(String message) {
		String[] args = new String[2];
		// Assumes the message starts with "xml=" without checking; lastIndexOf lets "&mac=" appear
		// inside the XML. Example: "xml=<a/>&mac=AB12" gives ["<a/>", "AB12"]. With no "&mac=",
		// lastIndexOf is -1 and substring throws.
		String xml = message.substring(xmlTag.length(), message.lastIndexOf(macTag));
		String mac = message.substring(message.lastIndexOf(macTag) + macTag.length(), message.length());
		args[0] = xml;
		args[1] = mac;
		return args;
	}
	
	/**
	 * Exact string match; null or any unknown code gets the same name as "03050000".
	 */
	public static String getBankNameByNum(String bankNum){
		String bankName = "";
		if("01000000".equals(bankNum)){
			bankName = "中国邮政储蓄银行";
		}else if("03080000".equals(bankNum)){
			bankName = "招商银行";
		}else if("01020000".equals(bankNum)){
			bankName = "中国工商银行";
		}else if("01030000".equals(bankNum)){
			bankName = "中国农业银行";
		}else if("01059999".equals(bankNum)){
			bankName = "中国建设银行";
		}else if("01040000".equals(bankNum)){
			bankName = "中国银行";
		}else if("03100000".equals(bankNum)){
			bankName = "浦发银行";
		}else if("03010000".equals(bankNum)){
			bankName = "中国交通银行";
		}else if("03020000".equals(bankNum)){
			bankName = "中信银行";
		}else if("03050000".equals(bankNum)){
			bankName = "中国民生银行";
		}else if("03060000".equals(bankNum)){
			bankName = "广东发展银行";
		}else if("03040000".equals(bankNum)){
			bankName = "华夏银行";
		}else if("03030000".equals(bankNum)){
			bankName = "中国光大银行";
		}else if("04031000".equals(bankNum)){
			bankName = "北京银行";
		}else if("14181000".equals(bankNum)){
			bankName = "北京农商银行";
		}else if("05105840".equals(bankNum)){
			bankName = "平安银行";
		}else{
			bankName = "中国民生银行";
		}
		return bankName;
	}
	
	public static int getBankIconByNum(String bankNum){
		// Null or any unknown code keeps this default, which "03050000" also maps to.
		int bankIcon = R.drawable.cyderia;
		if("01000000".equals(bankNum)){
			bankIcon = R.drawable.youzheng;
		}else if("03080000".equals(bankNum)){
			bankIcon = R.drawable.zhaoshang;
		}else if("01020000".equals(bankNum)){
			bankIcon = R.drawable.gongshang;
		}else if("01030000".equals(bankNum)){
			bankIcon = R.drawable.nongye;
		}else if("01059999".equals(bankNum)){
			bankIcon = R.drawable.jianshe;
		}else if("01040000".equals(bankNum)){
			bankIcon = R.drawable.zhongguo;
		}else if("03100000".equals(bankNum)){
			bankIcon = R.drawable.pufa;
		}else if("03010000".equals(bankNum)){
			bankIcon = R.drawable.jiaotong;
		}else if("03020000".equals(bankNum)){
			bankIcon = R.drawable.zhongxing;
		}else if("03050000".equals(bankNum)){
			bankIcon = R.drawable.cyderia;
		}else if("03060000".equals(bankNum)){
			bankIcon = R.drawable.guangfa;
		}else if("03040000".equals(bankNum)){
			bankIcon = R.drawable.huaxia;
		}else if("03030000".equals(bankNum)){
			bankIcon = R.drawable.guangda;
		}else if("04031000".equals(bankNum)){
			bankIcon = R.drawable.beijing;
		}else if("14181000".equals(bankNum)){
			bankIcon = R.drawable.nongshang;
		}else if("05105840".equals(bankNum)){
			bankIcon = R.drawable.pingan;
		}
		return bankIcon;
	}

}
