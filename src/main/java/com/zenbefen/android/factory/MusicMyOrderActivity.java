/*
 * Shows the user's orders as a list fetched five at a time, lets the user cancel or pay an order,
 * and reloads the list after either. getData fetches the first page on resume, pull-to-refresh, a
 * retry tap or a finished cancel or payment, and setData builds the adapter or swaps its list;
 * getMoreData appends the next page using the adapter's item count as the offset. Each row's
 * cancel and pay buttons read their order from the button's tag and call cancel or pay. Payment
 * uses an AliPayUtil object that onCreate builds by reflection and goAlipayInvoke calls by
 * reflection; its callback results reach payHandler as message codes, which shows a toast and
 * reloads.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicOrderListBean;
import com.zenbefen.android.factory.constants.AlipayKeys;
import com.zenbefen.android.factory.listeners.OrderPayCallBack;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.HGLNet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MusicMyOrderActivity extends BaseSimpleActivity {
	private XListView mListView;
	private LinearLayout mFailureLayout;
	private LinearLayout mRequestLayout;
	private MyAdapter adapter;
	private ProgressDialog mDialog;
	/**
	 * Built by reflection in onCreate; it stays null if that class or its Activity constructor is
	 * not found, because the exception is only printed.
	 */
	private Object aliPayUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_my_order);
		actionBar.setTitle("订单管理");
		getViews();
		setListener();
		// Loading by name means the page still opens when the payment class is absent; the failure
		// only shows later, when goAlipayInvoke sends the failure code.
		try {
			Class<?> aliPayUtilClass = Class.forName(
					"com.zenbefen.android.factory.util.pay.AliPayUtil");
			Constructor aliPayUtilConstructor = aliPayUtilClass.getConstructor(
					Activity.class);
			aliPayUtil = aliPayUtilConstructor.newInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the list each time the screen comes
		// back, for example after returning from an order's detail page.
		getData();
	}

	private void getViews() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mListView.init(0, 0);
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
				Bundle bundle = new Bundle();
				// The id passed to the detail page is the adapter's getItemId, the order's oid,
				// turned back into a string.
				bundle.putString("id", l + "");
				Go2Util.goTo(
						mContext,
						Go2Util.join(sign, "MusicOrderDetail", null),
						"",
						"",
						bundle);
			}
		});

		mFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry hides the list and the failure view and shows the request layout until
				// getData's listeners hide it again.
				mListView.setVisibility(View.GONE);
				mFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				getData();
			}
		});

		mListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {
				getMoreData();
			}
		});
	}

	private void getData() {
		// Page size is fixed at five with no offset, so this always loads the first page; the five
		// is also the threshold in setData and getMoreData.
		String url = ConfigureUtils.getUrl(api_data, "OrderShow") + "&count=5";

		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				// On an error body or an empty result the current adapter contents stay on screen,
				// but the request layout is still hidden and the refresh header stopped.
				if (json.contains("ErrorCode") || TextUtils.isEmpty(json) || TextUtils.equals(json, "null") || TextUtils.equals(json, "[]")) {
					return;
				}
				setData(json);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorJson) {
				mRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				mFailureLayout.setVisibility(View.VISIBLE);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				} else {
					showToast(R.string.load_failure, 101);
				}
			}
		});
	}

	private void getMoreData() {
		if (adapter == null) {
			return;
		}
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		// The offset is the number of rows already shown, so with 10 rows loaded this asks for
		// count=5 and offset=10.
		String url = ConfigureUtils.getUrl(api_data, "OrderShow") + "&count=5" + "&offset=" + adapter.getCount();
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				mListView.stopLoadMore();
				List<MusicOrderListBean> list = MusicJsonParse.getOrderList(json);
				if (list != null && list.size() > 0) {
					adapter.addAllItem(list);
					// A page shorter than five is taken as the last one and turns off load-more; a
					// full page of five leaves it on, so one more empty fetch may follow.
					if (list.size() < 5) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
				} else {
					mListView.setPullLoadEnable(false);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorJson) {
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}


	private void setData(String json) {
		List<MusicOrderListBean> list = MusicJsonParse.getOrderList(json);
		// A null parse result leaves every view as it was; an empty list still replaces the
		// adapter's rows and disables load-more.
		if (list != null) {
			mFailureLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				// The adapter is created once and set on the list; later loads only replace its
				// list, which keeps the list view's adapter reference stable.
				adapter = new MyAdapter(list);
				mListView.setAdapter(adapter);
			} else {
				adapter.refreshData(list);
			}
			if (list.size() < 5) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Binds order beans to row views and holds the single list that both first-page loads and
	 * appended pages write into.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<MusicOrderListBean> list;
		private RelativeLayout.LayoutParams params;
		DecimalFormat fromat = new DecimalFormat("##0.00");

		public MyAdapter(List<MusicOrderListBean> list) {
			this.list = list;
			// Cover size is a fifth of the screen width with a 1.31 height ratio, e.g. a WIDTH of
			// 1080 gives 216 by 282 pixels, plus an 18dp top margin.
			int cardWidth = (int) (Variable.WIDTH * 0.2);
			params = new RelativeLayout.LayoutParams(cardWidth, (int) (cardWidth * 1.31));
			params.topMargin = Util.dip2px(18);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the order's oid parsed as a long, so every oid must be a decimal
			// integer string or this throws NumberFormatException.
			return Long.parseLong(list.get(position).getOid());
		}

		public void refreshData(List<MusicOrderListBean> list) {
			// Replaces the list reference rather than copying, so later addAllItem calls write
			// into the list that setData passed in.
			this.list = list;
			notifyDataSetChanged();
		}

		public void addAllItem(List<MusicOrderListBean> list) {
			// Appends in place, so the list held here must accept addAll.
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
			// rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(
						R.layout.music_my_order_list_item, null);
				holder.preview = (ImageView) convertView.findViewById(R.id.item_preview);
				holder.timeIcon = (ImageView) convertView.findViewById(R.id.item_time_icon);
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.brief = (TextView) convertView.findViewById(R.id.item_brief);
				holder.address = (TextView) convertView.findViewById(R.id.item_address);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.price = (TextView) convertView.findViewById(R.id.item_price);
				holder.count = (TextView) convertView.findViewById(R.id.item_count);
				holder.state = (TextView) convertView.findViewById(R.id.item_state);
				holder.cancel = (TextView) convertView.findViewById(R.id.item_cancel_btn);
				holder.pay = (TextView) convertView.findViewById(R.id.item_pay_btn);
				holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.item_address_layout);
				holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.item_price_layout);
				holder.countLayout = (LinearLayout) convertView.findViewById(R.id.item_count_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.preview.setLayoutParams(params);
			final MusicOrderListBean orderListBean = list.get(position);
			// Storing the bean on both buttons lets the click listeners read the row's current
			// order from the clicked view even after the row is recycled.
			holder.pay.setTag(orderListBean);
			holder.cancel.setTag(orderListBean);
			ImageLoaderUtil.loadingImg(mContext, orderListBean.getIndex_url(), holder.preview, Util.toDip(65), Util.toDip(85));
			if (!TextUtils.isEmpty(orderListBean.getTitle())) {
				holder.title.setText(orderListBean.getTitle());
				holder.title.setVisibility(View.VISIBLE);
			} else {
				holder.title.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderListBean.getBrief())) {
				holder.brief.setText(orderListBean.getBrief());
				holder.brief.setVisibility(View.VISIBLE);
			} else {
				holder.brief.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderListBean.getVenue())) {
				holder.address.setText(orderListBean.getVenue());
				holder.addressLayout.setVisibility(View.VISIBLE);
			} else {
				holder.addressLayout.setVisibility(View.GONE);
			}
			String timeStr = "";
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				// start_time is in seconds and Date expects milliseconds, hence the factor of
				// 1000; a missing or non-numeric value is swallowed, leaving timeStr empty and
				// hiding the time row.
				timeStr = df.format(new Date(Long.parseLong(orderListBean.getStart_time()) * 1000));
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(timeStr)) {
				holder.time.setText(timeStr);
				holder.time.setVisibility(View.VISIBLE);
				holder.timeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.time.setVisibility(View.GONE);
				holder.timeIcon.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderListBean.getOrder_value())) {
				// The "##0.00" pattern always shows two decimals and at least one integer digit,
				// so "12.5" becomes "¥12.50" and ".5" becomes "¥0.50".
				holder.price.setText("¥" + fromat.format(Double.parseDouble(orderListBean.getOrder_value())));
				holder.priceLayout.setVisibility(View.VISIBLE);
			} else {
				holder.priceLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderListBean.getOrder_quantity())) {
				holder.count.setText(orderListBean.getOrder_quantity());
				holder.countLayout.setVisibility(View.VISIBLE);
			} else {
				holder.countLayout.setVisibility(View.GONE);
			}
			// Only status "21" shows the cancel and pay buttons; any other status hides them and
			// shows the server's status title instead.
			if (orderListBean.getOrder_status().equals("21")) {
				holder.cancel.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.VISIBLE);
				holder.state.setVisibility(View.GONE);
			} else {
				holder.cancel.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText(orderListBean.getOrder_status_title());
			}
			holder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MMAlert.showAlert(MusicMyOrderActivity.this, "确认取消订单?", "警告", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The order comes from the tapped button's tag, read only after the
							// user confirms the dialog.
							MusicOrderListBean tag = (MusicOrderListBean) view.getTag();
							cancel(tag.getOid());
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});

			holder.pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bean's order_id, not its oid, is what pay sends on as the trade number.
					MusicOrderListBean tag = (MusicOrderListBean) view.getTag();
					pay(tag.getOrder_id(), tag.getTitle(), tag.getBrief(), tag.getOrder_value());
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView preview, timeIcon;
		TextView title, brief, address, time, price, count, state, cancel, pay;
		LinearLayout addressLayout, priceLayout, countLayout;
	}

	private void cancel(String id) {
		// The progress dialog is dismissed by both response listeners.
		mDialog = MMProgress.showProgressDlg(this,
				null, "正在取消订单", false, true, null);
		// Cancelling is a request to the OrderDelete endpoint with the order's oid.
		String url = ConfigureUtils.getUrl(api_data, "OrderDelete") + "&count=5" + "&id=" + id;
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// Only a body of exactly "[1]" counts as success and triggers a reload; any other
				// body shows the failure toast.
				if (TextUtils.equals(json, "[1]")) {
					showToast("取消订单成功", 102);
					getData();
				} else {
					showToast("取消订单失败", 101);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String errorJson) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				showToast("取消订单失败", 101);
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * Reads the callback URL and the payment keys from configuration on every call and copies them
	 * into AlipayKeys' static fields before starting payment.
	 */
	protected void pay(String orderId, String subject, String desc, String total_fee) {
		String goBackUrl = ConfigureUtils.getMultiValue(api_data,
				"attrs/order_callback", "");

		// 支付宝相关配置
		String partner = ConfigureUtils.getMultiValue(
				ConfigureUtils.api_map, "aliPay/pid", "");
		String private_key = ConfigureUtils.getMultiValue(
				ConfigureUtils.api_map, "aliPay/private_key", "");
		String public_key = ConfigureUtils.getMultiValue(
				ConfigureUtils.api_map, "aliPay/public_key", "");
		AlipayKeys.DEFAULT_PARTNER = partner;
		AlipayKeys.DEFAULT_SELLER = partner;
		AlipayKeys.PRIVATE = private_key;
		AlipayKeys.PUBLIC = public_key;

		// 商品简述为空时用标题代替
		if (TextUtils.isEmpty(desc)) {
			desc = subject;
		}

		goAlipayInvoke(subject, desc, total_fee, orderId, goBackUrl);
	}

	/**
	 * Turns the payment callbacks' codes into toasts: 9000 shows success, 6001 shows cancelled,
	 * and anything else, including -1, shows failure; every case then reloads the first page.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9000) {
				showToast("支付成功", 102);
			} else if (msg.what == 6001) {
				showToast("取消操作", 0);
			} else {
				showToast("支付失败", 101);
			}
			getData();
			super.handleMessage(msg);
		}

	};

	/**
	 * Only the trade number, the literal "alipay", the callback URL and the callback object reach
	 * goAlipay; subject, desc and total_fee are accepted but not passed on.
	 */
	public void goAlipayInvoke(String subject, String desc, String total_fee, String out_trade_no, String goBackUrl) {
		try {
			Class<?> aliPayUtilClass = Class.forName(
					"com.zenbefen.android.factory.util.pay.AliPayUtil");
			Method goAlipayMethod = aliPayUtilClass.getMethod(
					"goAlipay", String.class, String.class, String.class, OrderPayCallBack.class);
			goAlipayMethod.invoke(aliPayUtil, out_trade_no, "alipay", goBackUrl, new
					OrderPayCallBack() {
				@Override
				public void paySuccessListener() {
					payHandler.sendEmptyMessage(9000);
				}

				@Override
				public void payFailListener() {
					payHandler.sendEmptyMessage(-1);
				}

				@Override
				public void payCancleListener() {
					payHandler.sendEmptyMessage(6001);
				}
			});
		} catch (NoSuchMethodException e) {
			// Every reflection failure is reported to the user as a failed payment through the
			// same -1 code.
			e.printStackTrace();
			payHandler.sendEmptyMessage(-1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			payHandler.sendEmptyMessage(-1);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			payHandler.sendEmptyMessage(-1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			payHandler.sendEmptyMessage(-1);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			payHandler.sendEmptyMessage(-1);
		}
	}

}
