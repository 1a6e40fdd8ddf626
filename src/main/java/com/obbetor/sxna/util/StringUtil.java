package com.obbetor.sxna.util;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * An 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits, e.g.
	 * 13812345678. Nothing else is accepted: no spaces, dashes, +86 prefix or landline numbers.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, "" and text made only of spaces.
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean checkPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * Takes the line breaks out of text shown on a row's one or two lines.
	 */
	public static String replaceLine(String s) {
		return s == null ? "" : s.replaceAll("[\r\n]", "");
	}
}
