/*
 * Shows the settings screen using the base activity's layout setup, setting only the title text
 * and adding no extra views or listeners.
 */
package com.dravodor.xbl.ui.act;

import android.os.Bundle;

import com.bramezo.ui.base.BaseActivity;
import com.dravodor.xbl.R;

public class SetUpActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_up);
		initViews();
		initParams();
		initListeners();
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText(R.string.main_slide_menu_set_title);
	}
	@Override
	protected void initParams() {
		super.initParams();
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
	}
}
