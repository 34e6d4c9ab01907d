package com.dravodor.xbl.ui.dialog;

import android.content.Context;

import com.dravodor.xbl.R;

/**
 * The factory app's spinner dialog with this app's style and layout.
 */
public class MyProgressDialog extends com.zenbefen.android.factory.views.MyProgressDialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.xui_progress_dialog);
		setContentView(R.layout.xui_progress_dialog);
	}
}
