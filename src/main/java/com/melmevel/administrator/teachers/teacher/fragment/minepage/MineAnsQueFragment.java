/*
 * Lists questions in a pull-to-refresh list, twenty per page, sending the status chosen from a
 * dropdown with each request, and opens each question in an unsolved or solved view. As in the
 * course list, getReuqest fetches a page, and its type decides how the reply changes list and the
 * page counter index. Both picking a new status and receiving the question-update broadcast reset
 * index to 1, clear list and reload. The receiver is built and registered when the view is created
 * and unregistered when the view is destroyed. selectRequestBySeach fetches page 1 for a title and
 * replaces the list with the result.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.BrowseQuestionSolvedActivity;
import com.melmevel.administrator.teachers.teacher.acticity.firstpage.BrowseQuestionUnsolvedActivity;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.AnswerQuestionAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.StutasAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Question;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAnsQueFragment extends Fragment implements View.OnClickListener {
    private ImageView mBack;
    private PullToRefreshListView listView;
    private List<Question> list;
    private AnswerQuestionAdapter adapter;
    /**
     * The inflater is saved in onCreateView because setAdapter passes it to the status adapter.
     */
    private LayoutInflater inflater;
    /**
     * relativeLayout is the empty-state view. allRelativeLayout is the header, and a tap on it
     * closes the status dropdown.
     */
    private RelativeLayout relativeLayout, allRelativeLayout;
    private TextView selectText;
    /**
     * This is the status dropdown. Tapping selectText shows it; choosing a status, tapping the
     * header or pressing back hides it.
     */
    private ListView selectListView;
    private List<String> selects;
    private StutasAdapter selectedTypeAdapter;
    /**
     * This is the index into selects of the chosen status, and it is also sent as the request's
     * type field. It is 0, 1 or 2 for the three entries and starts at 0.
     */
    private int selectPosition = 0;
    /**
     * listenerBroadcastReceiver builds it, and onCreateView registers it on the activity.
     */
    private BroadcastReceiver broadcastReceiver;

    private EditText mSeachText;
    private ImageView mSeach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_question, container, false);
        this.inflater = inflater;
        initView(view);
        initData();
        setLitener();
        setAdapter();
        request();
        // listenerBroadcastReceiver runs before registerReceiver, so the field already holds a
        // receiver when it is registered.
        listenerBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastList.QUESTION_UPDATE);
        // Only broadcasts with the QUESTION_UPDATE action are delivered to this receiver.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Registered in onCreateView, so it is released with the view it fills.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }


    private void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_fragment_answer_question);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_ansques_noquestion);
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_answerquestion_back);
        allRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_fragment_answer_question_head);
        selectText = (TextView) view.findViewById(R.id.tv_fragment_answer_question_status);
        selectListView = (ListView) view.findViewById(R.id.lv_fragment_answer_question_status);

    }

    public void initData() {
        list = new ArrayList<>();

        selects = new ArrayList<>();
        // The order of these entries matters: an entry's index is the status code sent as type, so
        // the first entry sends 0.
        selects.add("全部");
        selects.add("未解决");
        selects.add("已解决");

    }

    public void setAdapter() {
        adapter = new AnswerQuestionAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        selectedTypeAdapter = new StutasAdapter(inflater, selects);
        selectListView.setAdapter(selectedTypeAdapter);
    }

    public void setLitener() {
        mBack.setOnClickListener(this);
        selectText.setOnClickListener(this);
        allRelativeLayout.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the tapped row to its question, since row positions run one
                // ahead of list indices. A state of 0 opens the unsolved view, and any other value
                // opens the solved view.
                int state = list.get(position - 1).getState();
                if (state == 0) {
                    Intent intent = new Intent(getActivity(), BrowseQuestionUnsolvedActivity.class);
                    // The Question is passed whole as an extra, which Intent accepts only for
                    // Serializable or Parcelable values.
                    intent.putExtra("questionBean", list.get(position - 1));
                    getActivity().startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), BrowseQuestionSolvedActivity.class);
                    intent.putExtra("questionBean", list.get(position - 1));
                    getActivity().startActivity(intent);
                }
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 is requested with type 1. An empty reply keeps the old rows and only
                // shows a toast.
                getReuqest(1, 1);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A new page is requested here. An empty or failed reply steps index back, so
                // another pull retries the same page.
                index = index + 1;
                getReuqest(index, 2);

            }
        });

        selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the status that is already chosen sends nothing, but the dropdown is
                // still hidden below.
                if (position != selectPosition) {
                    selectPosition = position;
                    selectText.setText(selects.get(position));
                    // The reset and clear come before request(), so the type-0 append starts from
                    // an empty list on page 1. The adapter hears of the clear at once, as no
                    // reply may follow.
                    index = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    request();
                }

                selectListView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch only shows or hides the status dropdown. Back also finishes the host
        // activity.
        switch (v.getId()) {
            case R.id.iv_userlist_answerquestion_back:
                selectListView.setVisibility(View.GONE);
                getActivity().finish();
                break;
            case R.id.tv_fragment_answer_question_status:
                selectListView.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_fragment_answer_question_head:
                selectListView.setVisibility(View.GONE);
                break;
            case R.id.rl_ansques_noquestion:
                selectListView.setVisibility(View.GONE);
                break;
        }
    }

    public void request() {
        // With no network only a toast is shown, and index stays as it is.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            // type 0 appends to list, which the status-change and broadcast paths have just
            // cleared.
            getReuqest(index, 0);
        }
    }

    private int index = 1;

    /**
     * type works as in the course list: 0 appends, 1 replaces with page 1, 2 appends the next
     * page. The status filter is read from selectPosition when the request is sent.
     */
    public void getReuqest(int dex, final int type) {
        Map<String, String> map = new HashMap<String, String>();
        // dex is the page number. After two full pages index is 2, so a pull-up sends dex 3.
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "20");
        map.put("type", String.valueOf(selectPosition));
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.SELECT_QUESTION, map, new HttpListener() {
            @Override
            public void success(String success) {
                // On a non-zero code, list and the empty-state view stay as they were, and only a
                // pull-up's increment is undone.
                if (CodeJson.getJosnCode(success) == 0) {
                    Log.i("QUESTIONTEAT", success);
                    List<Question> questionList = Question.getJosnBean(success);
                    switch (type) {
                        case 0:
                            list.addAll(questionList);
                            if (list.size() > 0)
                                relativeLayout.setVisibility(View.GONE);
                            else
                                relativeLayout.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            if (questionList.size() > 0) {
                                list.clear();
                                list.addAll(questionList);
                                // Setting index back to page 1 makes the next pull-up ask for page
                                // 2 again.
                                index = 1;

                                if (list.size() > 0)
                                    relativeLayout.setVisibility(View.GONE);
                                else
                                    relativeLayout.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getActivity(), "已经是最新数据了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            if (questionList.size() > 0) {
                                list.addAll(questionList);
                            } else {
                                // For example, from index 2 a pull-up sent page 3. An empty page
                                // returns index to 2, so the next pull asks for page 3 again.
                                index -= 1;
                                Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    // This redraws after every success, including the cases that change nothing.
                    adapter.notifyDataSetChanged();
                } else if (type == 2) {
                    index -= 1;
                }

                NetLoding.dismiss();
                listView.onRefreshComplete();

            }

            @Override
            public void error(String error) {
                // Unlike the success path, a failure leaves list and the empty-state view
                // unchanged.
                NetLoding.dismiss();
                listView.onRefreshComplete();
                if (type == 2) {
                    index -= 1;
                }
                Log.i("QUESTIONTEAT", "error：" + error);

            }
        });
    }

    /**
     * This always fetches page 1 for the given title and sends no type field. It leaves index and
     * selectPosition as they are.
     */
    public void selectRequestBySeach(String title) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageIndex", "1");
        map.put("title", title);
        map.put("pageSize", "20");
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.SELECT_QUESTION, map, new HttpListener() {
            @Override
            public void success(String success) {
                if (CodeJson.getJosnCode(success) == 0) {
                    Log.i("QUESTIONTEAT", success);
                    List<Question> questionList = Question.getJosnBean(success);

                    // A non-empty result replaces list. An empty one keeps the old rows but still
                    // makes the empty-state view visible below.
                    if (questionList.size() > 0) {
                        list.clear();
                        list.addAll(questionList);
                        adapter.notifyDataSetChanged();
                    }

                    if (questionList.size() > 0)
                        relativeLayout.setVisibility(View.GONE);
                    else
                        relativeLayout.setVisibility(View.VISIBLE);
                }

                // The dialog is dismissed on every reply, even though this method never shows it
                // itself.
                NetLoding.dismiss();
                listView.onRefreshComplete();


            }

            @Override
            public void error(String error) {
                // A failure leaves list and the empty-state view as they were.
                NetLoding.dismiss();
                listView.onRefreshComplete();


            }
        });
    }

    /**
     * This method only builds the receiver; registering and unregistering happen in the view
     * lifecycle methods.
     */
    public void listenerBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the question-update action triggers the reload. Like a status change, it
                // starts again from an empty list on page 1.
                if (intent.getAction().equals(BroadCastList.QUESTION_UPDATE)) {
                    index = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    request();
                }
            }
        };
    }
}
