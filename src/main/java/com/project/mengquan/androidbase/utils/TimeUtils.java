/*
 * Calendar helpers that read the current year from the default Calendar and split a yyyy-MM-dd
 * string into numeric year, month and day.
 */
package com.project.mengquan.androidbase.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns {year, month, day}. Calendar.MONTH counts from 0, hence the +1, so March gives 3. On
     * a parse failure the stack trace is printed and the array stays {0, 0, 0}.
     */
    public static int[] formateDatePick(String date) {
        int[] dateData = new int[3];
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = format.parse(date);
            Calendar ca = Calendar.getInstance();
            ca.setTime(d1);
            dateData[0] = ca.get(Calendar.YEAR);
            dateData[1] = ca.get(Calendar.MONTH) + 1;
            dateData[2] = ca.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateData;
    }
}
