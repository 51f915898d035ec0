package com.quararex.mcourier.services;

import java.util.ArrayList;

/**
 * Splits a phone field such as "067 123-45-67, +380441234567; вахта" into numbers, one per part
 * between ',', ';', '/' or a line break. A part with at least MIN_DIGITS digits gives its digits
 * (with a leading '+' kept). Any other non-empty part is dropped, or, when showOther is true,
 * kept as "[part]": the phone menus show such entries but do not dial text starting with '['.
 * Never throws; a null field gives an empty list.
 */
public class StringToArrayPhone {

	/**
	 * Parts with fewer digits, such as a flat number, count as text and not as a phone.
	 */
	static final int MIN_DIGITS = 5;

	private ArrayList<String> phoneList = new ArrayList<String>();

	public StringToArrayPhone(String phones, boolean showOther) {
		if (phones == null)
			return;
		// Runs of separators collapse into one, so ",;" gives no empty part. A leading separator
		// still gives one empty part, which is dropped below.
		for (String part : phones.split("[,;/\\r\\n]+")) {
			part = part.trim();
			// For example "067 123-45-67" gives "0671234567", and "+38 044 123" gives "+38044123".
			String digits = part.replaceAll("\\D", "");
			if (digits.length() >= MIN_DIGITS)
				phoneList.add(part.startsWith("+") ? "+" + digits : digits);
			else if (showOther && part.length() > 0)
				phoneList.add("[" + part + "]");
		}
	}

	public ArrayList<String> getPhoneList() {
		return phoneList;
	}
}
