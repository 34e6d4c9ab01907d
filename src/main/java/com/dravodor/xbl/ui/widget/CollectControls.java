/*
 * Shows a favorite toggle as an image and sends the matching request when asked. A caller sets the
 * starting state with init, then calls collectOrCancelCollect with an item id. The request goes
 * through DataLoader with this view as the callback, so preExecute runs first and then
 * notifyMessage or notifyError. The hosting context must be a BaseActivity, because each callback
 * casts it to show or remove the progress dialog.
 */
package com.dravodor.xbl.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoader;
import com.bramezo.ui.base.BaseActivity;
import com.bramezo.util.PleaseLogin;
import com.dravodor.xbl.R;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.net.ConnectException;

public class CollectControls extends ImageView implements DataCallback {
	private Context mContext;
	/**
	 * Current state. It is false until init is called, so an uninitialised view sends a favorite
	 * request on its first toggle.
	 */
	private boolean isCollect;

	public CollectControls(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public CollectControls(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollectControls(Context context) {
		this(context, null);
	}

	public void init(boolean isCollect) {
		this.isCollect = isCollect;
		if (isCollect) {
			setImageResource(R.drawable.a_shoucang_a);
		} else {
			setImageResource(R.drawable.a_shoucang);
		}
	}

	/**
	 * Nothing is sent when the session is not logged in. Otherwise the URL is picked from the
	 * current state and the id is appended by string concatenation, so an id of 42 gives the
	 * favorite URL followed by 42.
	 */
	public void collectOrCancelCollect(Object id) {
		if (SessionContext.isLogin() == false) {
			PleaseLogin.loginTip(mContext);
		} else {
			String url;
			if (isCollect == false) {
				url = NetURL.URL_ARTICLE_FAVORITE + id;
			} else {
				url = NetURL.URL_ARTICLE_UNFAVORITE + id;
			}
			RequestBeanBuilder bulider = RequestBeanBuilder.create(true, url);
			ResponseData request = bulider.syncRequest();
			request.type = InfoType.POST_REQUEST.toString();

			DataLoader.getInstance().loadData(this, request);
		}
	}

	@Override
	public void preExecute(ResponseData request) {
		((BaseActivity) mContext).showProgressDialog(null);
	}

	@Override
	public void notifyMessage(ResponseData request, ResponseData response) throws Exception {
		((BaseActivity) mContext).removeProgressDialog();

		// The state and icon flip on any success callback, without reading the response body.
		isCollect = !isCollect;
		if (isCollect) {
			setImageResource(R.drawable.a_shoucang_a);
		} else {
			setImageResource(R.drawable.a_shoucang);
		}
		CustomToast.show(mContext.getText(R.string.successful_operation), Toast.LENGTH_SHORT);
	}


	@Override
	public void notifyError(ResponseData request, ResponseData response, Exception e) {
		((BaseActivity) mContext).removeProgressDialog();

		String msg;
		// A connection failure takes precedence over any server text. Otherwise the response
		// data's text is shown, with a generic message as the fallback. The state is left
		// unchanged on error.
		if (e != null && (e instanceof ConnectException)) {
			msg = mContext.getString(R.string.dialog_tip_net_error);
		} else if (response != null && response.data != null) {
			msg = response.data.toString();
		} else {
			msg = mContext.getString(R.string.dialog_tip_null_error);
		}
		CustomToast.show(msg, Toast.LENGTH_LONG);
	}

}
