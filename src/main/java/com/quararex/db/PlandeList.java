/*
 * Builds hourly slots from a start hour up to 21:00. Each slot is paired with the address list
 * that myApplication.SelectListPlanedTime returns for that slot's bounds. getList hands out the
 * list itself, so changes made by callers affect this object.
 */
package com.quararex.db;

import com.quararex.myApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PlandeList {

    private ArrayList<Planed> planedlist;

    public PlandeList(myDbHelper db) {

        // The current hour is read in Europe/Kiev time whatever the device's own time zone is.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        hourFormat.setTimeZone(TimeZone.getTimeZone("Europe/Kiev"));

        int start_hour = 0;

        // When myApplication.newRoute is set, the slots always start at 18, which gives 18-19,
        // 19-20 and 20-21.
        if(myApplication.newRoute)
        {
           start_hour = 18;
        }
        else
        {
            // For example, at 15:40 the hour is "15", which gives six slots from 15-16 through
            // 20-21. From 21:00 on, the loop does not run and the list is empty.
            start_hour = Integer.valueOf(hourFormat.format(new Date()));

        }

        planedlist = new ArrayList<>();

        for (int i = start_hour; i < 21; i++) {
            // Bounds are two-digit hour strings such as "09" and "10".
            String ts = String.format("%02d", i);
            String te = String.format("%02d", i + 1);
            planedlist.add(new Planed(ts, te, myApplication.SelectListPlanedTime(ts, te)));
        }


    }

    public ArrayList<Planed> getList() {
        return planedlist;
    }

}
