package com.datecs.fiscalprinter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Datecs fiscal printer SDK's FiscalResponse: the named fields of one printer reply.
 */
public class FiscalResponse {

	private final Map<String, String> mValues;

	public FiscalResponse(int size) {
		mValues = new LinkedHashMap<>(size);
	}

	public void put(String name, String value) {
		mValues.put(name, value);
	}

	public String get(String name) {
		return mValues.get(name);
	}

}
