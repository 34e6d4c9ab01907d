/*
 * Shows the signed-in user's points in one text view and closes when the title bar's back area is
 * tapped. onCreate sets the layout and then calls initViews, initParams and initListeners in that
 * order, because initParams writes to the text view that initViews looks up.
 */
package com.dravodor.xbl.ui.act;

import android.os.Bundle;
import android.widget.TextView;

import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.net.bean.UserInfo;

/**
 * 我的积分: the signed-in user's points.
 */
public class ActJiFen extends BaseActivity {
	private TextView tv_jifen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_jifen);
		initViews();
		initParams();
		initListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.xui_jifen_title);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Stays 0 when the user is not logged in or the session holds no user, so the label always
		// gets a number.
		int point = 0;
		UserInfo userInfo = SessionContext.getUserInfo();
		if (SessionContext.isLogin() && userInfo != null && userInfo.user != null) {
			point = userInfo.user.point;
		}
		tv_jifen.setText(getString(R.string.main_slide_menu_integral_value_title, point));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		tv_left_title_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_left_title_layout) {
			finish();
		}
	}
}
