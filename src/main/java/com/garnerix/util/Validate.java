/*
 * Static format checks that test a whole string against a fixed regular expression, plus one
 * helper that strips whitespace; each check calls String.matches, so the entire input must fit and
 * a null argument throws NullPointerException.
 */
package com.garnerix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validate {
	/**
	 * 功能:判断身份证的正确性
	 * 
	 * @param cardNo
	 */
	public static boolean validateIDCardNo(String cardNo) {
		boolean isV = false;
		// Accepts 15 digits, or 17 digits followed by a digit or an uppercase X; a lowercase x
		// fails.
		if (cardNo.matches("^(\\d{15})$|^(\\d{17}([0-9]|X))$"))
			isV = true;
		return isV;
	}

	/**
	 * 功能:提成码的正确验证
	 * 
	 * @param phoneNo
	 *            提成码
	 */
	public static boolean validatePhoneNumber(String phoneNo) {
		boolean isV = false;
		if (phoneNo.matches("^(1[3|5|8|4]\\d{9})$"))
			isV = true;
		return isV;
	}

	/**
	 * 功能银行卡号码验证
	 * 
	 * @param number
	 * @return
	 */
	public static boolean validateBankNumber(String number) {
		boolean isV = false;
		if (number.matches("[0-9]{16}")) {
			isV = true;
		}
		return isV;
	}

	/**
	 * 功能:有效期时间验证
	 * 
	 * @param date
	 *            时间字符串
	 * @return
	 */
	public static boolean validateTime(String date) {
		boolean vali = false;
		// The year must be 2000 to 2099, so 2015-07-09 matches and 1999-07-09 fails.
		if (date.matches("[2][0][0-9]{2}\\-([0][1-9]|[1][0-2])\\-([0][1-9]|[1-2][0-9]|[3][0-1])")) {
			vali = true;
		}
		return vali;
	}

	/**
	 * 功能:验证时间的有效性， 限于：00:00-23:59 之间
	 * 
	 * @param date
	 *            格式化的时间字符串
	 * @return
	 */
	public static boolean validateTimeone(String date) {
		boolean vali = false;
		// A two-digit hour is required: 09:30 matches, but 9:30 does not.
		if (date.matches("(([01]\\d)|(2[0-3])):[0-5]\\d")) {
			vali = true;
		}
		return vali;
	}

	/**
	 * 功能:验证车牌号码
	 * 
	 * @param plateNo
	 *            车牌号
	 * @return
	 */
	public static boolean validateLicensePlateNo(String plateNo) {
		boolean vali = false;
		// Exactly seven characters: one CJK ideograph, one uppercase letter, then five letters or
		// digits.
		if (plateNo.matches("[\u4E00-\u9FA5][A-Z][A-Za-z0-9]{5}")) {
			vali = true;
		}
		return vali;
	}

	/**
	 * 功能:去除字符串中的空格、回车、换行符、制表符
	 * 
	 * @param text
	 * @return
	 */
	public static String replaceBlank(String text) {
		String dest = "";
		// Null yields an empty string rather than an exception.
		if (text != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(text);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
