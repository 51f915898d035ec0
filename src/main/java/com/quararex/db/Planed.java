/*
 * Holds one time slot's from and to strings together with a list of address strings. PlandeList
 * creates it through the three-argument constructor.
 */
package com.quararex.db;

import java.util.ArrayList;

public class Planed {

    private String PlanedTime_From;
    private String PlanedTime_To;
    private ArrayList<String> ListAddress;

    public String getPlanedTime_From() {
        return PlanedTime_From;
    }

    public void setPlanedTime_From(String planedTime_From) {
        this.PlanedTime_From = planedTime_From;
    }

    public String getPlanedTime_To() {
        return PlanedTime_To;
    }

    public void setPlanedTime_To(String planedTime_To) {
        this.PlanedTime_To = planedTime_To;
    }

    public ArrayList<String> getListAddress() {
        return ListAddress;
    }

    public void setListAddress(ArrayList<String> list) {
        this.ListAddress = list;
    }

    /**
     * Leaves all fields null.
     */
    public Planed() {
    }


    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show
     * through getListAddress.
     */
    public Planed(String t_from, String t_to, ArrayList<String> list) {
        PlanedTime_From = t_from;
        PlanedTime_To = t_to;
        ListAddress = list;
    }
}
