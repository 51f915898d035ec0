/*
 * Drives the Exellio350 driver against a StandInPrinter connected by piped streams. One test runs
 * a full receipt: open, two sales, two payments, close, then an X report. The other test checks
 * that an unknown payment type is rejected. tearDown closes the driver, which ends the printer
 * thread's read loop.
 */
package com.quararex.fiscalprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.datecs.fiscalprinter.FiscalResponse;
import com.quararex.fiscalprinter.Exellio350.Exellio350;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class Exellio350Test {

	private StandInPrinter printer;
	private Exellio350 fp;

	@Before
	public void setUp() throws Exception {
		printer = new StandInPrinter();
		fp = new Exellio350(printer.toHost, printer.fromHost);
	}

	@After
	public void tearDown() throws Exception {
		fp.close();
	}

	@Test
	public void receiptSalePayCloseAndXReport() throws Exception {
		FiscalResponse open = fp.OpenFiscalCheck();
		assertEquals("1", open.get("RecCnt"));
		// plu 17 is unknown: ReadArticle answers "F", so Sale writes the article first
		fp.Sale("17", "\u0410", "1", "12.50", "Конверт А4", "2", null);
		// Quantity 2 at 12.50 gives 2500 cents of turnover, 25.00, with 2.000 sold.
		assertArrayEquals(new String[] { "\u0410", "1", "12.50", "Конверт А4", "25.00", "2.000" }, printer.articles.get("17"));
		// now it is known: the stored article stays, only the sale is registered
		fp.Sale("17", "\u0411", "1", "12.50", "Інша назва", "1", null);
		assertEquals("Конверт А4", fp.ReadArticle("17").get("ItemName"));

		// The receipt totals 37.50 (25.00 plus 12.50). Paying 20.00 leaves 17.50 due (D). A
		// further 30.00 makes 50.00 paid and 12.50 change (R).
		FiscalResponse pay = fp.Pay("P", "20.00");
		assertEquals("D", pay.get("PaidCode"));
		assertEquals("17.50", pay.get("Amount_Out"));
		pay = fp.Pay("P", "30.00");
		assertEquals("R", pay.get("PaidCode"));
		assertEquals("12.50", pay.get("Amount_Out"));
		assertEquals("1", fp.CloseFiscalCheck().get("GlobRecCnt"));

		FiscalResponse x = fp.ZXReport("X", "");
		// Both sales went to the stored article's tax group, since the second sale's group was
		// ignored, so TotB stays 0.00. An X report does not reset the day's totals.
		assertEquals("37.50", x.get("TotA"));
		assertEquals("0.00", x.get("TotB"));
		assertEquals("37.50", x.get("TotS"));
	}

	@Test
	public void payRejectsUnknownPaymentType() throws Exception {
		try {
			// An unknown payment letter makes the driver throw IllegalArgumentException with error
			// number -10504.
			fp.Pay("X", "10.00");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Wrong input data. Error number(-10504)", e.getMessage());
		}
	}

}
