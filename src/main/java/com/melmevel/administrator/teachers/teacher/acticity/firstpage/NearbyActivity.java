/*
 * Shows the students and institutions near the device in a list, and lets the user call one by
 * tapping its row. onCreate wires the views, then reads a cached location with getLocation and,
 * only if one exists, posts it with the login token to the nearby endpoint in findNearby. The
 * reply refills the shared list that NearbyAdapter renders. Each row's distance is the server's
 * value when present, or else it is computed from the cached location. Failures in location,
 * network or reply each end with a toast and leave the list as it was.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.bean.MapInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.TellPhone;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近: the students and institutions near the device's last known location.
 */
public class NearbyActivity extends BaseActivity {
    private ImageView mBack;
    private ListView mListView;
    /**
     * Shared by the adapter and the item-click handler. It is only changed in place with clear and
     * addAll, so the adapter keeps reading the same object.
     */
    private List<MapInfo> list = new ArrayList<>();
    private NearbyAdapter adapter;
    /**
     * Set once in onCreate. findNearby reads it for the request, and getView reads it for
     * distances computed on the device.
     */
    private Location here;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        mBack = (ImageView) findViewById(R.id.iv_nearby_back);
        mListView = (ListView) findViewById(R.id.lv_nearby_list);
        adapter = new NearbyAdapter();
        mListView.setAdapter(adapter);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The clicked position indexes list directly, because the list has no header rows. Rows
        // with an empty phone do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phone = list.get(position).getShopPhone();
                if (!TextUtils.isEmpty(phone)) {
                    TellPhone.tell(NearbyActivity.this, phone);
                }
            }
        });
        // The adapter is attached before this lookup, so the list shows empty until a reply
        // arrives. Without a location no request is made and the list stays empty.
        here = getLocation();
        if (here == null) {
            Toast.makeText(this, "无法获取当前位置", Toast.LENGTH_SHORT).show();
        } else {
            findNearby();
        }
    }

    /**
     * Returns null when the coarse-location permission is missing or no provider has a cached fix.
     * It never waits for a new fix.
     */
    private Location getLocation() {
        // Only the coarse permission is checked before asking LocationManager for locations.
        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Walks the enabled providers in the order LocationManager returns them, and returns the
        // first non-null last known location.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private void findNearby() {
        // A network state of 0 is treated as no connection, and the request is skipped.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the success and error callbacks dismiss this dialog, so it closes on every reply.
        NetLoding.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
        // Coordinates are sent as decimal strings from String.valueOf on the double values.
        map.put("lat", String.valueOf(here.getLatitude()));
        map.put("lng", String.valueOf(here.getLongitude()));
        HttpUtils.postRequest(this, BaseURI.BASEURL + BaseURI.POINT_NEAR_STU_SCH, map, new HttpListener() {
            @Override
            public void success(String success) {
                NetLoding.dismiss();
                // A code of 0 counts as success. Clearing before addAll keeps a repeated request
                // from duplicating rows.
                if (CodeJson.getJosnCode(success) == 0) {
                    list.clear();
                    list.addAll(MapInfo.getJsonList(success));
                    adapter.notifyDataSetChanged();
                    // The toast comes after notifyDataSetChanged, so the emptied list is already
                    // on screen when "nothing nearby" appears.
                    if (list.size() == 0) {
                        Toast.makeText(NearbyActivity.this, "附近暂无学生和机构", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NearbyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                Toast.makeText(NearbyActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An inner class so it can read the activity's list and here directly, with no copies.
     */
    private class NearbyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is rebound in full below, so none of its old text survives.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_nearby, parent, false);
            }
            // A type of "4" is labelled 机构 (institution), and any other value is labelled 学生
            // (student).
            MapInfo info = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_item_nearby_name)).setText(info.getShopName());
            ((TextView) convertView.findViewById(R.id.tv_item_nearby_type)).setText("4".equals(info.getType()) ? "机构" : "学生");
            // A server-supplied distance string is shown as is.
            String distance = info.getDistance();
            if (distance == null) {//学生只带位置
                float[] metres = new float[1];
                // here is non-null by now: list only gains items in findNearby's reply, and
                // findNearby runs only when here was found. The result in metres is written into
                // metres[0].
                Location.distanceBetween(here.getLatitude(), here.getLongitude(), Double.valueOf(info.getLat()), Double.valueOf(info.getLng()), metres);
                // Rounded to whole metres, for example 1234.6 becomes "1235", which shows as
                // "1235米".
                distance = String.valueOf(Math.round(metres[0]));
            }
            ((TextView) convertView.findViewById(R.id.tv_item_nearby_distance)).setText(distance + "米");
            ((TextView) convertView.findViewById(R.id.tv_item_nearby_phone)).setText(info.getShopPhone());
            return convertView;
        }
    }
}
