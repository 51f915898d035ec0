/*
 * Pairs a photo string with either a text key or a numeric action id, the two values that
 * ShipmentsDeliveryResponse.SeachPhotoinArray matches on.
 */
package com.quararex.db;

import java.io.Serializable;

public class ShipmentsDeliveryResponsePhoto implements Serializable  {

    private static final long serialVersionUID = 951132306113866864L;
    private String Photo = "";
    private int ActionId = 0;
    private String Keys= "";

    /**
     * Sets only Keys; ActionId stays 0.
     */
    public ShipmentsDeliveryResponsePhoto(String keys, String photo){
        setPhoto(photo);
        setKeys(keys);
    }
    /**
     * Sets only ActionId; Keys stays "".
     */
    public ShipmentsDeliveryResponsePhoto(int id, String photo){
        setPhoto(photo);
        setActionId(id);
    }

    public String getKeys() {
        return Keys;
    }

    public void setKeys(String keys) {
        Keys = keys;
    }

    public String getPhoto() {
        return Photo;
    }
    public void setPhoto(String param) {
        Photo = param;
    }
    public int getActionId() {
        return ActionId;
    }
    public void setActionId(int param) {
        ActionId = param;
    }
}
