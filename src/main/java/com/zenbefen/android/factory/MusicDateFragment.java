/*
 * Shows a month calendar as the list header, with the events for one day listed below it, starting
 * with today. For each month shown, getTime fetches the dates that have events from
 * ticket_show_date and colours those days red. Calendar taps go through the handler, which ignores
 * months before the current one. For other months it highlights the tapped cell, moves the
 * calendar if the cell lies outside the shown month, and reloads the list through getData. The
 * date-changed listener keeps selected_month and the action-bar title in step with the shown month
 * and fetches that month's event dates again.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.style.MusicAdapter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.MyCalendar;
import com.zenbefen.android.factory.views.MyProgressDialog;
import com.zenbefen.android.util.HGLNet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 日期界面
 */
public class MusicDateFragment extends BaseSimpleFragment {

	private ListView mListView;
	private MyCalendar mCalendar;
	private LayoutInflater mInflater;
	private MusicAdapter adapter;
	private MyProgressDialog mDialog;

	/**
	 * Captured once when the fragment is created; today, selected_month and the past-month check
	 * in the handler are all derived from it and never advance.
	 */
	private Date date = new Date();
	/**
	 * Same "yyyy-MM-dd" form as the dates the calendar reports and as the show_time parameter.
	 */
	private String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
	/**
	 * Holds the action-bar title text, such as "3月活动" for March.
	 */
	private String select_date = "";
	/**
	 * The selected month counted as year * 12 + month (1 to 12), the form the tapped dates are
	 * compared in.
	 */
	private int selected_month = (date.getYear() + 1900) * 12 + date.getMonth() + 1;

	/**
	 * Calendar taps arrive here with the row in arg1, the column in arg2 and a "yyyy-MM-dd" string
	 * in obj. Its year and month give year * 12 + month, e.g. "2027-01" gives 24325. Taps on
	 * months before the current one are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int row = msg.arg1;
			int col = msg.arg2;
			String temp = msg.obj.toString();
			String mon_string = temp.split("-")[1];
			int month_int = Integer.parseInt(temp.split("-")[0]) * 12 + Integer.parseInt(mon_string);
			// The limit is the month the fragment was created in, not the shown month, so a tap on
			// any day of an earlier month does nothing at all.
			if (month_int < (date.getYear() + 1900) * 12 + date.getMonth() + 1)
				return;// 过去的日期
			// Previous backgrounds and text colours are cleared before the tapped cell gets the
			// red circle and white text.
			mCalendar.removeAllBg();
			mCalendar.removeAllCalendarDayTextColor();
			mCalendar.setCalendarDayBg(mCalendar.getDate(row, col),
					R.drawable.music_red_solid__circle);
			mCalendar.setCalendarDayTextColor(mCalendar.getDate(row, col),
					Color.parseColor("#ffffff"));
			// A cell from a later or earlier month than the one shown moves the calendar one month
			// forward or back. For example, with selected_month 24325 (January 2027), a tap dated
			// "2027-02-03" gives 24326 and calls nextMonth.
			if (month_int > selected_month) {
				mCalendar.nextMonth();
			} else if (month_int < selected_month) {
				mCalendar.lastMonth();
			}
			// The list is then reloaded for the date at the tapped cell.
			getData(mCalendar.getDate(row, col));
			super.handleMessage(msg);
		};
	};

	@Override
	public View getContentView(LayoutInflater inflater) {
		super.getContentView(inflater);
		getModuleData();
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.music_date, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ffffff"));
		getViews();
		setListeners();
		// The month is 0-based in Date, hence the + 1; March gives "3月活动".
		setSelect_date(date.getMonth() + 1 + "月活动");
		actionBar.setTitle(getSelect_date());
		getData(today);
		// The month is zero-padded and the range always ends on day 31 whatever the month length.
		// For example, February 2025 requests "2025-02-01" to "2025-02-31".
		String dateStr = String.valueOf(date.getMonth() + 1);
		if (dateStr.length() == 1) {
			dateStr = "0" + dateStr;
		}
		getTime(date.getYear() + 1900 + "-" + dateStr + "-01", date.getYear()
				+ 1900 + "-" + dateStr + "-31");
		return mContentView;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getSelect_date());
	}

	@Override
	public void right2Left() {

	}

	private void getViews() {
		mListView = (ListView) mContentView.findViewById(R.id.music_date_list);
		// The calendar lives in the list header, so it scrolls together with the event rows.
		View header = mInflater.inflate(R.layout.music_date_list_header, null);
		mCalendar = (MyCalendar) header.findViewById(R.id.calendar);
		View footer = mInflater.inflate(R.layout.list_footer_50dip, null);
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);
		// Created here, so setData normally takes its refresh branch; it builds a new adapter only
		// if this field is null.
		adapter = new MusicAdapter(mContext, sign);
		mListView.setAdapter(adapter);
		mDialog = MyProgressDialog.createDialog(mContext);
	}

	private void setListeners() {
		mCalendar
				.setOnCalendarClickListener(new MyCalendar.OnCalendarClickListener() {
					@Override
					public void onCalendarClick(int row, int col,
							String dateFormat) {
						// Taps are forwarded as a Message, with row in arg1, column in arg2 and
						// the date string in obj, the layout the handler reads.
						Message msg = new Message();
						msg.arg1 = row;
						msg.arg2 = col;
						msg.obj = dateFormat;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
		mCalendar
				.setOnCalendarDateChangedListener(new MyCalendar.OnCalendarDateChangedListener() {
					@Override
					public void onCalendarDateChanged(int year, int month) {
						// Same year * 12 + month form the handler compares against, so later taps
						// decide correctly between nextMonth and lastMonth.
						selected_month = year * 12 + month;
						setSelect_date(+month + "月活动");
						actionBar.setTitle(getSelect_date());
						String dateStr = "" + month;
						if (dateStr.length() == 1) {
							dateStr = "0" + dateStr;
						}
						// Every month change fetches that month's event dates, padded and ranged
						// the same way as in getContentView.
						getTime(year + "-" + dateStr + "-01", year + "-"
								+ dateStr + "-31");
					}
				});
	}

	/**
	 * 获取列表数据
	 * 
	 * @param time
	 *            日期
	 **/
	private void getData(String time) {
		String url = ConfigureUtils
				.getUrl(api_data, "ticket_list_new") + "&show_time="
				+ time;
		// The toast is only a notice; the request is still sent, and its error listener reports
		// again.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url,
				new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						setData(response);
					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String errorMsg) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// The error toast distinguishes a lost connection from a failed request
						// while online.
						if (!Util.isConnected()) {
							showToast(R.string.no_connection, 100);
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}

	private void setData(String Data) {
		// With an existing adapter, the parsed list goes to refreshData; only a new adapter gets
		// it through appendData.
		List<MusicListBean> mList = MusicJsonParse.getListData(Data);

		if (adapter == null) {
			adapter = new MusicAdapter(mContext, sign);
			adapter.appendData((ArrayList<MusicListBean>) mList);
			mListView.setAdapter(adapter);
		} else {
			adapter.refreshData(mList);
		}
	}

	/**
	 * 获取所有活动的日期
	 * 
	 * @param start_date
	 *            开始日期
	 * @param end_date
	 *            结束日期
	 **/
	private void getTime(String start_date, String end_date) {
		String url = ConfigureUtils.getUrl(api_data, "ticket_show_date")
				+ "&start_time=" + start_date + "&end_time=" + end_date;
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url,
				new HGLNet.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						try {
							// The response is read as a JSON array of date strings. A parse
							// failure is swallowed, leaving the calendar without event colours for
							// that month.
							JSONArray array = new JSONArray(response);
							String[] string = new String[array.length()];
							for (int i = 0, len = array.length(); i < len; i++) {
								String day = array.getString(i);
								string[i] = day;
							}
							// Each returned date has its day text coloured red to mark that it has
							// events.
							mCalendar.setCalendarDayTextColor(string,
									Color.parseColor("#cc2a1e"));
						} catch (Exception e) {

						}

					}
				}, new HGLNet.ErrorResponseListener() {
					@Override
					public void errorResponse(String errorMsg) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				});
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			// The menu-visibility signal doubles as page visibility, hiding the whole view while
			// the fragment is not the shown page.
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	public String getSelect_date() {
		return select_date;
	}

	public void setSelect_date(String select_date) {
		this.select_date = select_date;
	}

}
