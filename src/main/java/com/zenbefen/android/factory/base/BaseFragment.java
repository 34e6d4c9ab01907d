package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The base of the factory's fragments: the module they belong to (the "sign" argument) with its
 * configuration (module_data) and api map (api_data).
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        BaseApplication.init(context);
        ConfigureUtils.init(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(mContext);
        getModuleData();
    }

    /**
     * Reads the module of the "sign" argument. A fragment made without one keeps the sign,
     * module_data and api_data it was given.
     */
    protected void getModuleData() {
        Bundle arguments = getArguments();
        if (arguments != null && !TextUtils.isEmpty(arguments.getString("sign"))) {
            sign = arguments.getString("sign");
            module_data = ConfigureUtils.getModuleData(sign);
            api_data = ConfigureUtils.toMap(module_data.get("api"));
        }
        if (module_data == null) {
            module_data = ConfigureUtils.getModuleData(sign);
        }
        if (api_data == null) {
            api_data = ConfigureUtils.toMap(module_data.get("api"));
        }
    }
}
