/*
 * Subtracts decimal amounts given as strings, rounding half up.
 */
package com.cyderia.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算（十进制字符串，避免浮点误差）
 */
public class NumberUtil {

	/**
	 * v1减v2，四舍五入保留scale位小数，例如sub("25.0", "5.0", 1)为"20.0"
	 */
	public static String sub(String v1, String v2, int scale) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// toPlainString avoids exponent form. Invalid input makes the BigDecimal constructor throw
		// NumberFormatException.
		return b1.subtract(b2).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}
}
