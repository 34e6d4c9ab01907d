/*
 * Lets the user search items by keyword and shows the results in one list. Tapping the search text
 * sends the trimmed input, URL-encoded, to the "ticket_list_search" API. A progress dialog covers
 * the request. The first response creates the adapter and attaches it to the list. Later searches
 * replace its data through refreshData. Paging is turned off after every result, and the soft
 * keyboard is hidden when the screen pauses.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.MusicListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.style.MusicAdapter;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.MyProgressDialog;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchActivity extends BaseSimpleActivity {
    private TextView mToSearch;
    private EditText mSearchInput;
    private XListView mListView;
    private MyProgressDialog mDialog;
    private List<MusicListBean> items;
    private MusicAdapter adapter;

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen loses focus, so it does not stay open over the next
        // screen.
        Util.hideSoftInput(mSearchInput);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.music_search);
        actionBar.setTitle("搜索");
        getViews();
        setListener();
    }

    private void getViews() {
        mToSearch = (TextView) findViewById(R.id.search_right_tosearch);
        // The search text uses the navigation bar title colour from the global config.
        mToSearch.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,
                "attrs/navBarTitleColor", ""));
        mSearchInput = (EditText) findViewById(R.id.search_input);

        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground",
                "#ffffff"));
        mDialog = MyProgressDialog.createDialog(mContext);
        mListView.init(0,0);
    }

    private void setListener() {
        mToSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Input is trimmed, so text made only of spaces counts as empty and shows a prompt
                // instead of searching.
                String text = mSearchInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    CustomToast.showToast(mContext, "请输入搜索内容", 0);
                } else {
                    getData(text);
                }
            }
        });
    }

    private void getData(String text) {
        mDialog.show();
        // Uri.encode keeps characters such as spaces or & in the keyword from breaking the query
        // string.
        String url = ConfigureUtils.getUrl(api_data, "ticket_list_search") + "&k=" + Uri.encode(text);
        // Offline only shows a toast; the request is still made and ends in errorResponse.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                // The dialog is dismissed in both callbacks, so it closes whatever the outcome.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                items = MusicJsonParse.getListData(result);
                // The first result creates the adapter and attaches it; later results only swap
                // its data, so the list keeps the same adapter.
                if (adapter == null) {
                    adapter = new MusicAdapter(mContext, sign);
                    adapter.appendData((ArrayList) items);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.refreshData(items);
                }

                // Search results come as one list, so pull-to-refresh and load-more are turned off
                // after each response.
                mListView.setPullRefreshEnable(false);
                mListView.setPullLoadEnable(false);
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorInfo) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
