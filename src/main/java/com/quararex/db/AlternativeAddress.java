/*
 * Serializable holder of one alternative delivery address as plain string fields with getters and
 * setters; nothing is validated or derived.
 */
package com.quararex.db;

import java.io.Serializable;

/**
 * Класс для объекта Адрис (AlternativeAddress)
 */
public class AlternativeAddress implements Serializable {

    /**
     * Like every field except Address, it is null until its setter is called.
     */
    private String BranchIdRef;
    /**
     * Уникальный идентификатор отгрузки
     */
    public String getBranchIdRef() {
        return BranchIdRef;
    }

    public void setBranchIdRef(String value) {
        this.BranchIdRef = value;
    }


    private String BranchName;
    /**
     * Адрис назначе отгрузки
     */
    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String value) {
        this.BranchName = value;
    }

    private String StreetName;
    /**
     * Название улицы
     */
    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String value) {
        this.StreetName = value;
    }

    private String House;
    /**
     * Номер дома
     */
    public String getHouse() {
        return House;
    }

    public void setHouse(String value) {
        this.House = value;
    }

    private String FIO;
    /**
     * ФИО
     */
    public String getFIO() {
        return FIO;
    }

    public void setFIO(String value) {
        this.FIO = value;
    }

    private String Phone;
    /**
     *  Номер телефона
     */
    public String getPhone() {
        return Phone;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }

    /**
     * Kept separate from BranchIdRef; both are stored exactly as given, with no check.
     */
    private String IdRef;
    /**
     *  Уникальный идентификатор вариант адреса
     */
    public String getIdRef() {
        return IdRef;
    }

    public void setIdRef(String value) {
        this.IdRef = value;
    }


    /**
     * Получает адрис (AlternativeAddress)
     */
    private String Address="";
    /**
     * Address alone starts as an empty string, so getAddress returns "" rather than null on a
     * fresh object.
     */
    public String getAddress() {
        return Address;
    }
    public void setAddress(String value) {
        // The setter stores whatever it gets, so null can still be set afterwards.
        this.Address =value;
    }
}
