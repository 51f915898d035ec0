/*
 * Serializable record for one certificate: its number, amount and document number as strings, plus
 * a selection flag that starts false.
 */
package com.quararex.db;

import java.io.Serializable;

/**
 * Объект Сертификат
 * Certificate-номер сертификата
 * Summ-Сумма сертификата
 * Oreder-Номер документа
 * Selected- Признак выбора сертификата
 */
public class Certificate implements Serializable {

    /**
     * Fixed so serialized objects stay readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = -5847002440647424174L;

    public Certificate() {

    }
    private String Certificate;
    public String getCertificate() {
        return Certificate;
    }
    public void setCertificate(String value) {
        this.Certificate = value;
    }


    private String Summ;
    public String getSumm() {
        return Summ;
    }
    public void setSumm(String value) {
        this.Summ = value;
    }

    private String Oreder;
    public String getOreder() {
        return Oreder;
    }
    public void setOreder(String value) {
        this.Oreder = value;
    }

    /**
     * New certificates start unselected; only setSelected changes this.
     */
    private boolean Selected=false;
    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
