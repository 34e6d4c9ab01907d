/*
 * Lets the user write a comment on a content item in a window that slides up from the bottom and
 * spans the display width. onCreate reads the caller's ids and title from the bundle, then wires
 * cancel and submit. Submit checks connectivity and a user token before createComment sends a
 * comment_create request built from those values plus the trimmed, URI-encoded text. The reply
 * either sends the user to login, leaving the screen open, or shows a status message and closes
 * the screen through goBack. goBack also runs on any touch event that reaches the activity itself.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.HGLNet;

/**
 * 创建评论
 */
public class MusicCreateCommentActivity extends BaseActivity {
	/**
	 * These keys name both the bundle extras read in getBundleData and the query parameters
	 * appended in createComment.
	 */
	public static final String APP_ID = "app_uniqueid";
	public static final String MOD_ID = "mod_uniqueid";
	public static final String ID = "contentid";
	public static final String TITLE = "content_title";
	public static final String CONTENT = "content";
	public static final String CMID = "cmid";

	// 二级ID、mod_id、 content、标题、 app_id
	private String id_2, mod_id, title, content, app_id;

	/** 取消评论 */
	private TextView mCancelTv;
	/** 提交评论 */
	private TextView mSubmitTv;
	/** 评论正文 */
	private EditText mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The entry animation is set before the layout is inflated, so the window slides in from
		// the bottom.
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		setContentView(R.layout.music_create_comment);
		setFullScreen();
		getBundleData();
		mCancelTv = (TextView) findViewById(R.id.music_comment_navbar_cancel);
		mSubmitTv = (TextView) findViewById(R.id.music_comment_navbar_submit);
		mContent = (EditText) findViewById(R.id.music_comment_edit_input);
		setListener();
	}

	/**
	 * 设置全屏Dialog的宽度
	 */
	private void setFullScreen() {
		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// Only the width is replaced, with the display width; the height keeps whatever value the
		// window attributes already held.
		p.width = display.getWidth();
		this.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * 获取上一级传来的数据
	 */
	private void getBundleData() {
		// This value is overwritten by the edited text in createComment before it is sent.
		content = bundle.getString(CONTENT);
		// If "contentid" is absent, the id falls back to the "content_id" extra, so callers using
		// either key work.
		id_2 = bundle.getString(ID, bundle.getString("content_id"));
		title = bundle.getString(TITLE);
		mod_id = bundle.getString(MOD_ID);
		app_id = bundle.getString(APP_ID);
	}

	/**
	 * 为取消评论和提交评论设置监听
	 */
	private void setListener() {
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mSubmitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connectivity check comes first, so an offline user gets the connection toast
				// rather than a login prompt.
				if (!Util.isConnected()) {
					showToast(R.string.no_connection, 100);
					return;
				}
				// An empty token means no user is logged in; sign is handed to the login screen
				// along with the context.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					showToast("需登录后才可评论", 0);
					Go2Util.goLoginActivity(
							MusicCreateCommentActivity.this.mContext, sign);
					return;
				}
				createComment();
			}
		});
	}

	@Override
	public void goBack() {
		finish();
		// The exit animation must be set after finish so that it applies to this closing
		// transition.
		overridePendingTransition(R.anim.slide_null, R.anim.anim_bottom_out);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event, so a tap anywhere not handled by a child view closes
		// the screen.
		goBack();
		return true;
	}

	/**
	 * 发表评论
	 */
	private void createComment() {
		// Trimming makes whitespace-only input count as empty, so nothing is sent in that case.
		content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.create_comment_content, 0);
			return;
		}
		try {
			// app_id, mod_id and id_2 are appended as they are, while only title and content go
			// through Uri.encode. Any exception raised while building the URL or issuing the
			// request ends in the create_comment_error toast.
			String url = ConfigureUtils.getUrl(api_data, "comment_create")
					+ "&" + APP_ID + "=" + app_id + "&" + MOD_ID + "=" + mod_id
					+ "&" + ID + "=" + id_2 + "&" + TITLE + "=" + Uri.encode(title) + "&"
					+ CONTENT + "=" + Uri.encode(content);

			mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

				@Override
				public void successResponse(String json) {

					// A not-logged-in reply is detected by substrings before any status parsing,
					// and it leaves the screen open for the user to retry after logging in.
					if (!TextUtils.isEmpty(json) && json.contains("ErrorCode")
							&& json.contains("ErrorText")
							&& json.contains("USER_NOT_LOGIN")) {
						showToast("需登录后才可评论", 0);
						Go2Util.goLoginActivity(mContext, sign);
						return;
					}
					// Status 1 shows the success message and has the module's screen (sign)
					// reload its comments, 0 the waiting message, and any other value the
					// failure message; the screen closes in all three cases.
					int status = JsonUtil.getCommentState(json);
					if (status == 1) {
						showToast(R.string.create_comment_success, 102);
						EventUtil.getInstance().post(sign, "comment_action_comment", "success");
					} else if (status == 0)
						showToast(R.string.create_comment_wait, 102);
					else
						showToast(R.string.create_comment_fail, 101);
					goBack();
				}
			}, new HGLNet.ErrorResponseListener() {
				@Override
				public void errorResponse(String json) {
					// A network error also closes the screen, so the typed comment is lost.
					showToast(R.string.error_connection, 100);
					goBack();
				}
			});

		} catch (Exception e) {
			showToast(R.string.create_comment_error, 101);
			e.printStackTrace();
		}
	}
}
