/*
 * Drives a fiscal printer through the inherited FPBase command channel. Most public methods first
 * validate their string arguments, but only while input checking is on. Each method then builds a
 * payload, sends it with customCommand under a numeric command code, and splits the
 * comma-separated reply into named FiscalResponse fields. INIT supplies the default operator code,
 * password and till number; the receipt-opening commands and article writes reuse them. Some
 * methods chain others: Sale reads an article, writes it if absent, then registers it, and ReadXML
 * keeps requesting parts until the printer answers "F".
 */
package com.quararex.fiscalprinter.Exellio350;

import com.datecs.fiscalprinter.FPBase;
import com.datecs.fiscalprinter.FiscalPrinterException;
import com.datecs.fiscalprinter.FiscalResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Exellio350 extends FPBase
{
  /**
   * Set only by INIT; together with the password and till number it forms the "code,pass,till"
   * payload of commands 48 and 85.
   */
  private String defaultOpCode;
  /**
   * Also sent as the fourth field of the article-write payload built in WriteArticle.
   */
  private String defaultOpPass;
  private String defaultTillNumber;

  public Exellio350(InputStream input, OutputStream output)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // Passes 1251 to FPBase unchanged, alongside the two streams.
    super(input, output, 1251);
    try
    {
      // INIT runs with checking off and auto-cut on; checking is then turned on, so a new instance
      // always starts with validation enabled.
      INIT(false, true);
      setChkInputParams(true);
      return;
    }
    catch (IOException e)
    {
      // Only an IOException from INIT is caught; the streams are closed before it is rethrown, so
      // the caller never receives the instance.
      close();
      throw e;
    }
  }

  /**
   * Also restores the language index to 0 and resets the three defaults, so calling it again
   * discards any earlier settings.
   */
  @Override
  protected void INIT(boolean checkParams, boolean autoCut)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    setAutoCutInputParams(autoCut);
    setChkInputParams(checkParams);
    setLanguageIndex(0);
    this.defaultOpCode = "1";
    this.defaultOpPass = "0000";
    this.defaultTillNumber = "1";
  }

  /**
   * Empty override, so the base class's status check does nothing for this printer; the status-bit
   * decoding is in CHECK_STATUS1.
   */
  @Override
  protected void CHECK_STATUS()
    throws FiscalPrinterException
  {
  }

  /**
   * Tests the status bytes in mSB in a fixed order and throws on the first set bit. If several
   * bits are set, only the earliest one is reported: with mSB[0] = 0x24, the 0x20 test fires first
   * and the clock bit 0x04 is never reported. Byte 3 is not examined.
   */
  protected void CHECK_STATUS1()
    throws FiscalPrinterException
  {
    if ((this.mSB[0] & 0x20) > 0)
      throw new FiscalPrinterException("General error OR of all errors marked with '#'", this.mSB);
    if ((this.mSB[0] & 0x4) > 0)
      throw new FiscalPrinterException("The clock needs setting", this.mSB);
    if ((this.mSB[0] & 0x2) > 0)
      throw new FiscalPrinterException("Code of incoming command is invalid", this.mSB);
    if ((this.mSB[0] & 0x1) > 0)
      throw new FiscalPrinterException("Incoming data has syntax error.", this.mSB);
    if ((this.mSB[1] & 0x10) > 0)
      throw new FiscalPrinterException("RAM failure after switch ON", this.mSB);
    if ((this.mSB[1] & 0x4) > 0)
      throw new FiscalPrinterException("Operational memory was cleared", this.mSB);
    if ((this.mSB[1] & 0x2) > 0)
      throw new FiscalPrinterException("If command cannot be performed in the current fiscal mode", this.mSB);
    if ((this.mSB[1] & 0x1) > 0)
      throw new FiscalPrinterException("If during command some of the fields for the sums overflow", this.mSB);
    if ((this.mSB[2] & 0x1) > 0)
      throw new FiscalPrinterException("No paper", this.mSB);
    if ((this.mSB[4] & 0x20) > 0)
      throw new FiscalPrinterException("OR of all mistakes marked by '*' from bytes 4 and 5", this.mSB);
    if ((this.mSB[4] & 0x10) > 0)
      throw new FiscalPrinterException("Fiscal memory is fully engaged", this.mSB);
    if ((this.mSB[4] & 0x1) > 0)
      throw new FiscalPrinterException("There is an error during entry in the fiscal memory", this.mSB);
    if ((this.mSB[5] & 0x20) > 0)
      throw new FiscalPrinterException("Error during reading from the fiscal memory", this.mSB);
    if ((this.mSB[5] & 0x4) > 0)
      throw new FiscalPrinterException("The last record in the fiscal memory is not successful", this.mSB);
    if ((this.mSB[5] & 0x1) > 0)
      throw new FiscalPrinterException("The fiscal memory is in the 'readonly' mode", this.mSB);
  }

  public FiscalResponse OpenFiscalCheck()
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // With the defaults the payload is "1,0000,1"; the reply must hold at least two
    // comma-separated fields or the indexing below throws ArrayIndexOutOfBoundsException.
    String answer = customCommand(48, this.defaultOpCode + "," + this.defaultOpPass + "," + this.defaultTillNumber);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(2);
    response.put("RecCnt", fields[0]);
    response.put("GlobRecCnt", fields[1]);
    return response;
  }

  public FiscalResponse OpenReturnCheck()
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // Same payload and reply layout as OpenFiscalCheck, but sent as command 85.
    String answer = customCommand(85, this.defaultOpCode + "," + this.defaultOpPass + "," + this.defaultTillNumber);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(2);
    response.put("RecCnt", fields[0]);
    response.put("GlobRecCnt", fields[1]);
    return response;
  }

  public FiscalResponse CloseFiscalCheck()
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // Closing needs no arguments; the reply is read as the same two counters returned when the
    // check was opened.
    String answer = customCommand(56, "");
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(2);
    response.put("RecCnt", fields[0]);
    response.put("GlobRecCnt", fields[1]);
    return response;
  }

  public FiscalResponse OpenNonFiscalReceipt()
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // Sends command 38 with an empty payload and reads the same two counters from the reply.
    String answer = customCommand(38, "");
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(2);
    response.put("RecCnt", fields[0]);
    response.put("GlobRecCnt", fields[1]);
    return response;
  }

  public FiscalResponse CloseNonFiscalReceipt()
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // Sends command 39 with an empty payload and reads the same two counters from the reply.
    String answer = customCommand(39, "");
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(2);
    response.put("RecCnt", fields[0]);
    response.put("GlobRecCnt", fields[1]);
    return response;
  }

  public FiscalResponse PrintFiscalText(String text)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // The null, empty and length checks run only when checking is on; with it off, any text
    // reaches the command below.
    if (getChkInputParams())
    {
      if (text == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (text.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (text.length() > 42)
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    }
    // Truncation to 42 characters applies only with auto-cut on and checking off, because with
    // checking on, longer text was already rejected. With auto-cut off, "" + text sends a null as
    // "null"; with auto-cut on, a null throws NullPointerException at text.length().
    customCommand(54, getAutoCutInputParams() ? text.length() > 42 ? text.substring(0, 42) : text : "" + text);
    return new FiscalResponse(0);
  }

  public FiscalResponse PrintNonFiscalText(String text)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (text == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (text.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (text.length() > 42)
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    }
    // Same truncation and null behaviour as PrintFiscalText, but sent as command 42.
    customCommand(42, getAutoCutInputParams() ? text.length() > 42 ? text.substring(0, 42) : text : "" + text);
    return new FiscalResponse(0);
  }

  public FiscalResponse PrintNonFiscalTextEx(String text, String mode)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // No upper length limit is checked here, because the text is split into printer-width lines
    // below.
    if (getChkInputParams())
    {
      if (text == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (text.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    // Reads the current mode first, so it can be restored once printing ends.
    String savedMode = customCommand(43, "IF");
    customCommand(43, "F" + mode);
    // The "IN" query decides the line width: a reply of "0" gives 42 characters and any other
    // reply gives 34.
    int lineWidth = customCommand(43, "IN").equals("0") ? 42 : 34;
    // For 90 characters at width 42, lineCount is 2 and the array gets 3 slots; the loop stores 42
    // and 42 characters and leaves 6 for the last slot. At exactly 84 characters the loop stops
    // after one chunk and stores the final 42 as the second line.
    int lineCount = text.length() / lineWidth;
    if (lineCount > 0)
    {
      // split the text into lines of the printer's width
      String[] lines = new String[lineCount + 1];
      int n;
      // The loop continues while the remainder is strictly longer than the width, so the last
      // piece can be exactly lineWidth long and never empty.
      for (n = 0; text.length() > lineWidth; n++)
      {
        lines[n] = text.substring(0, lineWidth);
        text = text.substring(lineWidth);
      }
      lines[n] = text;
      for (int j = 0; j <= n; j++)
        customCommand(42, lines[j]);
    }
    else
    {
      // Text shorter than one line is sent in a single command without splitting.
      customCommand(42, text);
    }
    // Restores the mode saved at the start. This line is reached only if all earlier commands
    // returned normally; an exception leaves the printer in the new mode.
    customCommand(43, "F" + savedMode);
    return new FiscalResponse(0);
  }

  public FiscalResponse CancelReceipt()
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // Sends command 57 with no payload and no argument checks, and ignores the reply.
    customCommand(57, "");
    return new FiscalResponse(0);
  }

  public FiscalResponse Pay(String paymentType, String amount)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (paymentType == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (paymentType.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // Only these seven single-letter codes pass validation; comparison is exact and
      // case-sensitive.
      String[] paymentTypes = new String[] { "P", "N", "C", "D", "I", "J", "K" };
      boolean found = false;
      int i = 0;
      while (i < paymentTypes.length)
      {
        if (paymentTypes[i].equals(paymentType))
        {
          found = true;
          break;
        }
        i++;
      }
      if (!found)
        throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
      if (amount == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (amount.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // Only the upper bound is checked, so zero and negative amounts pass.
      if (toDouble(amount) > 999999999.0D)
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
    }
    // The payload is a tab followed by the code and the amount with no separator, e.g. "P" and
    // "10.00" give "\tP10.00".
    String answer = customCommand(53, "\t" + paymentType + amount);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(2);
    // The first character of the reply's first field is the paid code and the rest is the amount,
    // e.g. "D150" gives PaidCode "D" and Amount_Out "150".
    response.put("PaidCode", fields[0].substring(0, 1));
    response.put("Amount_Out", fields[0].substring(1));
    return response;
  }

  public FiscalResponse ZXReport(String reportType, String option)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (reportType == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (reportType.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
    }
    // Type and option are joined with no separator; a null option is appended as "null".
    String answer = customCommand(69, reportType + option);
    String[] fields = split(answer, new String[] { "," });
    // The reply must carry six comma-separated fields, which are read in order without checking.
    FiscalResponse response = new FiscalResponse(6);
    response.put("Closure", fields[0]);
    response.put("TotA", fields[1]);
    response.put("TotB", fields[2]);
    response.put("TotC", fields[3]);
    response.put("TotD", fields[4]);
    response.put("TotS", fields[5]);
    return response;
  }

  public FiscalResponse InOut(String amount)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      // No null check precedes this, so a null amount throws NullPointerException here while
      // checking is on.
      if (amount.length() > 9)
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      if (notDbl(amount))
        throw new IllegalArgumentException("Wrong input data. Error number(-10505)");
    }
    // Cuts the amount to its first 9 characters only when auto-cut is on; with checking on, longer
    // values were already rejected.
    String answer = customCommand(70, getAutoCutInputParams() ? amount.length() > 9 ? "" + amount.substring(0, 9) : "" + amount : "" + amount);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(4);
    response.put("ExitCode", fields[0]);
    response.put("CashSum", fields[1]);
    response.put("ServIn", fields[2]);
    response.put("ServOut", fields[3]);
    return response;
  }

  public FiscalResponse Cmd107(String plu, String option)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (plu == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (plu.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // The PLU must parse as an integer in the range 1 to 999999999 before it is sent.
      if (notInt(plu))
        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
      if (toInt(plu) > 999999999)
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      if (toInt(plu) < 1)
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
    }
    // The option is placed directly before the PLU. All nine reply fields are read without looking
    // at the first one, so a short reply throws ArrayIndexOutOfBoundsException.
    String answer = customCommand(107, option + plu);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(9);
    response.put("ErrorCode", fields[0]);
    response.put("ANSWER_PLU", fields[1]);
    response.put("TaxGr", fields[2]);
    response.put("Group", fields[3]);
    response.put("SPrice", fields[4]);
    response.put("Total", fields[5]);
    response.put("Sold", fields[6]);
    response.put("Available", fields[7]);
    response.put("ItemName", fields[8]);
    return response;
  }

  public FiscalResponse ReadArticle(String plu)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (plu == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (plu.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (notInt(plu))
        throw new IllegalArgumentException("Wrong input data. Error number(-10510)");
      if (toInt(plu) > 999999999)
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      if (toInt(plu) < 1)
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
    }
    // Command 107 with option "R" reads one article; the fields are filled in the same way as in
    // Cmd107.
    String answer = customCommand(107, "R" + plu);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(9);
    response.put("ErrorCode", fields[0]);
    // An "F" error code returns early with only ErrorCode set, which avoids indexing a short
    // reply; Sale relies on this to detect a missing article.
    if (fields[0].equals("F"))
      return response;
    response.put("ANSWER_PLU", fields[1]);
    response.put("TaxGr", fields[2]);
    response.put("Group", fields[3]);
    response.put("SPrice", fields[4]);
    response.put("Total", fields[5]);
    response.put("Sold", fields[6]);
    response.put("Available", fields[7]);
    response.put("ItemName", fields[8]);
    return response;
  }

  public FiscalResponse WriteArticle(String taxGroup, String plu, String group, String price, String name)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (taxGroup == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (taxGroup.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (taxGroup.length() > 1)
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
      // The tax group must exactly match one of these five single characters.
      String[] taxGroups = { "\u0410", "\u0411", "\u0412", "\u0413", "\u0414" };
      boolean found = false;
      int i = 0;
      while (i < taxGroups.length)
      {
        if (taxGroups[i].equals(taxGroup))
        {
          found = true;
          break;
        }
        i++;
      }
      if (!found)
        throw new IllegalArgumentException("Wrong input data. Error number(-10504)");
      if (plu == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (plu.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // Unlike ReadArticle, there is no notInt check before toInt here.
      if (toInt(plu) > 999999999)
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      if (toInt(plu) < 1)
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      if (group == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (group.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // The group must be in the range 1 to 99.
      if (toInt(group) > 99)
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      if (toInt(group) < 1)
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      if (price == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (price.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // Only an upper bound is checked on the price.
      if (toDouble(price) > 999999.99D)
        throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      if (name == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (name.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      // Names longer than 36 characters are rejected when checking is on and cut to 36 by auto-cut
      // otherwise.
      if (name.length() > 36)
        throw new IllegalArgumentException("Wrong input data. Error number(-10502)");
    }
    // Builds "P" + tax group + plu + "," + group + "," + price + "," + password + "," + name; for
    // plu 5, group 1, price 2.50 and name "Tea", everything after the tax group is
    // "5,1,2.50,0000,Tea".
    String command = "";
    command = command + "P";
    // Cuts the tax group to one character only when auto-cut is on and checking is off.
    command = getAutoCutInputParams() ? taxGroup.length() > 1 ? command + taxGroup.substring(0, 1) : command + taxGroup : command + taxGroup;
    command = command + plu;
    command = command + ",";
    command = command + group;
    command = command + ",";
    command = command + price;
    command = command + ",";
    command = command + this.defaultOpPass;
    command = command + ",";
    command = getAutoCutInputParams() ? name.length() > 36 ? command + name.substring(0, 36) : command + name : command + name;
    String answer = customCommand(107, command);
    String[] fields = split(answer, new String[] { "," });
    FiscalResponse response = new FiscalResponse(1);
    response.put("ErrorCode", fields[0]);
    return response;
  }

  /**
   * The price has no validation here and a discount may be null; a null price is sent as "null".
   */
  public FiscalResponse RegistrItemEx(String plu, String quantity, String price, String discount)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    if (getChkInputParams())
    {
      if (plu == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (plu.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (toInt(plu) > 999999999)
        throw new IllegalArgumentException("Wrong input data. Error number(-10511)");
      if (toInt(plu) < 1)
        throw new IllegalArgumentException("Wrong input data. Error number(-10512)");
      if (quantity == null)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (quantity.length() == 0)
        throw new IllegalArgumentException("Wrong input data. Error number(-10500)");
      if (toDouble(quantity) > 99999999.0D)
        throw new IllegalArgumentException("Wrong input data. Error number(-10508)");
      if (toDouble(quantity) < 0.001D)
        throw new IllegalArgumentException("Wrong input data. Error number(-10509)");
      // The discount is range-checked only when present, from -99 to 99 inclusive.
      if (discount != null)
      {
        if (toDouble(discount) < -99.0D)
          throw new IllegalArgumentException("Wrong input data. Error number(-10507)");
        if (toDouble(discount) > 99.0D)
          throw new IllegalArgumentException("Wrong input data. Error number(-10506)");
      }
    }
    // The payload is plu "*" quantity "#" price, then "," and the discount if one is given. For
    // example, plu 5, quantity 2, price 2.50 and discount -10 give "5*2#2.50,-10".
    String command = "";
    command = command + plu;
    command = command + "*";
    command = command + quantity;
    command = command + "#" + price;
    if (discount != null)
    {
      command = command + ",";
      command = command + discount;
    }
    customCommand(58, command);
    return new FiscalResponse(0);
  }

  public FiscalResponse Sale(String plu, String taxGroup, String group, String price, String name, String quantity, String discount)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    // The order matters: read first, write the article only when the printer reports "F", then
    // register it. Each call runs its own validation, and the same price is used for the write and
    // the registration.
    FiscalResponse article = ReadArticle(plu);
    if (article.get("ErrorCode").equals("F"))
      WriteArticle(taxGroup, plu, group, price, name);
    return RegistrItemEx(plu, quantity, price, discount);
  }

  public FiscalResponse ReadXML(String type, String argument)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    FiscalResponse response = new FiscalResponse(1);
    // The first request sends "K," followed by type and argument with no separator. An immediate
    // "F" returns a response with no Result entry.
    String answer = customCommand(126, "K," + type + argument);
    String[] fields = split(answer, new String[] { "," });
    if (fields[0].equals("F"))
      return response;
    String result = fields[1];
    // keep reading parts until the printer answers "F"
    while (true)
    {
      answer = customCommand(126, "X");
      fields = split(answer, new String[] { "," });
      if (fields[0].equals("F"))
        break;
      result = result + fields[1];
    }
    response.put("Result", result);
    return response;
  }

  /**
   * Public wrapper that exposes the inherited split helper unchanged.
   */
  public String[] splitstr(String text, String[] separators)
    throws IOException, FiscalPrinterException, IllegalArgumentException
  {
    return split(text, separators);
  }
}
