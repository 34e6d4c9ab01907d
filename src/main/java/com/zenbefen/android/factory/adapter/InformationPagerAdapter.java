/*
 * Serves fragments as pager pages and lets setList swap them all at once.
 */
package com.zenbefen.android.factory.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a column container: one fragment per column. */
public class InformationPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public InformationPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        setFragments(list);
    }

    /** Replaces the pages. */
    public void setList(List<Fragment> list) {
        setFragments(list);
        notifyDataSetChanged();
    }

    private void setFragments(List<Fragment> fragments) {
        // Copies the list, so later edits to the caller's list show only after setList.
        this.list = fragments == null ? new ArrayList<Fragment>() : new ArrayList<>(fragments);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds an existing fragment by this id, so a new fragment at an old
        // position gets its own id instead of the old fragment being reused.
        return System.identityHashCode(list.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = list.indexOf(object);
        // POSITION_NONE makes the pager destroy pages whose fragment has left the list.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
