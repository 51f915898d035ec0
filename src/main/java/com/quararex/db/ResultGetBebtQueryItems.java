/*
 * Holds one account item: company, account, bank, EDRPOU and MFO strings, an INN object, a Name
 * object, comments, a PayTypeME string and an amount kept as text. It is a bare holder with no
 * constructor logic, so every field is null until its setter runs.
 */
package com.quararex.db;

public class ResultGetBebtQueryItems {
    private String CompanyName;
    private String Account;
    private String BankName;
    private String EDRPOU;
    private String MFO;
    /**
     * INN and Name are stored by reference, so the getters return the same objects the setters
     * received.
     */
    private INN INn;
    private Name name;
    private String Comments;
    private String PayTypeME;
    /**
     * Amount is text and must be parsed before any sum.
     */
    private String Amount;

  public String getCompanyName() {
    return CompanyName;
  }

  public void setCompanyName(String CompanyName) {
    this.CompanyName = CompanyName;
  }

  public String getAccount() {
    return Account;
  }

  public void setAccount(String Account) {
    this.Account = Account;
  }

  public String getBankName() {
    return BankName;
  }

  public void setBankName(String BankName) {
    this.BankName = BankName;
  }

  public String getEDRPOU() {
    return EDRPOU;
  }

  public void setEDRPOU(String EDRPOU) {
    this.EDRPOU = EDRPOU;
  }

  public String getMFO() {
    return MFO;
  }

  public void setMFO(String MFO) {
    this.MFO = MFO;
  }

  public INN getINN() {
    return INn;
  }

  public void setINN(INN INn) {
    this.INn = INn;
  }

  public Name getName() {
    return name;
  }

  public void setName(Name name) {
    this.name = name;
  }

  public String getComments() {
    return Comments;
  }

  public void setComments(String Comments) {
    this.Comments = Comments;
  }

  public String getPayTypeME() {
    return PayTypeME;
  }

  public void setPayTypeME(String PayTypeME) {
    this.PayTypeME = PayTypeME;
  }

  public String getAmount() {
    return Amount;
  }

  public void setAmount(String Amount) {
    this.Amount = Amount;
  }
    

}
