/*
 * Shows one video passed in by the launching intent: it plays the video in an embedded view with
 * custom controls, shows its details and star rating, lists its comments page by page, and lets
 * the user delete it. onCreate reads the VideoResource, then initView binds views, setData fills
 * them and sets the video path, setAdapter binds the comment list, the first comment page is
 * requested and setListener wires the callbacks. Once the video is prepared, the handler runs a
 * one-second PROGRESS loop that moves the seek bar, the time text and the buffering indicator
 * until onDestroy clears isActivityAlive. The comment list is one list shared with the adapter and
 * changed in place, with pageIndex holding the last page that returned data.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.VideoCommentAdapter;
import com.melmevel.administrator.teachers.teacher.bean.VideoEvaluation;
import com.melmevel.administrator.teachers.teacher.bean.VideoResource;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.melmevel.administrator.teachers.teacher.views.CustomVideoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的视频 ==》点击图片视频   单个视频的详细资源
public class VideoDetailActivity extends BaseActivity implements View.OnTouchListener {

    private TextView title_video_detail_subject, video_detail_price, video_detail_durationTime, video_detail_watchCount, video_detail_comment_gradeScore,
            video_detail_subject, video_detail_comment_personCount, tv_video_evaluate_hint;
    /**
     * The five star views, filled in rating order by showStarScore.
     */
    private ImageView imgBtn_video_detail_back, iv_grade1, iv_grade2, iv_grade3, iv_grade4, iv_grade5;
    private ImageButton imgBtn_video_detail_expurgate;
    private AutoListView mAutoListView;
    private VideoCommentAdapter videoCommentAdapter;
    /**
     * The adapter holds this same list, so it is only cleared and appended to, never reassigned,
     * and the adapter sees the change after notifyDataSetChanged.
     */
    private List<VideoEvaluation> videoEvaluations;
    private String videoId;
    private VideoResource videoResource;

    private boolean isActivityAlive = true;
    /**
     * True while both controller bars are visible; a single tap on the video flips it through
     * hideController or showController.
     */
    protected boolean isShowController = true;
    private CustomVideoView videoView;
    /**
     * Message codes for the handler: PROGRESS runs one progress tick and HIDE_CONTROLLER hides the
     * bars.
     */
    protected static final int PROGRESS = 0;
    protected static final int HIDE_CONTROLLER = 1;
    /**
     * Set by the info listener between buffering start and end; a finished seek hides the
     * buffering indicator only when this is true.
     */
    private boolean isBufferEnded = true;
    private TextView tv_video_name, tv_current_times, tv_duration_times;
    private SeekBar seek_bar_video;
    private ImageButton btn_play_pause, btn_switch_screen;
    /**
     * Playback position in ms at the previous progress tick, used to tell whether playback has
     * stalled.
     */
    private int lastCurrentTime;
    private LinearLayout ll_video_buffer, ll_small_bottom_controller, ll_small_top_controller;
    private GestureDetector detector;
    /**
     * Last comment page that was kept; starts at 1, is reset by pull-down and moves forward only
     * when a load-more page is non-empty.
     */
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView_video;           //上下拉动的control  网络请求
    /**
     * Placeholder path, replaced in onCreate by the resource's own URL before setData or the
     * full-screen button uses it.
     */
    private String mediaUrl="http://video.example/gz/wuli/wulishiyan/16.mp4";
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_video);
        //接收传值
        videoResource = (VideoResource) getIntent().getSerializableExtra("videoResource");
        videoId = videoResource.getVideoId();

        String videoUrl = videoResource.getVideoUrl();
        Log.e("url----",videoUrl);
        // Must be set before setData, which hands mediaUrl to the video view.
        mediaUrl=videoUrl;

        // Order matters: initView binds the views that setData writes to, and setData creates
        // videoEvaluations before setAdapter passes it to the adapter.
        initView();
        setData();
        setAdapter();


        // Loads page 1 as a refresh (type 0), so the list is replaced and the empty hint set.
        getDataFromNet(1, 0);
        setListener();
    }

    private void initView() {
        imgBtn_video_detail_back = (ImageView) findViewById(R.id.imgBtn_video_detail_back);
        imgBtn_video_detail_expurgate = (ImageButton) findViewById(R.id.imgBtn_video_detail_expurgate);
        title_video_detail_subject = (TextView) findViewById(R.id.title_video_detail_subject);
        video_detail_subject = (TextView) findViewById(R.id.video_detail_subject);
        video_detail_price = (TextView) findViewById(R.id.video_detail_price);
        video_detail_durationTime = (TextView) findViewById(R.id.video_detail_durationTime);
        video_detail_watchCount = (TextView) findViewById(R.id.video_detail_watchCount);
        video_detail_comment_gradeScore = (TextView) findViewById(R.id.video_detail_comment_gradeScore);
        video_detail_comment_personCount = (TextView) findViewById(R.id.video_detail_comment_personCount);
        mAutoListView = (AutoListView) findViewById(R.id.lv_video_detail_commentList);
        mScrollView_video = (PullToRefreshScrollView) findViewById(R.id.mScrollView_video);
        tv_video_evaluate_hint = (TextView) findViewById(R.id.tv_video_evaluate_hint);
        iv_grade1 = (ImageView) findViewById(R.id.iv_grade1);
        iv_grade2 = (ImageView) findViewById(R.id.iv_grade2);
        iv_grade3 = (ImageView) findViewById(R.id.iv_grade3);
        iv_grade4 = (ImageView) findViewById(R.id.iv_grade4);
        iv_grade5 = (ImageView) findViewById(R.id.iv_grade5);

        // Collects the five star views in rating order; showStarScore selects stars through the
        // fields directly.
        star.add(iv_grade1);
        star.add(iv_grade2);
        star.add(iv_grade3);
        star.add(iv_grade4);
        star.add(iv_grade5);

        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        tv_current_times = (TextView) findViewById(R.id.tv_current_times);
        tv_duration_times = (TextView) findViewById(R.id.tv_duration_times);
        btn_play_pause = (ImageButton) findViewById(R.id.btn_play_pause);
        btn_switch_screen = (ImageButton) findViewById(R.id.btn_switch_screen);
        seek_bar_video = (SeekBar) findViewById(R.id.seek_bar_video);
        videoView = (CustomVideoView) findViewById(R.id.videoView);
        ll_video_buffer = (LinearLayout) findViewById(R.id.ll_video_buffer);

        ll_small_bottom_controller = (LinearLayout) findViewById(R.id.ll_small_bottom_controller);
        ll_small_top_controller = (LinearLayout) findViewById(R.id.ll_small_top_controller);

        // Touches on the video go to onTouch, which feeds the gesture detector created in setData.
        videoView.setOnTouchListener(this);

    }


    private void setData() {
        videoView.setVideoPath(mediaUrl);
        videoEvaluations = new ArrayList<>();
        title_video_detail_subject.setText(videoResource.getName());
        video_detail_subject.setText(videoResource.getSubject());
        video_detail_durationTime.setText(videoResource.getMinutes());
        // The price is prefixed with the yuan sign.
        video_detail_price.setText("￥" + videoResource.getPrice());
        video_detail_watchCount.setText(videoResource.getClickCount());
        video_detail_comment_personCount.setText(videoResource.getEvaluateCount() + "人评价");
        // The average score, as the list card shows it: the total over the evaluation count, 0
        // without a score. Both strings must parse as integers, otherwise Integer.valueOf throws
        // NumberFormatException.
        int score = Integer.valueOf(videoResource.getEvaluateScore());
        // Integer division truncates: a total of 14 over 3 evaluations gives 4. A count of 0 with
        // a non-zero total throws ArithmeticException.
        int average = score == 0 ? 0 : score / Integer.valueOf(videoResource.getEvaluateCount());
        // An average of 0, or above 5, matches no case and leaves every star unselected.
        showStarScore(average);
        video_detail_comment_gradeScore.setText(String.valueOf(average));
        tv_video_name.setText(videoResource.getSubject());

        // A confirmed single tap toggles the controller bars; when they are shown, a hide is
        // scheduled 6 seconds later.
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isShowController) {
                    Log.e("TEST", e + "");
                    hideController();
                } else {
                    showController();
                    // HIDE_CONTROLLER messages already queued are not removed here, so an earlier
                    // one can still hide the bars before these 6 seconds pass.
                    handler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 6000);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    //显示星星
    private void showStarScore(int num) {
        // Each case selects stars 1 through num. No case deselects a star, so a star already
        // selected stays selected.
        switch (num) {
            case 1:
                iv_grade1.setSelected(true);
                break;
            case 2:
                iv_grade1.setSelected(true);
                iv_grade2.setSelected(true);
                break;
            case 3:
                iv_grade1.setSelected(true);
                iv_grade2.setSelected(true);
                iv_grade3.setSelected(true);
                break;
            case 4:
                iv_grade1.setSelected(true);
                iv_grade2.setSelected(true);
                iv_grade3.setSelected(true);
                iv_grade4.setSelected(true);
                break;
            case 5:
                iv_grade1.setSelected(true);
                iv_grade2.setSelected(true);
                iv_grade3.setSelected(true);
                iv_grade4.setSelected(true);
                iv_grade5.setSelected(true);
                break;
        }
    }

    private void setAdapter() {
        // The adapter gets the same list object that getDataFromNet later fills.
        videoCommentAdapter = new VideoCommentAdapter(this, videoEvaluations);
        mAutoListView.setAdapter(videoCommentAdapter);
    }

    private void setListener() {
        imgBtn_video_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // BOTH enables pull-down, which refreshes, and pull-up, which loads more.
        mScrollView_video.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView_video.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over: pageIndex returns to 1 and page 1 replaces the list.
                pageIndex = 1;
                getDataFromNet(1, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the page after the last kept one; pageIndex itself changes only in the
                // success callback.
                getDataFromNet(pageIndex + 1, 1);
            }
        });

        imgBtn_video_detail_expurgate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpurgateMedia();
            }
        });


        btn_switch_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, FullScreenActivity.class);
                // Only the URL and the video name are passed to the full-screen screen.
                intent.putExtra("mediaUrl", mediaUrl);
                intent.putExtra("videoName", videoResource.getName());
                startActivity(intent);
            }
        });


        btn_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAndPause();
            }
        });
        // Preparation starts playback and sets up the progress display. The seek bar's max is the
        // duration in ms, so progress, seek and position values all share that unit.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                videoView.start();
                btn_play_pause.setImageResource(R.mipmap.media_pause_normal);
                int duration = videoView.getDuration();
                seek_bar_video.setMax(duration);
                // The duration is shown with a leading minus sign.
                tv_duration_times.setText("-" + MillsDataUtils.stringForTime(duration));
                // Starts the self-rescheduling PROGRESS loop; the bars are hidden 8 seconds after
                // preparation.
                handler.sendEmptyMessage(PROGRESS);
                handler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 8000);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btn_play_pause.setImageResource(R.mipmap.media_play_normal);
            }
        });
        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                // If a buffering start arrived without its end, the indicator stays up after the
                // seek.
                if (isBufferEnded) {
                    ll_video_buffer.setVisibility(View.GONE);
                }

            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        ll_video_buffer.setVisibility(View.VISIBLE);
                        isBufferEnded = false;
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        ll_video_buffer.setVisibility(View.GONE);
                        isBufferEnded = true;
                        break;
                }
                // Returns true for every info code, including ones the switch ignores.
                return true;
            }
        });

        seek_bar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the handler's own setProgress calls arrive with fromUser
                // false, so they cause no seek.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private List<ImageView> star = new ArrayList<>();

    /**
     * 监听点击事件（控制视频播放和暂停）
     */
    private void playAndPause() {
        // Toggles on the player's current state and swaps the button icon to match.
        if (videoView.isPlaying()) {
            videoView.pause();
            btn_play_pause.setImageResource(R.drawable.video_play_selected);
        } else {
            videoView.start();
            btn_play_pause.setImageResource(R.drawable.video_pause_selected);
        }
    }

    /**
     * Created as a field on the main thread, so its messages run on the UI thread and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS:
                    int currentPosition = videoView.getCurrentPosition();
                    seek_bar_video.setProgress(currentPosition);
                    // Ticks are 1000 ms apart, so playback that advanced less than 500 ms counts
                    // as stalled. For example, 3000 then 3200 while playing is a gap of 200 and
                    // shows the indicator. A paused player is not playing, so the indicator stays
                    // hidden.
                    if ((currentPosition - lastCurrentTime) < 500 && videoView.isPlaying()) {
                        ll_video_buffer.setVisibility(View.VISIBLE);
                    } else {
                        ll_video_buffer.setVisibility(View.GONE);
                    }
                    tv_current_times.setText(MillsDataUtils.stringForTime(currentPosition));
                    int buffer = videoView.getBufferPercentage();
                    // The buffered percentage becomes a position on the bar. With a max of 200000
                    // ms and 50%: 200000 × 50 = 10000000, divided by 100 gives 100000. The
                    // multiply comes first so that no precision is lost to integer division.
                    int total = seek_bar_video.getMax() * buffer;
                    int secondaryProgress = total / 100;
                    seek_bar_video.setSecondaryProgress(secondaryProgress);
                    lastCurrentTime = currentPosition;
                    // onDestroy clears isActivityAlive, which ends this self-rescheduling loop.
                    if (isActivityAlive) {
                        // Removing pending PROGRESS messages first keeps a single tick queued,
                        // even when onPrepared sends another one.
                        removeMessages(PROGRESS);
                        sendEmptyMessageDelayed(PROGRESS, 1000);
                    }
                    break;
                case HIDE_CONTROLLER:
                    hideController();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cleared before the superclass call so that the next PROGRESS tick does not schedule
        // another.
        isActivityAlive = false;
        super.onDestroy();
    }

    /**
     * 删除视频确认
     */
    private void showExpurgateMedia() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认删除该视频")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadVideoDelete();
                        Toast.makeText(VideoDetailActivity.this, "确认删除该视频", Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(VideoDetailActivity.this, "取消删除该视频", Toast.LENGTH_SHORT).show();
                    }
                }).create();
        dialog.show();
    }

    //移除视频
    private void uploadVideoDelete() {
        // Network state 0 means no connection: a notice is shown and no request is sent.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            NetLoding.showDialog(this);
            RequestParams params = new RequestParams();
            params.put("videoId", videoId);
            // The session token comes from the logged-in user held by the application object.
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.UPLOAD_DELETE_VIDEO, params, new HttpListener() {
                @Override
                public void success(String success) {
                    Toast.makeText(VideoDetailActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                    // Broadcasting UPDATE_VIDEO_LIST lets receivers reload the video list; this
                    // screen itself stays open.
                    Intent intent = new Intent(BroadCastList.UPDATE_VIDEO_LIST);
                    sendBroadcast(intent);
                }

                @Override
                public void error(String error) {
                    // On failure only the loading dialog is closed; no message is shown.
                    NetLoding.dismiss();
                }
            });
        }
    }


    /**
     * 评论信息
     * @param page 页码
     * @param type 0 刷新，1 加载更多
     */
    private void getDataFromNet(int page, final int type) {
        // Network state 0 means no connection: a notice is shown, the pull ends and no request is
        // sent.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
            mScrollView_video.onRefreshComplete();
        } else {
            // The loading dialog opened here is closed in both the success and error callbacks.
            NetLoding.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());         //用户登陆的Token
            map.put("videoId", videoId);
            map.put("pageIndex", String.valueOf(page));          //第几页
            // Pages hold 20 comments each.
            map.put("pageSize", "20");           //每页的条数

            String url = BaseURI.BASEURL + BaseURI.VIDEO_EVALUATE_LIST;

            HttpUtils.postRequest(this, url, map, new HttpListener() {
                @Override
                public void success(String success) {
                    // A response code other than 0 leaves the list unchanged, but the dialog still
                    // closes and the pull still ends.
                    if (CodeJson.getJosnCode(success) == 0) {
                        Log.e("视频评价", success);
                        List<VideoEvaluation> list = VideoEvaluation.getJsonData(success);
                        switch (type) {
                            case 0:
                                // Cleared in place rather than replaced, so the adapter's
                                // reference stays valid.
                                videoEvaluations.clear();
                                videoEvaluations.addAll(list);

                                // The hint appears only after a refresh that returns no comments.
                                if (videoEvaluations.size() == 0) {
                                    tv_video_evaluate_hint.setVisibility(View.VISIBLE);
                                } else {
                                    tv_video_evaluate_hint.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                // Load-more only appends. An empty page leaves the list, the hint
                                // and the page count unchanged.
                                if (list.size() > 0)
                                    pageIndex = page;
                                videoEvaluations.addAll(list);
                                break;
                        }
                    }
                    NetLoding.dismiss();
                    // Redraws the list after either branch, and also when nothing changed.
                    videoCommentAdapter.notifyDataSetChanged();
                    mScrollView_video.onRefreshComplete();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                    mScrollView_video.onRefreshComplete();
                }
            });
        }
    }

    private void hideController() {
        // Keeps the flag in step with the bars so that the next tap shows them again.
        isShowController = false;
        ll_small_bottom_controller.setVisibility(View.GONE);
        ll_small_top_controller.setVisibility(View.GONE);
    }


    private void showController() {

        // Sets the flag before showing the bars so that the next tap hides them.
        isShowController = true;
        ll_small_bottom_controller.setVisibility(View.VISIBLE);
        ll_small_top_controller.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true takes every touch on the video view, including the first down event, so
        // the detector receives the whole gesture.
        detector.onTouchEvent(motionEvent);
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity without being taken by a view also go to the gesture
        // detector.
        return detector.onTouchEvent(event);
    }
}
