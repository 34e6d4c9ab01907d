/*
 * Shows the signed-in user's profile in an editable form, saves edits, changes the avatar and logs
 * the user out. initParams fills the views from SessionContext, and saveData and uploadImg send
 * requests through DataLoader with this activity as the DataCallback. The request's flag tells
 * notifyMessage which case it is answering: 1 for the avatar upload and 2 for the profile save. On
 * success, the code writes the new values back into the session and broadcasts
 * ACTION_DYNAMIC_USER_INFO. Picking an avatar is a chain of activity results: a camera or gallery
 * result starts a crop, and the crop result starts the upload.
 */
package com.dravodor.xbl.ui.act;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.ui.glide.transformations.CropCircleTransformation;
import com.bramezo.sdk.ui.glide.util.GlideDiskCacheUtil;
import com.bramezo.sdk.util.DateUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StreamUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.PathUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.UserInfo;
import com.dravodor.xbl.task.TaskUserDevice;
import com.dravodor.xbl.ui.dialog.CustomDialogUtil;
import com.dravodor.xbl.ui.dialog.GetPicDialog;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.io.File;
import java.net.ConnectException;
import java.util.Calendar;

public class ActUserInfo extends BaseActivity implements DataCallback, DatePickerDialog.OnDateSetListener {
	private Button btn_logout;
	private TextView tv_sex, tv_birthday;
	private EditText et_nickname, et_email, et_profession, et_phone;
	private ImageView iv_photo;
	private CustomDialogUtil mTip;
	/**
	 * The picture file moves through the avatar flow. It is set from GetPicDialog before the
	 * picker opens and replaced by the gallery path when a gallery result arrives. It is then both
	 * the crop input and the crop output, the file that gets uploaded, and the image shown and
	 * cached after the upload succeeds.
	 */
	private File mCameraFile;

	// 设置调用日期的常量
	private final int DATE_DIALOG_ID = 0;
	/**
	 * showDialog passes these ids to onCreateDialog, which switches on them, so the two ids must
	 * stay different.
	 */
	private final int SEX_DIALOG_ID = 2;
	/**
	 * mMonth is zero-based, the same as Calendar.MONTH and DatePickerDialog, so it is shifted by
	 * one only when the date is displayed.
	 */
	private int mYear = 1980, mMonth = 1, mDay = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_user_info);
		// initViews must run first, because initParams writes into the views it looks up and
		// initListeners attaches to them.
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.user_center);
		tv_right_title.setText(R.string.user_save);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		et_email = (EditText) findViewById(R.id.et_email);
		et_profession = (EditText) findViewById(R.id.et_profession);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Any exception in this block is swallowed, so the form keeps whatever fields were filled
		// before the throw.
		try {
			mTip = new CustomDialogUtil(ActUserInfo.this);
			UserInfo u = SessionContext.getUserInfo();
			et_nickname.setText(u.user.nickName);
			et_email.setText(u.user.email);
			et_profession.setText(u.user.profession);
			tv_sex.setText(u.user.sex);
			// The yyyy-MM-dd pattern matches the one that notifyMessage uses to parse the text
			// back into a date; a null birthday shows as empty text.
			tv_birthday.setText(u.user.birthday != null ? DateUtil.date2Str(
					u.user.birthday, "yyyy-MM-dd") : "");
			// A phone number that is already set is locked against editing; only a null or empty
			// phone can be typed in, and saveData sends the field in both cases.
			if (u.user.phone != null && u.user.phone.length() > 0) {
				et_phone.setEnabled(false);
				et_phone.setFocusableInTouchMode(false);
			} else {
				et_phone.setEnabled(true);
				et_phone.setFocusableInTouchMode(true);
			}
			et_phone.setText(u.user.phone);
			Glide.with(this)
					.load(u.user.avatar)
					.transform(new CropCircleTransformation(this))
					.placeholder(R.drawable.common_camera_bg)
					.into(iv_photo);
			if (u.user.birthday != null) {// 已有生日时用它初始化日期选择
				Calendar c = Calendar.getInstance();
				c.setTime(u.user.birthday);
				mYear = c.get(Calendar.YEAR);
				// For example, a birthday in March gives mMonth 2, which is the value
				// DatePickerDialog expects for March.
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);
		tv_right_title_layout.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_left_title_layout:
			finish();
			break;
		case R.id.tv_right_title_layout:
			saveData();
			break;
		case R.id.iv_photo:
			dealImg();
			break;
		case R.id.tv_sex:
			// Activity's managed dialogs call onCreateDialog only once per id and reuse the dialog
			// after that, so later openings keep the picker's own last state.
			showDialog(SEX_DIALOG_ID);
			break;
		case R.id.tv_birthday:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_logout:
			logout();
			break;
		}
	}

	/**
	 * Stores the picked date and shows it as zero-padded yyyy-MM-dd. For example, year 1990,
	 * monthOfYear 2 and dayOfMonth 5 give "1990-03-05".
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;

		// mMonth < 9 means the displayed month, mMonth + 1, is a single digit and needs a leading
		// zero.
		if (mMonth < 9) {
			if (mDay < 10) {
				tv_birthday.setText(mYear + "-0" + (mMonth + 1) + "-0" + mDay);
			} else {
				tv_birthday.setText(mYear + "-0" + (mMonth + 1) + "-" + mDay);
			}
		} else {
			if (mDay < 10) {
				tv_birthday.setText(mYear + "-" + (mMonth + 1) + "-0" + mDay);
			} else {
				tv_birthday.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than the two constants fall through and return null.
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// 第一次进入该界面时初始化日期
			dialog = new DatePickerDialog(this, this, mYear, mMonth, mDay);
			break;
		case SEX_DIALOG_ID:
			// 第一次进入该界面时初始化性别
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getText(R.string.user_choose_sex));
			// Item 0 starts checked whatever tv_sex currently shows. Tapping an item writes its
			// text at once, so the confirm button does nothing more than close the dialog.
			builder.setSingleChoiceItems(R.array.sex_array, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the position in the same sex_array that supplies the list
							// items.
							String sex = getResources().getStringArray(R.array.sex_array)[which];
							tv_sex.setText(sex);
						}
					});
			builder.setPositiveButton(getText(R.string.dialog_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	public void dealImg() {
		GetPicDialog picDialog = new GetPicDialog(this);
		// The camera target file is taken before the dialog opens so that onActivityResult still
		// has it after the camera returns.
		mCameraFile = picDialog.getPicCameraFile();
		picDialog.showDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled pick or crop leaves the avatar
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100001: // 拍照
			case 100002: { // 相册
				try {
					File tempFile = new File(
							MDMUtils.getFolderDir("pic"), "temp.jpg");
					if (requestCode == 100002) {
						// 照片的原始资源地址
						String mPath = PathUtil.getPath(this, data.getData());
						if (mPath == null) {
							File file2 = new File(MDMUtils
									.getFolderDir("pic"), "temp2.jpg");
							// 取不到路径时保存返回的位图
							Bitmap bm = (Bitmap) data.getParcelableExtra("data");
							StreamUtil.saveBitmap(file2.getAbsolutePath(), bm,
									100);
							mPath = file2.getAbsolutePath();
						}
						mCameraFile = new File(mPath);
					}
					// A camera result with no target file ends up in the catch below and shows the
					// image error toast.
					if (mCameraFile == null) {
						throw new RuntimeException();
					}
					// The crop is square (aspect 1:1), scaled to 200x200 pixels and written back
					// over the same file it reads. Its result comes back with request code 100003.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(mCameraFile), "image/*");
					intent.putExtra("output", Uri.fromFile(mCameraFile));
					// 开启裁剪：打开的Intent所显示的View可裁剪
					intent.putExtra("crop", "true");
					// 裁剪宽高的比例
					intent.putExtra("scale", true);
					intent.putExtra("scaleUpIfNeeded", true);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// 裁剪输出大小
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
					startActivityForResult(intent, 100003);
				} catch (Exception e) {
					CustomToast.show(getText(R.string.get_img_error),
							Toast.LENGTH_SHORT);
				}
			}
				break;
			case 100003: { // 裁剪
				try {
					// Both a missing crop output and a null mCameraFile end in the error toast,
					// and no upload is made.
					if (!mCameraFile.exists()) {
						throw new RuntimeException();
					}
					uploadImg(mCameraFile);
				} catch (Exception e) {
					CustomToast.show(getText(R.string.get_img_error),
							Toast.LENGTH_SHORT);
				}
			}
				break;
			}
		}
	}

	/**
	 * Sends the file as a form request tagged with flag 1. requestID is kept so that cancelling
	 * the progress dialog can drop this request.
	 */
	public void uploadImg(File file) {
		RequestBeanBuilder builder = RequestBeanBuilder.create(true,
				NetURL.URL_USER_UPLOAD);
		builder.addParams("file", file);
		ResponseData request = builder.syncRequest();
		request.flag = 1;
		request.isForm = true;
		requestID = DataLoader.getInstance().loadData(this, request);
	}

	/**
	 * Sends the form as a POST tagged with flag 2. The address has no field on this screen, so the
	 * value from the session is sent unchanged. The phone is sent untrimmed.
	 */
	public void saveData() {
		String nickName = et_nickname.getText().toString().trim();
		String sex = tv_sex.getText().toString().trim();
		String birthday = tv_birthday.getText().toString().trim();
		String address = SessionContext.getUserInfo().user.address;
		String email = et_email.getText().toString().trim();
		String profession = et_profession.getText().toString().trim();

		RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
				NetURL.URL_USER_COMPLETE);
		bulider.addParams("nickName", nickName);
		bulider.addParams("sex", sex);
		bulider.addParams("birthday", birthday);
		bulider.addParams("address", address);
		bulider.addParams("email", email);
		bulider.addParams("profession", profession);
		bulider.addParams("phone", et_phone.getText().toString());
		ResponseData request = bulider.syncRequest();
		request.flag = 2;
		request.type = InfoType.POST_REQUEST.toString();
		requestID = DataLoader.getInstance().loadData(this, request);
	}

	/**
	 * Asks for confirmation first. Only the right button, labelled confirm by setBtnText, clears
	 * the session.
	 */
	public void logout() {
		mTip.setBtnText(getString(R.string.dialog_cancel),
				getString(R.string.dialog_confirm));
		mTip.show(getString(R.string.logout_tip));
		mTip.setListeners(new CustomDialogUtil.onCallBackListener() {
			@Override
			public void rightBtn(CustomDialogUtil dialog) {
				dialog.dismiss();
				// 删除第三方SDK的用户信息
				UserInfo temp = SessionContext.getUserInfo(false);
				if (temp != null && temp.user != null
						&& temp.user.loginType != null) {
					String loginType = temp.user.loginType;
					ShareSDK.initSDK(AppContext.mMainContext);
					Platform plat = null;
					// Only the WEIBO, WEIXIN and QQ login types map to a platform. Any other type
					// leaves plat null, so no third-party account is removed.
					if ("WEIBO".equals(loginType)) {
						plat = ShareSDK.getPlatform(AppContext.mMainContext,
								SinaWeibo.NAME);
					} else if ("WEIXIN".equals(loginType)) {
						plat = ShareSDK.getPlatform(AppContext.mMainContext,
								Wechat.NAME);
					} else if ("QQ".equals(loginType)) {
						plat = ShareSDK.getPlatform(AppContext.mMainContext,
								QQ.NAME);
					}
					// The platform's stored account is removed only when it is still authorized.
					if (plat != null && plat.isValid()) {
						plat.removeAccount();
						ShareSDK.removeCookieOnAuthorize(true);
					}
				}
				// 删除用户信息
				SessionContext.destoryUserInfo();
				SessionContext.setUserInfo(null, false);
				// 删除推送的信息
				SharedPreferenceUtil.getInstance().setString("PUSH_LINK_ID", "");
				//清除上传的设备信息
				TaskUtil.submitTask(new TaskUserDevice());

				Intent mIntent = new Intent("ACTION_DYNAMIC_USER_INFO");
				LocalBroadcastManager.getInstance(AppContext.mMainContext)
						.sendBroadcast(mIntent);
				CustomToast.show(getText(R.string.user_logout_succ),
						Toast.LENGTH_SHORT);
				finish();
			}

			@Override
			public void leftBtn(CustomDialogUtil dialog) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void preExecute(ResponseData request) {
		// Cancelling the progress dialog clears the pending request by requestID, so the request
		// is dropped rather than left running.
		showProgressDialog(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DataLoader.getInstance().clearRequest(requestID);
				removeProgressDialog();
			}
		});
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response)
			throws Exception {
		removeProgressDialog();
		// Flag 1 is the avatar upload; any other flag is treated as the profile save.
		if (request.flag == 1) {
			// 上传头像
			Glide.with(this)
					.load(mCameraFile)
					.transform(new CropCircleTransformation(this))
					.crossFade()
					.into(iv_photo);
			// The response data, as a string, becomes the new avatar value and is saved to the
			// session.
			SessionContext.getUserInfo().user.avatar = response.data.toString();
			SessionContext.setUserInfo(SessionContext.getUserInfo(), false);

			// Registers the local cropped file with GlideDiskCacheUtil under the new avatar value.
			GlideDiskCacheUtil
					.getInstance()
					.put(SessionContext.getUserInfo().user.avatar,
							mCameraFile.getAbsolutePath());

			CustomToast.show(getText(R.string.user_upload_succ),
					Toast.LENGTH_SHORT);
			Intent mIntent = new Intent("ACTION_DYNAMIC_USER_INFO");
			LocalBroadcastManager.getInstance(AppContext.mMainContext)
					.sendBroadcast(mIntent);
		} else {
			// The fields are read again from the views at response time rather than taken from the
			// request parameters.
			String nickName = et_nickname.getText().toString().trim();
			String sex = tv_sex.getText().toString().trim();
			String birthday = tv_birthday.getText().toString().trim();
			String address = SessionContext.getUserInfo().user.address;
			String email = et_email.getText().toString().trim();
			String profession = et_profession.getText().toString().trim();

			// 保存信息
			SessionContext.getUserInfo().user.nickName = nickName;
			SessionContext.getUserInfo().user.sex = sex;
			// Empty birthday text keeps the birthday already in the session instead of parsing an
			// empty string.
			if (StringUtil.isNotEmpty(birthday)) {
				SessionContext.getUserInfo().user.birthday = DateUtil.str2Date(
						birthday, "yyyy-MM-dd");
			}
			SessionContext.getUserInfo().user.address = address;
			SessionContext.getUserInfo().user.email = email;
			SessionContext.getUserInfo().user.profession = profession;
			SessionContext.setUserInfo(SessionContext.getUserInfo(), false);
			Intent mIntent = new Intent("ACTION_DYNAMIC_USER_INFO");
			LocalBroadcastManager.getInstance(AppContext.mMainContext)
					.sendBroadcast(mIntent);
			CustomToast.show(getText(R.string.user_save_succ),
					Toast.LENGTH_SHORT);
			finish();
		}
	}

	@Override
	public void notifyError(ResponseData request, ResponseData response,
			Exception e) {
		removeProgressDialog();
		// The message is chosen in this order: a network error for ConnectException, then the
		// server's response data, then a generic message.
		String errorMsg = "";
		if (e != null && e instanceof ConnectException) {
			errorMsg = getString(R.string.dialog_tip_net_error);
		} else if (response != null && response.data != null) {
			errorMsg = response.data.toString();
		} else {
			errorMsg = getString(R.string.dialog_tip_null_error);
		}
		CustomToast.show(errorMsg, Toast.LENGTH_LONG);
	}
}
