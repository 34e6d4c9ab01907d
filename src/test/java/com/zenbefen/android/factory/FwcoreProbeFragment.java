package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;

/** A module page of the tests' configuration (ui "FwcoreProbe"): shows its sign. */
public class FwcoreProbeFragment extends BaseSimpleFragment {
    @Override
    protected View getContentView(LayoutInflater inflater) {
        TextView text = new TextView(mContext);
        text.setText("column " + sign);
        return text;
    }
}
