/*
 * Inflates the overlay, fills its text view with the brief given at construction and wires the
 * close button to post the closeInfoFragment event under the sign given at construction. The
 * fragment never removes itself, so closing relies on whatever subscribes to that event.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.ModVodStyle5Detail1Activity;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyel5.R;
import com.zenbefen.android.library.EventUtil;

/**
 * Overlay of the VOD-5 player pages with the item's brief. Closing it posts closeInfoFragment, on
 * which the page removes it.
 */
public class ModVodStyle5InfoFragment extends BaseFragment {
    /**
     * Sign the close event is posted under; the no-argument constructor leaves it and brief null.
     */
    private String mSign;
    private String brief;

    public ModVodStyle5InfoFragment() {
    }

    public ModVodStyle5InfoFragment(String sign, String brief) {
        this.mSign = sign;
        this.brief = brief;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.vod5_info_fragment, container, false);
        ((TextView) view.findViewById(R.id.vod5_info_brief)).setText(brief);
        // OnClickEffectiveListener drops taps that come within 500 ms of the last one, so a double
        // tap posts the close event only once.
        view.findViewById(R.id.vod5_info_close).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                EventUtil.getInstance().post(mSign, ModVodStyle5Detail1Activity.closeInfoFragment, null);
            }
        });
        return view;
    }
}
