/*
 * Hosts a search screen that switches between a search-history child and a search-results child
 * inside one container. The layout is built from module configuration, and listeners are wired to
 * the input field, the clear icon and a dual-purpose return/search button. The text watcher and
 * goSearchList keep that button's label and the visible child in step with the field. Each
 * submitted keyword is saved to a local database table as history and sent as several statistics
 * reports. Children call back into goSearchList, deleteFormHistory and a content listener, so the
 * fragment shares its state with them.
 */
package com.zenbefen.android.factory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.constants.SearchConstants;
import com.zenbefen.android.factory.fragment.Search9HistoryFragment;
import com.zenbefen.android.factory.fragment.Search9ResultFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modsearchstyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.SearchUtil;
import com.zenbefen.android.factory.views.listener.OnSearchContentListener;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.db.FinalDb;

public class ModSearchStyle9Fragment extends BaseSimpleFragment {
	private RelativeLayout search_top;
	private TextView search_cancle;
	private ImageView search_clear;
	private EditText search_edittext;
	private LinearLayout ll_search_edittext;

	private String searchHint;

	private RelativeLayout search_fragment_layout;

	private RelativeLayout mContentView;
	/**
	 * Always this instance; it is passed to the history child so the child can call goSearchList
	 * and deleteFormHistory.
	 */
	private ModSearchStyle9Fragment mSearchFragment = null;
	private Search9HistoryFragment mSearch9HistoryFragment = null;
	private Search9ResultFragment mSearch9ResultFragment = null;
	private boolean isFirst = true;
	private boolean isHistory;
	private HashMap<String, Fragment> fmap = new HashMap<>();

	/**
	 * 0 selects history and 1 selects results; olderIndex starts at -1 so the first showHistory
	 * call never returns early.
	 */
	private int keyIndex = 0;
	private int olderIndex = -1;
	private int searchLayoutStyle = 0;

	protected String search_default_text;

	private ImageView robotIv;
	private boolean showRobot;


	@Override
	protected View getContentView(LayoutInflater inflater) {
		mSearchFragment = this;
		mContentView = (RelativeLayout) inflater.inflate(R.layout.search9_main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils
				.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

		// The custom search bar replaces the action bar, so the action bar is hidden.
		actionBar.setHide_actionBar(true);
		actionBar.setVisibility(View.GONE);
		initView();
		setListener();
		showHistory(true);

		String hint = SearchConstants.getSearcheEdittextHint(module_data, "");
		if (!TextUtils.isEmpty(hint)) {
			search_edittext.setHint(hint);
		}

		if (getArguments() != null) {
			String text = getArguments().getString("search_text");
			if (!TextUtils.isEmpty(text)) {
				// Runs before the hint check below; setting the field's text fires the watcher,
				// which updates the button label and clear icon.
				goSearchList(text, true);
			}

			// The hint from the arguments is used only when the module configures none. It is kept
			// in searchHint so the button can search with it later.
			if (TextUtils.isEmpty(hint) && !TextUtils.isEmpty((searchHint = getArguments().getString("searchHint")))) {
				search_edittext.setHint(searchHint);
				search_cancle.setText(R.string.search_cancel);
			}
		}

		HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuActionParams(mContext,"", "搜索列表"));
		return mContentView;
	}

	@Override
	protected void getModuleData() {
		super.getModuleData();
		// 0 gives the round field background and 1 the alternate one; any other value keeps the
		// layout's own background.
		searchLayoutStyle = ConfigureUtils.getMultiNum(module_data, "attrs/search_layout_style", 0);
	}

	private void initView() {
		ll_search_edittext = mContentView.findViewById(R.id.ll_search_edittext);
		search_edittext = (EditText) mContentView.findViewById(R.id.search_edittext);
		search_edittext.setFocusable(true);
		search_edittext.setFocusableInTouchMode(true);
		search_edittext.requestFocus();
		search_cancle = (TextView) mContentView.findViewById(R.id.search_cancle);
		search_clear = (ImageView) mContentView.findViewById(R.id.search_clear);

		search_fragment_layout = (RelativeLayout) mContentView.findViewById(R.id.search_fragment_layout);
		// Colour fallback chain: module firstTitleColor, then module navBarTitleColor, then the
		// global navBarTitleColor, then #448aff.
		search_cancle.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/firstTitleColor",
				ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitleColor",
						ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#448aff"))));


		showRobot = !TextUtils.isEmpty(SearchConstants.getSearch_robot(module_data, ""));


		search_top = (RelativeLayout) mContentView.findViewById(R.id.search_top);
		ViewGroup.LayoutParams layoutParams = search_top.getLayoutParams();
		// The bar grows by barHeight, and the matching top padding keeps its content below that
		// offset; for example, barHeight 60 gives a height of toDip(45)+60.
		layoutParams.height = Util.toDip(45) + barHeight;
		search_top.setPadding(Util.dip2px(10), barHeight, Util.dip2px(10), 0);
		Drawable dra = ThemeUtil
				.getDrawable(ConfigureUtils
						.getMultiValue(module_data, "attrs/navBarBackgroundImage", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackgroundImage", "")));
		if (dra != null) {
			search_top.setBackground(dra);
		}

		Util.setCompoundDrawables(search_edittext, Util.toDip(17), Util.toDip(17), 0);

		search_default_text = ResourceUtils.getString(mContext, R.string.search_return);
		search_cancle.setText(search_default_text);


		// A zero width hides the return/search button unless sign names a "more" module.
		if (!ConfigureUtils.isMoreModule(sign)) {
			search_cancle.getLayoutParams().width = 0;
		}

		robotIv = mContentView.findViewById(R.id.search_robot);
		ResourceUtils.setVisibility(robotIv, showRobot ? View.VISIBLE : View.GONE);
		robotIv.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				Go2Util.goTo(mContext, "", "robot", "", null);
			}
		});

		if (searchLayoutStyle == 0) {//圆形背景
			ll_search_edittext.setBackgroundResource(R.drawable.round_search_bg);
			search_edittext.setBackgroundResource(R.drawable.round_search_bg);
		} else if (searchLayoutStyle == 1) {
			ll_search_edittext.setBackgroundResource(R.drawable.round_search_1_bg);
			search_edittext.setBackgroundResource(R.drawable.round_search_1_bg);
		}

		// Opens the keyboard 300 ms after setup, posted through the field's own queue.
		search_edittext.postDelayed(new Runnable() {
			@Override
			public void run() {
				SearchUtil.showSoftInput(mContext, search_edittext);
			}
		}, 300);
	}

	/**
	 * Every swap gets a new Bundle carrying sign, which replaces any arguments the child had
	 * before.
	 */
	private void replaceFragment(Fragment fragment) {
		if (keyIndex == 1) {
			Util.hideSoftInput(search_edittext);
		}
		Bundle bundle = new Bundle();
		bundle.putString("sign", sign);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Results slide in from the right. The first history display has no animation; later
		// returns to history slide in from the left.
		if (fragment instanceof Search9ResultFragment) {
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		} else {
			if (!isFirst) {
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			isFirst = false;
		}
		transaction.replace(R.id.search_fragment_layout, fragment);
		// Commits even after state has been saved, so a swap during teardown does not throw.
		transaction.commitAllowingStateLoss();
	}

	private void showHistory(boolean isHistory) {
		this.isHistory = isHistory;
		if (isHistory) {
			keyIndex = 0;
		} else {
			keyIndex = 1;
		}
		// Showing the same child twice in a row is a no-op, so repeated taps cause no transaction
		// or animation.
		if (olderIndex == keyIndex) {
			return;
		}
		olderIndex = keyIndex;
		if (fmap.get(keyIndex) != null) {
			replaceFragment((fmap.get(keyIndex)));
		} else {
			// Builds the child for the chosen index, records it in fmap under the index as a
			// string, and swaps it in. This also sets the field that goSearchList and
			// deleteFormHistory use.
			if (keyIndex == 0) {
				mSearch9HistoryFragment = new Search9HistoryFragment(mSearchFragment);
				fmap.put(keyIndex + "", mSearch9HistoryFragment);
				replaceFragment(mSearch9HistoryFragment);
			} else {
				mSearch9ResultFragment = new Search9ResultFragment();
				mSearch9ResultFragment.setOnSearchContentListener(onSearchContentListener);
				fmap.put(keyIndex + "", mSearch9ResultFragment);
				replaceFragment(mSearch9ResultFragment);
			}
		}
	}

	private void setListener() {
		search_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_edittext.setText("");
				showHistory(true);
			}
		});
		search_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label decides the mode: the return text goes back, and any other text
				// submits the field's content.
				if (search_cancle.getText().toString().equals(search_default_text)) {
					Util.hideSoftInput(search_edittext);
					goBack();
				} else {
					if (TextUtils.isEmpty(search_edittext.getText().toString())) {
						// With an empty field, the search runs only when the hint came from the
						// arguments and is still the hint on display.
						if (!TextUtils.isEmpty(searchHint) && TextUtils.equals(searchHint, search_edittext.getHint().toString())) {
							goSearchList(searchHint, true);
						}
					} else {
						goSearchList(search_edittext.getText().toString(), true);
					}
				}
			}
		});
		search_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the return label, hides the clear icon and shows the robot
				// icon if configured; typing reverses all three.
				if (s.length() == 0) {
					search_cancle.setText(search_default_text);
					Util.setVisibility(search_clear, View.INVISIBLE);

					if (showRobot) {
						ResourceUtils.setVisibility(robotIv, View.VISIBLE);
					}
				} else {
					Util.setVisibility(search_clear, View.VISIBLE);
					search_cancle.setText(R.string.search_search);

					if (showRobot) {
						ResourceUtils.setVisibility(robotIv, View.GONE);
					}
				}
			}
		});

		search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Soft keyboards often send only an action id with a null event, so both the
				// search action and a hardware Enter key are accepted.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String text = v.getText().toString();
					goSearchList(text, true);
					return true;
				}
				return false;
			}
		});
		search_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field while results are shown brings back the history child.
				if (!isHistory) {
					showHistory(true);
				}
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
	}


	/**
	 * Empty text does nothing. Otherwise the field is filled, history is optionally saved, the
	 * results child is shown and searched, and reports are sent.
	 */
	public void goSearchList(String text, boolean isSave) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		search_edittext.setText(text);
		search_edittext.setSelection(text.length());
		if (isSave) {
			saveToHistory(text);
		}
		showHistory(false);
		// Relies on showHistory(false) having created the results child; it is reused when results
		// were already visible.
		mSearch9ResultFragment.startSearch(text);
		// Runs after setText, whose watcher has just switched the label to search; this puts the
		// button back into return mode once the search starts.
		mSearchFragment.search_cancle.setText(search_default_text);
		HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getSearchParams(mContext, text));
		HGLNewsReport.setExtraDatas(NewsReportExtraUtil.getTRSExtraParams("搜索页", "搜索", "搜索'" + text + "'", "C01"));
		HGLNewsReport.sendNewsReportByPlat(
				NewsReportDataUtil.getContentDataByCode(mContext, "A0013", new ItemBaseBean(), StatsEventType.click + ""),
				"WM");

	}

	private void saveToHistory(String text) {
		// Every apostrophe is removed before storage and lookup, so "rock'n'roll" is saved as
		// "rocknroll".
		if (text.contains("'")) {
			Matcher m = Pattern.compile("[']").matcher(text);
			text = m.replaceAll("");
		}
		SearchHistoryBean bean = new SearchHistoryBean();
		bean.setKeyword(text);
		bean.setSavetime(System.currentTimeMillis() + "");
		// An existing row with the same keyword is deleted and a new one saved with the current
		// time. A repeated search therefore keeps one row, with the newest save time.
		List<SearchHistoryBean> list = fdb.findAllByWhere
				(SearchHistoryBean.class, new String[]{"keyword"}, new String[]{text});
		if (list == null || list.size() == 0) {
			fdb.save(bean);
		} else {
			fdb.deleteByWhere(SearchHistoryBean.class, new String[]{
					"keyword"}, new String[]{text});
			fdb.save(bean);
		}
	}

	/**
	 * Removes every row with this exact keyword and then redraws the list. The history child must
	 * already exist, which the showHistory(true) call made while building the view ensures.
	 */
	public void deleteFormHistory(String text) {
		fdb.deleteByWhere(SearchHistoryBean.class, new String[]{"keyword"},
				new String[]{text});
		mSearch9HistoryFragment.refreshHistory();
	}

	/**
	 * Given to the results child, which calls it to go back to history and reopen the keyboard.
	 */
	private OnSearchContentListener onSearchContentListener = new OnSearchContentListener() {
		@Override
		public void setOnSearchContentListener() {
			showHistory(true);
			SearchUtil.showSoftInput(mContext, search_edittext);
		}
	};

}
