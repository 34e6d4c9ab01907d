/*
 * Runs a two-tab screen for submitting a story and listing the user's own earlier submissions. The
 * first tab collects a title, a body and either several images or one video. Images from the
 * camera or gallery pass through a crop activity before they reach mFiles. The second tab pages
 * through past submissions with pull-to-refresh. Every request goes through DataLoader with this
 * activity as the callback, request.flag tells notifyMessage which reply it got, and requestID
 * lets onCancel drop the pending request.
 */
package com.dravodor.xbl.ui.act;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.StreamUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.PathUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ScoopCenterBean;
import com.dravodor.xbl.ui.adapter.AddPhotoGrideViewAdapter;
import com.dravodor.xbl.ui.adapter.ScoopCenterAdapter;
import com.dravodor.xbl.ui.dialog.GetPicDialog;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ScoopCenterActivity extends BaseActivity implements DataCallback, DialogInterface.OnCancelListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
	private ScrollView layout_i_scoop;
	private LinearLayout layout_i_scooped;
	private GridView gridView;
	/**
	 * Same list instance that ScoopCenterAdapter was given, so it is cleared and filled in place
	 * and then followed by notifyDataSetChanged.
	 */
	private List<ScoopCenterBean> mBean = new ArrayList<ScoopCenterBean>();
	private PullToRefreshListView listView;
	private RadioButton radioButtonLeft;
	private RadioButton radioButtonRight;
	private EditText et_scoop_title;
	private EditText et_scoop_content;
	private TextView tv_tab1;
	private TextView tv_tab1_bg;
	private TextView tv_tab2;
	private TextView tv_tab2_bg;
	private int mTab = 1;
	/**
	 * Sent as the "status" parameter by loadUGC: the left radio sets it to "" and the right radio
	 * to "1", and it stays null until either is clicked.
	 */
	private String mStatus;
	private Button btn_submit;
	private ScoopCenterAdapter mAdapter;
	private AddPhotoGrideViewAdapter mAddPhotoAdapter;
	/**
	 * File the current pick works on: set by dealImg before the dialog opens, replaced by gallery
	 * or chooser results, and read again when the crop returns.
	 */
	private File mCameraFile;
	/**
	 * Attachments shown by the grid adapter, which holds this same list; switching between image
	 * and video clears it so the two kinds never mix.
	 */
	private List<File> mFiles = new ArrayList<File>();
	private RadioButton radioButtonImage, radioButtonVideo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_i_scooped);
		initViews();
		initParams();
		initListeners();
	}
	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.scoop_center);
		radioButtonLeft = (RadioButton) findViewById(R.id.radioButtonLeft);
		radioButtonRight = (RadioButton) findViewById(R.id.radioButtonRight);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		et_scoop_title = (EditText) findViewById(R.id.et_scoop_title);
		et_scoop_content = (EditText) findViewById(R.id.et_scoop_content);
		layout_i_scoop = (ScrollView) findViewById(R.id.layout_i_scoop);
		layout_i_scooped = (LinearLayout) findViewById(R.id.layout_i_scooped);
		gridView = (GridView) findViewById(R.id.gridView);
		tv_right_title_layout.setVisibility(View.GONE);
		tv_tab1_bg = (TextView) findViewById(R.id.tv_tab1_bg);
		tv_tab2_bg = (TextView) findViewById(R.id.tv_tab2_bg);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		radioButtonImage = (RadioButton) findViewById(R.id.radioButtonImage);
		radioButtonVideo = (RadioButton) findViewById(R.id.radioButtonVideo);
	}
	@Override
	protected void initParams() {
		super.initParams();
		mAdapter = new ScoopCenterAdapter(this, mBean);
		listView.setAdapter(mAdapter);
		mAddPhotoAdapter = new AddPhotoGrideViewAdapter(this, mFiles);
		gridView.setAdapter(mAddPhotoAdapter);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		radioButtonLeft.setOnClickListener(this);
		radioButtonRight.setOnClickListener(this);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_left_title_layout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		btn_submit.setOnClickListener(this);
		radioButtonImage.setOnClickListener(this);
		radioButtonVideo.setOnClickListener(this);
		listView.setOnRefreshListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.radioButtonLeft:
			// Changing the filter reloads from the first page rather than paging.
			mStatus = "";
			loadUGC(false);
			break;
		case R.id.radioButtonRight:
			mStatus = "1";
			loadUGC(false);
			break;
		case R.id.btn_submit:
			submitScoop();
			break;
		case R.id.tv_tab1:
			mTab = 1;
			setTextColor(v, tv_tab1_bg);
			layout_i_scoop.setVisibility(View.VISIBLE);
			layout_i_scooped.setVisibility(View.GONE);
			break;
		case R.id.tv_tab2:
			mTab = 2;
			setTextColor(v, tv_tab2_bg);
			layout_i_scoop.setVisibility(View.GONE);
			layout_i_scooped.setVisibility(View.VISIBLE);
			// Each time the second tab is shown, its list is reloaded from scratch.
			loadUGC(false);
			break;
		case R.id.radioButtonImage:
			// Switching media type drops any files already attached.
			mFiles.clear();
			mAddPhotoAdapter.notifyDataSetChanged();
			break;
		case R.id.radioButtonVideo:
			mFiles.clear();
			mAddPhotoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Resets both tab labels to the default colour and hides both underline views, then highlights
	 * only the clicked one; tv must be a TextView or the cast fails.
	 */
	public void setTextColor(View tv, View bgView){
		tv_tab1.setTextColor(getResources().getColor(R.color.text_color_def));
		tv_tab2.setTextColor(getResources().getColor(R.color.text_color_def));
		((TextView)tv).setTextColor(getResources().getColor(R.color.text_color_on));
		tv_tab1_bg.setVisibility(View.INVISIBLE);
		tv_tab2_bg.setVisibility(View.INVISIBLE);
		bgView.setVisibility(View.VISIBLE);
	}
	
	public void dealImg() {
		GetPicDialog picDialog = new GetPicDialog(this, null);
		// The camera file is taken before the dialog shows, so its path is known when the camera
		// result with code 100001 comes back.
		mCameraFile = picDialog.getPicCameraFile();
		picDialog.showDialog();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {// 判断是否成功
			switch (requestCode) {// 判断是从哪点击过来
			case 100001:
				try {
					tailoringImg(Uri.fromFile(mCameraFile));
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show(getText(R.string.get_img_error), 0);
				}
				break;
			case 100002:
				try {
					String mPath = PathUtil.getPath(this, data.getData());
					// When the URI cannot be turned into a path, the bitmap in the "data" extra is
					// saved to temp2.jpg in the pic folder, which each such pick overwrites.
					if (mPath == null) {
						File file = new File(MDMUtils.getFolderDir("pic"), "temp2" + ".jpg");
						Bitmap bm = (Bitmap) data.getParcelableExtra("data");
						StreamUtil.saveBitmap(file.getAbsolutePath(), bm, 100);
						mCameraFile = new File(file.getAbsolutePath());
					} else {
						mCameraFile = new File(mPath);
					}
					tailoringImg(Uri.fromFile(mCameraFile));
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show(getText(R.string.get_img_error), 0);
				}
				break;
			case 100003:
				try {
					addImgOrVideo(mCameraFile);
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show(getText(R.string.get_img_error), 0);
				}
				break;
			case PICK_FILE_RESULT_CODE:
				try {
					String mPath = PathUtil.getPath(this, data.getData());
					// Only paths ending in ".mp4" pass; endsWith is case-sensitive, so "clip.MP4"
					// is rejected, and so is a null path.
					if(mPath == null || !mPath.endsWith(".mp4")){
						CustomToast.show(getText(R.string.scoop_select_mp4), 0);
						return;
					}
					mCameraFile = new File(mPath);
					addImgOrVideo(mCameraFile);
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.show(getText(R.string.get_img_error), 0);
				}
				break;
			}
		}
	}
	/**
	 * The crop writes its output back to the same URI it reads, so mCameraFile already holds the
	 * cropped image when result 100003 arrives.
	 */
	public void tailoringImg(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("output", uri);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 设置裁剪图片宽高
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 500);
		// 启动Activity，并传入请求码
		startActivityForResult(intent, 100003);
	}
	
	/**
	 * Appends without checking, so picking the same file twice lists it twice.
	 */
	public void addImgOrVideo(File file){
		mFiles.add(file);
		mAddPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog abandons the request whose id was stored last.
		DataLoader.getInstance().clearRequest(requestID);
		removeProgressDialog();
	}
	
	/**
	 * The title is checked before the body, and each must be non-empty after trimming. Image mode
	 * sends every file as resources[i].source. Otherwise only the first file is sent, along with a
	 * generated thumbnail. flag 0 makes notifyMessage show success and close the screen. Any
	 * exception removes the progress dialog and shows the generic error.
	 */
	public void submitScoop(){
		try {
			String title = et_scoop_title.getText().toString().trim();
			String content = et_scoop_content.getText().toString().trim();
			if(StringUtil.isEmpty(title)){
				CustomToast.show(getString(R.string.scoop_title_empty), 0);
			}else if(StringUtil.isEmpty(content)){
				CustomToast.show(getString(R.string.scoop_content_empty), 0);
			}else{
				RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_UGC_PUBLISH);
				bulider.addParams("title", title);
				bulider.addParams("body", content);
				if(mFiles != null && !mFiles.isEmpty()){
					if(radioButtonImage.isChecked()){
						bulider.addParams("type", "IMAGE");
						for(int i=0; i<mFiles.size(); i++){
							bulider.addParams("resources["+i+"].source", mFiles.get(i));
						}
					}else{
						// Kind 1 is MediaStore.Images.Thumbnails.MINI_KIND; the frame is saved as
						// mp4.jpg, overwritten on each video submit.
						Bitmap temp = ThumbnailUtils.createVideoThumbnail(mFiles.get(0).getAbsolutePath(), 1);
						File file = new File(MDMUtils.getFolderDir("pic"), "mp4"+".jpg");
						StreamUtil.saveBitmap(file.getAbsolutePath(), temp, 100);
						bulider.addParams("type", "VIDEO");
						bulider.addParams("resources[0].thumb", file);
						bulider.addParams("resources[0].source", mFiles.get(0));
					}
				}
				ResponseData request = bulider.syncRequest();
				showProgressDialog(this);
				request.flag = 0;
				request.isForm = true;
				request.type = InfoType.POST_REQUEST.toString();
				requestID = DataLoader.getInstance().loadData(this, request);
				// Counts the submission as an analytics event after the request is queued.
				AVAnalytics.onEvent(this, "报料数");//报料数
			}
		} catch (Exception e) {
			e.printStackTrace();
			removeProgressDialog();
			CustomToast.show(getString(R.string.dialog_tip_null_error), 0);
		}
	}
	
	/**
	 * A refresh (isMore false) clears the list, shows progress, asks for page offset 0 and marks
	 * flag 1. Loading more passes the current item count instead; with 20 items loaded,
	 * addParamsPgae(20) is used and flag 2 marks an append.
	 */
	public void loadUGC(boolean isMore){
		RequestBeanBuilder bulider = RequestBeanBuilder.create(true, NetURL.URL_UGC_MY);
		ResponseData request = bulider.syncRequest();
		bulider.addParams("status", mStatus);
		if(isMore){
			bulider.addParamsPgae(mBean.size());
			request.flag = 2;
		}else{
			mBean.clear();
			mAdapter.notifyDataSetChanged();
			showProgressDialog(this);
			bulider.addParamsPgae(0);
			request.flag = 1;
		}
		request.type = InfoType.GET_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}
	@Override
	public void preExecute(ResponseData request) {
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		// Both dialog and pull spinner are stopped first, whatever the flag.
		removeProgressDialog();
		listView.onRefreshComplete();
		if(request.flag == 0){
			CustomToast.show(getText(R.string.life_submit_succ), 0);
			finish();
		}else
		if(request.flag == 1){
			// flag 1 replaces the list; flag 2 below appends to it.
			mBean.clear();
			List<ScoopCenterBean> temp = JSON.parseArray(response.data.toString(), ScoopCenterBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			// Once the loaded count reaches the server total, pull-up is turned off. With
			// response.count 25 and 20 loaded, mode is BOTH; after a next page of 5 it becomes
			// PULL_FROM_START.
			if (mBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			// The second tab label shows the server total, not the number loaded.
			tv_tab2.setText(String.format(getString(R.string.i_scooped_num), response.count));
		}else if(request.flag == 2){
			List<ScoopCenterBean> temp = JSON.parseArray(response.data.toString(), ScoopCenterBean.class);
			mBean.addAll(temp);
			mAdapter.notifyDataSetChanged();
			if (mBean.size() >= response.count) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		removeProgressDialog();
		listView.onRefreshComplete();
		// A ConnectException gives the network message; otherwise the server's data text is shown
		// if present, else the generic error.
		CustomToast.show(e != null && e instanceof ConnectException ? getString(R.string.dialog_tip_net_error) : response != null && response.data != null ? response.data.toString() : getString(R.string.dialog_tip_null_error), 1);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadUGC(false);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends the next page, using mBean's size as the offset.
		loadUGC(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions at or past the attachment count start a pick, so taps on existing
		// attachments do nothing. In video mode a chooser opens only while no file is attached;
		// image mode has no limit here.
		if(position >= mFiles.size()){
			if(radioButtonVideo.isChecked()){
				if(mFiles.size() != 1){
					showFileChooser();
				}
			}else{
				dealImg();
			}
		}
		
	}
	
	/**
	 * Request code for the video chooser, matched in onActivityResult.
	 */
	private static final int PICK_FILE_RESULT_CODE = 1000004;
	private void showFileChooser() {
	    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    // Any MIME type is offered; the ".mp4" check happens only after the result returns.
	    intent.setType("*/*");
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    try {
	        startActivityForResult(
	                Intent.createChooser(intent, getText(R.string.scoop_select_mp4)), 
	                PICK_FILE_RESULT_CODE);
	    } catch (ActivityNotFoundException ex) {
	        // With no app able to handle ACTION_GET_CONTENT, a toast replaces the chooser.
	        Toast.makeText(this, getText(R.string.scoop_install),
	                Toast.LENGTH_SHORT).show();
	    }
	}
}
