package com.dravodor.xbl.app;

import android.app.Application;
import android.content.Intent;

import com.avos.avoscloud.AVOSCloud;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.net.data.DataLoader;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.service.MainService;

import java.util.Arrays;

/**
 * 应用入口: 初始化全局上下文、推送与统计、接口缓存, 并启动常驻服务
 */
public class XBLApplication extends Application {
	private static final String AVOS_APP_ID = "xbl";
	private static final String AVOS_APP_KEY = "xbl";

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.init(this);
		AVOSCloud.initialize(this, AVOS_APP_ID, AVOS_APP_KEY);
		// the API's replies may be kept on disk (the FROM_CACHE* load types read them)
		DataLoader.getInstance().initCacheUrls(Arrays.asList(NetURL.BASE));
		startService(new Intent(this, MainService.class));
	}
}
