/*
 * Serializable line item holding goods and serial references, a name, a count, a price, a sum and
 * a weight as unparsed strings, plus a Selected flag. Nothing here computes Summ from Count and
 * Price; each value is stored exactly as given.
 */
package com.quararex.db;

import java.io.Serializable;

public class Goods  implements Serializable {

    private static final long serialVersionUID = -8907530278573411954L;

    /**
     * Only Selected is set explicitly, so every string field stays null until its setter runs.
     */
    public Goods() {
        Selected = false;
    }

    private String GoodsIdRef;
    private String GoodsName;
    private String SerialIdRef;
    private String SerialNumber;
    /**
     * Count, Price, Summ and Weight are kept as text, so any arithmetic on them needs the caller
     * to parse them first.
     */
    private String Count;
    private String Price;
    private String Summ;
    private String Weight;
    /**
     * Selection flag: false for a new instance and changed only through setSelected.
     */
    private boolean Selected;

    public String getGoodsIdRef() {
        return GoodsIdRef;
    }

    public void setGoodsIdRef(String goodsIdRef) {
        GoodsIdRef = goodsIdRef;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getSerialIdRef() {
        return SerialIdRef;
    }

    public void setSerialIdRef(String serialIdRef) {
        SerialIdRef = serialIdRef;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getSumm() {
        return Summ;
    }

    public void setSumm(String summ) {
        Summ = summ;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
