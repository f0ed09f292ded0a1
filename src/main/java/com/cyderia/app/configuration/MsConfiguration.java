package com.cyderia.app.configuration;

/**
 * 配置：服务器地址与验证码倒计时
 * <p>
 * The addresses are settings: a Java system property of the same name overrides each default, which
 * points at this machine (the back-end replacement in stubs/).
 */
public class MsConfiguration {

	/** 服务器地址：接口路径（如 "usercentreport/login.jhtml?"）接在其后 */
	public static final String BASE_URL = System.getProperty("cyderia.server", "http://127.0.0.1:8089/cyderia/");

	/** 地图地理编码服务地址 */
	public static final String GEOCODER_URL = System.getProperty("cyderia.geocoder", "http://127.0.0.1:8089/geocoder/v2/");

	/** 天气服务地址 */
	public static final String WEATHER_URL = System.getProperty("cyderia.weather", "http://127.0.0.1:8089/telematics/v3/weather");

	/** 快捷支付网关地址 */
	public static final String PAY_URL = System.getProperty("cyderia.pay", "http://127.0.0.1:8089/QuickPay/msgProcess/acceptReq.do");

	/** 找回密码验证码倒计时（秒） */
	public static final int FIND_PWD_CHECK_CODE_TIME = 60;

	/** 支付验证码倒计时（秒） */
	public static final int GET_PAY_CHECK_CODE_TIME = 60;
}
