package com.datecs.fiscalprinter;

/**
 * Stand-in for the Datecs fiscal printer SDK's FiscalPrinterException: a printer error with the
 * status bytes of the reply that caused it (shown in hex in the message).
 */
public class FiscalPrinterException extends Exception {

	public FiscalPrinterException(String message, byte[] status) {
		super(message + " (status " + hex(status) + ")");
	}

	private static String hex(byte[] status) {
		StringBuilder text = new StringBuilder();
		for (byte b : status)
			text.append(String.format("%02X", b & 0xFF));
		return text.toString();
	}

}
