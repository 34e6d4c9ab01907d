/*
 * Shows a venue's detail screen: a map sized to the screen width, the venue name and address, and
 * an introduction. onCreate reads the venue id from the launching bundle and fills the views first
 * from a cached response stored under the venue URL, then from a network request that overwrites
 * that cache and redraws. setData parses the first element of the JSON array and shows or hides
 * each section depending on which fields are non-empty. When both coordinates exist it adds a map
 * marker, and tapping the marker opens a pop-up with the venue name just above it.
 */
package com.zenbefen.android.factory;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.modmusicstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *场馆详情页面
 */
public class MusicVenuesDetailActivity extends BaseSimpleActivity {
    private RelativeLayout music_venues_main;
    private FrameLayout mMapLayout;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BaiduMapUtils mBaiduMapUtils;
    private TextView mAddress1;
    private TextView mAddress2;
    private LinearLayout mIntroduceLayout;
    private TextView mIntroduce;
    private LinearLayout mAddressLayout;
    /**
     * Venue id taken from the bundle and appended as venue_id, so the cache key and the request
     * URL always match.
     */
    private String id_2;
    /**
     * These fields keep their values between setData calls, so if a later parse fails, the values
     * from the cached response are shown again.
     */
    private String lat = "";
    private String lng = "";
    private String name = "";
    private String address = "";
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_venues);
        // Must run before getDataFromDB, because setData writes to the views assigned here.
        getViews();
        id_2 = bundle.getString("id");
        actionBar.setTitle("场馆详情");
        getDataFromDB();
    }

    private void getViews() {
        music_venues_main = (RelativeLayout) findViewById(R.id.music_venues_main);
        music_venues_main.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        mMapLayout = (FrameLayout) findViewById(R.id.music_venues_map_layout);

        mMapView = (MapView) findViewById(R.id.music_venues_map);
        mBaiduMapUtils = BaiduMapUtils.getInstance(mMapView);
        mBaiduMap = mBaiduMapUtils.getBaiduMap();
        mAddress1 = (TextView) findViewById(R.id.music_venues_address1);
        mAddress2 = (TextView) findViewById(R.id.music_venues_address2);
        mIntroduce = (TextView) findViewById(R.id.music_venues_introduce);
        mAddressLayout = (LinearLayout) findViewById(R.id.music_venues_address_layout);
        mIntroduceLayout = (LinearLayout) findViewById(R.id.music_venues_introduce_layout);
        // The map height is 0.6875 of the width, e.g. a width of 720 gives a height of 495.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.6875));
        mMapLayout.setLayoutParams(lp);
    }

    @Override
    public void left2Right() {
    }

    /**
     * A cache hit renders at once, but getData is called in every case, so the screen can be drawn
     * twice: first from the cache, then from the network.
     */
    private void getDataFromDB() {
        String url = ConfigureUtils.getUrl(api_data, "ticket_venue") + "&venue_id=" + id_2;
        DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            setData(dbListBean.getData());
        }
        getData();
    }

    private void getData() {
        final String url = ConfigureUtils.getUrl(api_data, "ticket_venue") + "&venue_id=" + id_2;
        // Being offline only shows a toast; the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // Saves the raw response under the same URL that getDataFromDB looks up, so the
                // next visit starts from this data.
                Util.save(fdb, DBListBean.class, result, url);
                setData(result);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                // Shown only when connected, so an offline user does not get a second toast after
                // the no-connection one.
                if (Util.isConnected()) showToast(R.string.error_connection, 100);
            }
        });
    }

    private void setData(String data) {
        // If the result is not an array or is empty, the exception skips the remaining
        // assignments, and the visibility logic below runs on whatever values the fields already
        // hold.
        try {
            JSONArray array = new JSONArray(data);
            JSONObject object = array.getJSONObject(0);
            name = JsonUtil.parseJsonBykey(object, "venue_name");
            address = JsonUtil.parseJsonBykey(object, "venue_address");
            content = JsonUtil.parseJsonBykey(object, "content");
            lat = JsonUtil.parseJsonBykey(object, "baidu_latitude");
            lng = JsonUtil.parseJsonBykey(object, "baidu_longitude");
        } catch (Exception e) {

        }
        // The address block is hidden only when both name and address are empty; otherwise each
        // line is toggled on its own.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(address)) {
            mAddressLayout.setVisibility(View.GONE);
        } else {
            mAddressLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(name)) {
                mAddress1.setText(name);
                mAddress1.setVisibility(View.VISIBLE);
            } else {
                mAddress1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(address)) {
                mAddress2.setText("地址:" + address);
                mAddress2.setVisibility(View.VISIBLE);
            } else {
                mAddress2.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            mIntroduce.setText(content);
            mIntroduceLayout.setVisibility(View.VISIBLE);
        } else {
            mIntroduceLayout.setVisibility(View.GONE);
        }
        // A marker is added only when both latitude and longitude are non-empty; the strings are
        // passed to the helper unconverted.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            mBaiduMapUtils.addSingleMapMarker(lat, lng, BitmapDescriptorFactory.fromResource(R.drawable.music_venues_loc), new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    setMarkerOnClick(marker);//当点击覆盖物时，进行操作
                    return false;
                }
            });
        }
    }

    /**
     * 点击标注物时进行操作
     *
     * @param marker
     */
    protected void setMarkerOnClick(Marker marker) {
        //获取布局，给布局填充内容
        View view = LayoutInflater.from(mContext).inflate(R.layout.music_venues_map_pop, null);
        TextView popText = (TextView) view.findViewById(R.id.music_venues_map_pop_text);
        //控制弹出窗口的位置
        LatLng maker = marker.getPosition();
        // Converts the marker position to screen pixels so it can be shifted in screen space.
        Point point = mBaiduMap.getProjection().toScreenLocation(maker);
        // Screen y grows downward, so subtracting one moves the point up, e.g. (300, 400) becomes
        // (300, 399) before it is converted back to a map position.
        point.y = point.y - 1;
        LatLng latlng = mBaiduMap.getProjection().fromScreenLocation(point);
        // Uses the name field, i.e. the most recently parsed venue name, not data read from the
        // marker.
        popText.setText(name);
        mBaiduMapUtils.showInfoWindow(view, latlng, null);
    }

}
