package com.cyderia.app.pay;

import com.cyderia.app.configuration.MsConfiguration;

/**
 * Header values, transaction codes and result codes shared by the pay request and response
 * handling.
 */
public interface MsPayConfig {
	
	//信息头参数
	String VERSION="01";//必填、版本号、01
	String MSG_TYPE_REQUEST="0001";//必填、报文类型、0001：请求
	String MSG_TYPE_RESPONSE="0002";//必填、报文类型、0002：响应
	String CHAN_ID="OO";//必填、服务渠道、OO手机APP
	String MERCHANT_NO="1123";//必填、商户号由友邦平台统一分配
	/**
	 * The merchant number with "000" appended, for example "1123" gives "1123000".
	 */
	String SUBJECT = MERCHANT_NO+"000";//可空、订单主题、	格式：由用户填写
	String MERCHANT_ENCRYPT_KEY = "MERCHANT_KEY_PLACEHOLDER";//商户密钥由友邦平台统一分配
	String DATA_ENCRYPT_KEY = "DATA_KEY_PLACEHOLDER";
	String CALLBACK_URL = "http://pay-callback.example/callbackport/paycallback.jhtml";//网银支付成功回调地址
	
	String PHONEAUTH_TRANCODE = "QP0002";//快捷支付 手机号认证 交易码
	String CUSTOMSALE_TRANCODE = "QP0001";//快捷支付消费 交易码
	String CUSTOM_INFO_QUERY_TRANCODE = "QP0004";
	String RESPONSE_CODE_SUCCESS = "C000000000";
	String RESPONSE_CODE_WARN = "W000000001";
	String PAY_ING = "C0";//支付结果处理中
	String PAY_SUCCESS = "00";//支付结果——成功
	String OTHER_ERROR = "网络错误";
	/**
	 * MsPayHttpClient.post appends the method name directly to this value.
	 */
	String BASE_URL = MsConfiguration.PAY_URL;//请求地址
	int CARD_TYPE_credit = 0;//信用卡
	int CARD_TYPE_debit = 1;//储蓄卡
}
