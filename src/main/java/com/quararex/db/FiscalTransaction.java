/*
 * Mutable serializable record of a transaction: payer, company and bank details, amount and its
 * text form, status, transaction id and account, all as strings, plus an integer pay type. The
 * constructor gives every field a non-null starting value. The accessors read and write fields
 * directly with no checks, so each value is only as valid as what the caller stored.
 */
package com.quararex.db;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization uses an id computed from the class structure.
 * Adding or changing fields alters that id, and instances serialized before the change would no
 * longer be read back.
 */
public class FiscalTransaction implements Serializable {

    /**
     * The fields are protected rather than private, so subclasses and other classes in this
     * package can read and write them directly without going through the setters.
     */
    protected String ClientsShipmentRef;
    protected String Payer;
    protected String CompanyName;
    protected String BankName;
    protected String EDRPOU;
    protected String MFO;
    protected String Comments;
    /**
     * Amount and AmountTxt are two separate strings, and nothing in this class keeps them in step
     * with each other.
     */
    protected  String Amount;
    protected  String Status;

    protected String TransactionId;
    protected String Account;
    protected String AmountTxt;
    /**
     * A plain int with no range check; the constructor starts it at 0.
     */
    protected int PayTypeME;


    /**
     * Sets every string to "" and PayTypeME to 0, so a getter returns "" rather than null unless a
     * setter was given null.
     */
    public FiscalTransaction()
    {
        ClientsShipmentRef = "";
        Payer = "";
        CompanyName = "";
        BankName = "";
        EDRPOU = "";
        MFO = "";
        Comments = "";
        Amount = "";
        Status = "";

        TransactionId= "";
        Account = "";
        AmountTxt = "";
        PayTypeME = 0;
    }

    public String getClientsShipmentRef() {
        return ClientsShipmentRef;
    }

    public void setClientsShipmentRef(String clientsShipmentRef) {
        ClientsShipmentRef = clientsShipmentRef;
    }

    public String getPayer() {
        return Payer;
    }

    public void setPayer(String payer) {
        Payer = payer;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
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

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTransactionId() {
        return TransactionId;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }


    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getAmountTxt() {
        return AmountTxt;
    }

    public void setAmountTxt(String amountTxt) {
        AmountTxt = amountTxt;
    }

    public int getPayTypeME() {
        return PayTypeME;
    }

    public void setPayTypeME(int payTypeME) {
        PayTypeME = payTypeME;
    }
}
