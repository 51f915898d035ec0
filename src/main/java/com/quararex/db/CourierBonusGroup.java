/*
 * Serializable holder pairing a date with a sum. Both are kept as raw strings with no parsing or
 * checks, and both stay null until they are set.
 */
package com.quararex.db;

import java.io.Serializable;

public class CourierBonusGroup implements Serializable {

    private static final long serialVersionUID = -306156630958578647L;

    private String Date;
    private String Summa;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getSumma() {
        return Summa;
    }

    public void setSumma(String data) {
        this.Summa = data;
    }
}
