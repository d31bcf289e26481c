/*
 * Plays one video full screen inside the activity, with a title bar and a bottom bar holding
 * play/pause, the elapsed time, a seek bar, the total time and a close button. onCreate reads the
 * title and the video path from the intent, then binds the views, then sets up the tap detector,
 * then attaches the listeners. Once the player is prepared, playback starts. A main-thread Handler
 * then refreshes the seek bar and time once per second, and also hides the control bars eight
 * seconds later. Single taps toggle the bars, and the activity closes itself when the video ends.
 */
package com.melmevel.administrator.teachers.teacher.acticity.minepage;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.utils.time.MillsDataUtils;
import com.melmevel.administrator.teachers.teacher.views.CustomVideoView;
import com.zhy.autolayout.AutoLayoutActivity;

public class FullScreenActivity extends AutoLayoutActivity implements View.OnTouchListener, View.OnClickListener {

    private String mediaUrl;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * messages run on the UI thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_UPDATE: {
                    // The seek bar's max is the duration in milliseconds, set in onPrepared, so
                    // the playback position maps onto progress with no scaling.
                    int currentTime = videoView.getCurrentPosition();
                    seek_bar_video_full.setProgress(currentTime);
                    tv_current_times_full.setText(MillsDataUtils.stringForTime(currentTime));
                    int currentPosition = videoView.getCurrentPosition();
                    seek_bar_video_full.setProgress(currentPosition);
                    // little progress since the last tick while playing means the video is buffering
                    if (currentPosition - lastCurrentTime < 500 && videoView.isPlaying()) {
                        // Ticks are 1000 ms apart, so normal playback moves about 1000 ms per
                        // tick. For example, last 10000 and now 10200 gives 200, which is under
                        // 500, so the buffering view is shown.
                        ll_video_buffer_full.setVisibility(View.VISIBLE);
                    } else {
                        ll_video_buffer_full.setVisibility(View.GONE);
                    }
                    tv_current_times_full.setText(MillsDataUtils.stringForTime(currentPosition));
                    int buffer = videoView.getBufferPercentage();
                    // Scales the buffered percentage to the seek bar range, multiplying before
                    // dividing so integer division keeps precision. For example, max 200000 with
                    // 40 percent buffered gives 8000000 / 100 = 80000.
                    int total = seek_bar_video_full.getMax() * buffer;
                    int secondaryProgress = total / 100;
                    seek_bar_video_full.setSecondaryProgress(secondaryProgress);
                    // Saved for the stall check on the next tick.
                    lastCurrentTime = currentPosition;
                    if (!isActivityDestroy) {
                        // Clearing any queued tick before posting keeps a single pending
                        // PROGRESS_UPDATE. Once onDestroy sets the flag, the loop stops
                        // rescheduling.
                        removeMessages(PROGRESS_UPDATE);
                        sendEmptyMessageDelayed(PROGRESS_UPDATE, 1000);
                    }
                    break;
                }
                case HIDE_CONTROLLER:
                    hideController();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for handler: a repeating progress tick and a one-shot hide of the control
     * bars.
     */
    private static final  int PROGRESS_UPDATE=0;
    private static  final int HIDE_CONTROLLER=1;

    /**
     * Playback position in milliseconds at the previous tick, 0 before the first tick.
     */
    private  int lastCurrentTime;
    /**
     * False only between MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END; onSeekComplete
     * reads it to decide whether to hide the buffering view.
     */
    private boolean isBufferEnded=true;
    private GestureDetector detector;
    private boolean isActivityDestroy=false;
    /**
     * Tracks whether the control bars are visible. It starts true, so the first single tap hides
     * them.
     */
    private boolean isShowControler=true;
    private String videoUrl;
    private String subjectName;

    //声明控件
    /*中间播放控件*/
    private CustomVideoView videoView;
    private LinearLayout ll_video_buffer_full;
    /*顶部控件*/
    private LinearLayout ll_top_controller;
    private TextView tv_video_name_full;
    /*底部控件*/
    private  LinearLayout ll_bottom_controller;
    private ImageButton btn_play_pause_full;
    private TextView tv_current_times_full;
    private SeekBar seek_bar_video_full;
    private TextView tv_duration_times_full;
    private ImageButton btn_switch_screen_full;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView adds content, so this line stays
      // ahead of it.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_screen_full);
        mediaUrl = "http://video.example/gz/wuli/wulishiyan/16.mp4";
        // The "videoName" extra becomes the title and the "mediaUrl" extra becomes the video path.
        subjectName = getIntent().getStringExtra("videoName");
        videoUrl = getIntent().getStringExtra("mediaUrl");
        // initView must run first, because setData and setListner use the views it looks up.
        initView();
        setData();
        setListner();
    }

    private void initView() {
        videoView = (CustomVideoView) findViewById(R.id.videoView);
        btn_play_pause_full = (ImageButton)findViewById(R.id.btn_play_pause_full);
        btn_switch_screen_full = (ImageButton)findViewById(R.id.btn_switch_screen_full);
        seek_bar_video_full = (SeekBar)findViewById(R.id.seek_bar_video_full);
        tv_current_times_full = (TextView)findViewById(R.id.tv_current_times_full);
        tv_duration_times_full = (TextView)findViewById(R.id.tv_duration_times_full);
        btn_play_pause_full.setOnClickListener( this);
        ll_video_buffer_full = (LinearLayout)findViewById(R.id.ll_video_buffer_full);
        btn_switch_screen_full.setOnClickListener(this);
        ll_top_controller = (LinearLayout)findViewById(R.id.ll_top_controller);
        ll_bottom_controller = (LinearLayout)findViewById(R.id.ll_bottom_controller);
        tv_video_name_full = (TextView)findViewById(R.id.tv_video_name_full);
    }
    private void setData() {
        tv_video_name_full.setText(subjectName);
        videoView.setVideoPath(videoUrl);
        //创建一个手势监听器
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Toggles the bars. Showing them also queues an automatic hide after 8000 ms.
                if(isShowControler){
                    hideController();
                    handler.sendEmptyMessage(HIDE_CONTROLLER);
                }else{
                    showController();
                    handler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 8000);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    private void setListner() {
        // Prepared is the first point where duration is known, so playback start, the seek bar
        // range, the first progress tick and the first auto-hide are all set up here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                btn_play_pause_full.setImageResource(R.mipmap.media_pause_normal);
                int duartionTimes = videoView.getDuration();
                seek_bar_video_full.setMax(duartionTimes);
                // The total time is shown with a leading minus sign.
                tv_duration_times_full.setText("-"+ MillsDataUtils.stringForTime(duartionTimes));
                handler.sendEmptyMessage(PROGRESS_UPDATE);
                handler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 8000);
            }

        });
        videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // A seek that completes while a buffering span is still open leaves the buffering
                // view up until MEDIA_INFO_BUFFERING_END hides it.
                if (isBufferEnded) {
                    //缓存结束
                    ll_video_buffer_full.setVisibility(View.GONE);
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what){
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        ll_video_buffer_full.setVisibility(View.VISIBLE);
                        isBufferEnded = false;
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        ll_video_buffer_full.setVisibility(View.GONE);
                        isBufferEnded = true;
                        break;
                }
                // Returning true marks every info event as handled.
                return true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Closes the activity when playback reaches the end.
                finish();
            }
        });
        seek_bar_video_full.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by the handler tick arrives with fromUser false, so only drags
                // seek; the tick never seeks back into the player. Every drag step issues its own
                // seekTo.
                if(fromUser){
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The screen-switch button simply closes this activity.
            case R.id.btn_switch_screen_full:
                finish();
                break;
            case R.id.btn_play_pause_full:
                playAndPause();
                break;
        }
    }

    private void playAndPause() {
        // Play and pause share one button, whose icon always shows the action that the next press
        // will not take.
        if(videoView.isPlaying()) {
            videoView.pause();
            btn_play_pause_full.setImageResource(R.mipmap.media_play_normal);
        }else{
            videoView.start();
            btn_play_pause_full.setImageResource(R.mipmap.media_pause_normal);
        }
    }
    private void hideController() {
        // Keeps the flag in step with visibility so the next tap shows the bars again.
        isShowControler = false;
        //隐藏控制面板
        ll_bottom_controller.setVisibility(View.GONE);
        ll_top_controller.setVisibility(View.GONE);
    }
    private void showController() {
        isShowControler = true;
        ll_top_controller.setVisibility(View.VISIBLE);
        ll_bottom_controller.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the gesture detector, and returning true consumes the event.
        detector.onTouchEvent(event);
        Log.e("888","999"+detector.onTouchEvent(event));
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach the activity here, which is what lets single taps
        // toggle the control bars.
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag stops a tick that is already running from reposting, and
        // removeCallbacksAndMessages(null) drops any queued tick or hide. Together they keep these
        // messages from touching views after destroy.
        isActivityDestroy = true;
        handler.removeCallbacksAndMessages(null);
    }
}
