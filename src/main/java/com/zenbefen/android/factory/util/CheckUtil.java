package com.zenbefen.android.factory.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Format checks for user input such as phone numbers and ID card numbers.
 */
public class CheckUtil {

	/** Mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9. */
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

	private static final Pattern ID_18 = Pattern.compile("\\d{17}[0-9Xx]");

	private static final Pattern ID_15 = Pattern.compile("\\d{15}");

	/** Weights of the first 17 digits of an 18-character ID number. */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

	/** Check digit indexed by the weighted sum mod 11. */
	private static final String ID_CHECK_CODES = "10X98765432";

	private CheckUtil() {
	}

	/**
	 * True for an 11-digit mainland mobile number; null gives false.
	 */
	public static boolean checkPHONE(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/**
	 * True for an 18-character resident ID number with a correct check digit (X in either case)
	 * and a plausible birth date, or for the old 15-digit form; null gives false.
	 */
	public static boolean checkIDCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		if (idCard.length() == 15) {
			return ID_15.matcher(idCard).matches();
		}
		if (idCard.length() != 18 || !ID_18.matcher(idCard).matches()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		char expected = ID_CHECK_CODES.charAt(sum % 11);
		if (Character.toUpperCase(idCard.charAt(17)) != expected) {
			return false;
		}
		int year = Integer.parseInt(idCard.substring(6, 10));
		int month = Integer.parseInt(idCard.substring(10, 12));
		int day = Integer.parseInt(idCard.substring(12, 14));
		return isPlausibleBirthDate(year, month, day);
	}

	/**
	 * A real calendar date from 1900 on and not later than today.
	 */
	private static boolean isPlausibleBirthDate(int year, int month, int day) {
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
		int maxDay = (month == 2 && leap) ? 29 : days[month - 1];
		if (day > maxDay) {
			return false;
		}
		Calendar today = Calendar.getInstance();
		int todayValue = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
				+ today.get(Calendar.DAY_OF_MONTH);
		return year * 10000 + month * 100 + day <= todayValue;
	}
}
