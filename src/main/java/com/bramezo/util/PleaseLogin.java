/*
 * Shows a confirm dialog asking the user to log in. The confirm button opens ActLogin, passing an
 * optional target activity class name, and either button dismisses the dialog.
 */
package com.bramezo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.ui.act.ActLogin;
import com.dravodor.xbl.ui.dialog.CustomDialogUtil;

public class PleaseLogin {
	public final static void loginTip(final Context mCurrentContext) {
		// Passes no target class, so ActLogin receives an empty extras bundle.
		PleaseLogin.loginTip(mCurrentContext, null);
	}

	public final static void loginTip(final Context mCurrentContext,
			final Class<BaseActivity> classz) {
		final CustomDialogUtil mTip = new CustomDialogUtil(mCurrentContext);
		mTip.setBtnText(mCurrentContext.getText(R.string.dialog_cancel)
				.toString(), mCurrentContext.getText(R.string.dialog_confirm)
				.toString());
		mTip.show(mCurrentContext.getText(R.string.unlogin_tip).toString());
		// Listeners are attached after show; the buttons act only once this call has returned.
		mTip.setListeners(new CustomDialogUtil.onCallBackListener() {
			@Override
			public void rightBtn(CustomDialogUtil dialog) {
				Intent intent = new Intent();
				intent.setClass(mCurrentContext, ActLogin.class);
				Bundle mBundle = new Bundle();
				if (classz != null)
					mBundle.putString("mNextActivity", classz.getName());
				intent.putExtras(mBundle);
				mCurrentContext.startActivity(intent);
				dialog.dismiss();
			}

			@Override
			public void leftBtn(CustomDialogUtil dialog) {
				dialog.dismiss();
			}
		});
	}
}
