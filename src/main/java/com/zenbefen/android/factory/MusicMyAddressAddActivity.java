/*
 * Lets the user enter or edit a delivery contact (name, phone, region and street address) and send
 * it to a server. When an id arrives in the bundle, the form is prefilled from the server and
 * saving sends an update; otherwise saving creates a new record. The region is chosen through
 * three chained dialogs: province, then city, then area. Each dialog is backed by a network
 * request whose response is cached in the local database by URL and replayed when the request
 * fails. save() requires all three region ids, and the selection dialog keeps them consistent by
 * clearing the lower levels whenever a higher level changes.
 */
package com.zenbefen.android.factory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MusicDataBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MusicJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicMyAddressAddActivity extends BaseSimpleActivity {
    private RelativeLayout music_add_address_main;
    private Button mSaveBtn;
    private EditText mNameInput, mTelInput, mAddressInput;
    private TextView mProvincesInput, mCityInput, mDistrictInput;
    /**
     * Trimmed form values that save() captures just before a request. addressId is the record
     * being edited and stays empty in create mode.
     */
    private String name, tel, address, addressId;
    /**
     * Selected region ids. An empty or null value means that level is not chosen yet: save()
     * rejects it, and it blocks opening the next level's dialog.
     */
    private String province_id, city_id, area_id;
    /**
     * Region lists from the last fetch. Provinces are reused on later clicks, while cities and
     * areas are fetched again on every click.
     */
    private List<MusicDataBean> provinces, cities, areas;
    /**
     * Adapter of the selector dialog; showSelector reassigns it on each call with a type from 0 to
     * 2.
     */
    private MyAdapter adapter;
    /**
     * Progress dialog shared by all requests. Each new request overwrites it, and the callbacks
     * dismiss whichever dialog is stored at that moment.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_add_address);
        getViews();
        setListener();
        // A non-empty id switches the screen to edit mode: the record is loaded now, and save()
        // later sends an update instead of a create.
        addressId = bundle.getString("id");
        if (TextUtils.isEmpty(addressId)) {
            actionBar.setTitle("新增收货地址");
        } else {
            actionBar.setTitle("修改收货地址");
            getData();
        }
    }

    private void getViews() {
        music_add_address_main = (RelativeLayout) findViewById(R.id.music_add_address_main);
        music_add_address_main.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mSaveBtn = (Button) findViewById(R.id.save_btn);
        mNameInput = (EditText) findViewById(R.id.name_input);
        mTelInput = (EditText) findViewById(R.id.tel_input);
        mProvincesInput = (TextView) findViewById(R.id.provinces_input);
        mCityInput = (TextView) findViewById(R.id.city_input);
        mDistrictInput = (TextView) findViewById(R.id.district_input);
        mAddressInput = (EditText) findViewById(R.id.address_input);
    }

    private void setListener() {
        mProvincesInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Provinces are fetched only until a non-empty list has loaded; after that the
                // dialog opens straight from memory.
                if (provinces != null && provinces.size() > 0) {
                    showSelector(0);
                } else {
                    getProvinces();
                }
            }
        });
        mCityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City and area lists depend on the parent id, so they are requested afresh on
                // each click. The getters refuse with a toast when the parent is not chosen yet.
                getCitys(province_id);
            }
        });
        mDistrictInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAreas(city_id);
            }
        });

        mAddressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard in the last field saves, just like the button.
                // Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    save();
                }

                return false;
            }
        });

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Reads the three text fields, then checks every field in order and shows a toast only for the
     * first one that fails, so each attempt produces at most one message.
     */
    private void save() {
        name = mNameInput.getText().toString().trim();
        tel = mTelInput.getText().toString().trim();
        address = mAddressInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("姓名不能为空", 0);
        } else if (TextUtils.isEmpty(tel)) {
            showToast("电话不能为空", 0);
        } else if (!checkNumber(tel)) {
            showToast("电话号码格式不正确", 0);
        } else if (TextUtils.isEmpty(province_id)) {
            showToast("省份不能为空", 0);
        } else if (TextUtils.isEmpty(city_id)) {
            showToast("城市不能为空", 0);
        } else if (TextUtils.isEmpty(area_id)) {
            showToast("区域不能为空", 0);
        } else if (TextUtils.isEmpty(address)) {
            showToast("地址不能为空", 0);
        } else {
            // The progress dialog is opened only once validation passes; both callbacks of
            // submit() and update() dismiss it.
            mDialog = MMProgress.showProgressDlg(MusicMyAddressAddActivity.this, null, "正在保存...", false, true, null);
            if (TextUtils.isEmpty(addressId)){
                submit();
            }else {
                update();
            }
        }
    }

    private void getData() {
        // Loads one record for edit mode. The response is read as a JSON array whose first element
        // holds the record.
        String url = ConfigureUtils.getUrl(api_data, "ConsigneeDetail") + "&id=" + addressId;
        // The connectivity check only shows a toast; the request below is still sent either way.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    JSONArray array = new JSONArray(result);
                    JSONObject obj = array.getJSONObject(0);
                    mNameInput.setText(JsonUtil.parseJsonBykey(obj, "consignee_name"));
                    mTelInput.setText(JsonUtil.parseJsonBykey(obj, "telephone"));
                    mProvincesInput.setText(JsonUtil.parseJsonBykey(obj, "province_name"));
                    mCityInput.setText(JsonUtil.parseJsonBykey(obj, "city_name"));
                    mDistrictInput.setText(JsonUtil.parseJsonBykey(obj, "area_name"));
                    mAddressInput.setText(JsonUtil.parseJsonBykey(obj, "address"));
                    // The ids are restored along with the display names, so save() passes
                    // validation without the user picking the region again.
                    province_id = JsonUtil.parseJsonBykey(obj, "province");
                    city_id = JsonUtil.parseJsonBykey(obj, "city");
                    area_id = JsonUtil.parseJsonBykey(obj, "area");
                } catch (Exception e) {

                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                // The error toast appears only while the device is online; offline, the
                // no-connection toast shown before the request is the only message.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    private void getProvinces() {
        // The dialog opens before the request and is dismissed in both callbacks.
        mDialog = MMProgress.showProgressDlg(MusicMyAddressAddActivity.this, "", "正在查询省份", false, true, null);
        final String url = ConfigureUtils.getUrl(api_data, "ConsigneeRegion");
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Each successful response is stored under its URL, so the error path below can
                // rebuild the list from the last good copy.
                Util.save(fdb, DBListBean.class, result, url);
                provinces = MusicJsonParse.getRegionData(result);
                if (provinces != null && provinces.size() > 0) {
                    showSelector(0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                // On failure, the cached response for the same URL is parsed instead, if there is
                // one, so a list loaded earlier still opens offline.
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    provinces = MusicJsonParse.getRegionData(bean.getData());
                    if (provinces != null && provinces.size() > 0) {
                        showSelector(0);
                    }
                }
            }
        });
    }

    private void getCitys(String province_id) {
        if (TextUtils.isEmpty(province_id)) {
            showToast("请先选择省份", 0);
            return;
        }
        mDialog = MMProgress.showProgressDlg(MusicMyAddressAddActivity.this, "", "正在查询城市", false, true, null);
        // The province id is part of the URL, so each province gets its own cache entry. For
        // example, province 11 is cached under a URL ending in &a=get_city&province_id=11.
        final String url = ConfigureUtils.getUrl(api_data, "ConsigneeRegion") + "&a=get_city&province_id=" + province_id;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Util.save(fdb, DBListBean.class, result, url);
                cities = MusicJsonParse.getRegionData(result);
                if (cities != null && cities.size() > 0) {
                    showSelector(1);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    cities = MusicJsonParse.getRegionData(bean.getData());
                    if (cities != null && cities.size() > 0) {
                        showSelector(1);
                    }
                }
            }
        });
    }

    private void getAreas(String city_id) {
        if (TextUtils.isEmpty(city_id)) {
            showToast("请先选择城市", 0);
            return;
        }
        mDialog = MMProgress.showProgressDlg(MusicMyAddressAddActivity.this, "", "正在查询区域", false, false, null);
        // Same request, cache and fallback pattern as getCitys, keyed by the city id instead.
        final String url = ConfigureUtils.getUrl(api_data, "ConsigneeRegion") + "&a=get_area&city_id=" + city_id;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Util.save(fdb, DBListBean.class, result, url);
                areas = MusicJsonParse.getRegionData(result);
                if (areas != null && areas.size() > 0) {
                    showSelector(2);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
                if (bean != null) {
                    areas = MusicJsonParse.getRegionData(bean.getData());
                    if (areas != null && areas.size() > 0) {
                        showSelector(2);
                    }
                }
            }
        });
    }

    /**
     * type : 0 省   1 城市  2 区域
     */
    private void showSelector(final int type) {
        // The title stays empty for a type outside 0 to 2.
        String title = "";
        if (type == 0) {
            adapter = new MyAdapter(provinces);
            title = "选择省份";
        } else if (type == 1) {
            adapter = new MyAdapter(cities);
            title = "选择城市";
        } else if (type == 2) {
            adapter = new MyAdapter(areas);
            title = "选择区域";
        }
        if (adapter == null) {
            return;
        }
        new AlertDialog.Builder(MusicMyAddressAddActivity.this).setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, an index into the same list the adapter for
                        // this type was built from.
                        if (type == 0) {
                            MusicDataBean bean = provinces.get(which);
                            province_id = bean.getDataId();
                            mProvincesInput.setText(bean.getName());
                            // Choosing a province clears city and area, and choosing a city clears
                            // area, so the stored ids always form one chain. For example,
                            // switching to another province empties both lower fields, and save()
                            // then asks for a city again.
                            city_id = "";
                            mCityInput.setText("");
                            area_id = "";
                            mDistrictInput.setText("");
                        } else if (type == 1) {
                            MusicDataBean bean = cities.get(which);
                            city_id = bean.getDataId();
                            mCityInput.setText(bean.getName());
                            area_id = "";
                            mDistrictInput.setText("");
                        } else if (type == 2) {
                            MusicDataBean bean = areas.get(which);
                            area_id = bean.getDataId();
                            mDistrictInput.setText(bean.getName());
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void submit() {
        // Builds the create request as query parameters. The free-text values are URI-encoded so
        // that spaces, ampersands or Chinese characters do not break the query; is_default is
        // always sent as 0.
        String url = ConfigureUtils.getUrl(api_data, "ConsigneeCreate")
                + "&consignee_name=" + Uri.encode(name)
                + "&telephone=" + Uri.encode(tel)
                + "&province=" + province_id
                + "&city=" + city_id
                + "&area=" + area_id
                + "&address=" + Uri.encode(address)
                + "&is_default=0";
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Success is judged by substrings in the raw body: one containing ErrorCode counts
                // as failure, and one echoing consignee_name counts as success. Any other body
                // only closes the progress dialog.
                if (result.contains("ErrorCode")) {
                    showToast("保存失败", 0);
                } else if (result.contains("consignee_name")) {
                    showToast("保存成功", 0);
                    goBack();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                showToast("保存失败", 0);
            }
        });
    }

    private void update() {
        // Same query as submit() plus the record id, sent to the update endpoint.
        String url = ConfigureUtils.getUrl(api_data, "ConsigneeUpdate")
                + "&consignee_name=" + Uri.encode(name)
                + "&telephone=" + Uri.encode(tel)
                + "&province=" + province_id
                + "&city=" + city_id
                + "&area=" + area_id
                + "&address=" + Uri.encode(address)
                + "&is_default=0&id="+addressId;
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Here any body containing success counts as saved; everything else shows the
                // failure toast.
                if (result.contains("success") ) {
                    showToast("保存成功", 102);
                    goBack();
                } else {
                    showToast("保存失败", 101);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String arg0) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                showToast("保存失败", 101);
            }
        });
    }

    /**
     * Returns true when the whole input matches one of these forms: 11 digits (13800138000); a 7–8
     * digit local number (12345678); a local number preceded by a 3–4 digit area code and a hyphen
     * (010-12345678); or either of the last two followed by a hyphen and a 1–4 digit extension
     * (010-12345678-123, 1234567-12). matches() requires the full input, so 12345 or a number
     * containing spaces fails.
     */
    private boolean checkNumber(String telePhone) {
        String regex = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(telePhone);
        return m.matches();
    }

    /**
     * List adapter for the selector dialog; it shows each region's name in a single padded text
     * row.
     */
    private class MyAdapter extends BaseAdapter {
        private List<MusicDataBean> list;

        public MyAdapter(List<MusicDataBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the dialog opens with no rows instead of failing.
            return (list == null) ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built for every position; convertView is not reused.
            LinearLayout layout = new LinearLayout(MusicMyAddressAddActivity.this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(Util.dip2px(10), Util.dip2px(10), Util.dip2px(10), Util.dip2px(10));
            TextView textview = Util.getNewTextView(MusicMyAddressAddActivity.this);
            layout.addView(textview, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            textview.setText(list.get(position).getName());
            return layout;
        }
    }
}
