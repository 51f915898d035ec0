package com.quararex.fiscalprinter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an Exellio FP-350 fiscal printer (the device): on its own thread it reads Datecs-framed
 * commands from piped streams and answers them, keeping the articles, one receipt and the day's totals.
 * Give the driver toHost as its InputStream and fromHost as its OutputStream.
 */
public class StandInPrinter implements Runnable {

	static final Charset CP1251 = Charset.forName("windows-1251");
	static final String TAX_GROUPS = "\u0410\u0411\u0412\u0413\u0414";
	public final PipedInputStream toHost = new PipedInputStream();
	public final PipedOutputStream fromHost = new PipedOutputStream();
	private final DataInputStream in;
	private final PipedOutputStream out;
	final Map<String, String[]> articles = new HashMap<>(); // plu -> tax group, group, price, name, turnover, sold
	private final long[] receipt = new long[5], day = new long[5]; // cents per tax group
	private long paid;
	private boolean open;
	private int dayReceipts, allReceipts, closure = 1;

	public StandInPrinter() throws IOException {
		in = new DataInputStream(new PipedInputStream(fromHost));
		out = new PipedOutputStream(toHost);
		Thread thread = new Thread(this, "stand-in fiscal printer");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		try {
			for (int b; (b = in.read()) >= 0;) {
				if (b != 0x01)
					continue;
				byte[] frame = new byte[in.read() - 0x20]; // LEN SEQ CMD DATA 05
				frame[0] = (byte) (frame.length + 0x20);
				in.readFully(frame, 1, frame.length - 1);
				byte[] bcc = new byte[5];
				in.readFully(bcc);
				if (!new String(bcc, 0, 4, CP1251).equals(bcc(frame))) {
					out.write(0x15);
					out.flush();
					continue;
				}
				byte[] status = { (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80, (byte) 0x80 };
				String answer = answer(frame[2], new String(frame, 3, frame.length - 4, CP1251), status);
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] data = answer.getBytes(CP1251);
				reply.write(0x20 + 11 + data.length);
				reply.write(frame[1]);
				reply.write(frame[2]);
				reply.write(data);
				reply.write(0x04);
				reply.write(status);
				reply.write(0x05);
				out.write(0x16);
				out.write(0x01);
				reply.writeTo(out);
				out.write((bcc(reply.toByteArray()) + "\u0003").getBytes(CP1251));
				out.flush();
			}
		} catch (IOException e) {
			// the driver closed the streams
		}
	}

	private String answer(int command, String data, byte[] status) {
		switch (command) {
		case 48: // open fiscal receipt: operator,password,till
			if (open)
				return fail(status);
			open = true;
			paid = 0;
			return ++dayReceipts + "," + ++allReceipts;
		case 58: { // sell: plu*quantity#price[,percent]
			Matcher m = Pattern.compile("(\\d+)\\*([\\d.]+)#([\\d.]+)(?:,([-\\d.]+))?").matcher(data);
			String[] a = m.matches() ? articles.get(m.group(1)) : null;
			if (!open || a == null)
				return fail(status);
			double percent = m.group(4) == null ? 0 : Double.parseDouble(m.group(4));
			long sum = Math.round(Double.parseDouble(m.group(2)) * Double.parseDouble(m.group(3)) * (100 + percent));
			receipt[TAX_GROUPS.indexOf(a[0])] += sum;
			a[4] = money(cents(a[4]) + sum);
			a[5] = String.format(Locale.ROOT, "%.3f", Double.parseDouble(a[5]) + Double.parseDouble(m.group(2)));
			return "";
		}
		case 53: { // pay: TAB, type letter, amount
			if (!open)
				return fail(status);
			paid += cents(data.substring(2));
			long due = total(receipt) - paid;
			return due > 0 ? "D" + money(due) : "R" + money(-due);
		}
		case 56: // close fiscal receipt
			if (!open || paid < total(receipt))
				return fail(status);
			open = false;
			for (int i = 0; i < day.length; i++) {
				day[i] += receipt[i];
				receipt[i] = 0;
			}
			return dayReceipts + "," + allReceipts;
		case 107: { // articles: R<plu> reads, P<tax><plu>,group,price,password,name writes
			Matcher w = Pattern.compile("P(.)(\\d+),(\\d+),([\\d.]+),\\d+,(.+)").matcher(data);
			if (w.matches() && TAX_GROUPS.contains(w.group(1))) {
				articles.put(w.group(2), new String[] { w.group(1), w.group(3), w.group(4), w.group(5), "0.00", "0.000" });
				return "P";
			}
			String[] a = data.startsWith("R") ? articles.get(data.substring(1)) : null;
			return a == null ? "F" : "P," + data.substring(1) + "," + String.join(",", a[0], a[1], a[2], a[4], a[5], "0", a[3]);
		}
		case 69: { // X or Z report: closure, totals of groups A-D, sum of all
			String answer = closure + "," + money(day[0]) + "," + money(day[1]) + "," + money(day[2]) + "," + money(day[3]) + "," + money(total(day));
			if (data.startsWith("Z")) {
				closure++;
				dayReceipts = 0;
				Arrays.fill(day, 0);
			}
			return answer;
		}
		default:
			status[0] |= 0x22; // general error, invalid command
			return "";
		}
	}

	private static String fail(byte[] status) {
		status[0] |= 0x20; // general error
		status[1] |= 0x02; // not allowed in the current fiscal mode
		return "";
	}

	private static long total(long[] sums) {
		long total = 0;
		for (long sum : sums)
			total += sum;
		return total;
	}

	private static long cents(String amount) {
		return Math.round(Double.parseDouble(amount) * 100);
	}

	private static String money(long cents) {
		return String.format(Locale.ROOT, "%.2f", cents / 100.0);
	}

	private static String bcc(byte[] bytes) {
		int sum = 0;
		for (byte b : bytes)
			sum += b & 0xFF;
		StringBuilder text = new StringBuilder();
		for (int shift = 12; shift >= 0; shift -= 4)
			text.append((char) (0x30 + (sum >> shift & 0xF)));
		return text.toString();
	}

}
