/*
 * Plays a live video stream above a list of TV broadcast entries fetched from the network. The
 * constructor inflates the layout, then runs initViews, initParams and initListeners in that
 * order. initParams sizes the player, sets the stream path, binds the adapter to mBean and starts
 * loadData. The load result comes back through the DataCallback methods, which fill mBean and
 * refresh the adapter. The player's callbacks resize it: onPrepared and smallScreen fit it to the
 * video's aspect ratio, and fullScreen hides the host activity's bars and this tab's own bars. The
 * context is cast to ActMain throughout, so this widget only works inside that activity.
 */
package com.dravodor.xbl.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.ui.base.BaseLinearLayout;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.TVBroadcastBean;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.adapter.TVBroadcastAdapter;
import com.dravodor.xbl.ui.widget.custom.CustomToast;
import com.dravodor.xbl.ui.widget.xlistview.XListView;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class XBLMainTab2Widget extends BaseLinearLayout implements
VideoViewWidget.VideoScreenListener,VideoViewWidget.VideoPreparedListener,DataCallback,DialogInterface.OnCancelListener{
	
	private TextView tv_center_title;
	private View tab2_top,tab2_bottom;
	/**
	 * Kept for the ActMain casts in fullScreen and smallScreen.
	 */
	private Context mContext;
	private XListView listView;
	private VideoViewWidget video_view;
	private TVBroadcastAdapter mAdapter;
	/**
	 * Shared with mAdapter and only changed in place (clear and addAll), so the adapter always
	 * sees the current contents; reassigning it would detach the adapter.
	 */
	private List<TVBroadcastBean> mBean=new ArrayList<TVBroadcastBean>();
	/**
	 * Set by fullScreen and smallScreen so other code can tell which layout is showing.
	 */
	public boolean isFullScreen;

	
	/**
	 * The layout must be inflated before initViews can find views, and initParams and
	 * initListeners use the views that initViews assigns.
	 */
	public XBLMainTab2Widget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setContentView(R.layout.ui_main_subject_view);	
		initViews();
		initParams();
		initListeners();
	}

	public XBLMainTab2Widget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XBLMainTab2Widget(Context context) {
		this(context, null);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		tv_center_title=(TextView) findViewById(R.id.tv_center_title);
		tv_center_title.setText(R.string.TV_broadcast);
		
		tab2_top=findViewById(R.id.tab2_top);
		tab2_bottom=findViewById(R.id.tab2_bottom);
		
		video_view=(VideoViewWidget) findViewById(R.id.video_view);
		listView=(XListView) findViewById(R.id.listView);
	
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		video_view.setOnVideoPreparedListener(this);
		video_view.setVideoScreenListener(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// initial player size at a 4:3 ratio of the screen width
		int width=MDMUtils.mScreenWidth;
		LinearLayout.LayoutParams mLayoutParams=
				new LinearLayout.LayoutParams(width, width*3/4);
		video_view.setLayoutParams(mLayoutParams);
		video_view.setVideoPath(NetURL.BASE + "live/KBTV_M/playlist.m3u8");
		
		mAdapter=new TVBroadcastAdapter(getContext(),mBean);
		listView.setAdapter(mAdapter);
		// With pull refresh turned off, the only load this widget starts by itself is the loadData
		// call below.
		listView.setPullRefreshEnable(false);
		
		loadData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	public void loadData(){
		RequestBeanBuilder bulider=RequestBeanBuilder.create(true, NetURL.URL_SOPCAST_CURRENT);
		ResponseData request=bulider.syncRequest();
		// notifyMessage acts only on responses to requests with flag 1.
		request.flag = 1; 
		request.type=InfoType.GET_REQUEST.toString();
		// The id is kept so onCancel can clear this request.
		requestID = DataLoader.getInstance().loadData(this, request, DataLoadType.FROM_CACHE_LAZY_NET);
	}

	@Override
	public void onResume() {
		super.onResume();
		video_view.playVideo();
	}

	@Override
	public void onPause() {
		super.onPause();
		video_view.pauseVideo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		video_view.detroy();
	}

	
	@Override
	public void onPrepared() {
		LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams) 
				video_view.getLayoutParams();
		mLayoutParams.topMargin=MDMUtils.dip2px(50);
		mLayoutParams.width=LayoutParams.MATCH_PARENT;
		// Example: screen width 1080 and a 640x360 video give 1080*360/640 = 607 px. When the
		// video reports no height, the player falls back to 180 dp.
		mLayoutParams.height=video_view.getVideoHeight()>0?
				MDMUtils.mScreenWidth*video_view.getVideoHeight()/video_view.getVideoWidth()
				:MDMUtils.dip2px(180);
		video_view.setLayoutParams(mLayoutParams);
		// If preparation finishes while the widget is not resumed, the video is paused; onResume
		// starts it again.
		if (!isResume()) {
			video_view.pauseVideo();
		}
	}

	@Override
	public void fullScreen() {
		// Hides the host activity's menu, bottom tabs and button, clears menu_view.isTouch, and
		// hides this tab's top and bottom bars.
		isFullScreen=true;
		((ActMain)mContext).menu_view.isTouch=false;
		((ActMain)mContext).main_tab_leftmenu.setVisibility(View.GONE);
		((ActMain)mContext).main_tab_bottom.setVisibility(View.GONE);
		((ActMain)mContext).btn_everyday_btn.setVisibility(View.GONE);
		tab2_top.setVisibility(View.GONE);
		tab2_bottom.setVisibility(View.GONE);
		
		LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams) 
				video_view.getLayoutParams();
		// With no margin and MATCH_PARENT both ways, the player fills the space left by the hidden
		// bars.
		mLayoutParams.topMargin=MDMUtils.dip2px(0);
		mLayoutParams.height=LayoutParams.MATCH_PARENT;
		mLayoutParams.width=LayoutParams.MATCH_PARENT;
		video_view.setLayoutParams(mLayoutParams);
	}

	@Override
	public void smallScreen() {
		// Reverses every change made in fullScreen and restores the same sizing that onPrepared
		// uses.
		isFullScreen=false;
		((ActMain)mContext).menu_view.isTouch=true;
		((ActMain)mContext).main_tab_leftmenu.setVisibility(View.VISIBLE);
		((ActMain)mContext).main_tab_bottom.setVisibility(View.VISIBLE);
		((ActMain)mContext).btn_everyday_btn.setVisibility(View.VISIBLE);
		tab2_top.setVisibility(View.VISIBLE);
		tab2_bottom.setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams) 
				video_view.getLayoutParams();
		mLayoutParams.topMargin=MDMUtils.dip2px(50);
		mLayoutParams.width=LayoutParams.MATCH_PARENT;
		mLayoutParams.height=video_view.getVideoHeight()>0?
				MDMUtils.mScreenWidth*video_view.getVideoHeight()/video_view.getVideoWidth()
				:MDMUtils.dip2px(180);
		video_view.setLayoutParams(mLayoutParams);
	}

	/**
	 * Passing this as the cancel listener sends a dismissed dialog to onCancel.
	 */
	@Override
	public void preExecute(ResponseData request) {
		((ActMain)getContext()).showProgressDialog(this);
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
		((ActMain)getContext()).removeProgressDialog();
		
		// Only list responses are handled. Parsed items replace the contents of the list that
		// backs the adapter.
		if (request.flag==1) {
			// response.data is parsed as a JSON array of TVBroadcastBean items.
			List<TVBroadcastBean> temp=JSON.parseArray(response.data.toString(), TVBroadcastBean.class);
			mBean.clear();
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		((ActMain)getContext()).removeProgressDialog();
		
		// A ConnectException shows the network-error string. Otherwise the server's response data
		// is shown, or the generic string when there is none.
		String errorMsg = null; 
		if (e != null && e instanceof ConnectException) {
			errorMsg = getContext().getString(R.string.dialog_tip_net_error);
		} else {
			if (response != null && response.data !=null)
				errorMsg = response.data.toString();
			if (errorMsg == null)
			errorMsg = getContext().getString(R.string.dialog_tip_null_error);
		}
		
		CustomToast.show(errorMsg,1);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Drops the pending request before removing the dialog.
		DataLoader.getInstance().clearRequest(requestID);
		((ActMain)getContext()).removeProgressDialog();
	}

	public void dealGoBack() {
		// The back action returns the player from full screen to the small layout.
		video_view.showSmallScreen();
	}

	
}
