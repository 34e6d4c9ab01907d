package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The base of module pages that can sit inside another module (a container): containerSign is the
 * sign of that container, when there is one.
 */
public abstract class BaseModuleFragment extends BaseSimpleFragment {
    protected String containerSign;
    /** The status-bar tint of the page's screen, handed on to full-screen players; none here. */
    protected Object tintManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            containerSign = getArguments().getString("containerSign");
        }
    }

    @Override
    protected abstract View getContentView(LayoutInflater inflater);
}
