package com.quararex.db;

/**
 * Класс Сount для количесвенной поддержки показателей диаграммы развоза группы Shipments
 */
public class Counts {

    public Counts() {

    }

    /**
     * The count is kept as text and starts as "", not null, so it can be shown before it is set.
     */
    private String Counts = "";
    /**
     * Количество
     */
    public String getCounts() {
        return Counts;
    }
    public void setCounts(String value) {
        this.Counts = value;
    }

}
