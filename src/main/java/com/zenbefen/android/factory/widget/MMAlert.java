package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbefen.android.factory.R;

/**
 * The app's confirm dialogs (Android's AlertDialog).
 */
public class MMAlert {

    /**
     * Callbacks of {@link #showAlert(Context, String, String, String, String, OnDialogClick, boolean, int)}.
     * onClickPreListener runs first on OK, then onOkListener with the typed text ("" without an
     * input field); onCancelListener on cancel.
     */
    public interface OnDialogClick {
        void onOkListener(String text);

        void onCancelListener(EditText editText);

        void onClickPreListener(EditText editText);
    }

    /**
     * Message with OK and cancel buttons (default texts).
     */
    public static AlertDialog showAlert(Context context, String message, String title,
                                        DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showAlertDefault(context, null, message, title,
                context.getString(R.string.fwviews_alert_ok), context.getString(R.string.fwviews_alert_cancel),
                ok, cancel, true);
    }

    /**
     * Message with the given button texts; icon may be null (a Drawable or a drawable res id);
     * a button whose text is empty is left out.
     */
    public static AlertDialog showAlertDefault(Context context, Object icon, String message, String title,
                                               String okText, String cancelText,
                                               DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel,
                                               boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon instanceof Drawable) {
            builder.setIcon((Drawable) icon);
        } else if (icon instanceof Integer) {
            builder.setIcon((Integer) icon);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, ok);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancel);
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Title and message, optionally an input field, OK and cancel buttons in the given colour
     * (0 keeps the default); a button whose text is empty is left out.
     */
    public static AlertDialog showAlert(Context context, String title, String message, String okText, String cancelText,
                                        final OnDialogClick onDialogClick, boolean withInput, int buttonColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        final EditText editText = withInput ? new EditText(context) : null;
        if (editText != null) {
            builder.setView(editText);
        }
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onDialogClick != null) {
                        onDialogClick.onClickPreListener(editText);
                        onDialogClick.onOkListener(editText == null ? "" : editText.getText().toString());
                    }
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onDialogClick != null) {
                        onDialogClick.onCancelListener(editText);
                    }
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (buttonColor != 0) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(buttonColor);
                }
            }
        }
        return dialog;
    }
}
