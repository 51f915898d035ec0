/*
 * Holds one bonus-accrual line for a courier: date, operation, shipment and stop counts, and
 * several money amounts, all kept as strings. Nothing is parsed, checked or computed here, so
 * numbers and dates keep whatever text the caller supplies.
 */
package com.quararex.db;

/**
 * Объект Курьер бонус
 */
public class CourierBonus {

    /**
     * Every field starts null and stays so until its setter runs.
     */
    private String Date;
    /**
     * Дата совершения операции по исчислению бонуса
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String value) {
        this.Date = value;
    }
    private String Operation;
    /**
     * Вид операции по исчислению бонуса
     */
    public String getOperation() {
        return Operation;
    }

    public void setOperation(String value) {
        this.Operation = value;
    }
    /**
     * Stored as text, so any arithmetic needs the caller to parse it first.
     */
    private String Count;
    /**
     * Кол. отправлений
     */
    public String getCount() {
        return Count;
    }

    public void setCount(String value) {
        this.Count = value;
    }
    private String CountStop;
    /**
     * Кол. остановок
     */
    public String getCountStop() {
        return CountStop;
    }

    public void setCountStop(String value) {
        this.CountStop  = value;
    }
    private String Price;
    /**
     * Цена текущей операции
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String value) {
        this.Price = value;
    }
    private String SummaPrice;
    /**
     * Цена за услугу
     */
    public String getSummaPrice() {
        return SummaPrice;
    }

    public void setSummaPrice(String value) {
        this.SummaPrice = value;
    }

    private String SummaExtra;
    /**
     * Цена за дополнительные услуги
     */
    public String getSummaExtra() {
        return SummaExtra;
    }

    public void setSummaExtra(String value) {
        this.SummaExtra = value;
    }

    private String SummaFixed;
    /**
     * Фиксированная сумма поощрения за услугу
     */
    public String getSummaFixed() {
        return SummaFixed;
    }

    public void setSummaFixed(String value) {
        this.SummaFixed = value;
    }
    /**
     * Set independently of SummaPrice, SummaExtra and SummaFixed; the class neither adds them up
     * nor checks that they agree.
     */
    private String Summa;
    /**
     * Сумма услуг
     */
    public String getSumma() {
        return Summa;
    }

    public void setSumma(String value) {
        this.Summa = value;
    }

}
