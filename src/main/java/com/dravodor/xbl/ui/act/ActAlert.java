/*
 * Shows a dialog-styled screen whose message and buttons come from a JSON string in the "data"
 * intent extra. The right-hand button opens another screen, chosen by that JSON's "fun" and "open"
 * fields. onCreate runs initViews, initParams and initListeners in that order, so the views exist
 * before text is set. initParams calls dealIntent before labelling the buttons, so the parsed
 * fields are ready in time. Those fields are kept on the instance and read again in onClick. A
 * press that starts outside the window is consumed before the base touch handling sees it.
 */
package com.dravodor.xbl.ui.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;

public class ActAlert extends BaseActivity{
	private View common_dialog;
	private Button tip_left;//左边的按钮
	private Button tip_right;//右边的按钮
	private TextView tip_content;//提示内容
	private View tip_line;
	private String alert;
	/**
	 * Selects both the button layout and the right button's target: 0 shows a single confirm
	 * button, -1 a login prompt, and 1 or 2 a cancel/view pair. Any other value leaves the
	 * layout's own buttons and makes the right button only close the screen.
	 */
	private int fun;
	private int id;
	/**
	 * Used only when fun is 1: "IMAGES" and "VIDEO" pick their own detail screens, and anything
	 * else, including null, opens the plain news screen.
	 */
	private String open;
	private JSONObject mJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_dialog_view);
		initViews();
		initParams();
		initListeners();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		super.initViews();
		common_dialog=findViewById(R.id.common_dialog);
		tip_left = (Button) findViewById(R.id.tip_left);
		tip_right = (Button) findViewById(R.id.tip_right);
		tip_line = (View) findViewById(R.id.tip_line);
		tip_content = (TextView) findViewById(R.id.tip_content);
	}
	
	protected void dealIntent() {
		super.dealIntent();
		try {
			// A missing extra, malformed JSON or an unreadable field all land in the catch. mJson
			// is then an empty object, and fields not yet read keep their defaults; fun 0 means
			// the confirm-only layout.
			mJson = JSON.parseObject(getIntent().getStringExtra("data"));
			alert =mJson.getString("alert");
        	fun=mJson.getIntValue("fun");
        	id=mJson.getIntValue("id");
        	open=mJson.getString("open");
		} catch (Exception e) {
			mJson=new JSONObject();
		}
	}
	
	@Override
	protected void initParams() {
		super.initParams();
		dealIntent();
		// The width is 80% of the screen, and the minimum height is 62% of that width. For
		// example, a screen width of 1080 gives width 864 and minimum height (int)(864*0.62)=535.
		int width=(int) (0.8 *MDMUtils.mScreenWidth);
		int height=(int)(width*0.62);
		FrameLayout.LayoutParams mLayoutParams =
				new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		common_dialog.setLayoutParams(mLayoutParams);
		common_dialog.setMinimumHeight(height);
		// This is set before the fun checks so that fun -1 can overwrite it with the login prompt.
		tip_content.setText(alert);
		if (fun==0) {
			// An empty left label hides the left button and the divider, leaving the confirm
			// button alone.
			setBtnText("", this.getString(R.string.dialog_confirm));
		}else if (fun==-1) {
			tip_content.setText(this.getString(R.string.unlogin_tip));
			setBtnText(this.getString(R.string.dialog_cancel),this.getString(R.string.login));
		}else if (fun==1||fun==2) {
			setBtnText(this.getString(R.string.dialog_cancel),this.getString(R.string.push_chakan));
		}
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		tip_left.setOnClickListener(this);
		tip_right.setOnClickListener(this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        if (isOutOfBounds(this, event)) {
	            return true;
	        }
	    }
	    return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    // The slop widens the bounds, so a touch just past the edge still counts as inside. With
	    // slop 16 and decor width 864, x of -10 or 870 is inside, while -20 is outside.
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	    final View decorView = context.getWindow().getDecorView();
	    return (x < -slop) || (y < -slop)
	            || (x > (decorView.getWidth() + slop))
	            || (y > (decorView.getHeight() + slop));
	}

	/**
	 * 设置按钮上的文字
	 * @param left 左边按钮上的文字
	 * @param right 右边按钮上的文字
	 */
	public void setBtnText(String left,String right) {
		// A null or empty label hides that button and the divider. The divider is never made
		// visible here, so with two labels it keeps whatever visibility it already had.
		if(left!=null && !"".equals(left)){
			tip_left.setVisibility(View.VISIBLE);
		}else{
			tip_left.setVisibility(View.GONE);
			tip_line.setVisibility(View.GONE);
		}
		if(right!=null && !"".equals(right)){
			tip_right.setVisibility(View.VISIBLE);
		}else{
			tip_right.setVisibility(View.GONE);
			tip_line.setVisibility(View.GONE);
		}
		// When exactly one button remains, it gets the single-button background; if both are
		// visible or both are gone, the backgrounds are left unchanged.
		if (tip_left.getVisibility()==View.VISIBLE&&tip_right.getVisibility()==View.GONE) {
			tip_left.setBackgroundResource(R.drawable.dialog_btn_one_text_selector);
		}else if (tip_left.getVisibility()==View.GONE&&tip_right.getVisibility()==View.VISIBLE) {
			tip_right.setBackgroundResource(R.drawable.dialog_btn_one_text_selector);
		}
		tip_left.setText(left);
		tip_right.setText(right);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The left button only closes the screen, whatever fun is.
		case R.id.tip_left:
			finish();
			break;
		case R.id.tip_right:
			// The intent stays null for fun 0 or any unhandled value, and then the right button
			// simply closes the screen.
			Intent intent = null;
			if (fun==-1) {
				intent=new Intent();
				// Built on AppContext.mMainContext, not this activity; CLEAR_TOP drops the screens
				// above an existing login screen in the task.
				intent.setClass(AppContext.mMainContext, ActLogin.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(0x10000000); 
			}else if (fun==1) {
				if ("IMAGES".equals(open)) {
					intent = new Intent(AppContext.mMainContext, ActImageNews.class);
				}else if ("VIDEO".equals(open)) {
					intent = new Intent(AppContext.mMainContext, ActVideoNewsDetails.class);
				}else {
					intent = new Intent(AppContext.mMainContext, NewsDetailActivity.class);//新闻detail
				}
				intent.putExtra("title", AppContext.mMainContext.getString(R.string.push_title));
				// Re-read from mJson as a long rather than taken from the int field id, so the
				// extra is a long.
				intent.putExtra("ID",mJson.getLongValue("id"));
				intent.putExtra("isPush", true);
			}else if (fun==2) {
				intent = new Intent(AppContext.mMainContext, ActMain.class);
				intent.putExtra("isPush", true);
			}
			if (intent!=null) {
				startActivity(intent);
			}
			// This runs after any startActivity, so the alert closes whether or not a target was
			// opened.
			finish();
	      	break;
		}
	}
	
	
}
