/*
 * Shows the user's favorited articles and music in one pull-to-refresh list, swapping the list's
 * adapter between two backing lists according to the selected tab. Every load or unfavorite call
 * sends a request through DataLoader tagged with an integer flag, and notifyMessage branches on
 * that flag: 1 and 3 replace a list, 2 and 4 append a page, 11 and 12 remove the long-pressed
 * item. After each page the pull mode is reset, so pulling up is offered only while fewer items
 * are held than the server's count. A long press stores the chosen item in mItemPosition, and the
 * later unfavorite reply removes whatever that field holds at that moment.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ArticleListBean;
import com.dravodor.xbl.net.bean.FavoriteMusicBean;
import com.dravodor.xbl.ui.adapter.ArticleListAdapter;
import com.dravodor.xbl.ui.adapter.FavoriteMusicAdapter;
import com.dravodor.xbl.ui.dialog.CustomDialogUtil;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.util.AudioPlayer;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class ActMyFavorite extends BaseActivity implements DataCallback,
		PullToRefreshBase.OnRefreshListener2<ListView>, DialogInterface.OnCancelListener,
		AdapterView.OnItemLongClickListener {

	private PullToRefreshListView listView;
	private ArticleListAdapter mAdapter;
	private FavoriteMusicAdapter mMusicAdapter;
	private List<ArticleListBean> mBean = new ArrayList<ArticleListBean>();
	private List<FavoriteMusicBean> mMusicBean = new ArrayList<FavoriteMusicBean>();
	/**
	 * Selected tab, 1 for articles and 2 for music; the pull gestures read it to pick which loader
	 * to call, and it starts at 1 to match the article adapter set in initParams.
	 */
	private int mTab = 1;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab1_bg;
	private TextView tv_tab2_bg;
	/**
	 * Item chosen by the last long press, cast back to ArticleListBean or FavoriteMusicBean when a
	 * flag 11 or 12 reply arrives.
	 */
	public Object mItemPosition;
	private CustomDialogUtil mTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_my_favorite);

		// Order matters: initParams uses listView found in initViews and starts the first article
		// load, and initListeners uses the tab views found there too.
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.favorite_title);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab1_bg = (TextView) findViewById(R.id.tv_tab1_bg);
		tv_tab2_bg = (TextView) findViewById(R.id.tv_tab2_bg);
	}

	@Override
	protected void initParams() {
		super.initParams();
		mTip = new CustomDialogUtil(this);
		mAdapter = new ArticleListAdapter(this, mBean);
		mMusicAdapter = new FavoriteMusicAdapter(this, mMusicBean);
		
		// The article tab is bound first, consistent with mTab starting at 1.
		listView.setAdapter(mAdapter);
		loadArticle(false);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnRefreshListener(this);
		listView.setOnItemLongClickListener(this); 
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_left_title_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.tv_tab1:
			// mTab is set before loading so later pull gestures reload this same tab; each tab
			// switch does a full refresh rather than reusing the earlier list.
			mTab = 1;
			setTextColor(v, tv_tab1_bg);
			loadArticle(false);
			break;
		case R.id.tv_tab2:
			mTab = 2;
			setTextColor(v, tv_tab2_bg);
			loadMusic(false);
			break;
		}
	}

	/**
	 * Resets both tab labels to the default color and hides both underline views, then highlights
	 * only the ones passed in; tv is cast, so it must be a TextView.
	 */
	public void setTextColor(View tv, View background) {
		tv_tab1.setTextColor(getResources().getColor(R.color.text_color_def));
		tv_tab2.setTextColor(getResources().getColor(R.color.text_color_def));
		((TextView) tv).setTextColor(getResources().getColor(
				R.color.text_color_on));

		tv_tab1_bg.setVisibility(View.INVISIBLE);
		tv_tab2_bg.setVisibility(View.INVISIBLE);
		background.setVisibility(View.VISIBLE);
	}

	// 加载文章
	public void loadArticle(boolean isMore) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_MY_FAVORITE_ARTICLE);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			// Offset paging: the number of items already held is the start, e.g. with 20 articles
			// loaded the next page is asked for from offset 20.
			bulider.addParamsPgae(mBean.size());

			request.flag = 2; // 加载更多文章
		} else {
			// A refresh empties the list and rebinds the article adapter at once, so items from
			// either tab disappear while the progress dialog shows.
			mBean.clear();
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			showProgressDialog(this);
			bulider.addParamsPgae(0);

			request.flag = 1; // 刷新文章
		}
		request.type = InfoType.GET_REQUEST.toString();
		// Only refreshes use FROM_CACHE_LAZY_NET; load-more calls loadData with its default load
		// type.
		if (!isMore) {
			requestID = DataLoader.getInstance().loadData(this, request,
					DataLoadType.FROM_CACHE_LAZY_NET);
		} else {
			requestID = DataLoader.getInstance().loadData(this, request);
		}
	}

	// 加载音乐
	public void loadMusic(boolean isMore) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_MY_FAVORITE_MUSIC);
		ResponseData request = bulider.syncRequest();
		if (isMore) {
			bulider.addParamsPgae(mMusicBean.size());

			// Flags 3 and 4 keep music replies apart from article replies (1 and 2) in
			// notifyMessage.
			request.flag = 4; // 加载更多音乐
		} else {
			mMusicBean.clear();
			listView.setAdapter(mMusicAdapter);
			mMusicAdapter.notifyDataSetChanged();

			showProgressDialog(this);
			bulider.addParamsPgae(0);

			request.flag = 3; // 刷新音乐
		}
		request.type = InfoType.GET_REQUEST.toString();
		if (!isMore) {
			requestID = DataLoader.getInstance().loadData(this, request,
					DataLoadType.FROM_CACHE_LAZY_NET);
		} else {
			requestID = DataLoader.getInstance().loadData(this, request);
		}
	}

	// 界面不显示的时候暂停播放音乐
	@Override
	protected void onPause() {
		super.onPause();
		AudioPlayer.getInstance().pause();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// requestID holds only the most recently started request, so cancelling the dialog clears
		// that one alone.
		DataLoader.getInstance().clearRequest(requestID);

		removeProgressDialog();
	}

	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		// Both the dialog and the pull indicator are closed before branching, so any successful
		// reply ends the loading state.
		removeProgressDialog();
		listView.onRefreshComplete();
		// 加载文章成功
		if (request.flag == 1) {
			// Clearing again before adding makes the list hold exactly this page, whatever it held
			// when the request was sent.
			mBean.clear();
			List<ArticleListBean> temp = JSON.parseArray(
					response.data.toString(), ArticleListBean.class);
			mBean.addAll(temp);
			listView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			// Example: the server reports count 45 and 20 are held, so BOTH allows pulling up;
			// once 45 are held only pull-down remains.
			if (mBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			// The tab label shows the server's total, not the number loaded so far.
			tv_tab1.setText(String.format(
					getString(R.string.favorite_news1), response.count));
		} else if (request.flag == 2) {
			List<ArticleListBean> temp = JSON.parseArray(
					response.data.toString(), ArticleListBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();

			if (mBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (request.flag == 3) {// 加载音乐成功
			mMusicBean.clear();
			List<FavoriteMusicBean> temp = JSON.parseArray(
					response.data.toString(), FavoriteMusicBean.class);
			mMusicBean.addAll(temp);
			listView.setAdapter(mMusicAdapter);
			mMusicAdapter.notifyDataSetChanged();

			if (mMusicBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			tv_tab2.setText(String.format(
					getString(R.string.favorite_music1), response.count));
		} else if (request.flag == 4) {
			List<FavoriteMusicBean> temp = JSON.parseArray(
					response.data.toString(), FavoriteMusicBean.class);
			mMusicBean.addAll(temp);
			mMusicAdapter.notifyDataSetChanged();

			if (mMusicBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else if (request.flag == 11) {// 文章取消收藏成功
			removeProgressDialog();
			// Removes the object stored by the long press; the label is then rebuilt from the
			// local list size, e.g. 20 loaded of 45, after one removal it reads 19.
			mBean.remove((ArticleListBean)mItemPosition);
			mAdapter.notifyDataSetChanged();
			CustomToast.show(getText(R.string.favorite_remove_suss), Toast.LENGTH_SHORT);
			tv_tab1.setText(String.format(
					getString(R.string.favorite_news1), mBean.size()));
		}else if (request.flag == 12) {// 音乐取消收藏成功
			removeProgressDialog();
			mMusicBean.remove((FavoriteMusicBean)mItemPosition);
			mMusicAdapter.notifyDataSetChanged();
			CustomToast.show(getText(R.string.favorite_remove_suss), Toast.LENGTH_SHORT);
			tv_tab2.setText(String.format(
					getString(R.string.favorite_music1), mMusicBean.size()));
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		// A connection failure gets the network message; otherwise the server's data text is shown
		// if present, else a generic message.
		CustomToast.show(
				(e != null && (e instanceof ConnectException)) ? getString(R.string.dialog_tip_net_error)
						: (response != null && response.data != null ? response.data.toString()
								: getString(R.string.dialog_tip_null_error)),Toast.LENGTH_LONG);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Any mTab value other than 1 or 2 does nothing.
		switch (mTab) {
		case 1:
			loadArticle(false);
			break;
		case 2:
			loadMusic(false);
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (mTab) {
		case 1:
			loadArticle(true);
			break;
		case 2:
			loadMusic(true);
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// The item comes from the list's current adapter, and its type picks the endpoint;
			// exceptions are only printed, and the method still returns true so the long press is
			// consumed.
			mItemPosition = ((Adapter) parent.getAdapter()).getItem(position);
			if(mItemPosition instanceof ArticleListBean){
				showDelectDlg(((ArticleListBean)mItemPosition).id,false);
			}else if(mItemPosition instanceof FavoriteMusicBean){
				showDelectDlg(((FavoriteMusicBean)mItemPosition).id,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * The right button dismisses and sends the unfavorite request; the left only dismisses.
	 * Listeners are set anew on every call, replacing the previous ones.
	 */
	public void showDelectDlg(final long id,final boolean isMusic){
		mTip.setBtnText(getString(R.string.dialog_cancel), getString(R.string.dialog_confirm));
		mTip.show(getString(R.string.favorite_remove));
		mTip.setListeners(new CustomDialogUtil.onCallBackListener() {
			@Override
			public void rightBtn(CustomDialogUtil dialog) {
				dialog.dismiss();
				if(isMusic){
					musicUnfavorite(id);
				}else{
					articleUnfavorite(id);
				}
			}
			@Override
			public void leftBtn(CustomDialogUtil dialog) {
				dialog.dismiss();
			}
		});
	}
	
	// 文章取消收藏
	public void articleUnfavorite(long id) {
		showProgressDialog(this);

		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_ARTICLE_UNFAVORITE + id);
		ResponseData request = bulider.syncRequest();
		request.flag = 11;
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	
	// 音乐取消收藏
	public void musicUnfavorite(long id) {
		showProgressDialog(this);

		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_MUSIC_UNFAVORITE + id);
		ResponseData request = bulider.syncRequest();
		request.flag = 12;
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	
}
