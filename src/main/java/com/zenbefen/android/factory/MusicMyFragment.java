/*
 * Shows a member page that switches between a sign-in prompt and the signed-in user's details,
 * depending only on whether the global token in Variable is empty. checkLogin runs on every resume
 * and whenever a login-success event arrives, so the layout follows the current sign-in state.
 * With a token it fills name, email, mobile and avatar from the values cached in Variable, or
 * requests them from the m_member endpoint when the cached name is empty. Four entries open order,
 * address, favourite and follow pages through Go2Util, keyed by the module sign, and both login
 * controls open the login screen. The views are looked up once in getContentView, which must run
 * before checkLogin touches them.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.RoundAngleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

/**
 * 我的界面
 */

public class MusicMyFragment extends BaseSimpleFragment {

    /**
     * Shown only while a token is present, together with mListLayout; mLoginLayout and
     * mLoginHeaderImg always get the opposite visibility in checkLogin.
     */
    private LinearLayout mInfoLayout;
    private LinearLayout mListLayout;
    private LinearLayout mLoginLayout;
    private LinearLayout mOrderBtn;
    private LinearLayout mAddressBtn;
    private LinearLayout mFavorBtn;
    private LinearLayout mStarsBtn;
    /**
     * Receives the user's avatar, while mLoginHeaderImg is the clickable placeholder that appears
     * only when signed out.
     */
    private RoundAngleImageView mHeaderImg;
    private ImageView mLoginHeaderImg;
    private Button mLoginBtn;
    /**
     * Each of the three text rows is hidden when its value is empty, so a user with no email shows
     * only name and phone.
     */
    private TextView mName;
    private TextView mEmail;
    private TextView mTel;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        // getModuleData is called before module_data is read two lines below; without a configured
        // listBackground the page falls back to white.
        getModuleData();
        mContentView = inflater.inflate(R.layout.music_my, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // getViews must come before setListeners, which dereferences the button fields it assigns.
        getViews();
        setListeners();
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我的");
    }

    private void getViews() {
        mInfoLayout = (LinearLayout) mContentView.findViewById(R.id.music_my_layout);
        mListLayout = (LinearLayout) mContentView.findViewById(R.id.music_my_list_layout);
        mLoginLayout = (LinearLayout) mContentView.findViewById(R.id.music_my_login_layout);
        mOrderBtn = (LinearLayout) mContentView.findViewById(R.id.music_my_order_btn);
        mAddressBtn = (LinearLayout) mContentView.findViewById(R.id.music_my_address_btn);
        mFavorBtn = (LinearLayout) mContentView.findViewById(R.id.music_my_favor_btn);
        mStarsBtn = (LinearLayout) mContentView.findViewById(R.id.music_my_star_btn);

        mHeaderImg = (RoundAngleImageView) mContentView.findViewById(R.id.header_img);
        mLoginHeaderImg = (ImageView) mContentView.findViewById(R.id.music_my_login_header_img);
        mLoginBtn = (Button) mContentView.findViewById(R.id.music_my_login_btn);
        mName = (TextView) mContentView.findViewById(R.id.music_my_name);
        mEmail = (TextView) mContentView.findViewById(R.id.music_my_email);
        mTel = (TextView) mContentView.findViewById(R.id.music_my_tel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on every resume lets the page pick up a token or profile stored in Variable
        // while another screen was in front.
        checkLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sign-in from this tab leaves no login screen to come back from: its event re-checks.
        LoginUtil.getInstance(mContext).register(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Only a login-success event re-runs checkLogin; every other event is left to the base
        // class.
        if (EventUtil.isEvent(eventBean, "", LoginUtil.LOGIN_SUCCESS_ACTION)) {
            checkLogin();
        }
    }

    /**
     * Each entry joins the module sign with a fixed page name and opens it, and both login
     * controls open the login screen with the same sign.
     */
    private void setListeners() {
        //订单
        mOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicMyOrder", null), "", "", null);
            }
        });
        //收货地址
        mAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicMyAddress", null), "", "", null);
            }
        });
        //我喜欢
        mFavorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicMyFavor", null), "", "", null);
            }
        });
        //我关注的
        mStarsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicMyStars", null), "", "", null);
            }
        });
        //登陆头像
        mLoginHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
        //登陆按钮
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goLoginActivity(mContext, sign);
            }
        });
    }

    private void checkLogin() {
        // TextUtils.isEmpty treats a null token the same as an empty one, so either case shows the
        // sign-in prompt and hides the details.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            mInfoLayout.setVisibility(View.GONE);
            mListLayout.setVisibility(View.GONE);
            mLoginHeaderImg.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.VISIBLE);
        } else {
            mInfoLayout.setVisibility(View.VISIBLE);
            mListLayout.setVisibility(View.VISIBLE);
            mLoginHeaderImg.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.GONE);

            String userName = Variable.SETTING_USER_NAME;
            String userMobile = Variable.SETTING_USER_MOBILE;
            String userAvatar = Variable.SETTING_USER_AVATAR;
            String userEmail = Variable.SETTING_USER_EMAIL;
            // Only the cached name decides whether the network is used: with a token but an empty
            // name, getUserInfo runs and any cached email or mobile is not shown until the
            // response arrives.
            if (!TextUtils.isEmpty(userName)) {
                setUserInfo2(userName, userMobile, userAvatar, userEmail);
            } else {
                getUserInfo();
            }
        }
    }

    /**
     * Fills the rows from the cached strings; for example, an email of "" hides the email row,
     * while a mobile of "555" shows a grey label followed by the number in black.
     */
    private void setUserInfo2(String name, String mobile, String avatar, String email) {
        if (TextUtils.isEmpty(name)) {
            mName.setVisibility(View.GONE);
        } else {
            mName.setVisibility(View.VISIBLE);
            mName.setText(name);
        }
        if (TextUtils.isEmpty(email)) {
            mEmail.setVisibility(View.GONE);
        } else {
            mEmail.setVisibility(View.VISIBLE);
            mEmail.setText(Html.fromHtml("<font color='#999999'>绑定邮箱: </font><font color='#000000'>" + email + "</font>"));
        }
        if (TextUtils.isEmpty(mobile)) {
            mTel.setVisibility(View.GONE);
        } else {
            mTel.setVisibility(View.VISIBLE);
            mTel.setText(Html.fromHtml("<font color='#999999'>绑定手机: </font><font color='#000000'>" + mobile + "</font>"));
        }
        // The avatar request uses the same toDip(58) value for width and height.
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, avatar, mHeaderImg, Util.toDip(58.0F), Util.toDip(58.0F));

    }

    /**
     * Applies the same rules as setUserInfo2, but reads the values from a UserBean built from the
     * server response.
     */
    private void setUserInfo(UserBean bean) {
        if (TextUtils.isEmpty(bean.getMember_name())) {
            mName.setVisibility(View.GONE);
        } else {
            mName.setVisibility(View.VISIBLE);
            mName.setText(bean.getMember_name());
        }
        if (TextUtils.isEmpty(bean.getEmail())) {
            mEmail.setVisibility(View.GONE);
        } else {
            mEmail.setVisibility(View.VISIBLE);
            mEmail.setText(Html.fromHtml("<font color='#999999'>绑定邮箱: </font><font color='#000000'>" + bean.getEmail() + "</font>"));
        }
        if (TextUtils.isEmpty(bean.getMobile())) {
            mTel.setVisibility(View.GONE);
        } else {
            mTel.setVisibility(View.VISIBLE);
            mTel.setText(Html.fromHtml("<font color='#999999'>绑定手机: </font><font color='#000000'>" + bean.getMobile() + "</font>"));
        }
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar(), mHeaderImg, Util.toDip(58.0F), Util.toDip(58.0F));
    }

    private void getUserInfo() {
        // The member endpoint is looked up from api_data under the m_member key.
        String url = ConfigureUtils.getUrl(api_data, "m_member");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    // Only the first parsed entry is used; an empty list throws here, and that
                    // exception, like a failed cast, is caught and printed, leaving the rows as
                    // they were.
                    UserBean bean = (UserBean) MusicJsonParse.getSettingList(result).get(0);
                    if (bean != null) {
                        setUserInfo(bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String ex) {
                // The toast text depends on connectivity at the moment of failure: a no-connection
                // message when offline, otherwise a general connection error.
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                } else {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null until the view has been created, so visibility changes that arrive
        // earlier are skipped; afterwards the root view is hidden whenever the fragment is not
        // menu-visible.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

}
