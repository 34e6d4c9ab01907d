/*
 * Lists the user's consignee addresses and reloads them on every onResume, so changes made on the
 * add/edit screen show on return. getData fetches ConsigneeList and caches the raw response in fdb
 * under its URL; on a request error it falls back to that cached copy. setData rebuilds one
 * inflated row per address. A tap either opens MusicMyAddressAdd with the address id for editing
 * or, when the caller passed "choiceAddress", returns the chosen bean as result 222 and finishes.
 * A long press asks for confirmation, then deletes through ConsigneeDelete, after which the list
 * is fetched again if the request succeeds.
 */
package com.zenbefen.android.factory;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicConsigneeBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

/**
 * 我的地址界面
 */
public class MusicMyAddressActivity extends BaseSimpleActivity {
	private LinearLayout mAddBtn;
	private LinearLayout mContainer;
	private ProgressDialog mDialog;
	/**
	 * Reassigned for each row in setData, so afterwards these hold only the last row's views.
	 */
	private TextView mIndex;
	private TextView mName;
	private TextView mAddress;
	private List<MusicConsigneeBean> list;
	/**
	 * A non-empty value puts the screen in picker mode, where a tap returns the address instead of
	 * opening the editor.
	 */
	private String choiceAddress;

	private RelativeLayout music_my_address_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_my_address);
		actionBar.setTitle("地址管理");
		getViews();
		setListener();
		choiceAddress = bundle.getString("choiceAddress");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate covers both the first display and every return from
		// the add/edit screen.
		getData();
	}

	private void getViews() {
		music_my_address_main = (RelativeLayout) findViewById(R.id.music_my_address_main);
		music_my_address_main.setBackgroundColor(ConfigureUtils.getMultiColor(
				module_data, "attrs/listBackground", "#ffffff"));
		mAddBtn = (LinearLayout) findViewById(R.id.add_address_btn);
		mContainer = (LinearLayout) findViewById(R.id.address_container);
	}

	private void setListener() {
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No bundle is passed, so the editor opens for a new address; row taps pass the
				// address id instead.
				Go2Util.goTo(mContext, Go2Util.join(sign,
						"MusicMyAddressAdd", null), "", "",
						null);
			}
		});
	}

	/**
	 * 获取地址数据
	 */
	private void getData() {
		// A progress dialog is shown for every fetch and dismissed by whichever callback runs.
		mDialog = MMProgress.showProgressDlg(this, null, "请稍等...", false, true,
				null);
		final String url = ConfigureUtils.getUrl(api_data,
				"ConsigneeList");
		// Offline, this only warns; the request still goes out, and its failure path falls back to
		// the cached list.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// The cache is keyed by URL, so it holds only the latest successful response.
				Util.save(fdb, DBListBean.class, response, url);
				setData(response);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorMsg) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// When offline, the no-connection toast was already shown in getData, so only
				// server errors are reported here.
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				// The cached copy is shown if one was ever saved; otherwise the rows stay as they
				// were.
				DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
				if (dbListBean != null) {
					setData(dbListBean.getData());
				}
			}
		});
	}

	/**
	 * 设置地址数据
	 */
	private void setData(String jsonStr) {
		list = MusicJsonParse.getConsigneeData(jsonStr);
		// 先清空，删除最后一条地址后不再显示旧条目
		mContainer.removeAllViews();
		// A null or empty list leaves the container empty, because it was cleared just before.
		if (list == null || list.size() < 1)
			return;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One params object with a 16dp top margin is shared by every row.
		layoutParams.topMargin = Util.dip2px(16);
		for (int i = 0, len = list.size(); i < len; i++) {
			View view = mLayoutInflater.inflate(R.layout.music_address_list_item, null);
			mIndex = (TextView) view.findViewById(R.id.item_index);
			mName = (TextView) view.findViewById(R.id.item_name);
			mAddress = (TextView) view.findViewById(R.id.item_address);
			// The index is 1-based, so the first address shows "1".
			mIndex.setText(i + 1 + "");
			mContainer.addView(view, layoutParams);
			MusicConsigneeBean consigneeBean = list.get(i);
			mName.setText(consigneeBean.getConsignee_name() + ", "
					+ consigneeBean.getTelephone());
			// Province, city, area and street are joined without separators.
			mAddress.setText(consigneeBean.getProvince()
					+ consigneeBean.getCity() + consigneeBean.getArea()
					+ consigneeBean.getAddress());
			// The bean is stored as the tag so each listener reads its own row's address from the
			// clicked view.
			view.setTag(consigneeBean);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(choiceAddress)) {
						Bundle b = new Bundle();
						b.putString("id", ((MusicConsigneeBean) v.getTag())
								.getCid());
						Go2Util.goTo(
								mContext,
								Go2Util.join(sign,
										"MusicMyAddressAdd",
										null), "", "", b);
					} else {
						Intent it = new Intent();
						it.putExtra("data", (MusicConsigneeBean) v.getTag());
						// The caller receives the bean under "data" with result code 222.
						setResult(222, it);
						finish();
					}
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(final View v) {
					MMAlert.showAlert(MusicMyAddressActivity.this, "确认删除此地址吗？",
							"警告", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the confirming button deletes; the other just closes
									// the dialog.
									deleteData(""
											+ ((MusicConsigneeBean) v.getTag())
													.getCid());
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					return true;
				}
			});
		}
	}

	/**
	 * 删除地址
	 * 
	 * @param consignee_id
	 *            地址ID
	 **/
	private void deleteData(String consignee_id) {
		String url = ConfigureUtils.getUrl(api_data, "ConsigneeDelete")
				+ "&id=" + consignee_id;
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// Success is judged by the reply containing "success" anywhere in its body.
				if (response.contains("success")) {
					showToast("删除成功", 0);
				} else {
					showToast("删除失败", 0);
				}
				// The list is fetched again after either outcome, so the rows match the server.
				getData();
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorMsg) {
				// A failed request shows the failure toast but does not reload the list.
				showToast("删除失败", 0);
			}
		});
	}
}
