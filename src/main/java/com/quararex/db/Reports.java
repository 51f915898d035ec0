/*
 * Holds one report as a set of string values: money balances split into cash and non-cash, parcel
 * balances for delivery and return, a delivered value, an error value with detail text, and an
 * Args string. Callers fill it either through the six-argument constructor or through the empty
 * constructor plus setters, and read it back through getters. No value is parsed, checked or
 * derived here, so every number travels as text.
 */
package com.quararex.db;

public class Reports {

  /**
   * All ten fields are strings, so amounts and counts keep whatever text format the caller
   * supplies.
   */
  private String TotalBalanceMoney;
  private String Delivered;
  private String TotalBalanceParceles;
  private String BalanceParcelesDelivery;
  private String BalanceParcelesReturn;
  private String Error;
  private String BalanceMoneyNonCash;
  private String BalanceMoneyCash;
  private String Args;
  private String ErrorsDetail;
  
  public String getBalanceMoneyNonCash() {
    return BalanceMoneyNonCash;
  }

  public void setBalanceMoneyNonCash(String BalanceMoneyNonCash) {
    this.BalanceMoneyNonCash = BalanceMoneyNonCash;
  }

  public String getBalanceMoneyCash() {
    return BalanceMoneyCash;
  }

  public void setBalanceMoneyCash(String BalanceMoneyCash) {
    this.BalanceMoneyCash = BalanceMoneyCash;
  }

  public String getError() {
    return Error;
  }

  public void setError(String Error) {
    this.Error = Error;
  }

    
  /**
   * Sets only the first six values. BalanceMoneyNonCash, BalanceMoneyCash, Args and ErrorsDetail
   * stay null until their setters run, so callers must not assume every getter returns a non-null
   * string.
   */
  public Reports(String TotalBalanceMoney, String Delivered, String TotalBalanceParceles, String BalanceParcelesDelivery, String BalanceParcelesReturn,
            String Error) {
    this.TotalBalanceMoney = TotalBalanceMoney;
    this.Delivered = Delivered;
    this.TotalBalanceParceles = TotalBalanceParceles;
    this.BalanceParcelesDelivery = BalanceParcelesDelivery;
    this.BalanceParcelesReturn = BalanceParcelesReturn;
    this.Error = Error;
  }

  
  /**
   * Leaves every field null, so each value must come from its setter.
   */
  public Reports() {
    
  }  
  
  
  public String getTotalBalanceMoney() {
    return TotalBalanceMoney;
  }

  public void setTotalBalanceMoney(String TotalBalanceMoney) {
    this.TotalBalanceMoney = TotalBalanceMoney;
  }

  public String getDelivered() {
    return Delivered;
  }

  public void setDelivered(String Delivered) {
    this.Delivered = Delivered;
  }

  public String getTotalBalanceParceles() {
    return TotalBalanceParceles;
  }

  public void setTotalBalanceParceles(String TotalBalanceParceles) {
    this.TotalBalanceParceles = TotalBalanceParceles;
  }

  public String getBalanceParcelesDelivery() {
    return BalanceParcelesDelivery;
  }

  public void setBalanceParcelesDelivery(String BalanceParcelesDelivery) {
    this.BalanceParcelesDelivery = BalanceParcelesDelivery;
  }

  public String getBalanceParcelesReturn() {
    return BalanceParcelesReturn;
  }

  public void setBalanceParcelesReturn(String BalanceParcelesReturn) {
    this.BalanceParcelesReturn = BalanceParcelesReturn;
  }

  public String getArgs() {
    return Args;
  }

  public void setArgs(String Args) {
    this.Args = Args;
  }

  public String getErrorsDetail() {
    return ErrorsDetail;
  }

  public void setErrorsDetail(String ErrorsDetail) {
    this.ErrorsDetail = ErrorsDetail;
  }

  
}
