/*
 * Shows a paged list of evaluations fetched with request type "1", under a header holding an
 * average score, a count of ratings and five star images. onCreateView sets up views, data,
 * adapter and pull listeners in that order, then request() loads page 1 unless the network state
 * is 0. Every load goes through getReuqest, whose type argument picks how a page is merged: 0
 * appends on first load, 1 replaces the list on pull-down and 2 appends on pull-up. Each non-empty
 * page also overwrites the score and count held in mineEvaluation, and showStar then redraws the
 * header from them.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage.mineevaluate;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.EvalationAdapter;
import com.melmevel.administrator.teachers.teacher.bean.MineEvalution;
import com.melmevel.administrator.teachers.teacher.bean.MineEvalutionInfo;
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
 * 评价我的

 */

public class GiveMeFragment extends Fragment {

    private PullToRefreshListView listView;
    private EvalationAdapter evalationAdapter;
    private List<MineEvalutionInfo> list;
    //显示评分的数字
    private TextView mScore;
    //显示评分人数
    private TextView mScoreNumber;
    private ImageView mStar1;
    private ImageView mStar2;
    private ImageView mStar3;
    private ImageView mStar4;
    private ImageView mStar5;
    /**
     * Holds the star views from mStar5 down to mStar1, so showStar's position i - 1 counts from
     * mStar5.
     */
    private List<ImageView> starList;
    /**
     * Header model: its score and rating count are overwritten from every response page that has
     * rows, and showStar reads the count from here.
     */
    private MineEvalution mineEvaluation;

    /**
     * Page last requested by pull-up, starting at 1. Pull-up raises it before asking, an empty
     * page lowers it back, and a pull-down that returns rows resets it to 1.
     */
    private int index = 1;

    private RelativeLayout relativeLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_give_me,container,false);
        // initView must run before initData, which copies the star views into starList, and
        // initData must run before setAdapter, which reads mineEvaluation and calls showStar.
        initView(view);
        initData();
        setAdapter();
        setListener();
        request();
        return view;
    }




    public void initView(View view){
        mScore = ((TextView) view.findViewById(R.id.tv_fragment_give_me_title_score));
        mScoreNumber = ((TextView) view.findViewById(R.id.tv_fragment_give_me_title_scorenumber));
        mStar1 = ((ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star1));
        mStar2 = ((ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star2));
        mStar3 = ((ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star3));
        mStar4 = ((ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star4));
        mStar5 = ((ImageView) view.findViewById(R.id.iv_fragment_give_me_title_star5));
        listView = ((PullToRefreshListView) view.findViewById(R.id.lv_fragment_give_me_list));
        relativeLayout = ((RelativeLayout) view.findViewById(R.id.rl_fragment_give_me_nomessage));
    }

    public void initData(){
        list = new ArrayList<MineEvalutionInfo>();
        starList = new ArrayList<ImageView>();
        // Added in reverse order, so the first stars selected by showStar are mStar5, mStar4 and
        // onward.
        starList.add(mStar5);
        starList.add(mStar4);
        starList.add(mStar3);
        starList.add(mStar2);
        starList.add(mStar1);
        mineEvaluation = new MineEvalution("0", "0", "0", list);
    }

    public void setAdapter(){
        evalationAdapter = new EvalationAdapter(getActivity(),mineEvaluation.getList());
        listView.setAdapter(evalationAdapter);
        // Draws the header once from the initial model values, before any response arrives.
        showStar(Integer.valueOf(mineEvaluation.getStarScore()));
    }
    public void setListener(){
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getReuqest(1, 1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                index++;
                getReuqest(index, 2);
            }
        });
    }

    /**
     * Truncates the score to an int to pick stars, then shows it cut to one decimal. For 3.76,
     * score is 3, so starList positions 0 to 2 (mStar5, mStar4, mStar3) are selected and mStar2
     * and mStar1 are cleared, and the text becomes (int)(37.6)/10.0 = 3.7, shown as "3.7分".
     */
    public void showStar(double ascore){
        int score = (int) ascore;
        // A score of 0, below 0 or above 5 leaves every star's selected state as it was; only the
        // text is updated.
        if(score <=5 &&score > 0){
            for (int i = 1; i <= score; i++) {
                starList.get(i - 1).setSelected(true);
            }
            for (int i = 5; i > score; i--) {
                starList.get(i - 1).setSelected(false);
            }
        }
        //设置平均星级的数值
        mScore.setText((int)(ascore*10)/10.0+"分");
        //设置评价人数
        mScoreNumber.setText(mineEvaluation.getScoreNumber()+"人评价");
    }

    /**
     * Hides all five stars; used when the list has no rows. NodismissStar below shows them again.
     */
    public void dismissStar(){
        for (ImageView i :starList){
            i.setVisibility(View.GONE);
        }
    }

    public void NodismissStar(){
        for (ImageView i :starList){
            i.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A network state of 0 only shows a toast and sends nothing. Otherwise the loading dialog
     * opens and page index is fetched as a first load; the dialog is closed again in getReuqest's
     * callbacks.
     */
    public void request() {
        int stateCode = NetUtil.getNetworkState(getActivity());
        if (stateCode == 0) {
            Toast.makeText(getActivity(),"无网络",Toast.LENGTH_SHORT).show();
        } else {
            NetLoding.showDialog(getActivity());
            getReuqest(index, 0);
        }
    }

    /**
     * dex is the page number and type picks the merge: 0 first load, 1 pull-down, 2 pull-up. type
     * is final because the anonymous callback reads it.
     */
    public void getReuqest(int dex, final int type){
        Map<String, String> map = new HashMap();
        map.put("type","1");
        map.put("pageIndex", String.valueOf(dex));
        // Each page asks for 20 rows.
        map.put("pageSize", "20");
        map.put("token",((MyApplication)getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINEEVALUATION, map, new HttpListener() {
            @Override
            public void success(String success) {
                Log.i("MINEEVALUATIONINFO",success);
                // A non-zero code skips all merging, but the dialog and refresh header are still
                // closed below.
                if(CodeJson.getJosnCode(success) == 0){
                    MineEvalution josnBean = MineEvalution.getJosnBean(success);
                    switch (type){
                        //首次加载
                        case 0:
                            // An empty first page leaves the header values as they were; the check
                            // below then shows the empty view and hides the stars.
                            if(josnBean.getList().size()>0){
                                list.addAll(josnBean.getList());
                                evalationAdapter.notifyDataSetChanged();
                                mineEvaluation.setScoreNumber(josnBean.getScoreNumber());
                                mineEvaluation.setScore(josnBean.getScore());
                                // The star score is copied from the score string, and
                                // Double.valueOf below throws NumberFormatException if that string
                                // is not a number.
                                mineEvaluation.setStarScore(mineEvaluation.getScore());
                                showStar(Double.valueOf(mineEvaluation.getStarScore()));
                            }
                            //没上拉下拉的时候没有数据
                            if(list.size()>0){
                                //有数据则隐藏这个UI
                                relativeLayout.setVisibility(View.GONE);
                                //让星级图片显示
                                NodismissStar();
                            }else{
                                //没有数据则显示这个UI
                                relativeLayout.setVisibility(View.VISIBLE);
                                //让星级图片隐藏
                                dismissStar();
                            }
                            break;
                        //下拉刷新
                        case 1:
                            // An empty pull-down keeps the current rows and leaves index
                            // unchanged.
                            if(josnBean.getList().size()>0){
                                list.clear();
                                list.addAll(josnBean.getList());
                                evalationAdapter.notifyDataSetChanged();
                                mineEvaluation.setScoreNumber(josnBean.getScoreNumber());
                                mineEvaluation.setScore(josnBean.getScore());
                                mineEvaluation.setStarScore(mineEvaluation.getScore());
                                showStar(Double.valueOf(mineEvaluation.getStarScore()));
                                if(list.size()>0){
                                    //有数据则隐藏这个UI
                                    relativeLayout.setVisibility(View.GONE);
                                    //让星级图片显示
                                    NodismissStar();
                                }else{
                                    //没有数据则显示这个UI
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    //让星级图片隐藏
                                    dismissStar();
                                }
                                // After the list is replaced by page 1, pull-up continues from
                                // page 2.
                                index = 1;
                            }else{
                                Toast.makeText(getActivity(),"已经是最新数据了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //上拉加载更多
                        case 2:
                            // Pull-up appends rather than replaces, so rows from earlier pages
                            // stay in place.
                            if(josnBean.getList().size()>0){
                                list.addAll(josnBean.getList());
                                evalationAdapter.notifyDataSetChanged();
                                mineEvaluation.setScoreNumber(josnBean.getScoreNumber());
                                mineEvaluation.setScore(josnBean.getScore());
                                mineEvaluation.setStarScore(mineEvaluation.getScore());
                                showStar(Double.valueOf(mineEvaluation.getStarScore()));
                                mScoreNumber.setText(mineEvaluation.getScoreNumber()+"人评价");
                            }else{
                                // Undoes the raise made in onPullUpToRefresh, so the next pull-up
                                // asks for the same page again.
                                index--;
                                Toast.makeText(getActivity(),"没有更多了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
                // Runs after every success callback, whatever the code or type, so the dialog and
                // the pull header never stay open.
                NetLoding.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void error(String error) {
                NetLoding.dismiss();
                listView.onRefreshComplete();
                // A failed request leaves list, index and the header untouched; only the empty
                // view is set from what the list already holds.
                if(list.size()>0){
                    //有数据则隐藏这个UI
                    relativeLayout.setVisibility(View.GONE);
                }else{
                    //没有数据则显示这个UI
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
