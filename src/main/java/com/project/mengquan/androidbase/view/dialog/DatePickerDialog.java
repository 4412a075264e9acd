/*
 * Shows a three-wheel year, month and day picker that keeps a formatted date string in resultStr
 * and passes it to OnDataPickerListener when the ensure button is tapped. Every wheel change and
 * every setInitSelect call runs getCurrentResult. That method reads the three positions, pulls any
 * selection later than today or past the month's end back onto a valid day, and rebuilds the
 * string. A value sits at position value minus one because each list starts at 1.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends BaseFullScreenDialog implements WheelPicker.OnItemSelectedListener {

    private WheelPicker wheelLeft, wheelCenter, wheelRight;
    private OnDataPickerListener onDataPickerListener;
    /**
     * The last computed date as year-MM-dd, with the month and day zero padded (for example
     * 2023-03-05); the year is not padded.
     */
    private String resultStr;
    private List<String> yearList, monthList, dayList;


    public DatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_choose_date;
    }

    @Override
    protected void onViewCreated() {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();
        // Years 1 through 3000, so a year Y sits at position Y - 1.
        for (int i = 1; i <= 3000; i++) {
            yearList.add(i + "年");
        }

        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "月");
        }
        // Always 31 days whatever the month; getCurrentResult snaps a day past the month's end back
        // to the month's last day.
        for (int i = 1; i <= 31; i++) {
            dayList.add(i + "日");
        }
        wheelLeft = findViewById(R.id.main_wheel_left);
        wheelLeft.setOnItemSelectedListener(this);
        wheelCenter = findViewById(R.id.main_wheel_center);
        wheelCenter.setOnItemSelectedListener(this);
        wheelRight = findViewById(R.id.main_wheel_right);
        wheelRight.setOnItemSelectedListener(this);

        wheelLeft.setData(yearList);
        wheelCenter.setData(monthList);
        wheelRight.setData(dayList);
        // Only the year wheel is preset here; the getCurrentResult call that follows then clamps
        // the month and day against today.
        wheelLeft.setSelectedItemPosition(TimeUtils.getYear() - 1);
        getCurrentResult();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDataPickerListener != null) {
                    onDataPickerListener.onEnsure(resultStr);
                }
                dismiss();
            }
        });

    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        getCurrentResult();
    }

    /**
     * Each clamp moves a wheel, calls this method again and returns, so the outer pass appends
     * nothing; only a pass that needs no clamp writes resultStr.
     */
    private void getCurrentResult() {
        int yearPosition = wheelLeft.getCurrentItemPosition();
        int monthPosition = wheelCenter.getCurrentItemPosition();
        int dayPosition = wheelRight.getCurrentItemPosition();
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int currentYear  = Integer.valueOf(yearList.get(yearPosition).replace("年", ""));
        int currentMonth= Integer.valueOf(monthList.get(monthPosition).replace("月", ""));
        int currentDay= Integer.valueOf(dayList.get(dayPosition).replace("日", ""));

        if (yearList.size() > yearPosition) {
            // A future year is pulled back to the current year's position, and a later month
            // counts as out of range only within the current year.
            if (currentYear > year) {
                wheelLeft.setSelectedItemPosition(year - 1);
                getCurrentResult();
                return;
            }
            builder.append(yearList.get(yearPosition));
            builder.append("-");
        }

        if (monthList.size() > monthPosition) {
            if (currentMonth > month && currentYear == year) {
                wheelCenter.setSelectedItemPosition(month - 1);
                getCurrentResult();
                return;
            }
            // Values 1 to 9 plus their one-character suffix are two characters long, so they get a
            // leading zero: 3 with its suffix becomes 03 with its suffix.
            if (monthList.get(monthPosition).length() < 3) {
                builder.append("0");
            }

            builder.append(monthList.get(monthPosition));
            builder.append("-");
        }
        if (dayList.size() > dayPosition) {
            Calendar monthCalendar = Calendar.getInstance();
            monthCalendar.clear();
            // Setting day 1 of the chosen month lets getActualMaximum return that month's length,
            // e.g. 28 for February 2023. Picking 31 in that month moves the day wheel to position
            // 27, which is day 28.
            monthCalendar.set(currentYear, currentMonth - 1, 1);
            int maxDay = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (currentDay > maxDay) {
                wheelRight.setSelectedItemPosition(maxDay - 1);
                getCurrentResult();
                return;
            }
            // A day after today is pulled back to today, but only when the year and month are the
            // current ones.
            if (currentDay > day && currentYear == year && currentMonth == month) {
                wheelRight.setSelectedItemPosition(day - 1);
                getCurrentResult();
                return;
            }
            if (dayList.get(dayPosition).length() < 3) {
                builder.append("0");
            }
            builder.append(dayList.get(dayPosition));
        }
        // Stripping the unit suffixes turns 2023, 03 and 05, each with its suffix and joined by
        // dashes, into 2023-03-05.
        resultStr = builder.toString().replace("年", "").replace("月", "").replace("日", "");

    }

    public void setOnDataPickerListener(OnDataPickerListener onDataPickerListener) {
        this.onDataPickerListener = onDataPickerListener;
    }

    /**
     * Takes calendar values (month 1 to 12, day 1 to 31) and converts them to positions; a date in
     * the future or past the month's end is then clamped.
     */
    public void setInitSelect(int year, int month, int date) {
        wheelLeft.setSelectedItemPosition(year - 1);
        wheelCenter.setSelectedItemPosition(month - 1);
        wheelRight.setSelectedItemPosition(date - 1);
        getCurrentResult();
    }

    /**
     * Works like the three-argument form, with the array holding year, month and day in that
     * order; it needs at least three elements.
     */
    public void setInitSelect(int[] date) {
        wheelLeft.setSelectedItemPosition(date[0] - 1);
        wheelCenter.setSelectedItemPosition(date[1] - 1);
        wheelRight.setSelectedItemPosition(date[2] - 1);
        getCurrentResult();

    }

    public interface OnDataPickerListener {

        void onEnsure(String dateStr);
    }


}
