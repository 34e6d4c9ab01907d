/*
 * Builds a four-tab music screen. Each tab swaps a child fragment into a frame container, and a
 * cursor view slides under the selected tab. getContentView inflates the layout, finds the views,
 * attaches one shared click listener and then clicks the first tab, so getViews and setListeners
 * must run before that click. A click maps the tab view to an index, moves the cursor and swaps
 * tab backgrounds through scrollLine. It then commits a cached or newly created child fragment,
 * keyed by the index as a string. scrollLine keeps oldIndex and currentPosition up to date, and
 * onResume reads currentPosition to restore the cursor and highlight.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModMusicStyle1Fragment extends BaseSimpleFragment implements ModuleBackEvent {

    private TextView mTabRecommend;
    private TextView mTabDate;
    private TextView mTabCategory;
    private TextView mTabMy;
    private TextView mTabCursor;
    private FrameLayout mContainer;
    private List<TextView> tabs;
    /**
     * Index of the tab highlighted last. scrollLine uses it as the animation start and as the tab
     * to reset, then overwrites it with the new index.
     */
    private int oldIndex = 0;
    private int currentPosition = 0;

    /**
     * Keys are "0" to "3". Each tab's fragment is created once per instance of this fragment and
     * reused on later clicks.
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected View getContentView(LayoutInflater inflate) {
        // The background color comes from the module config key attrs/listBackground, with white
        // as the fallback.
        mContentView = inflate.inflate(R.layout.music, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/listBackground",
                "#ffffff"));
        getViews();
        setListeners();
        // performClick runs the listener at once, so tab 0 is highlighted and its fragment
        // committed before the view is returned. This needs the listeners set and the tabs list
        // built first. The views have not been laid out yet, so the cursor animation here runs
        // from left 0 to left 0.
        mTabRecommend.performClick();
        return mContentView;
    }

    private void getViews() {
        mContainer = (FrameLayout) mContentView.findViewById(R.id.music_content);
        mTabRecommend = (TextView) mContentView
                .findViewById(R.id.music_tab_recommend);
        mTabDate = (TextView) mContentView.findViewById(R.id.music_tab_date);
        mTabCategory = (TextView) mContentView
                .findViewById(R.id.music_tab_category);
        mTabMy = (TextView) mContentView.findViewById(R.id.music_tab_my);
        mTabCursor = (TextView) mContentView
                .findViewById(R.id.music_tab_cursor);

        // One cursor width per tab, a quarter of Variable.WIDTH. For example, a width of 1080
        // gives a 270 px cursor.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Variable.WIDTH / 4,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mTabCursor.setLayoutParams(params);

        // The order of this list defines tab indexes 0 to 3. The click listener and both
        // background methods use the same numbering.
        tabs = new ArrayList<>();
        tabs.add(mTabRecommend);
        tabs.add(mTabDate);
        tabs.add(mTabCategory);
        tabs.add(mTabMy);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public void onMenuClick(int resId, View view) {
        switch (resId) {
            // Menu id 1 opens the MusicSearch module, joined with this module's sign. Every other
            // id falls through to the base class.
            case 1:
                Go2Util.goTo(mContext, Go2Util.join(sign, "MusicSearch", null),
                        "",
                        "", null);
                break;
            default:
                super.onMenuClick(resId, view);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the cursor and highlight for the last selected tab. From and to are the same
        // tab, so the cursor only settles at that tab's left edge. The home module also resumes
        // its column pages before they are attached, when the tabs are not built yet.
        if (tabs != null)
            scrollLine(currentPosition);
    }

    private void setListeners() {
        MyTabItemClickListener tabItemClickListener = new MyTabItemClickListener();
        mTabRecommend.setOnClickListener(tabItemClickListener);
        mTabDate.setOnClickListener(tabItemClickListener);
        mTabCategory.setOnClickListener(tabItemClickListener);
        mTabMy.setOnClickListener(tabItemClickListener);
    }

    private class MyTabItemClickListener implements View.OnClickListener {

        /**
         * Last index this listener handled. It starts at -1, so the first click, including the one
         * from getContentView, always goes through. Clicking the already selected tab returns
         * early and reloads nothing. onResume does not update this field.
         */
        private int index = -1;

        @Override
        public void onClick(View v) {
            int indexCurr = -1;
            if (v == mTabRecommend) {
                indexCurr = 0;
            } else if (v == mTabDate) {
                indexCurr = 1;
            } else if (v == mTabCategory) {
                indexCurr = 2;
            } else if (v == mTabMy) {
                indexCurr = 3;
            } else {
                return;
            }

            if (indexCurr == index) {
                return;
            }

            index = indexCurr;
            scrollLine(indexCurr);

            // A cached fragment is passed back in. replaceFragment sees it already in the map and
            // skips setting arguments.
            if (null != fragmentMap.get("" + index)) {
                replaceFragment(fragmentMap.get("" + index), "" + index);
            } else {
                switch (index) {
                    case 0:
                        replaceFragment(new MusicRecommendFragment(), "" + index);
                        break;
                    case 1:
                        replaceFragment(new MusicDateFragment(), "" + index);
                        break;
                    case 2:
                        replaceFragment(new MusicCategoryFragment(), "" + index);
                        break;
                    case 3:
                        replaceFragment(new MusicMyFragment(), "" + index);
                        break;
                    default:
                        replaceFragment(new MusicRecommendFragment(), "" + index);
                        break;
                }
            }


        }

    }

    private void replaceFragment(Fragment fragment, String indexCurr) {
        // Only a fragment not yet cached gets the bundle carrying the module sign, and is then
        // stored under its index.
        if (null == fragmentMap.get(indexCurr)) {
            Bundle bundle = new Bundle();
            bundle.putString("sign", sign);
            fragment.setArguments(bundle);
            fragmentMap.put(indexCurr, fragment);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace removes whatever fragment currently fills music_content. commit does not run
        // immediately, so the new fragment appears after the transaction executes.
        transaction.replace(R.id.music_content, fragment);
        transaction.commit();
    }


    private void scrollLine(int index) {
        currentPosition = index;
        TextView mView = tabs.get(index);
        TextView oldView = tabs.get(oldIndex);
        // Slides horizontally from the old tab's left edge to the new one. For example, if tab 0
        // starts at 0 and tab 2 at 540, the cursor moves 540 px.
        TranslateAnimation animation = new TranslateAnimation(oldView.getLeft(), mView.getLeft(), 0, 0);
        // The old tab is reset before the new one is highlighted. When both indexes are equal, as
        // in onResume, the pressed drawable is applied last and stays.
        chageOldView(oldIndex);
        chageCurrentView(index);
        oldIndex = index;
        // fillAfter keeps the cursor drawn at its end position, because the animation does not
        // move the view's layout position. The next animation starts from the old tab's left,
        // which matches where the cursor was left.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setDuration(300);
        mTabCursor.startAnimation(animation);
    }

    /**
     * Gives the tab at the given index its pressed background. Indexes outside 0 to 3 fall back to
     * the recommend drawable, but tabs.get would already fail for them.
     */
    private void chageCurrentView(int index){
        TextView itemView = tabs.get(index);

        switch(index){
            case 0:
                ThemeUtil.setBackground(mContext, itemView, R.drawable.music_home_tab_recommend_normal_icon_press);//推荐
                break;
            case 1:
                ThemeUtil.setBackground(mContext, itemView, R.drawable.music_home_tab_date_normal_icon_press);//时间
                break;
            case 2:
                ThemeUtil.setBackground(mContext, itemView, R.drawable.music_home_tab_classify_normal_icon_press);//分类
                break;
            case 3:
                ThemeUtil.setBackground(mContext, itemView, R.drawable.music_home_tab_myself_normal_icon_press);//我的
                break;
            default:
                ThemeUtil.setBackground(mContext, itemView, R.drawable.music_home_tab_recommend_normal_icon_press);//推荐
                break;
        }
    }
    /**
     * Restores the normal, unpressed background of the previously selected tab, using the same
     * index-to-drawable mapping as chageCurrentView.
     */
    private void chageOldView(int oldIndex){
        TextView oldView = tabs.get(oldIndex);
        switch(oldIndex){
            case 0:
                ThemeUtil.setBackground(mContext, oldView, R.drawable.music_home_tab_recommend_normal_icon_);//推荐
                break;
            case 1:
                ThemeUtil.setBackground(mContext, oldView, R.drawable.music_home_tab_date_normal_icon_);//时间
                break;
            case 2:
                ThemeUtil.setBackground(mContext, oldView, R.drawable.music_home_tab_classify_normal_icon_);//分类
                break;
            case 3:
                ThemeUtil.setBackground(mContext, oldView, R.drawable.music_home_tab_myself_normal_icon_);//我的
                break;
            default:
                ThemeUtil.setBackground(mContext, oldView, R.drawable.music_home_tab_recommend_normal_icon_);//推荐
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void left2Right() {

    }

}
