/*
 * Dialog that sets the app's language mode ("bo" or "zh") and steps a font-size level, both saved
 * through SharedPreferenceUtil. The one-argument constructor finds views, loads the saved size and
 * wires clicks, in that order because setDefaultFontSize needs the views. Picking the mode already
 * stored only closes the dialog. Picking the other saves it, finishes activities, starts a
 * TaskLangSwitch and relaunches the host class.
 */
package com.dravodor.xbl.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.ui.base.BaseDialog;
import com.bramezo.util.ActivityUtil;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.R;
import com.dravodor.xbl.task.TaskLangSwitch;

public class AppSetLangDialog extends BaseDialog {
	private ImageView lang_chinese;
	private ImageView lang_zang;
	private ImageView font_size;
	private TextView tv_small;
	private TextView tv_big;
	/**
	 * Stored level: -1 small, 0 medium (also the default when nothing is saved), any other value
	 * large.
	 */
	private int def_font_size;
	/**
	 * Must be an Activity, since a language change casts it to Activity to finish it; its class is
	 * also the one relaunched.
	 */
	private Context mContext;

	public AppSetLangDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AppSetLangDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor loads the layout and sets up views and listeners; the other two leave
	 * them unset.
	 */
	public AppSetLangDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.ui_set_language_dialog_view);
		mContext = context;
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		lang_chinese = (ImageView) findViewById(R.id.lang_chinese);
		lang_zang = (ImageView) findViewById(R.id.lang_zang);
		font_size = (ImageView) findViewById(R.id.font_size);
		tv_small = (TextView) findViewById(R.id.tv_small);
		tv_big = (TextView) findViewById(R.id.tv_big);
	}

	@Override
	protected void initParams() {
		super.initParams();
		def_font_size = SharedPreferenceUtil.getInstance().getInt(
				"DEFAULT_FONT_SIZE", 0);
		setDefaultFontSize(def_font_size);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		lang_chinese.setOnClickListener(this);
		lang_zang.setOnClickListener(this);
		font_size.setOnClickListener(this);
		tv_small.setOnClickListener(this);
		tv_big.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lang_zang:
			// With no saved mode this compares against the system language from FontUtils, so a
			// first pick matching it only closes the dialog.
			String language = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE", FontUtils.getSystemCurrentLanguage());
			if ("bo".equals(language)) {
				dismiss();
				SharedPreferenceUtil.getInstance().setBoolean(
						"IS_FIRST_LOAD", false);
			} else {
				SharedPreferenceUtil.getInstance()
						.setString("LANGUAGE_MODE", "bo");
				// Other activities are ended through ActivityUtil, then the host itself, before
				// the fresh instance started below.
				ActivityUtil.finishOtherActity(mContext.getClass());
				dismiss();
				((Activity) mContext).finish();
				SharedPreferenceUtil.getInstance().setBoolean(
						"IS_FIRST_LOAD", false);
				TaskUtil.submitTask(new TaskLangSwitch());
				Intent mIntent = new Intent();
				// The app-wide context starts the new instance because the host was just finished;
				// starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				mIntent.setClass(AppContext.mMainContext, mContext.getClass());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.mMainContext.startActivity(mIntent);
				AVAnalytics.onEvent(mContext, "藏语数");// 需要统计的内容
			}
			break;
		case R.id.lang_chinese:
			// Same flow as the "bo" case, with "zh".
			String language1 = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE", FontUtils.getSystemCurrentLanguage());
			if ("zh".equals(language1)) {
				dismiss();
				SharedPreferenceUtil.getInstance().setBoolean(
						"IS_FIRST_LOAD", false);
			} else {
				SharedPreferenceUtil.getInstance().setString(
						"LANGUAGE_MODE", "zh");
				ActivityUtil.finishOtherActity(mContext.getClass());
				dismiss();
				((Activity) mContext).finish();
				SharedPreferenceUtil.getInstance().setBoolean(
						"IS_FIRST_LOAD", false);
				TaskUtil.submitTask(new TaskLangSwitch());
				Intent mIntent = new Intent();
				mIntent.setClass(AppContext.mMainContext, mContext.getClass());
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.mMainContext.startActivity(mIntent);
				AVAnalytics.onEvent(mContext, "汉语数");// 需要统计的内容
			}
			break;
		case R.id.tv_small:
			// tv_small is hidden at -1, so taps never push the level lower; e.g. 0 becomes -1, is
			// saved and shows the small icon.
			def_font_size = def_font_size - 1;
			SharedPreferenceUtil.getInstance().setInt(
					"DEFAULT_FONT_SIZE", def_font_size);
			setDefaultFontSize(def_font_size);
			break;
		case R.id.tv_big:
			// From 0 one tap gives 1, which shows the large icon and hides tv_big, so the level
			// stops there.
			def_font_size = def_font_size + 1;
			SharedPreferenceUtil.getInstance().setInt(
					"DEFAULT_FONT_SIZE", def_font_size);
			setDefaultFontSize(def_font_size);
			break;
		}
	}

	/**
	 * Maps a level to the icon and hides the arrow that would leave -1..1: 0 shows both, -1 hides
	 * tv_small, anything else hides tv_big.
	 */
	public void setDefaultFontSize(int def_font_size) {
		if (def_font_size == 0) {
			font_size.setImageResource(R.drawable.user_yuyanqi_wenzi_zhong);
			tv_small.setVisibility(View.VISIBLE);
			tv_big.setVisibility(View.VISIBLE);
		} else if (def_font_size == -1) {
			font_size.setImageResource(R.drawable.user_yuyanqi_wenzi_xiao);
			tv_small.setVisibility(View.INVISIBLE);
			tv_big.setVisibility(View.VISIBLE);
		} else {
			font_size.setImageResource(R.drawable.user_yuyanqi_wenzi_da);
			tv_small.setVisibility(View.VISIBLE);
			tv_big.setVisibility(View.INVISIBLE);
		}
	}

}
