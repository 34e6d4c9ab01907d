/*
 * Shows a sized, dialog-like upgrade prompt whose version, download URL, description and mode come
 * from the launching intent, where status 2 means forced. The left button records the offered
 * version in shared preferences under OPTIONAL_UPDATE_TIP and closes; it is hidden in forced mode.
 * The right button downloads the APK to the SD app directory through DownLoader, with this
 * activity as the progress callback. At 100% the package installer is opened for a result, and
 * when it returns, a forced upgrade exits the app while an optional one just finishes. down_status
 * is shared between the download callback and the back-key check.
 */
package com.dravodor.xbl.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramezo.sdk.net.down.DownCallback;
import com.bramezo.sdk.net.down.DownLoader;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.ActivityUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.io.File;

public class ActUpgrade extends BaseActivity implements View.OnClickListener, DownCallback {
	private static final String TAG = "UpgradeAlertActivity";
	private static final int REQUEST_CODE_INSTALL_APP = 1;
	private String desc;
	private String latest;
	private String url;
	/**
	 * Last download status reported to down; 2 means the download failed.
	 */
	private int down_status;
	private int status;
	private Button tip_left;
	private Button tip_right;
	private View common_dialog;
	private ImageView tip_progress;
	private TextView tip_content;
	private File mDownloadFile = null;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_upgrade);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
		initParams();
		initListeners();
	}

	@Override protected void initViews() {
		super.initViews();
		tip_progress = (ImageView) findViewById(R.id.tip_progress);
		tip_progress.setVisibility(View.GONE);
		common_dialog = findViewById(R.id.common_dialog);
		tip_left = (Button) findViewById(R.id.tip_left);
		tip_right = (Button) findViewById(R.id.tip_right);
		tip_content = (TextView) findViewById(R.id.tip_content);
	}

	@Override protected void dealIntent() {
		super.dealIntent();
		try {
			latest = getIntent().getStringExtra("latest");
			url = getIntent().getStringExtra("url");
			desc = getIntent().getStringExtra("desc");
			// Any exception is ignored here, leaving missing extras as null or 0, and 0 counts as
			// an optional upgrade.
			status = getIntent().getIntExtra("status", 0);
		} catch (Exception e) {
			
		}
	}

	@Override protected void initParams() {
		super.initParams();
		dealIntent();
		// The dialog is 80% of screen width with a minimum height of 0.62 of that width; for
		// example, a 1080 px screen gives 864 px wide and at least 535 px high.
		int width = (int) (MDMUtils.mScreenWidth * 0.8);
		int height = (int) (width * 0.62);
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		common_dialog.setLayoutParams(mLayoutParams);
		common_dialog.setMinimumHeight(height);

		if (status == 2) {
			tip_left.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(desc)) {
			tip_content.setText(desc);
		}
	}

	@Override protected void initListeners() {
		super.initListeners();
		tip_left.setOnClickListener(this);
		tip_right.setOnClickListener(this);
	}

	@Override protected void onPause() {
		super.onPause();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onDestroy() {
		DownLoader.getInstance().clearRequest(requestID);
		super.onDestroy();
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event) {
		// Only non-UP back events are checked, so the key-down that would trigger back handling is
		// the one that gets consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			// forced upgrade: back is blocked unless the download failed
			if (status == 2 && down_status != 2) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming outside touches keeps the default Activity handling, which can finish a
			// dialog-style window touched outside, from running.
			if (isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Touches within the window touch slop beyond the decor view's edges still count as
		// inside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	private void initStartDonloadView() {
		tip_progress.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.progressbar);
		tip_progress.startAnimation(anim);
		tip_content.setText(getString(R.string.upgrade_progress_tip, "0%"));
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tip_left:
			SharedPreferenceUtil.getInstance().setString("OPTIONAL_UPDATE_TIP", latest);
			close();
			break;
		case R.id.tip_right:
			// Taps while a download for requestID is still registered are ignored, so repeated
			// taps do not start parallel downloads.
			if (!DownLoader.getInstance().isHasTask(requestID)) {
				if (!MDMUtils.isSDCardEnable()) {
					CustomToast.show(getString(R.string.dialog_tip_no_sd), Toast.LENGTH_LONG);
					break;
				}
				mDownloadFile = new File(MDMUtils.getAppSDRootDir() + "LeYao.apk");
				// An old APK at the target path is deleted; if none exists, the parent directories
				// are created so the download can write there.
				if (mDownloadFile.exists()) {
					mDownloadFile.delete();
				} else {
					mDownloadFile.getParentFile().mkdirs();
				}
				requestID = DownLoader.getInstance().downData(this, url, mDownloadFile.getAbsolutePath(), url);
				initStartDonloadView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult：requestCode=" + requestCode + " ,requestCode = " + resultCode);
		switch (requestCode) {
		case REQUEST_CODE_INSTALL_APP:
			// Any result from the installer, including cancel, ends here: a forced upgrade leaves
			// the whole app, an optional one just closes this prompt.
			if (status == 2) {
				ActivityUtil.exit();
			} else {
				close();
			}
			break;
		default:
			break;
		}
	}

	private void close() {
		finish();
	}

	/**
	 * The status parameter hides the status field here; this value is the download status, not the
	 * upgrade mode.
	 */
	@Override public void down(String path, String local, String id, int status, int progress) {
		down_status = status;
		switch (status) {
		case 0:
			
			break;
		case 1:
			tip_content.setText(getString(R.string.upgrade_progress_tip, progress + "%"));
			// Reaching 100% opens the system installer for the downloaded file, and its return is
			// handled in onActivityResult.
			if (progress == 100) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(mDownloadFile), "application/vnd.android.package-archive");
				try {
					startActivityForResult(intent, REQUEST_CODE_INSTALL_APP);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			CustomToast.show("下载失败", Toast.LENGTH_LONG);
			// Setting down_status to 2 above also lets the back key close a forced prompt after a
			// failed download.
			DownLoader.getInstance().clearRequest(requestID);
			break;
		default:
			break;
		}
	}

}
