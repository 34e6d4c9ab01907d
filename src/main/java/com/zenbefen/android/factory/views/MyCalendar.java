/*
 * A month-grid calendar widget built on a ViewFlipper that holds two identical pages of 6 rows by
 * 7 columns and alternates between them on each month change. init builds both pages and fills the
 * current one for today's month. setCalendarDate then rewrites the cell texts, colors, backgrounds
 * and mark icons of currentCalendar from calendarday and the per-date maps, and records each
 * cell's yyyy-MM-dd key in dates. nextMonth and lastMonth swap currentCalendar, refill it and flip
 * with slide animations; horizontal flings seen by the GestureDetector trigger them. Most setters
 * edit a map keyed by date string and then repaint, so keys must match what format produces.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标记方法需要传入string类型日期标记，建议传入yyyy-MM-dd类型日期。
 * 否则你得自己处理日期显示格式,例如yyyy-MM-d或yyyy-M-d格式获取不到日期
 */
public class MyCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
    /**
     * Every touch is forwarded here by dispatchTouchEvent and onTouchEvent; this view is its
     * listener, so flings arrive in onFling.
     */
    private GestureDetector gd;

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;
    /**
     * firstCalendar and secondCalendar are the flipper's two pages. currentCalendar points at the
     * page setCalendarDate writes into, and each month change toggles it before refilling, so the
     * incoming page is never the one still on screen.
     */
    private LinearLayout firstCalendar, secondCalendar, currentCalendar;

    /**
     * Six rows cover the worst case: a 31-day month starting on Saturday needs 6 leading cells
     * plus 31 days, which is 37 cells and more than the 35 that five rows hold.
     */
    private int ROWS_TOTAL = 6;
    private int COLS_TOTAL = 7;

    /**
     * Column index c matches Date.getDay(), where 0 is Sunday, so setCalendarDate can place day 1
     * at column getDay() of row 0.
     */
    private String[] weekday = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Both pages share this one array. It holds the date key of every visible cell, including
     * leading days of the previous month and trailing days of the next, and reflects only the most
     * recent fill.
     */
    private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];
    /**
     * The first day of the shown month, as a java.util.Date whose year counts from 1900 and whose
     * month is 0-based; setCalendarDate derives the whole grid from it.
     */
    private Date calendarday;
    private Animation push_left_in, push_right_in, push_left_out, push_right_out;

    /**
     * 这个日期是每次加载日期控件去读的当天日期
     */
    private Date thisday = new Date();

    /**
     * Reset to 1 on each ACTION_DOWN and cleared when a rightward drag on the starting page hands
     * the gesture back to the parent, so that hand-off happens at most once per gesture.
     */
    public int abc = 1;

    /**
     * Date key to the drawable id of the mark icon that setMarker draws at the bottom of a cell.
     */
    private Map<String, Integer> marksMap = new HashMap<String, Integer>();
    /**
     * Date key to a color int applied with setBackgroundColor, for current-month cells and for
     * spill-over cells alike.
     */
    private Map<String, Integer> dayBgColorMap = new HashMap<String, Integer>();
    /**
     * Date key to a drawable resource applied through ThemeUtil; only current-month cells use it.
     */
    private Map<String, Integer> dayBgMap = new HashMap<String, Integer>();
    /**
     * Filled by the single-date text color setters and also by setCalendarDayBg, which stores the
     * same resource int here that it stores in dayBgMap.
     */
    private Map<String, Integer> dayTextColorMap = new HashMap<String, Integer>();
    /**
     * Filled only by the array overload of setCalendarDayTextColor; read only for current-month
     * cells.
     */
    private Map<String, Integer> daysTextColorMap = new HashMap<String, Integer>();

    //滑动
    public float mLastMotionX;
    /**
     * Net month steps from the starting page: +1 per nextMonth, -1 per lastMonth.
     * dispatchTouchEvent releases the parent on a rightward drag only while it is 0.
     */
    private int currentItem = 0;
    public RelativeLayout mParentLayout;

    public RelativeLayout getParentLayout() {
        return mParentLayout;
    }

    public void setParentLayout(RelativeLayout mParentLayout) {
        this.mParentLayout = mParentLayout;
    }

    public int getCalendarYear() {
        // Date.getYear counts years since 1900, so a stored 124 becomes 2024.
        return calendarday.getYear() + 1900;
    }

    public int getCalendarMonth() {
        // Returns a 1-based month, while the calendarMonth field is 0-based.
        return calendarday.getMonth() + 1;
    }

    /**
     * calendarYear is a full four-digit year and calendarMonth is 0-based; calendarday is rebuilt
     * from both on each month change.
     */
    private int calendarYear, calendarMonth;


    public MyCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCalendar(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters: both pages must be built and currentCalendar set before setCalendarDate runs,
     * because getDateView walks currentCalendar's children.
     */
    private void init(Context context) {

        // 手势识别
        gd = new GestureDetector(this);

        push_left_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        // The four durations are forced to 400 ms whatever the animation resources specify.
        push_left_in.setDuration(400);
        push_left_out.setDuration(400);
        push_right_in.setDuration(400);
        push_right_out.setDuration(400);


        firstCalendar = new LinearLayout(getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        secondCalendar = new LinearLayout(getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // firstCalendar is child 0, so the flipper shows it first, and it is also the first page
        // filled.
        addView(firstCalendar);
        currentCalendar = firstCalendar;
        addView(secondCalendar);

        drawFrame(context, firstCalendar);
        drawFrame(context, secondCalendar);
        calendarYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        // Day 1 of today's month, with the year converted back to the since-1900 form the Date
        // constructor expects.
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
    }

    /**
     * Builds one page: child 0 is the header of seven weekday labels and child 1 is the body of
     * ROWS_TOTAL rows, each holding COLS_TOTAL RelativeLayout cells. getDateView and the click
     * handler depend on this exact nesting. Cells start empty; setCalendarDate adds their TextView
     * on first fill.
     */
    private void drawFrame(Context context, LinearLayout calendar) {
        // title
        LinearLayout clayout = new LinearLayout(getContext());
        // 40 px of side padding here and on the body; the row height below subtracts these 80 px.
        clayout.setPadding(40, 0, 40, 0);
        clayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
        clayout.setOrientation(LinearLayout.HORIZONTAL);
        clayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, dip2px(context, 30f)));
        calendar.addView(clayout);
        // body
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(40, 0, 40, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        calendar.addView(layout);

        TextView mTextView;
        for (int c = 0; c < COLS_TOTAL; c++) {
            mTextView = Util.getNewTextView(getContext());
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setText(weekday[c]);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            mTextView.setTextColor(Color.parseColor("#000000"));
            // Zero width with weight 1 splits the header into seven equal columns.
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1.0f));
            clayout.addView(mTextView);
        }

        for (int r = 0; r < ROWS_TOTAL; r++) {
            LinearLayout rows_layout = new LinearLayout(getContext());
            rows_layout.setOrientation(LinearLayout.HORIZONTAL);
            // Row height is (Variable.WIDTH - 80) / 7, taking off the two 40 px paddings; for
            // example, WIDTH 1080 gives 1000 / 7 = 142 px rows.
            rows_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, (Variable.WIDTH - 80) / 7, 1));
            layout.addView(rows_layout);

            for (int c = 0; c < COLS_TOTAL; c++) {
                RelativeLayout cols_layout = new RelativeLayout(getContext());
                cols_layout.setLayoutParams(new LinearLayout.LayoutParams(0,
                        LayoutParams.FILL_PARENT, 1));
                cols_layout.setPadding(5, 5, 5, 5);
                rows_layout.addView(cols_layout);
                cols_layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tapped cell's row and column are recovered from view positions: the
                        // column is the cell's index in its row, and the row is that row's index
                        // in the body layout.
                        int calendarr = 0;
                        int calendarc = 0;
                        {
                            ViewGroup row_layout = (ViewGroup) v.getParent();
                            for (int i = 0; i < row_layout.getChildCount(); i++) {
                                if (v.equals(row_layout.getChildAt(i))) {
                                    calendarc = i;
                                    break;
                                }
                            }
                            ViewGroup c_layout = (ViewGroup) row_layout.getParent();
                            for (int i = 0; i < c_layout.getChildCount(); i++) {
                                if (row_layout.equals(c_layout.getChildAt(i))) {
                                    calendarr = i;
                                    break;
                                }
                            }
                        }
                        // The date passed on comes from the shared dates array, that is, from the
                        // most recent fill.
                        if (onCalendarClickListener != null) {
                            onCalendarClickListener.onCalendarClick(calendarr,
                                    calendarc, dates[calendarr][calendarc]);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills currentCalendar in one pass over 42 cells. DayNumWeek is the weekday of day 1 (0 =
     * Sunday). Row 0 first gets the previous month's last DayNumWeek days, then n runs 1..count
     * for this month, and past count it continues as n - count into the next month. Example: a
     * month starting on Wednesday (3) after a 30-day month shows 28, 29, 30 in columns 0–2 and day
     * 1 in column 3.
     */
    private void setCalendarDate() {

        int DayNumWeek = calendarday.getDay();
        int count = getDateNum(calendarday.getYear(), calendarday.getMonth());
        // k stays 0, so the previous-month branch can only fire at row 0, column 0.
        int k = 0;
        int n = 1;
        for (int r = 0; r < ROWS_TOTAL; r++) {
            for (int c = 0; c < COLS_TOTAL; c++) {
                // Taken once, and only when the month does not start on Sunday; when DayNumWeek is
                // 0, row 0 begins with day 1.
                if (r == k && c == 0 && DayNumWeek != 0) {
                    int calendaryear = 0;
                    int calendarmonth = 0;
                    // The month before January is December of the previous year, still in
                    // since-1900 form.
                    if (calendarday.getMonth() == 0) {
                        calendaryear = calendarday.getYear() - 1;
                        calendarmonth = 11;
                    } else {
                        calendaryear = calendarday.getYear();
                        calendarmonth = calendarday.getMonth() - 1;
                    }
                    int countLastMonth = getDateNum(calendaryear, calendarmonth);
                    // First leading day: for a 31-day previous month and DayNumWeek 2, 31 - 2 + 1
                    // = 30, so the leading cells show 30 and 31.
                    int countStartDay = countLastMonth - DayNumWeek + 1;
                    for (int i = 0; i < DayNumWeek; i++) {
                        RelativeLayout cols_layout = getDateView(k, i);
                        cols_layout.setGravity(Gravity.CENTER);
                        TextView cols_text = null;
                        // The TextView is reused once created, which keeps it at child index 0 so
                        // that setMarker can rely on index 1 for the icon.
                        if (cols_layout.getChildCount() > 0) {
                            cols_text = (TextView) cols_layout.getChildAt(0);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            cols_text = Util.getNewTextView(getContext());
                            cols_text.setLayoutParams(params);
                            cols_text.setGravity(Gravity.CENTER);
                            cols_layout.addView(cols_text);
                        }

                        cols_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                        cols_text.setText(Integer.toString(countStartDay));
                        cols_text.setTextColor(Color.parseColor("#dedede"));
                        dates[k][i] = format(new Date(calendaryear, calendarmonth, countStartDay));
                        if (dayBgColorMap.get(dates[k][i]) != null) {
                            cols_text.setBackgroundColor(dayBgColorMap.get(dates[k][i]));
                        } else {
                            // Cells are reused across months, so an unmapped date must reset the
                            // background to transparent (0) or the previous fill's color would
                            // remain.
                            cols_text.setBackgroundColor(0);
                        }
                        setMarker(cols_layout, k, i);
                        countStartDay++;
                    }
                    // The loop's c++ then resumes at column DayNumWeek, where day 1 goes.
                    c = DayNumWeek - 1;
                } else {
                    RelativeLayout cols_layout = getDateView(r, c);
                    cols_layout.setGravity(Gravity.CENTER);
                    TextView cols_text = null;
                    if (cols_layout.getChildCount() > 0) {
                        cols_text = (TextView) cols_layout.getChildAt(0);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        cols_text = Util.getNewTextView(getContext());
                        cols_text.setLayoutParams(params);
                        cols_text.setGravity(Gravity.CENTER);
                        cols_layout.addView(cols_text);
                    }
                    cols_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
                    // Current-month styling is applied in layers, each able to override the one
                    // before: today highlight or transparent, default black text, mapped
                    // background color, array text color, drawable background, then single-day
                    // text color.
                    if (n <= count) {
                        dates[r][c] = format(new Date(calendarday.getYear(), calendarday.getMonth(), n));
                        // 若这幅是今日则标记出来
                        cols_text.setText(Integer.toString(n));
                        if (thisday.getDate() == n && thisday.getMonth() == calendarday.getMonth()
                                && thisday.getYear() == calendarday.getYear()) {
                            ThemeUtil.setBackground(getContext(), cols_text, R.drawable.music_typeb_calendar_today);
                        } else {
                            cols_text.setBackgroundColor(0);
                        }
                        cols_text.setTextColor(Color.parseColor("#000000"));
                        if (dayBgColorMap.get(dates[r][c]) != null) {
                            cols_text.setBackgroundColor(dayBgColorMap.get(dates[r][c]));
                        }
                        if (daysTextColorMap.get(dates[r][c]) != null) {
                            cols_text.setTextColor(daysTextColorMap.get(dates[r][c]));
                        }
                        if (dayBgMap.get(dates[r][c]) != null) {
                            ThemeUtil.setBackground(getContext(), cols_text, dayBgMap.get(dates[r][c]));
                        }
                        // A single day's text color wins over the colors of the array setter.
                        if (dayTextColorMap.get(dates[r][c]) != null) {
                            cols_text.setTextColor(dayTextColorMap.get(dates[r][c]));
                        }
                        setMarker(cols_layout, r, c);
                        n++;
                    } else {
                        // Trailing days roll from December into January of the next year; the
                        // shown number is n - count, so in a 30-day month n = 31 shows 1.
                        if (calendarday.getMonth() == 11) {
                            dates[r][c] = format(new Date(calendarday.getYear() + 1, 0, n - count));
                        } else {
                            dates[r][c] = format(new Date(calendarday.getYear(),
                                    calendarday.getMonth() + 1, n - count));

                        }
                        cols_text.setText(Integer.toString(n - count));
                        cols_text.setTextColor(Color.parseColor("#dedede"));
                        if (dayBgColorMap.get(dates[r][c]) != null) {
                            cols_text.setBackgroundColor(dayBgColorMap.get(dates[r][c]));
                        } else {
                            cols_text.setBackgroundColor(0);
                        }
                        setMarker(cols_layout, r, c);
                        n++;
                    }
                }
            }
        }
    }


    /**
     * Scales by display density and rounds with +0.5: 30 dp at density 3.0 gives 90.5, truncated
     * to 90. A null context returns the dp value unscaled; otherwise the context must be an
     * Activity for the cast.
     */
    public static int dip2px(Context context, float dipValue) {
        if (context == null) return (int) dipValue;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int) (dipValue * metrics.density + 0.5f);
    }

    /**
     * 展示指定日期
     */
    public void showCalendar(int paramYear, int paramMonth) {
        calendarYear = paramYear;
        calendarMonth = paramMonth - 1;
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
    }

    /**
     * Jumps to the real current month from a fresh Date, not from thisday, and repaints in place
     * like the other overload.
     */
    public void showCalendar() {
        Date dd = new Date();
        calendarYear = dd.getYear() + 1900;
        calendarMonth = dd.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
    }

    /**
     * 翻到下个月
     */
    public synchronized void nextMonth() {
        currentItem++;
        if (currentCalendar == firstCalendar)
            currentCalendar = secondCalendar;
        else
            currentCalendar = firstCalendar;
        setInAnimation(push_left_in);
        setOutAnimation(push_left_out);

        // December (11) wraps to January (0) of the next year.
        if (calendarMonth == 11) {
            calendarYear += 1;
            calendarMonth = 0;
        } else {
            calendarMonth += 1;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
        showNext();
        if (onCalendarDateChangedListener != null)
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
    }

    /**
     * 翻到上个月
     */
    public synchronized void lastMonth() {
        // Refuses to go back when the shown year is thisday's year and calendarMonth is at or
        // before thisday's month. For example, with thisday in May (month 4), calendarMonth 4
        // gives 4 < 5 and returns, so paging never goes earlier than that month within that year.
        if (calendarMonth < thisday.getMonth() + 1 && calendarYear == (thisday.getYear() + 1900)) {
            return;
        }
        currentItem--;
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else
            currentCalendar = firstCalendar;

        setInAnimation(push_right_in);
        setOutAnimation(push_right_out);

        // January wraps back to December of the previous year.
        if (calendarMonth == 0) {
            calendarYear -= 1;
            calendarMonth = 11;
        } else {
            calendarMonth -= 1;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate();
        showPrevious();

        if (onCalendarDateChangedListener != null)
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);

    }

    public void addMark(Date date, int resource) {
        // A Date is converted with format, so the key matches the cell keys exactly.
        addMark(format(date), resource);
    }

    /**
     * String keys must use the zero-padded yyyy-MM-dd form that format produces, or no cell will
     * match.
     */
    void addMark(String date, int resource) {
        marksMap.put(date, resource);
        setCalendarDate();
    }

    /**
     * The batch overloads store every key and then repaint only once; a repeated date simply
     * overwrites its entry.
     */
    public void addMarks(Date[] date, int resource) {
        for (int i = 0; i < date.length; i++) {
            marksMap.put(format(date[i]), resource);
        }
        setCalendarDate();
    }

    public void addMarks(String[] date, int resource) {
        for (int i = 0; i < date.length; i++) {
            marksMap.put(date[i], resource);
        }
        setCalendarDate();
    }

    public void addMarks(List<Date> date, int resource) {
        for (int i = 0; i < date.size(); i++) {
            marksMap.put(format(date.get(i)), resource);
        }
        setCalendarDate();
    }

    public void removeMark(Date date) {
        removeMark(format(date));
    }

    public void removeMark(String date) {
        // Removing a key that is absent leaves the map unchanged, but the grid is still repainted.
        marksMap.remove(date);
        setCalendarDate();
    }

    public void removeAllMarks() {
        marksMap.clear();
        setCalendarDate();
    }

    public void setCalendarDayBgColor(Date date, int resource) {
        setCalendarDayBgColor(format(date), resource);
    }

    void setCalendarDayBgColor(String date, int resource) {
        dayBgColorMap.put(date, resource);
        setCalendarDate();
    }

    public void setCalendarDaysBgColor(List<String> date, int resource) {
        for (int i = 0; i < date.size(); i++) {
            dayBgColorMap.put(date.get(i), resource);
        }
        setCalendarDate();
    }

    public void setCalendarDayBgColor(String[] date, int resource) {
        for (int i = 0; i < date.length; i++) {
            dayBgColorMap.put(date[i], resource);
        }
        setCalendarDate();
    }

    public void removeCalendarDayBgColor(Date date) {
        removeCalendarDayBgColor(format(date));
    }

    public void removeCalendarDayBgColor(String date) {
        dayBgColorMap.remove(date);
        setCalendarDate();
    }

    public void removeAllBgColor() {
        dayBgColorMap.clear();
        setCalendarDate();
    }

    public void setCalendarDayBg(Date date, int resource) {
        setCalendarDayBg(format(date), resource);
    }

    /**
     * One resource int goes into both the drawable-background map and the single-day text color
     * map; removeCalendarDayBg and removeAllBg clear both together.
     */
    public void setCalendarDayBg(String date, int resource) {
        dayBgMap.put(date, resource);
        dayTextColorMap.put(date, resource);
        setCalendarDate();
    }

    public void removeCalendarDayBg(Date date) {
        removeCalendarDayBg(format(date));
    }

    public void removeCalendarDayBg(String date) {
        dayBgMap.remove(date);
        dayTextColorMap.remove(date);
        setCalendarDate();
    }

    public void removeAllBg() {
        dayBgMap.clear();
        dayTextColorMap.clear();
        setCalendarDate();
    }

    public void setCalendarDayTextColor(Date date, int resource) {
        setCalendarDayTextColor(format(date), resource);
    }

    public void setCalendarDayTextColor(String date, int resource) {
        dayTextColorMap.put(date, resource);
        setCalendarDate();
    }

    /**
     * Unlike the single-date overloads, this one writes into daysTextColorMap, which
     * setCalendarDate applies before dayTextColorMap.
     */
    public void setCalendarDayTextColor(String[] date, int resource) {
        for (int i = 0; i < date.length; i++) {
            daysTextColorMap.put(date[i], resource);
        }
        setCalendarDate();
    }

    public void removeCalendarDayTextColor(Date date) {
        removeCalendarDayTextColor(format(date));
    }

    public void removeCalendarDayTextColor(String date) {
        dayTextColorMap.remove(date);
        setCalendarDate();
    }

    public void removeAllCalendarDayTextColor() {
        dayTextColorMap.clear();
        setCalendarDate();
    }

    public String getDate(int row, int col) {
        // Returns the key from the most recent fill; rows run 0–5 and columns 0–6, and other
        // indexes throw ArrayIndexOutOfBoundsException.
        return dates[row][col];
    }

    public boolean hasMarked(String date) {
        // True exactly when the key has a mark resource in marksMap.
        return marksMap.get(date) == null ? false : true;
    }

    public void clearAll() {
        // Only marks and background colors are cleared, and nothing is repainted, so visible cells
        // keep their styling until the next fill.
        marksMap.clear();
        dayBgColorMap.clear();
    }


    /**
     * In a cell, child 0 is the day text and child 1, if present, is the mark image. A cell that
     * already has an image gets its icon replaced.
     */
    private void setMarker(RelativeLayout cols_layout, int row, int col) {
        // One text child means no icon yet and two means an icon exists, which decides between
        // adding, replacing or removing.
        int currentMarkViewCount = cols_layout.getChildCount();
        if (marksMap.get(dates[row][col]) != null) {
            if (currentMarkViewCount < 2) {
                android.widget.RelativeLayout.LayoutParams rllp = new android.widget.RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rllp.setMargins(0, 5, 0, 5);
                ImageView iv = new ImageView(getContext());
                iv.setImageResource(marksMap.get(dates[row][col]));
                iv.setLayoutParams(rllp);
                cols_layout.addView(iv);
            } else {
                ((ImageView) cols_layout.getChildAt(1)).setImageResource(marksMap.get(dates[row][col]));
            }
        } else {
            if (currentMarkViewCount > 1) {
                cols_layout.removeView(cols_layout.getChildAt(1));
            }
        }
    }

    /**
     * Takes a since-1900 year and a 0-based month. clear() resets the other fields first, and
     * getActualMaximum accounts for leap years, so a leap-year February gives 29.
     */
    private int getDateNum(int entityyear, int entitymonth) {
        Calendar gc = Calendar.getInstance();
        gc.clear();
        gc.set(Calendar.YEAR, entityyear + 1900);
        gc.set(Calendar.MONTH, entitymonth);
        return gc.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private RelativeLayout getDateView(int row, int col) {
        // Walks currentCalendar's body (child 1), then the row, then the column, matching the
        // nesting built by drawFrame.
        return (RelativeLayout) ((LinearLayout) ((LinearLayout) currentCalendar.getChildAt(1)).getChildAt(row)).getChildAt(col);
    }

    private String format(Date date) {
        // Converts back from since-1900 year and 0-based month and pads each part, so month index
        // 2 and day 5 become "03" and "05".
        return addZero(date.getYear() + 1900, 4) + "-" + addZero(date.getMonth() + 1, 2) + "-" + addZero(date.getDate(), 2);
    }

    /**
     * Pads to 2 or 4 digits, such as 7 with target 2 becoming "07"; any other target returns the
     * number unchanged.
     */
    private static String addZero(int param, int target) {
        if (target == 2) {
            if (param < 10)
                return "0" + param;
        } else if (target == 4) {
            if (param < 10)
                return "000" + param;
            else if (param < 100 && param > 10)
                return "00" + param;
            else if (param < 1000 && param > 100)
                return "0" + param;
        }
        return param + "";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the parent is told not to intercept, so horizontal swipes reach the
        // gesture detector instead of a scrolling parent.
        float x = event.getX(); //事件传递，按下时这个方法先执行，然后再传递给ontouchEvent方法。
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时设定view的parent不拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                abc = 1;
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // On the starting page, a drag of more than 5 px to the right releases the parent
                // once, so the parent can take that swipe.
                if (abc == 1 && (x - mLastMotionX) > 5 && currentItem == 0) {
                    abc = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP: //松开或取消时允许parent重新拦截事件
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel always give the parent back its right to intercept.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        if (gd != null) {
            if (gd.onTouchEvent(event))
                return true;
        }
        // Falls through to normal dispatch so that the cells' click listeners still receive taps.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float beginX = e1.getRawX();
        float beginY = e1.getRawY();
        float endX = e2.getRawX();
        float endY = e2.getRawY();

        // A fling that moves more vertically than horizontally is ignored.
        if (Math.abs(beginX - endX) < Math.abs(beginY - endY)) {
            return false;//如果从上往下移动，或者从下往上移动则返回false
        }
        // A net movement of more than 20 px in view coordinates picks the direction: a start at
        // 300 and an end at 200 gives 100 > 20, which moves to the next month, and a rightward
        // fling moves to the previous one.
        if ((e1.getX() - e2.getX()) > 20) {
            nextMonth();
        } else if ((e1.getX() - e2.getX()) < -20) {
            lastMonth();
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    /**
     * Receives the row, the column and the cell's date key, which may belong to the previous or
     * next month.
     */
    public interface OnCalendarClickListener {
        public void onCalendarClick(int row, int col, String dateFormat);
    }

    public void setOnCalendarClickListener(
            OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    public void setOnCalendarDateChangedListener(
            OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    /**
     * The year is four-digit and the month 1-based; only nextMonth and lastMonth call it, after
     * flipping.
     */
    public interface OnCalendarDateChangedListener {
        public void onCalendarDateChanged(int year, int month);
    }

    public Date getThisday() {
        return thisday;
    }

    public void setThisday(Date thisday) {
        // Replaces the reference date without repainting; the change shows on the next fill or
        // month change.
        this.thisday = thisday;
    }

    public Map<String, Integer> getDayBgColorMap() {
        return dayBgColorMap;
    }

    public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
        // Replaces the map without repainting; later background color setters write into the
        // supplied map.
        this.dayBgColorMap = dayBgColorMap;
    }
}
