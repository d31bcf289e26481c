/*
 * Shows two kinds of notification, "admin" and "school", merged into one pull-to-refresh list.
 * Each getReuqest call posts two SELECT_NOTIFY queries for the same page, and both callbacks
 * append to the one shared list. Entries from the two sources therefore sit together in the order
 * their responses are handled. Pull-down empties the list before requesting page 1 of both, and
 * pull-up raises index once for the pair. The two callbacks differ in what they update. Only the
 * "school" one rolls index back on an empty or failed page, and only it hides the spinner on
 * error.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.messagefragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.ImportantNotifyActivity;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.NotifyAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Message;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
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
 * 信息   管理员通知  和 学校通知
 */

public class NotifyFragment extends Fragment {

    private PullToRefreshListView listView;
    private int requestResule = 0;
    /**
     * Single list holding both sources' messages. The adapter reads this same instance.
     */
    private List<Message> list;
    private NotifyAdapter notifyAdapter;

    private RelativeLayout relativeLayout;

    /**
     * Page number shared by both requests. Its decrement on an empty or failed pull-up happens
     * only in the "school" callback.
     */
    private int index = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notify, container, false);
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }

    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_notify);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_notify_nomessage);
    }

    private void initData() {
        list = new ArrayList<>();
    }

    private void setAdapter() {
        notifyAdapter = new NotifyAdapter(getActivity(), list);
        listView.setAdapter(notifyAdapter);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item opens ImportantNotifyActivity, with no type check. position-1
                // converts the list view position into a list index, so position 1 is list.get(0).
                Intent intent = new Intent(getActivity(), ImportantNotifyActivity.class);
                intent.putExtra("message", list.get(position-1));
                getActivity().startActivity(intent);
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();//两个来源的回复都追加到清空后的列表
                // Tells the adapter at once that the list is empty, so the view does not keep
                // showing removed rows while the two requests run.
                notifyAdapter.notifyDataSetChanged();
                getReuqest(1, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both queries go out with this same page number. For example, index 2 becomes 3,
                // and if "school" page 3 is empty its callback sets index back to 2, whatever
                // "admin" returned.
                index++;
                getReuqest(index, 2);
            }
        });
    }

    public void request() {
        // With network state 0, only a toast is shown and neither query is sent.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            getReuqest(index, 0);
        }

    }

    /**
     * Sends the "admin" query, then the "school" query, each for page dex with 20 per page and the
     * user's token. type selects the merge rule in both callbacks: 0 initial, 1 pull-down, 2
     * pull-up.
     */
    public void getReuqest(int dex, final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "admin");
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.SELECT_NOTIFY, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("NOTIFYYYY8", "系统：" + success);
                int code = CodeJson.getJosnCode(success);
                // A non-zero code here changes nothing in the list or index, but still closes the
                // dialog and spinner below.
                if (code == 0) {
                    List<Message> messageList = Message.getJsonBeans(success);
                    switch (type) {
                        case 0:
                            list.addAll(messageList);
                            if (list.size() > 0) {
                                relativeLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Appends rather than replaces because pull-down already cleared the list.
                        // This branch does not update the placeholder; the "school" branch does.
                        case 1:
                            if (messageList.size() > 0) {
                                list.addAll(messageList);
                                index = 1;
                            } else {
                                Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // An empty "admin" page only shows a toast. index is left for the "school"
                        // callback to adjust.
                        case 2:
                            if (messageList.size() > 0) {
                                list.addAll(messageList);
                            } else {
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    notifyAdapter.notifyDataSetChanged();
                }
                NetLoding.dismiss();
                listView.onRefreshComplete();
            }

            // A failed "admin" request only closes the dialog; the refresh spinner and placeholder
            // are left to the other callback.
            @Override
            public void error(String error) {
                NetLoding.dismiss();
            }
        });

        // Same page and size as the first query, differing only in type. Both therefore advance in
        // step through their own results.
        Map<String, String> map2 = new HashMap<>();
        map2.put("type", "school");
        map2.put("pageIndex", String.valueOf(dex));
        map2.put("pageSize", "20");
        map2.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.SELECT_NOTIFY, map2, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("NOTIFYYYY6", "学校：" + success);
                int code = CodeJson.getJosnCode(success);
                if (code == 0) {
                    List<Message> messageList = Message.getJsonBeans(success);
                    switch (type) {
                        case 0:
                            // Because both callbacks append to one list, the later of the two sees
                            // entries from both sources, and its check decides the placeholder.
                            list.addAll(messageList);
                            if (list.size() > 0) {
                                relativeLayout.setVisibility(View.GONE);
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            if (messageList.size() > 0) {
                                list.addAll(messageList);
                                if (list.size() > 0) {
                                    relativeLayout.setVisibility(View.GONE);
                                } else {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }
                                index = 1;
                            } else {
                                Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            if (messageList.size() > 0) {
                                list.addAll(messageList);
                            } else {
                                // Only this callback undoes the pull-up increment, so the next
                                // pull-up retries the same page for both sources.
                                index--;
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    notifyAdapter.notifyDataSetChanged();
                } else if (type == 2) {
                    // A non-zero code on a pull-up also gives the page back, keeping index on the
                    // last page this source actually returned.
                    index--;
                }
                NetLoding.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                // On failure the spinner closes, a pull-up's page is returned, and the placeholder
                // follows whatever the list holds from the other source.
                listView.onRefreshComplete();
                if (type == 2) {
                    index--;
                }
                if (list.size() > 0) {
                    relativeLayout.setVisibility(View.GONE);
                } else {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
