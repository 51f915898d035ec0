package com.quararex.db;

import java.io.Serializable;

/**
 * One phone string known for an address (ShipmentsListPhoneAPI), filled from the 1C row's
 * field Phone.
 */
public class ShipmentsPhoneList implements Serializable {

    private String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }
}
