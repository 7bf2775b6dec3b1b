/*
 * Does string-in, string-out decimal arithmetic with BigDecimal and rounds each result half-up to
 * two places. Multiplication returns "0.00" if either operand is empty, while addition and
 * subtraction treat an empty operand as 0. Non-numeric text makes the BigDecimal constructor throw
 * NumberFormatException.
 */
package com.dravivia.printer.universal.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class DecimalUtil {
	
	/**
	 * 乘法运算
	 * @param multiplier
	 * @param multiplicand
	 * @return
	 */
	public static String multiplyDecimal(String multiplier, String multiplicand) {
		if(isAnyEmpty(multiplier, multiplicand)){
			return "0.00";
		}
		BigDecimal multiBD = new BigDecimal(multiplier);
		BigDecimal multipliBD = new BigDecimal(multiplicand);
		BigDecimal productBD = multiBD.multiply(multipliBD);
		// Half-up at two places: 1.005 times 1 gives 1.01, and 2 times 3 gives 6.00.
		return productBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	public static String addDecimal(String addend, String augend) {
		if(TextUtils.isEmpty(addend))
			addend = "0";
		if(TextUtils.isEmpty(augend))
			augend = "0";
		BigDecimal addedBD = new BigDecimal(addend);
		BigDecimal add = new BigDecimal(augend);
		BigDecimal sumBD = addedBD.add(add);
		return sumBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
	
	public static String subtractDecimal(String minuend, String subtrahend) {
		if(TextUtils.isEmpty(minuend))
			minuend = "0";
		if(TextUtils.isEmpty(subtrahend))
			subtrahend = "0";
		BigDecimal minuendBD = new BigDecimal(minuend);
		BigDecimal subtrahendBD = new BigDecimal(subtrahend);
		BigDecimal differenceBD = minuendBD.subtract(subtrahendBD);
		return differenceBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Empty means null or zero length, as TextUtils.isEmpty defines it.
	 */
	private static boolean isAnyEmpty(String multiplier, String multiplicand) {
		return TextUtils.isEmpty(multiplier) || TextUtils.isEmpty(multiplicand);
	}
}
