/*
 * Builds a styled message dialog once in the constructor and lets callers set the button labels, a
 * callback and the message before show. A button click goes to the listener when one is set, and
 * the listener must then dismiss the dialog itself; without a listener, either button just
 * dismisses it.
 */
package com.dravodor.xbl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravodor.xbl.R;

/**
 * Message dialog with up to two buttons (ui_dialog_view); an empty button text hides that button.
 */
public class CustomDialogUtil {

	/**
	 * Both callbacks receive the wrapper, so the handler can call dismiss on it.
	 */
	public interface onCallBackListener {
		void rightBtn(CustomDialogUtil dialog);

		void leftBtn(CustomDialogUtil dialog);
	}

	private Dialog mDialog;
	private Button tip_left;
	private Button tip_right;
	private View tip_line;
	private TextView tip_content;
	private onCallBackListener mListener;

	public CustomDialogUtil(Context context) {
		mDialog = new Dialog(context, R.style.custom_dialog);
		mDialog.setContentView(R.layout.ui_dialog_view);
		tip_left = (Button) mDialog.findViewById(R.id.tip_left);
		tip_right = (Button) mDialog.findViewById(R.id.tip_right);
		tip_line = mDialog.findViewById(R.id.tip_line);
		tip_content = (TextView) mDialog.findViewById(R.id.tip_content);
		tip_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.leftBtn(CustomDialogUtil.this);
				} else {
					dismiss();
				}
			}
		});
		tip_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.rightBtn(CustomDialogUtil.this);
				} else {
					dismiss();
				}
			}
		});
	}

	public void setBtnText(String left, String right) {
		tip_left.setText(left);
		tip_right.setText(right);
		tip_left.setVisibility(TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE);
		tip_right.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
		// The divider shows only when both buttons are visible; setBtnText("", "OK") hides the
		// left button and the divider.
		tip_line.setVisibility(TextUtils.isEmpty(left) || TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
	}

	public void setListeners(onCallBackListener listener) {
		mListener = listener;
	}

	public void show(String message) {
		tip_content.setText(message);
		mDialog.show();
	}

	public void dismiss() {
		// The isShowing check makes a second dismiss do nothing.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
