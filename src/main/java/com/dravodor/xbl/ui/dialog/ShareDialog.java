/*
 * Bottom-sheet share picker: callers set title, summary, image and link, then call show(). Each
 * platform button asks Authorize whether the platform is already logged in. If it is,
 * ShareUtil.Share sends the content at once; if not, authorization starts and its completion
 * returns through MyPlatformActionListener as a message to the handler, which calls Share. Share
 * results, cancels and errors also reach the handler and become toasts. The WeChat buttons first
 * check that WeChat is installed, and isWechatMoments carries the moments choice across the
 * authorization delay.
 */
package com.dravodor.xbl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.share.ShareUtil;
import com.dravodor.xbl.ui.widget.custom.CustomToast;

import java.util.HashMap;

/**
 * 带动画效果Dialog
 */
public class ShareDialog {
	private Context context = null;
	private Dialog share_dialog = null;					 //分享底部弹框
	private ImageView share_sina_btn = null;			 //新浪微博分享按钮
	private ImageView share_weixin_btn = null;			 //微信分享按钮
	private ImageView share_pengyouquan_btn = null;		 //朋友圈分享按钮
	private ImageView share_qq_btn = null;				 //QQ分享按钮
	private TextView cancel_btn = null;					 //取消按钮
	
	private int width = WindowManager.LayoutParams.MATCH_PARENT;	  //弹框宽度
	private int height = WindowManager.LayoutParams.WRAP_CONTENT;	  //弹框高度
	/**
	 * Read when the object is built, so AppContext.mMainContext must already be set; setTitle can
	 * replace it.
	 */
	private String title = AppContext.mMainContext.getString(R.string.app_name);	  //分享标题
	private String summary = null;										  //分享内容
	private String imageurl = null;										  //分享图片
	private String url = null;											  //分享链接
	/**
	 * Lets a share resumed after authorization go to WechatMoments although Wechat was the
	 * platform authorized; Share clears it after use.
	 */
	private boolean isWechatMoments = false;							  //判断微信朋友圈
	private PlatformActionListener paListener = null;
	
	public interface ShareListener {
		void onComplete();

		void onError();

		void onCancel();
	}
	

	public ShareDialog(Context context) {
		this.context = context;
		share_dialog = new Dialog(context, R.style.share_dialog_style);
		// Together with the full width set in show(), this makes the sheet span the bottom of the
		// screen.
		share_dialog.getWindow().setGravity(Gravity.BOTTOM);
		share_dialog.setCancelable(false);
		share_dialog.setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		share_sina_btn = (ImageView) v.findViewById(R.id.share_sina_btn);		//新浪微博分享按钮
		share_weixin_btn = (ImageView) v.findViewById(R.id.share_weixin_btn);	//微信分享按钮
		share_pengyouquan_btn = (ImageView) v.findViewById(R.id.share_pengyouquan_btn);	//微信朋友圈分享按钮
		share_qq_btn = (ImageView) v.findViewById(R.id.share_qq_btn);		    //QQ分享按钮
		cancel_btn = (TextView) v.findViewById(R.id.cancel_btn);	  		    //取消按钮
		BtnOnClickListener listener = new BtnOnClickListener();
		share_sina_btn.setOnClickListener(listener);
		share_weixin_btn.setOnClickListener(listener);
		share_pengyouquan_btn.setOnClickListener(listener);
		share_qq_btn.setOnClickListener(listener);
		cancel_btn.setOnClickListener(listener);
		share_dialog.setContentView(v);
		paListener = new MyPlatformActionListener();
	}
	
	/**
	 * Resumes a share after authorization, on the handler's thread. It shares to the authorized
	 * platform, except for moments, where Wechat was authorized but the target is WechatMoments.
	 * Closes the sheet afterwards.
	 */
	protected void Share(Platform platform) {
		

		// 设置分享事件回调
		if (isWechatMoments) {
			isWechatMoments = false;
			ShareUtil.Share(context,paListener, WechatMoments.NAME, title, summary, imageurl, url);
		}
		else {
			ShareUtil.Share(context,paListener, platform.getName(), title, summary, imageurl, url);
		}
		dismiss();
	}
	

	
	/**
	 * Returns true only when the platform is already authorized, so the caller can share at once;
	 * then an empty imageurl is filled with the user's stored icon. Otherwise it starts
	 * authorization and returns false, and sharing continues from the listener through the
	 * handler. ShareSDK.initSDK runs on every call.
	 */
	public boolean Authorize(Context mContext, PlatformActionListener paListener, String platform_name) {
		ShareSDK.initSDK(mContext);
		boolean bool = false;
		Platform platform = ShareSDK.getPlatform(mContext, platform_name);
		if (platform.isValid()) {
			bool = true;
			if (TextUtils.isEmpty(imageurl)) {//添加用户头像
				imageurl = platform.getDb().getUserIcon();
			}
		}
		else {
			platform.setPlatformActionListener(paListener);
			platform.authorize();// 执行登陆，登陆后才能分享
		}
		return bool;
	}
	
	private class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {

			// Action codes other than these two are ignored and show nothing.
			switch (arg1) {

			case 1: // Authorize Complete
				// Carries the platform to the handler, whose case 2 passes it to Share.
				handler.obtainMessage(2, arg0).sendToTarget();
				break;

			case 9: // Share Complete
				handler.obtainMessage(1,
						AppContext.mMainContext.getString(R.string.share_suc))
						.sendToTarget();
				break;
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.obtainMessage(0,
					AppContext.mMainContext.getString(R.string.share_cancel_tip))
					.sendToTarget();
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable e) {
			e.printStackTrace();
			handler.obtainMessage(-1,
					AppContext.mMainContext.getString(R.string.share_error))
					.sendToTarget();
		}
	}
	
    // 回调 Handler
    private Handler handler = new Handler() {
        // Built with no Looper argument, so it is bound to the thread that constructs ShareDialog,
        // where SDK callbacks then run toasts and Share. Codes -1, 0 and 1 carry a message string
        // in obj; 2 carries a Platform.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1: {
                // 操作失败，提示错误消息
                CustomToast.show(msg.obj.toString(), Toast.LENGTH_SHORT);
            }
            break;

            case 0: {
                // 操作取消，提示消息
                CustomToast.show(msg.obj.toString(), Toast.LENGTH_SHORT);
            }
            break;
            
            case 1: {
                // 操作成功，提示信息
                CustomToast.show(msg.obj.toString(), Toast.LENGTH_SHORT);
            }
            break;
            case 2: {
                // 授权成功，执行分享
                Platform pf = (Platform) msg.obj;
                Share(pf);
            }
            break;
            
            default:
                break;
            }

        }
    };

    /**
	 * 判断手机是否安装了微信客户端
	 **/
	private boolean isInstallWeChat() {
		boolean bool = true;
		// An empty version name for the WeChat package counts as not installed.
		String version_name = MDMUtils.getVersion(context,"com.tencent.mm");
		if (StringUtil.isEmpty(version_name)) {
			// Prompt whose right button opens the WeChat site in a browser; the share is dropped
			// and the sheet stays open.
			CustomDialogUtil mTip = new CustomDialogUtil(context);
			mTip.setBtnText(AppContext.mMainContext.getString(R.string.weixin_cancel), 
						AppContext.mMainContext.getString(R.string.weixin_install));
			mTip.show(AppContext.mMainContext.getString(R.string.weixin_install_share_tip));
			mTip.setListeners(new CustomDialogUtil.onCallBackListener() {

				@Override
				public void rightBtn(CustomDialogUtil dialog) {
					dialog.dismiss();
					/* 跳转到微信官网下载微信客户端 */
					Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
					context.startActivity(mIntent);
				}

				@Override
				public void leftBtn(CustomDialogUtil dialog) {
					dialog.dismiss();
				}
			});
			bool = false;
		}else
			bool = true;
		return bool;
	}
	
	/**
	 * 按钮点击事件监听
	 */
	private class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// 仅朋友圈分享时保留该标记
			isWechatMoments = false;
			switch(v.getId()) {
			case R.id.share_sina_btn:
				if (Authorize(context, paListener, SinaWeibo.NAME)) {
					ShareUtil.Share(context,paListener, SinaWeibo.NAME, title, summary, imageurl, url);
				}
				// Sina and QQ close the sheet whether or not authorization was already in place; a
				// pending share follows later through the handler.
				dismiss();
				break;
				
			case R.id.share_weixin_btn:
				if (isInstallWeChat()) {
					if (Authorize(context, paListener, Wechat.NAME)) {
						ShareUtil.Share(context,paListener, Wechat.NAME, title, summary, imageurl, url);
						// WeChat closes the sheet here only on an immediate share; during
						// authorization it stays open until Share closes it.
						dismiss();
					}
				}
				break;
				
			case R.id.share_pengyouquan_btn:
				isWechatMoments = true;
				if (isInstallWeChat()) {
					// Authorization is checked on Wechat even for moments; the share itself
					// targets WechatMoments.
					if (Authorize(context, paListener, Wechat.NAME)) {
						ShareUtil.Share(context,paListener, WechatMoments.NAME, title, summary, imageurl, url);
						dismiss();
					}
				}
				break;
			
			case R.id.share_qq_btn:
				if (Authorize(context, paListener, QQ.NAME)) {
					ShareUtil.Share(context,paListener, QQ.NAME, title, summary, imageurl, url);
				}
				dismiss();
				break;
				
			case R.id.cancel_btn:
				dismiss();
				break;
			}
			v.getId();
			
		}
		
	}
	
	/** 显示Dialog */
	public void show() {
		share_dialog.show();
		Window win = share_dialog.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// Full width and content height, set after show().
		params.width = width;
		params.height = height;
		
		win.setWindowAnimations(R.style.mypopwindow_anim_style);
		win.setAttributes(params);
	}

	/** 隐藏Dialog */
	public void dismiss() {
		share_dialog.dismiss();
	}

	/**
	 * 获取分享标题
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Passed to the inner dialog, so it fires whenever the sheet closes: a button, Share or a
	 * touch outside.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		share_dialog.setOnDismissListener(listener);
	}
}
