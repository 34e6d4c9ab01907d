/*
 * Lists an article's comments with pull-to-refresh paging, and lets a logged-in user post a
 * comment. A comment can be addressed to another commenter by tapping their row. Every request
 * goes through DataLoader carrying a flag that notifyMessage branches on. Flag 1 replaces the list
 * from the start, 2 appends the next page, and 3 prepends the just-posted comment built locally.
 * mBean is the list handed to CommentAdapter, and each change to it is followed by
 * notifyDataSetChanged. The reply target (refId, atUserId, atNickName) is set in onItemClick and
 * read when posting and when building the local comment.
 */
package com.dravodor.xbl.ui.act;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.CommentBean;
import com.dravodor.xbl.ui.adapter.CommentAdapter;
import com.dravodor.xbl.ui.dialog.ShareDialog;
import com.dravodor.xbl.ui.widget.CollectControls;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ActCommentsList extends BaseActivity implements DataCallback,OnItemClickListener,OnRefreshListener2<ListView>,OnCancelListener{
	
	private PullToRefreshListView listView;
	private EditText et_isay;
	private ImageView iv_newsImg;
	private ImageView iv_share;
	private Button btn_send;
	private LinearLayout ly_comment;
	private CommentAdapter mAdapter;
	/**
	 * This list is passed to mAdapter and afterwards only changed in place. Its size is also the
	 * paging offset for the next page.
	 */
	private List<CommentBean> mBean=new ArrayList<CommentBean>();
	/**
	 * Article id from the "ID" extra, or 0 when the extra is missing.
	 */
	private long mId;
	private CollectControls iv_shoucang;
	private ShareDialog mShare;
	/**
	 * The reply target stays null until a row is tapped, and becomes empty strings after tapping
	 * one's own comment.
	 */
	private Object refId;
	private Object atUserId;
	private String atNickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_comments_list);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.comments_look_more);
		btn_send=(Button) this.findViewById(R.id.btn_send);
		iv_shoucang = (CollectControls) this.findViewById(R.id.iv_shoucang);
		listView=(PullToRefreshListView) this.findViewById(R.id.listView);
		et_isay=(EditText) this.findViewById(R.id.et_isay);
		iv_share=(ImageView) this.findViewById(R.id.iv_share);
		iv_newsImg=(ImageView) this.findViewById(R.id.iv_newsImg);
		ly_comment=(LinearLayout) this.findViewById(R.id.ly_comment);
		iv_shoucang.setVisibility(View.GONE);
		ly_comment.setVisibility(View.VISIBLE);
	}
	
	protected void dealIntent() {
		super.dealIntent();
		try {
			mId=getIntent().getLongExtra("ID",0);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		dealIntent();
		loadComments(mId,false);
		mShare=new ShareDialog(this);
		mAdapter=new CommentAdapter(this,mBean);
		listView.setAdapter(mAdapter);
		mAdapter.isHiddenMore(true);
	}
	
	public void loadComments(long id,boolean isMore) {
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
        ResponseData request=bulider.syncRequest();
        // Paging uses the number of comments already held as the offset, so 20 loaded rows give
        // offset 20. A refresh starts at 0 and shows the progress dialog; paging does not show it.
        if (isMore) {
        	bulider.addParamsPgae(mBean.size());
        	request.flag=2;
		}else {
			showProgressDialog(this);
        	bulider.addParamsPgae(0);
        	request.flag=1;
			}
        // Both loads use GET, while addComments uses POST on the same URL.
        request.type=InfoType.GET_REQUEST.toString();
        requestID = DataLoader.getInstance().loadData(this, request);
	}
	
	public void addComments(long id) {
		String reply=et_isay.getText().toString().trim();
		// Trimmed empty text sends nothing. If no row was tapped, refId and atUserId are still
		// null when added to the request.
		if(StringUtil.isEmpty(reply)){
			CustomToast.show(getText(R.string.add_reply), 0);
			return;
		}else{
			 RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_COMMENTS_ARTICLE + id);
			 bulider.addParams("reply", reply);
			 bulider.addParams("refId", refId);
			 bulider.addParams("atUserId", atUserId);
			 ResponseData request=bulider.syncRequest();
			 request.flag=3;
			 request.type=InfoType.POST_REQUEST.toString();
		     requestID = DataLoader.getInstance().loadData(this, request);
		}
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.iv_share:
			mShare.setTitle(tv_center_title.getText().toString());
			mShare.show();
			break;
			
		case R.id.btn_send:
			// Posting needs a session; without one, the login prompt is shown and nothing is sent.
			if (SessionContext.isLogin()) {
				addComments(mId);
			}else{
				PleaseLogin.loginTip(this);
				return;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void preExecute(ResponseData request) {
		
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)throws Exception {
		removeProgressDialog();
		listView.onRefreshComplete();
		// Flag 1 discards the old rows so a pull-down refresh does not duplicate them.
		if (request.flag==1) {
			mBean.clear();
			List<CommentBean> temp=JSON.parseArray(response.data.toString(), CommentBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			// When all the comments the server counts are held, only pull-down stays enabled. For
			// example, count 35 with 35 rows gives PULL_FROM_START, while 20 rows gives BOTH so
			// the user can pull up for more.
			if (mBean.size()>=response.count) {
				listView.setMode(Mode.PULL_FROM_START);
			}else {
				listView.setMode(Mode.BOTH);
			}
		}else if (request.flag==2) {
			List<CommentBean> temp=JSON.parseArray(response.data.toString(), CommentBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			if (mBean.size()>=response.count) {
				listView.setMode(Mode.PULL_FROM_START);
			}else {
				listView.setMode(Mode.BOTH);
			}
		}else if (request.flag==3) {
			// The posted comment is built from the input text and the session user instead of
			// reloading the list, and is put at the top. The input still holds the sent text here
			// and is cleared only at the end of this branch.
			CommentBean cb=new CommentBean();
			cb.reply=et_isay.getText().toString().trim();
			cb.createTime=getString(R.string.comment_just);
			cb.nickName=SessionContext.getUserInfo().user.username;
			cb.avatar=SessionContext.getUserInfo().user.avatar;
			cb.atNickName=atNickName;
			cb.nickName=SessionContext.getUserInfo().user.nickName;
			cb.userId=SessionContext.getUserInfo().user.id;
			mBean.add(0,cb);
			mAdapter.notifyDataSetChanged();
			// The reply target is not reset here, so the next post goes to the same user unless
			// another row is tapped.
			et_isay.setText("");
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		CustomToast.show(e!=null && e instanceof ConnectException ?
				getString(R.string.dialog_tip_net_error):response != null && response.data!=null?response.data.toString():
					getString(R.string.dialog_tip_null_error), Toast.LENGTH_LONG);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			CommentBean b=(CommentBean) arg0.getAdapter().getItem(arg2);
			// Tapping someone else's comment addresses the next post to them, with refId also set
			// to their user id; tapping one's own comment clears the target. Any exception here is
			// swallowed and leaves the previous target unchanged.
			if (b.userId!=SessionContext.getUserInfo().user.id) {
				et_isay.setHint(getText(R.string.comments_reply)+b.nickName);
				atUserId=b.userId;
				refId=b.userId;
				atNickName=b.nickName;
			}else {
				et_isay.setHint(getText(R.string.sysndgdzjf));
				atUserId="";
				refId="";
				atNickName=null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads from offset 0 and replaces the list (flag 1).
		loadComments(mId,false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends from the current row count (flag 2).
		loadComments(mId,true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}
}
