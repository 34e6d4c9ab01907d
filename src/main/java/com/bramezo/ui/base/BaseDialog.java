/*
 * Dialog base that passes its three constructors through to Dialog and gives subclasses empty
 * initViews, initParams and initListeners hooks plus a no-op click handler to override. Nothing
 * here calls the hooks, so a subclass must call them itself.
 */
package com.bramezo.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Base for dialogs: the screens' initViews → initParams → initListeners pattern and click
 * handling.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected void initViews() {

    }

    protected void initParams() {

    }

    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
