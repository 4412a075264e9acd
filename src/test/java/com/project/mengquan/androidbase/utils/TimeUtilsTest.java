package com.project.mengquan.androidbase.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The birthday pickers (user info, add a pet) open on the date that formateDatePick reads. */
public class TimeUtilsTest {

    @Test
    public void datePickGivesYearOneBasedMonthAndDay() {
        // The month stays as written: 03 gives 3.
        assertArrayEquals(new int[]{2020, 3, 5}, TimeUtils.formateDatePick("2020-03-05"));
        // Text that does not parse gives zeros, not an exception.
        assertArrayEquals(new int[]{0, 0, 0}, TimeUtils.formateDatePick("not a date"));
    }
}
