/*
 * Plain, non-Serializable holder for a courier's identifiers, name, work phone and settings, each
 * read and written through a getter and setter.
 */
package com.quararex.db;

/**
 * Объект Курьер
 */
public class Courier {

    /**
     * String fields without an initializer, this one included, are null until set.
     */
    private String DevisionIdRef;
    /**
     * Уникальный идентификатор отделения
     */
    public String getDevisionIdRef() {
        return DevisionIdRef;
    }

    public void setDevisionIdRef(String value) {
        this.DevisionIdRef = value;
    }

    private String IDRef;
    /**
     * Уникальный идентификатор курьера
     */
    public String getIdRef() {
        return IDRef;
    }

    public void setIdRef(String value) {
        this.IDRef = value;
    }

    private String Name;
    /**
     * Имя курьера
     */
    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    private String PhoneCall;
    /**
     * Рабочий телефон курьера
     */
    public String getPhoneCall() {
        return PhoneCall;
    }

    public void setPhoneCall(String value) {
        this.PhoneCall = value;
    }

    /**
     * Defaults to "1" until a different mode is set.
     */
    private String GPSMode = "1";
    /**
     * Режим курьерского GPS
     */
    public String getGPSMode() {
        return GPSMode;
    }

    public void setGPSMode(String value) {
        this.GPSMode = value;
    }

    /**
     * Starts true, so a fresh Courier counts as using the fiscal device until told otherwise.
     */
    private boolean UsinFiscal =true;
    /**
     * Признак исплоьзования фискализатора
     */
    public boolean isUsinFiscal() {
        return UsinFiscal;
    }

    public void setUsinFiscal(boolean usinFiscal) {
        UsinFiscal = usinFiscal;
    }

    /**
     * Empty string by default rather than null; the setter stores any value as given, null
     * included.
     */
    private String newRoute ="";

    public String getNewRoute() {
        return newRoute;
    }
    /**
     * Признак на получение нового маршруту.
     */
    public void setNewRoute(String newRoute) {
        this.newRoute = newRoute;
    }
}
