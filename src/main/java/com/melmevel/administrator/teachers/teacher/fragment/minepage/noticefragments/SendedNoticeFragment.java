/*
 * Shows notices sent to the class ("clazz") in a pull-to-refresh list where tapping a row expands
 * or collapses it. getDataFromNet uses type 0 for the first load and pull-down, which replaces the
 * rows and resets pageIndex when data arrives, and type 1 for pull-up, which appends rows. The
 * field select holds the expanded row; the adapter reads it through a SelectShowPosition callback,
 * and a click toggles it and redraws the list. The activity is cached in onCreate because the
 * later setup and request code use it.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.noticefragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.SentNotifyAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Inform;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.listener.SelectShowPosition;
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
 * 我的通知 - 已发通知
 */
public class SendedNoticeFragment extends Fragment {

	/**
	 * Set in onCreate, which runs before onCreateView, so it is ready for setData and
	 * getDataFromNet.
	 */
	private Activity mActivity;
	private PullToRefreshListView lv_sent_notify;
	private SentNotifyAdapter sentNotifyAdapter;
	private List<Inform> informList;

	/**
	 * Last page requested; pull-up raises it, and a non-empty type 0 load resets it to 1.
	 */
	private int pageIndex =1;
	private TextView tv_sendInform_hint;
	private Map<Integer, Boolean> map;
	/**
	 * -1 means no row is expanded; otherwise it holds the data index, which is the list position
	 * minus the header row.
	 */
	private int select =-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sended_notice, container, false);
		initView(view);
		setData();
		// The first load is page 1 with type 0; setListener runs afterwards but affects only later
		// pulls.
		getDataFromNet(1,0);//0 为第一次获取网络数据
		setListener();

		return view;
	}

	/**
	 * 初始化控件
	 * @param view
     */
	private void initView(View view) {
		lv_sent_notify = (PullToRefreshListView) view.findViewById(R.id.lv_sent_notify);
		tv_sendInform_hint = (TextView) view.findViewById(R.id.tv_sendInform_hint);
	}

	private void setData() {
		informList = new ArrayList<>();
		// The callback returns the live field on each call, so the adapter sees the latest
		// selection without being rebuilt.
		sentNotifyAdapter = new SentNotifyAdapter(mActivity, informList, new SelectShowPosition() {
			@Override
			public int select() {
				return select;
			}
		});
		lv_sent_notify.setAdapter(sentNotifyAdapter);//给listview设置适配器
		lv_sent_notify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//再次点击已展开的条目则收起
				if(position-1==select){
					select = -1;
				}else {
					select=position-1;
				}
				sentNotifyAdapter.notifyDataSetChanged();//更新界面
			}
		});
	}

	/**
	 * 实现下拉刷新，上拉分页
	 */
	private void setListener() {
		lv_sent_notify.setMode(PullToRefreshBase.Mode.BOTH);
		lv_sent_notify.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 下拉刷新
			 * @param refreshView
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shares type 0 with the first load, so a refresh replaces all rows and pageIndex
				// returns to 1 only when page 1 has data.
				getDataFromNet(1,0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//加载更多数据
				pageIndex++;
				getDataFromNet(pageIndex,1);
			}
		});
	}


	/**
	 * @param index 获取第index页数据
	 * @param type 0 首次加载或下拉刷新，1 加载更多
	 */
	private void getDataFromNet(int index,final int type){//第一次网络请求数据index传递1 ，后面pageIndex分页,
		// A network state of 0 counts as offline; NetUtil.show reports it instead of sending a
		// request.
		if(NetUtil.getNetworkState(mActivity)==0){
			NetUtil.show(mActivity);
			// Nothing is sent, so a pull-up's page steps back and the pull ends here.
			if(type==1){
				pageIndex--;
			}
			lv_sent_notify.onRefreshComplete();
		}else{
			NetLoding.showDialog(mActivity);
			Map<String, String> map = new HashMap<String, String>();
			map.put("pageIndex",String.valueOf(index));
			map.put("pageSize",String.valueOf(20));
			// The type parameter is fixed to "clazz" for every page, along with a page size of 20.
			map.put("type","clazz");
			map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
			HttpUtils.postRequest(mActivity, BaseURI.BASEURL+BaseURI.SELECT_NOTIFY,map,new HttpListener() {
				@Override
				public void success(String success) {

					int code = CodeJson.getJosnCode(success);

					if(code ==0){

						List<Inform> newData = Inform.getJsonData(success);

						switch (type){

							case 0://0 首次加载或下拉刷新

								// An empty first page only shows the hint, and the rows and
								// pageIndex already held stay as they are.
								if (newData.size()==0){

									tv_sendInform_hint.setVisibility(View.VISIBLE);

								}else {

									tv_sendInform_hint.setVisibility(View.GONE);
									// Reset so that the next pull-up asks for page 2.
									pageIndex = 1;
									informList.clear();
									informList.addAll(newData);//给informList添加数据

								}
								break;
							case 1://1 加载更多
								if (newData.size()==0){
									Toast.makeText(mActivity,"没有更多数据",Toast.LENGTH_SHORT).show();
								}else {
									informList.addAll(newData);

								}
								break;
							default:
								break;
						}
					}else if(type==1){
						pageIndex--;//加载更多失败，退回页码
					}
					NetLoding.dismiss();
					// The adapter is redrawn on every success, including a nonzero code whose rows
					// were left unchanged.
					sentNotifyAdapter.notifyDataSetChanged();
					lv_sent_notify.onRefreshComplete();
				}

				@Override
				public void error(String error) {
					NetLoding.dismiss();
					lv_sent_notify.onRefreshComplete();
					if(type==1){
						pageIndex--;//加载更多失败，退回页码
					}

				}
			});
		}
	}
}
