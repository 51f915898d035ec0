package com.datecs.fiscalprinter;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Stand-in for the Datecs fiscal printer SDK (com.datecs.fiscalprinter.FPBase), which no registry serves.
 * Only what Exellio350 calls. Each command goes out as a Datecs-style serial frame
 * 01 LEN SEQ CMD DATA 05 BCC(4) 03; the printer answers 01 LEN SEQ CMD DATA 04 STATUS(6) 05 BCC(4) 03.
 * LEN is 0x20 plus the byte count from LEN to 05, BCC the sum of those bytes as 4 nibbles + 0x30.
 * Text travels in the code page given to the constructor (1251 = windows-1251).
 */
public class FPBase {

	private final InputStream mIn;
	private final OutputStream mOut;
	private final Charset mCharset;
	private int mSeq = 0x20;
	private boolean mChkInputParams;
	private boolean mAutoCutInputParams;
	private int mLanguageIndex;
	protected byte[] mSB = new byte[6];

	public FPBase(InputStream input, OutputStream output, int codePage) {
		mIn = input;
		mOut = output;
		mCharset = Charset.forName("windows-" + codePage);
	}

	/** The driver's own start-up; Exellio350 gives it. */
	protected void INIT(boolean chkInputParams, boolean autoCutInputParams)
			throws IOException, FiscalPrinterException, IllegalArgumentException {
	}

	/** Called after every reply, with mSB holding its status bytes; the driver (Exellio350) checks them. */
	protected void CHECK_STATUS() throws FiscalPrinterException {
	}

	/** Sends one command and returns the data of the printer's reply. */
	public String customCommand(int command, String data) throws IOException, FiscalPrinterException {
		byte[] body = data.getBytes(mCharset);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x20 + 4 + body.length);
		frame.write(mSeq);
		frame.write(command);
		frame.write(body);
		frame.write(0x05);
		mSeq = mSeq == 0x7F ? 0x20 : mSeq + 1;
		mOut.write(0x01);
		frame.writeTo(mOut);
		mOut.write(checksum(frame.toByteArray()));
		mOut.write(0x03);
		mOut.flush();

		int b;
		while ((b = read()) != 0x01) { // 0x16 (SYN) arrives while the printer is busy
			if (b == 0x15)
				throw new IOException("The printer rejected the frame (NAK)");
		}
		byte[] reply = new byte[read() - 0x20]; // LEN SEQ CMD DATA 04 STATUS 05
		reply[0] = (byte) (reply.length + 0x20);
		for (int i = 1; i < reply.length; i++)
			reply[i] = (byte) read();
		byte[] bcc = new byte[4];
		for (int i = 0; i < 4; i++)
			bcc[i] = (byte) read();
		int n = reply.length;
		if (n < 11 || reply[n - 8] != 0x04 || reply[n - 1] != 0x05 || read() != 0x03 || !Arrays.equals(bcc, checksum(reply)))
			throw new IOException("Malformed reply from the printer");
		System.arraycopy(reply, n - 7, mSB, 0, 6);
		CHECK_STATUS();
		return new String(reply, 3, n - 11, mCharset);
	}

	private int read() throws IOException {
		int b = mIn.read();
		if (b < 0)
			throw new EOFException("The printer closed the connection");
		return b;
	}

	private static byte[] checksum(byte[] bytes) {
		int sum = 0;
		for (byte b : bytes)
			sum += b & 0xFF;
		return new byte[] { (byte) (0x30 + (sum >> 12 & 0xF)), (byte) (0x30 + (sum >> 8 & 0xF)),
				(byte) (0x30 + (sum >> 4 & 0xF)), (byte) (0x30 + (sum & 0xF)) };
	}

	/** Splits text at any of the separators, keeping empty fields. */
	protected String[] split(String text, String[] separators) {
		StringBuilder regex = new StringBuilder();
		for (String separator : separators)
			regex.append(regex.length() > 0 ? "|" : "").append(Pattern.quote(separator));
		return text.split(regex.toString(), -1);
	}

	protected double toDouble(String text) {
		return Double.parseDouble(text.trim());
	}

	protected int toInt(String text) {
		return Integer.parseInt(text.trim());
	}

	protected boolean notDbl(String text) {
		try {
			toDouble(text);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	protected boolean notInt(String text) {
		try {
			toInt(text);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public boolean getChkInputParams() {
		return mChkInputParams;
	}

	public void setChkInputParams(boolean chkInputParams) {
		mChkInputParams = chkInputParams;
	}

	public boolean getAutoCutInputParams() {
		return mAutoCutInputParams;
	}

	public void setAutoCutInputParams(boolean autoCutInputParams) {
		mAutoCutInputParams = autoCutInputParams;
	}

	public void setLanguageIndex(int languageIndex) {
		mLanguageIndex = languageIndex;
	}

	public void close() throws IOException {
		try {
			mIn.close();
		} finally {
			mOut.close();
		}
	}

}
