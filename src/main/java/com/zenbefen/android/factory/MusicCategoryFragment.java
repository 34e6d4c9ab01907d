/*
 * Shows a paged list of music ticket items. The list is filtered either by a category or by a time
 * window, picked in a grid panel that drops down under two tab headers. At creation it builds the
 * fixed time filters and fetches the category list. It adds an all-categories entry at the front
 * and loads the first category. Each filter pick shows the list cached in `fdb` at once, then asks
 * the network, saving accepted responses under their URL. The fields `tab_state`, `cur_state` and
 * `sort_id` decide which filter list the grid shows, which query parameter is sent and which
 * filter refresh, retry and load-more reuse.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicDataBean;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.style.MusicAdapter;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryFragment extends BaseSimpleFragment {
	private XListView mListView;
	private LinearLayout mTab1;
	private LinearLayout mTab2;
	private LinearLayout mFailureLayout, mRequestLayout;
	private ImageView mTab1Icon, mTab2Icon;
	private TextView mTab1Text, mTab2Text;
	private GridView mTabContent;
	/**
	 * Track which tab's panel is open; after any tab click at most one of them is true, and both
	 * go false when the panel is hidden.
	 */
	private boolean isShowTab1 = false, isShowTab2 = false;
	private MusicAdapter adapter;
	/**
	 * Stays null until the category request or its cached copy is parsed; tab clicks return early
	 * until then, because `mTabAdapter` is also still null.
	 */
	private List<MusicDataBean> categorys = null;
	private List<MusicDataBean> times = null;
	private MyTabAdapter mTabAdapter;
	/**
	 * Parallel to `times_id`: `setTabTime` pairs index i of both arrays, and the loop runs to the
	 * length of `times_id`.
	 */
	private String[] times_name = new String[] { "全部时间", "今天", "明天", "后天", "七天内" };
	private String[] times_id = new String[] { "time_0", "time_1", "time_2",
			"time_3", "time_4" };
	private Animation anim_top_in, anim_top_out;
	/**
	 * Only one of these is a real position at a time; picking in one tab sets the other to -1,
	 * which matches no grid position, so reopening that tab highlights nothing.
	 */
	private int category_position = 0;
	private int times_position = -1;

	/**
	 * `tab_state` says which list the grid holds (0 categories, 1 times); `cur_state` says which
	 * list the current query came from. They differ when the time tab is opened but nothing is
	 * picked.
	 */
	private int tab_state = 0;
	private int cur_state = 0;
	public LayoutInflater mInflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Loaded on attach so both animations exist before `show` or `hide` can run.
		anim_top_in = AnimationUtils.loadAnimation(
				activity.getApplicationContext(), R.anim.anim_top_in);
		anim_top_out = AnimationUtils.loadAnimation(
				activity.getApplicationContext(), R.anim.anim_top_out);
	}

	@Override
	protected View getContentView(LayoutInflater mInflater) {
		super.getContentView(mInflater);
		// Must run before `module_data` is read for the background colour below.
		getModuleData();
		this.mInflater = mInflater;
		mContentView = mInflater.inflate(R.layout.music_category, null);
		mContentView
				.setBackgroundColor(ConfigureUtils.getMultiColor(
						module_data, "attrs/listBackground", "#ffffff"));
		// Order matters: views must be found before listeners attach, and `times` is built before
		// `getTabData` starts the first list load.
		getViews();
		setListeners();
		setTabTime();
		getTabData();
		return mContentView;
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("分类");
	}

	private void getViews() {
		mTab1 = (LinearLayout) mContentView
				.findViewById(R.id.music_category_tab1);
		mTab2 = (LinearLayout) mContentView
				.findViewById(R.id.music_category_tab2);
		mFailureLayout = (LinearLayout) mContentView
				.findViewById(R.id.loading_failure_layout);
		mRequestLayout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mTab1Icon = (ImageView) mContentView
				.findViewById(R.id.music_category_tab1_icon);
		mTab2Icon = (ImageView) mContentView
				.findViewById(R.id.music_category_tab2_icon);
		mTab1Text = (TextView) mContentView
				.findViewById(R.id.music_category_tab1_text);
		mTab2Text = (TextView) mContentView
				.findViewById(R.id.music_category_tab2_text);
		mTabContent = (GridView) mContentView
				.findViewById(R.id.music_category_tab_content);
		mListView = (XListView) mContentView.findViewById(R.id.list_view);
		mListView.init(0, 0);
	}

	private void setListeners() {
		mTabContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mTabAdapter == null) {
					return;
				}
				// Highlights the picked cell at once; the list load below follows whichever tab is
				// filling the grid.
				mTabAdapter.setSelectedItem(position);
				if (tab_state == 0) {
					cur_state = 0;
					category_position = position;
					times_position = -1;
					// For example, position 0 holds the prepended entry with id "", so the query
					// ends with "&sort_id=".
					getDataFromDB(categorys.get(position).getDataId());
				} else {
					cur_state = 1;
					times_position = position;
					category_position = -1;
					getDataFromDB(times.get(position).getDataId());
				}
			}
		});
		mTab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTabAdapter == null) {
					return;
				}
				tab_state = 0;
				// A second click on an open tab closes the panel; otherwise the grid is filled
				// with this tab's list and the panel is shown.
				if (isShowTab1) {
					hide(mTab1, mTab2, mTab1Icon, mTab2Icon);
					isShowTab1 = false;
					isShowTab2 = false;
				} else {
					setTabData(categorys);
					show(mTab1, mTab2, mTab1Icon, mTab2Icon);
					isShowTab1 = true;
					isShowTab2 = false;
				}
				// Reapplies this tab's stored selection, because `setTabData` may have just
				// swapped the grid's list.
				mTabAdapter.setSelectedItem(category_position);
			}
		});

		mTab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTabAdapter == null) {
					return;
				}
				tab_state = 1;
				if (isShowTab2) {
					hide(mTab2, mTab1, mTab2Icon, mTab1Icon);
					isShowTab2 = false;
					isShowTab1 = false;
				} else {
					setTabData(times);
					show(mTab2, mTab1, mTab2Icon, mTab1Icon);
					isShowTab2 = true;
					isShowTab1 = false;
				}
				mTabAdapter.setSelectedItem(times_position);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Collapse the tab panel once the user starts dragging the list
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					// `hide` gives both tabs the same background and icon, so the argument order
					// here has no effect.
					hide(mTab2, mTab1, mTab2Icon, mTab1Icon);
					isShowTab2 = false;
					isShowTab1 = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the loading layout again and repeats the last query with the stored
				// `sort_id` and current `cur_state`.
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setVisibility(View.GONE);
				getData(sort_id);
			}
		});

		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the first page of the current filter.
				getData(sort_id);
			}

			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});
	}

	/**
	 * One adapter serves both tabs; `setList` swaps between `categorys` and `times`, and
	 * `selectId` marks the highlighted cell.
	 */
	private class MyTabAdapter extends BaseAdapter {

		private List<MusicDataBean> list;

		public MyTabAdapter(List<MusicDataBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Starts at 0, matching the initial load of the first category.
		 */
		private int selectId;

		public void setSelectedItem(int selectId) {
			this.selectId = selectId;
			notifyDataSetChanged();
		}

		public void setList(List<MusicDataBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when there is no recycled view; recycled cells reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.music_category_tab_item, null);
				holder.flag = (ImageView) convertView
						.findViewById(R.id.item_flag);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MusicDataBean item = list.get(position);
			holder.name.setText(item.getName());
			
			// The selected cell gets the highlight text colour and a visible flag; the others get
			// grey text and a hidden flag that still takes up its space.
			if (position == selectId) {
				holder.name.setTextColor(Color.parseColor("#cc2a1f"));
				holder.flag.setVisibility(View.VISIBLE);
			} else {
				holder.name.setTextColor(Color.parseColor("#6f6f6f"));
				holder.flag.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	static class ViewHolder {
		ImageView flag;
		TextView name;
	}

	private void setTabTime() {
		// Rebuilt on each call from the two fixed arrays, giving five entries whose ids are sent
		// as `sort_time`.
		times = new ArrayList<MusicDataBean>();
		for (int i = 0, len = times_id.length; i < len; i++) {
			MusicDataBean bean = new MusicDataBean();
			bean.setDataId(times_id[i]);
			bean.setName(times_name[i]);
			times.add(bean);
		}
	}

	private void getTabData() {
		// The URL is also the cache key used to save and find the category response.
		final String url = ConfigureUtils.getUrl(api_data, "ticket_sort_yyt");
		// The toast is only a notice; the request still runs, and its error handler falls back to
		// the cache.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url,
				new HGLNet.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						// Stores the raw response so that a later failed request can be served
						// from `fdb`.
						Util.save(fdb, DBListBean.class, response, url);
						categorys = MusicJsonParse.getTabData(response);
						MusicDataBean bean = new MusicDataBean();
						bean.setName("全部分类");
						bean.setDataId("");
						// Prepends an entry with an empty id at position 0, matching the initial
						// `category_position` of 0.
						categorys.add(0, bean);
						if (categorys != null && categorys.size() > 0) {
							setTabData(categorys);
							getDataFromDB(categorys.get(0).getDataId());
						} else {
							mTab1.setVisibility(View.GONE);
						}
					}
				},
				new HGLNet.ErrorResponseListener() {

					@Override
					public void errorResponse(String refUrl) {
						if (Util.isConnected()) {
							showToast(R.string.error_connection, 100);
						}
						// On failure, reuses the category response cached under the same URL; with
						// no cache the category tab is hidden.
						DBListBean db = (DBListBean) Util.find(fdb,
								DBListBean.class, url);
						if (db != null) {
							categorys = MusicJsonParse.getTabData(db.getData());
							MusicDataBean bean = new MusicDataBean();
							bean.setName("全部分类");
							bean.setDataId("");
							categorys.add(0, bean);
							if (categorys != null && categorys.size() > 0) {
								setTabData(categorys);
								getDataFromDB(categorys.get(0).getDataId());
							} else {
								mTab1.setVisibility(View.GONE);
							}
						} else {
							mTab1.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Marks `selectTab` as active with a darker background and the alternate icon. The visibility
	 * check keeps the drop-in animation from replaying when switching tabs while the panel is
	 * already open.
	 */
	private void show(LinearLayout selectTab, LinearLayout defaultTab,
			ImageView selectTabIcon, ImageView defaultTabIcon) {
		selectTab.setBackgroundColor(Color.parseColor("#f0f0f0"));
		defaultTab.setBackgroundColor(Color.parseColor("#fafafa"));
		ThemeUtil.setImageResource(mContext, selectTabIcon,
				R.drawable.music_icon_more2_small);
		ThemeUtil.setImageResource(mContext, defaultTabIcon,
				R.drawable.music_icon_more_small);
		if (mTabContent.getVisibility() == View.GONE) {
			mTabContent.setVisibility(View.VISIBLE);
			mTabContent.startAnimation(anim_top_in);
		}
	}

	/**
	 * Resets both tabs to the idle look and plays the slide-out only if the grid was visible.
	 */
	private void hide(LinearLayout selectTab, LinearLayout defaultTab,
			ImageView selectTabIcon, ImageView defaultTabIcon) {
		selectTab.setBackgroundColor(Color.parseColor("#fafafa"));
		defaultTab.setBackgroundColor(Color.parseColor("#fafafa"));

		ThemeUtil.setImageResource(mContext, selectTabIcon,
				R.drawable.music_icon_more_small);
		ThemeUtil.setImageResource(mContext, defaultTabIcon,
				R.drawable.music_icon_more_small);
		if (mTabContent.getVisibility() == View.VISIBLE) {
			mTabContent.setVisibility(View.GONE);
			mTabContent.startAnimation(anim_top_out);
		}
	}

	/**
	 * A null or empty list leaves the grid as it was. The first non-empty call creates
	 * `mTabAdapter`, which also enables the tab click handlers.
	 */
	private void setTabData(List<MusicDataBean> list) {
		if(list == null || list.size() < 1){
			return;
		}
		if (mTabAdapter == null) {
			mTabAdapter = new MyTabAdapter(list);
			mTabContent.setAdapter(mTabAdapter);
		} else {
			mTabAdapter.setList(list);
		}
	}

	/**
	 * Hides the list and failure views and shows any cached page first, using its stored save
	 * time. It then always requests fresh data. The URL is built exactly as in `getData`, so the
	 * lookup key matches what `getData` saves; for example `cur_state` 1 with "time_2" gives
	 * "...&count=5&sort_time=time_2".
	 */
	private void getDataFromDB(String sort_id) {
		mFailureLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);

		String url = "";
		if (cur_state == 0) {
			url = ConfigureUtils.getUrl(api_data, "ticket_list_search")
					+ "&count=5" + "&sort_id=" + sort_id;
		} else {
			url = ConfigureUtils.getUrl(api_data, "ticket_list_search")
					+ "&count=5" + "&sort_time=" + sort_id;
		}

		DBListBean db = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (db != null) {
			setData(db.getData(), db.getSave_time());
		}
		getData(sort_id);
	}

	private String sort_id;

	/**
	 * Stores the filter so retry, refresh and `getMoreData` reuse it.
	 */
	private void getData(String sort_id) {
		this.sort_id = sort_id;

		String url = "";
		if (cur_state == 0) {
			url = ConfigureUtils.getUrl(api_data, "ticket_list_search")
					+ "&count=5" + "&sort_id=" + sort_id;
		} else {
			url = ConfigureUtils.getUrl(api_data, "ticket_list_search")
					+ "&count=5" + "&sort_time=" + sort_id;
		}

		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		final String ref = url;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				// A response counts as data only if it is non-empty, is not "null" or "[]", and
				// has no "ErrorCode"; only such responses are cached.
				if (!(response.contains("ErrorCode"))
						&& !TextUtils.isEmpty(response)
						&& !TextUtils.equals(response, "null")
						&& !TextUtils.equals(response, "[]")) {

					Util.save(fdb, DBListBean.class, response, ref);
					setData(response, "" + System.currentTimeMillis());
				} else {
					mListView.stopRefresh();
					mRequestLayout.setVisibility(View.GONE);
					// The failure view appears only when no list is on screen, so a cached list
					// shown by `getDataFromDB` stays visible.
					if (mListView.getVisibility() != View.VISIBLE) {
						mFailureLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new HGLNet.ErrorResponseListener() {

			@Override
			public void errorResponse(String refUrl) {
				mRequestLayout.setVisibility(View.GONE);
				mFailureLayout.setVisibility(View.VISIBLE);
				mListView.stopRefresh();
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
					return;
				}
			}
		});
	}

	/**
	 * Needs an adapter from an earlier `setData`. It requests the next page with `offset` equal to
	 * the items already shown, for example offset=10 after two full pages of 5.
	 */
	private void getMoreData() {
		if (adapter == null) {
			return;
		}
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		String url = "";
		if (cur_state == 0) {
			url = ConfigureUtils.getUrl(api_data, "ticket_list_search")
					+ "&count=5" + "&sort_id=" + sort_id + "&offset="
					+ adapter.getCount();
		} else {
			url = ConfigureUtils.getUrl(api_data, "ticket_list_search")
					+ "&count=5" + "&sort_time=" + sort_id + "&offset="
					+ adapter.getCount();
		}
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url,
				new HGLNet.SuccessResponseListener() {

					@Override
					public void successResponse(String response) {
						mListView.stopLoadMore();
						List<MusicListBean> list = MusicJsonParse
								.getListData(response);
						if (list != null && list.size() > 0) {
							adapter.appendData((ArrayList<MusicListBean>) list);
							// A page shorter than the requested count of 5 is taken as the last
							// one, so pull-to-load is turned off.
							if (list.size() < 5) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						} else {
							mListView.setPullLoadEnable(false);
						}
					}
				},
				new HGLNet.ErrorResponseListener() {

					@Override
					public void errorResponse(String refUrl) {
						mListView.stopLoadMore();
						// Any failure disables further loading until a refresh or new filter calls
						// `setData` again.
						mListView.setPullLoadEnable(false);
						if (!Util.isConnected()) {
							return;
						} else {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}

	/**
	 * Fills the list from a JSON page. The first call creates the `MusicAdapter`; later calls
	 * replace its contents with `refreshData`, so a new filter or refresh starts from its first
	 * page.
	 */
	private void setData(String data, String save_time) {
		mListView.stopRefresh();
		// `save_time` is either the cached save time or the current time in milliseconds as text.
		mListView.setRefreshTime(save_time);
		mRequestLayout.setVisibility(View.GONE);
		List<MusicListBean> list = MusicJsonParse.getListData(data);
		if (list != null && list.size() > 0) {
			if (adapter == null) {
				adapter = new MusicAdapter(mContext, sign);
				adapter.appendData((ArrayList<MusicListBean>) list);
				mListView.setAdapter(adapter);
			} else {
				adapter.refreshData(list);
			}
			if (list.size() < 5) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			mFailureLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// An empty parse hides the list but does not show the failure view; the network
			// callbacks decide that.
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides or shows the whole root view along with the fragment's menu visibility.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
}
