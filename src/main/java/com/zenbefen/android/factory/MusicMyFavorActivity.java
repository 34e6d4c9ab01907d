/*
 * Shows the favourites saved in the local database as MusicListBean rows and lets the user delete
 * them. The list is rebuilt from the table on every resume, after a confirmed long-press deletion,
 * and when a returning screen passes back an id. When the table is empty, a placeholder layout
 * replaces the list.
 */
package com.zenbefen.android.factory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.style.MusicAdapter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;

public class MusicMyFavorActivity extends BaseSimpleActivity {
	private XListView mListView;
	private LinearLayout mRequestLayout;
	private FrameLayout mNoDataLayout;
	private RelativeLayout music_my_stars_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_my_stars);
		getViews();
		setListener();
		actionBar.setTitle("我的收藏");
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A returned id names a favourite to drop; it is removed and the list reloaded.
			// Exceptions are caught here so the base class still receives the result below.
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("id"))) {
				// quotes are doubled so the id stays inside the SQL string literal
				fdb.deleteByWhere(MusicListBean.class, "mid=" + "'" + data.getStringExtra("id").replace("'", "''") + "'");
				getData();
			}
		} catch (Exception e) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getViews() {
		music_my_stars_main = (RelativeLayout) findViewById(R.id.music_my_stars_main);
		music_my_stars_main.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		mListView = (XListView) findViewById(R.id.list_view);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mNoDataLayout = (FrameLayout) findViewById(R.id.no_data_layout);
		mListView.init(0, 0);
	}

	private void setListener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
				// A long press asks for confirmation. Confirming deletes the rows whose mid equals
				// the row id reported by the list, then reloads.
				MMAlert.showAlert(MusicMyFavorActivity.this, "确认删除此条收藏吗?", "警告", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						fdb.deleteByWhere(MusicListBean.class, "mid=" + "'" + id + "'");
						dialog.dismiss();
						getData();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void getData() {
		mRequestLayout.setVisibility(View.GONE);
		// All favourites are read in one query; nothing is paged.
		ArrayList<MusicListBean> list = (ArrayList<MusicListBean>) fdb.findAll(MusicListBean.class);
		if (list.size() > 0) {
			mNoDataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// A fresh adapter is created on each reload so that rows are not appended onto the
			// previous ones. Pull-to-load and pull-to-refresh are turned off because the data
			// comes entirely from the local table.
			MusicAdapter adapter = new MusicAdapter(mContext, sign);
			mListView.setAdapter(adapter);
			adapter.appendData(list);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		} else {
			mNoDataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
}
