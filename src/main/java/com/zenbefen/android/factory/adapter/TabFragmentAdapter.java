/*
 * Pager adapter that pairs a prebuilt fragment list with two title lists, one day-number title and
 * one week title per page. Page count and page titles both come from the day-number list.
 * getTabView builds a custom tab view that shows both titles for one position.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbefen.android.factory.modvodstyle9.R;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private Context mContext;
    private ArrayList<String> dateNumTitles;
    private ArrayList<String> weekEnTitles;

    /**
     * pastWeeksTitle becomes the week titles and pastDaysTitle the day-number titles. Only the
     * day-number list sets the page count, so the fragment list and week titles must be at least
     * as long.
     */
    public TabFragmentAdapter(List<Fragment> fragments, ArrayList<String> pastWeeksTitle,
                              ArrayList<String> pastDaysTitle, FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        this.mFragments = fragments;
        this.weekEnTitles = pastWeeksTitle;
        this.dateNumTitles = pastDaysTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return dateNumTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dateNumTitles.get(position);
    }

    public View getTabView(int position) {
        // Inflated without a parent, so each call returns a fresh view that the caller must
        // attach.
        View view = LayoutInflater.from(mContext).inflate(R.layout.vod9_fragment_detail3_item, null);
        TextView week_en = (TextView) view.findViewById(R.id.week_en);
        TextView date_num = (TextView) view.findViewById(R.id.date_num);
        week_en.setText(weekEnTitles.get(position));
        date_num.setText(dateNumTitles.get(position));
        return view;
    }
}
