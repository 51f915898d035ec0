/*
 * Serializable holder for one penalty record: a date-time, a sum and a name, all kept as plain
 * strings with no parsing or validation. Every field starts null and is filled only through its
 * setter.
 */
package com.quararex.db;

import java.io.Serializable;

public class CourierPenalty implements Serializable {

    private static final long serialVersionUID = -306156630958578647L;

    private String DateTime;
    private String Summa;
    private String Name;

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String DateTime) {
        this.DateTime = DateTime;
    }

    public String getSumma() {
        return Summa;
    }

    public void setSumma(String data) {
        this.Summa = data;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
