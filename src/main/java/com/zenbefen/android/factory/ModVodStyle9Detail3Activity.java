/*
 * Shows the on-demand detail for one column and one selected day. loadVodData builds a start/end
 * time range from mSelectDatetime, requests the "item_dianbo" API and parses the reply into bean.
 * getDetailFragment then places an audio or video fragment in root_view, or steps back one day and
 * asks again when no bean came back. Event-bus messages change the selected day, load one related
 * item or pick an episode, and refresh the current fragment. onCreate registers with EventUtil and
 * onDestroy unregisters.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModVodStyle9DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle9DetailVideoFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle9DianboVideoFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.MXUTimeFormatUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.MemberCreditUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModVodStyle9Detail3Activity extends BaseActivity implements HomeEvent{
	/**
	 * Fragment now in root_view; the refresh paths cast it to a concrete fragment type before use.
	 */
	private BaseSimpleFragment mFragment;
	private VodBean bean;
	private String id_2;
	@InjectByName
	private RelativeLayout root_view;
	/**
	 * Selected day in epoch milliseconds; 0 means the next load uses the current time.
	 */
	private long mSelectDatetime;
	private String starttime;
	private String endtime;
	private String showTodayData;
	private Date mDate;
	/**
	 * Count of consecutive empty results, used to stop stepping back one day forever.
	 */
	private int emptyDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventUtil.getInstance().register(this);
		setContentView(R.layout.vod9_detail3_mainlayout);
		Injection.init(this);
		// With the default "0", a selected day that is today gets its range from offset 1 instead
		// of 0 in the branch inside loadVodData.
		showTodayData = ConfigureUtils.getMultiValue(module_data,"attrs/showTodayData","0");
		initBaseViews();
		loadVodData(true,false);
		MemberCreditUtil.creditOpration("vod");
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		getModuleData();
		// Cleared so a bean or selected day from the previous intent cannot be used.
		bean = null;
		mSelectDatetime = 0;
		loadVodData(true,false);
	}

	/**
	 * 请求点播数据
	 *
	 * @param isGoDetail 是否需要刷新fragment
	 */
	private void loadVodData(final boolean isGoDetail, final boolean isFromEvent) {
		id_2 = bundle.getString("id");

		if (mSelectDatetime == 0) {
			mSelectDatetime = Calendar.getInstance().getTimeInMillis();
		}
		try {
			// Formatting to "yyyy-MM-dd" and parsing back cuts the time of day, so 14:30 on a day
			// becomes 00:00 of that day in local time.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = format.format(mSelectDatetime);
			mDate = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (MXUTimeFormatUtil.isToday(mSelectDatetime) && TextUtils.equals(showTodayData, "0")) {
			starttime = MXUTimeFormatUtil.getPastTimeBeginOrEnd(true, 1, mDate);
			endtime = MXUTimeFormatUtil.getPastTimeBeginOrEnd(false, 1, mDate);
		} else {
			starttime = MXUTimeFormatUtil.getPastTimeBeginOrEnd(true, 0, mDate);
			endtime = MXUTimeFormatUtil.getPastTimeBeginOrEnd(false, 0, mDate);
		}

		// The column id and both time bounds are appended to the configured base URL as query
		// parameters.
		String url = ConfigureUtils.getUrl(api_data, "item_dianbo") + "&column_id=" + id_2
				+ "&starttime=" + starttime + "&endtime=" + endtime;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
                boolean currentDayNoData = false;
				// An invalid reply writes currentDayNoData into the shared bundle, which later
				// becomes the fragment's arguments; bean keeps its prior value, null after
				// onNewIntent or a date event.
				if(!ValidateHelper.isValidData(ModVodStyle9Detail3Activity.this, response, false)){
                    currentDayNoData = true;
                    bundle.putBoolean("currentDayNoData", currentDayNoData);
				}else{
					try {
						JSONObject obj = new JSONObject(response);
						bean = VodJsonParse.getVodBean(obj);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// isGoDetail true builds a new fragment; false only feeds the new bean to the
				// existing one, which is assumed to be the dianbo video fragment.
				if(isGoDetail){
					// A date chosen by event keeps its day only if that day's reply was valid;
					// otherwise false is passed, so getDetailFragment steps back a day.
					getDetailFragment(isFromEvent && !currentDayNoData);
				}else{
					if(mFragment != null){
						((ModVodStyle9DianboVideoFragment) mFragment).refreshData(bean);
					}
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The toast appears only while connected, but the failure view always does;
				// tapping it retries with the same two flags.
				if(Util.isConnected()){
					showToast(R.string.error_connection, 100);
				}
				showLoadingFailureContainer(false, root_view);
				mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressView(false,root_view);
						loadVodData(isGoDetail,isFromEvent);
					}
				});
			}
		});
	}

	/**
	 * 获取详情页面
	 *
	 */
	private void getDetailFragment(boolean isFromEvent){
		if(bean == null){
			// 没有数据时向前推一天重新请求; after a whole date list of days without data the failure
			// view shows instead.
			if (++emptyDays > MXUTimeFormatUtil.PAST_DAYS) {
				emptyDays = 0;
				showLoadingFailureContainer(false, root_view);
				return;
			}
			if(!isFromEvent){
				// 86400000 ms is 24 hours, one day back; a day picked by event is retried
				// unchanged instead.
				mSelectDatetime = mSelectDatetime - 86400000L;
			}
			// Retries always pass isFromEvent false, so each further empty day steps back again.
			loadVodData(true,false);
			return;
		}
		emptyDays = 0;
		showContentView(false,root_view);
		// is_audio picks the audio fragment; otherwise the video fragment gets the time bounds and
		// selected day it was loaded with.
		if(bean != null && ConvertUtils.toBoolean(bean.getIs_audio())){
			mFragment = new ModVodStyle9DetailAudioFragment(id_2,bean);
		}else{
			mFragment = new ModVodStyle9DianboVideoFragment(id_2,starttime,endtime,bean,mSelectDatetime);

		}

		// The shared bundle carries the intent extras plus the currentDayNoData flag.
		mFragment.setArguments(bundle);
		gotoChild(null);
	}

	@Override
	public boolean isMenuOpen() {
		return false;
	}

	@Override
	public void toHome() {
		goBack();
	}

	@Override
	public void gotoChild(Bundle bundle) {
		// The argument is unused; mFragment must be set first. commitAllowingStateLoss lets this
		// run from a network callback after the state is saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.root_view, mFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void left2Right() {
		if(mFragment != null){
			mFragment.left2Right();
		}
	}

	@Override
	public void right2Left() {
		if(mFragment != null){
			mFragment.right2Left();
		}
	}

	@Override
	public void rightClick() {

	}

	@Override
	public void goBack() {
		// In landscape a back press only rotates to portrait; a second press in portrait leaves
		// through the base class.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			super.goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the orientation rule in goBack always applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventUtil.getInstance().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	@Override
	public void onEventMainThread(EventBean eventBean) {
		super.onEventMainThread(eventBean);
		// drama_change carries an episode position as an int and only applies to the detail video
		// fragment type.
		if (EventUtil.isEvent(eventBean, "vod", "drama_change")) {
			int position = (int) eventBean.object;
			if (mFragment != null && mFragment instanceof ModVodStyle9DetailVideoFragment) {
				((ModVodStyle9DetailVideoFragment) mFragment).refreshData(position);
			}
		}
		// This event and the date event match on sign, while drama_change matches on "vod".
		if (EventUtil.isEvent(eventBean, sign, "video_dainbo_change")) {
			VodBean vodBean = (VodBean) eventBean.object;
			if (mFragment instanceof ModVodStyle9DianboVideoFragment) {
				loadRelaVodData(vodBean.getId());
			}
		}
		// The event bundle carries selectDateTime and is_go_detail; the flag and bean are cleared
		// so only the new request decides the result.
		if (EventUtil.isEvent(eventBean, sign, "dianbo_date_change")) {
			Bundle mBundle = (Bundle) eventBean.object;
			mSelectDatetime = mBundle.getLong("selectDateTime");
			bundle.putBoolean("currentDayNoData", false);
			boolean isGoDetail = mBundle.getBoolean("is_go_detail", false);
			if (mFragment instanceof ModVodStyle9DianboVideoFragment) {
				bean = null;
				loadVodData(isGoDetail,true);
			}
		}
	}

	private void loadRelaVodData(final String id) {
		// Loads a single item by id from the "item" API and hands it to the dianbo fragment; the
		// caller checks the fragment type first.
		String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// An invalid reply shows the failure view and leaves the fragment and bean
				// unchanged.
				if(!ValidateHelper.isValidData(ModVodStyle9Detail3Activity.this, response)){
					showLoadingFailureContainer(false, root_view);
					return;
				}
				try {
					JSONObject obj = new JSONObject(response);
					bean = VodJsonParse.getVodBean(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				((ModVodStyle9DianboVideoFragment) mFragment).refreshData(bean);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				showLoadingFailureContainer(false, root_view);
				// Retrying reuses the same id through this method, not loadVodData.
				mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressView(false, root_view);
						loadRelaVodData(id);
					}
				});
			}
		});
	}
}
