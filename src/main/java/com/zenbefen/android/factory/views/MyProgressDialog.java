/*
 * Builds a centered custom progress dialog from a layout and a dialog theme, with background
 * dimming turned off. createDialog is the factory; it returns the dialog without showing it, so
 * callers must call show themselves.
 */
package com.zenbefen.android.factory.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenbefen.android.factory.modmusicstyle1.R;

public class MyProgressDialog extends Dialog {
    private static MyProgressDialog mProgressDialog = null;

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * 必须调用此函数来初始化Progress Dialog
     */
    public static MyProgressDialog createDialog(Context context) {
        // Each call creates a new instance. The returned dialog is not shown yet.
        MyProgressDialog dialog = new MyProgressDialog(context, R.style.myDialogTheme);
        dialog.setContentView(R.layout.customprogressdialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setScreenBrightness();
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mProgressDialog == null) {
            return;
        }
    }


    public void setScreenBrightness() {
        // A dimAmount of 0 leaves the content behind the dialog undarkened; the window already
        // exists because the Dialog constructor creates it.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float f = 0;
        lp.dimAmount = f;
        window.setAttributes(lp);
    }
}
