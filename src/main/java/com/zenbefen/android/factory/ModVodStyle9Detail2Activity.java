/*
 * Hosts the detail screen for one vod item and shows an audio or a video fragment according to the
 * item's is_audio flag. loadVodData requests the item by the bundle id and parses it into bean,
 * and getDetailFragment then swaps the chosen fragment into root_view; a new intent clears bean
 * and runs the same steps again. Back, from the key or from goBack, first turns a landscape screen
 * back to portrait and leaves only from portrait. Event-bus messages for drama_change and
 * video_change go to the video fragment; the activity registers on the bus in onCreate and
 * unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModVodStyle9DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle9DetailVideoFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modvodstyle9.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.MemberCreditUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModVodStyle9Detail2Activity extends BaseActivity implements HomeEvent {

    /**
     * Filled by Injection.init(this), which onCreate calls after setContentView.
     */
    @InjectByName
    private RelativeLayout root_view;
    /**
     * Id of the item on screen, read from the bundle in loadVodData and handed to the fragment.
     */
    private String id_2;
    private BaseSimpleFragment mFragment;
    private VodBean bean;
    private String column_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
        setContentView(R.layout.vod9_detail2_mainlayout);
        Injection.init(this);
        initBaseViews();
        loadVodData();
        MemberCreditUtil.creditOpration("vod");//会员操作积分	type:vod点播
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getModuleData();
        // Clearing bean means a failed parse of the new item shows the failure view rather than
        // the previous item.
        bean = null;
        loadVodData();
    }

    private void loadVodData() {
        id_2 = bundle.getString("id");
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id_2;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String t) {
                        if (!ValidateHelper.isValidData(ModVodStyle9Detail2Activity.this, t)) {
                            showLoadingFailureContainer(false, root_view);
                            return;
                        }
                        // A JSON error leaves bean null, and getDetailFragment then shows the
                        // failure view.
                        try {
                            bean = VodJsonParse.getVodBean(new JSONObject(t));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getDetailFragment();
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The toast shows only while connected; the failure view always shows, and
                        // tapping it shows progress and requests again.
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                        showLoadingFailureContainer(false, root_view);
                        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showProgressView(false, root_view);
                                loadVodData();
                            }
                        });
                    }
                });
    }

    private void getDetailFragment() {
        if(bean==null){
            showLoadingFailureContainer(false, root_view);
            return;
        }
        showContentView(false, root_view);
        // is_audio goes through ConvertUtils.toBoolean; false selects the video fragment.
        if(ConvertUtils.toBoolean(bean.getIs_audio())){
            mFragment = new ModVodStyle9DetailAudioFragment(id_2, bean);
        }else{
            mFragment = new ModVodStyle9DetailVideoFragment(id_2, bean);
        }
        // The fragment gets the activity's bundle as its arguments.
        mFragment.setArguments(bundle);
        // gotoChild ignores its argument and always shows mFragment.
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root_view, mFragment);
        // Allowing state loss lets the swap commit even when the response arrives after the
        // activity state was saved.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void left2Right() {
        if (mFragment != null)
            mFragment.left2Right();
    }

    @Override
    public void right2Left() {
        if (mFragment != null)
            mFragment.right2Left();
    }

    @Override
    public void goBack() {
        // In landscape the first back only asks for portrait; the next back, now in portrait,
        // leaves through super.goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void rightClick() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack so that it keeps the landscape-first rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // drama_change carries the next id as an int and is acted on only while the video fragment
        // is shown.
        if (EventUtil.isEvent(event, "vod", "drama_change")) {
            int next_id = (int) event.object;
            if (mFragment instanceof ModVodStyle9DetailVideoFragment) {
                ((ModVodStyle9DetailVideoFragment) mFragment).refreshData(next_id);
            }
        }
        // video_change is matched on this activity's sign and carries a whole VodBean for the
        // video fragment.
        if (EventUtil.isEvent(event, sign, "video_change")) {
            VodBean mBean = (VodBean) event.object;
            if (mFragment instanceof ModVodStyle9DetailVideoFragment) {
                ((ModVodStyle9DetailVideoFragment) mFragment).refreshData(mBean);
            }
        }
    }
}
