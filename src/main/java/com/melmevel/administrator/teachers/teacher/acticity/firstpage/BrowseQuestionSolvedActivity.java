/*
 * Shows a student's question that already has a teacher answer, lists the follow-up replies the
 * server holds for it, and lets the teacher send more text or a picture. onCreate reads the
 * Question bean from the intent, fills the header views, binds an empty reply list to the adapter,
 * fetches replies, then wires the listeners. A picture chosen by camera or album is kept in the
 * shared uri and mBitmap fields by onActivityResult; the upload methods read those fields and turn
 * uri into a file with getRealPathFromURI. After a successful post the handler clears both fields
 * and the text box. Every request first checks NetUtil's network state and opens the NetLoding
 * dialog, which a callback or the handler later dismisses.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.QuestionSolvedDetailLVAdapter;
import com.melmevel.administrator.teachers.teacher.bean.Question;
import com.melmevel.administrator.teachers.teacher.bean.QuestionAnswer;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.image.ImageApi;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.AutoListView;
import com.melmevel.administrator.teachers.teacher.views.BottomPopWindow;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseQuestionSolvedActivity extends BaseActivity {
    private ImageView imgBtn_browse_question_back;
    private RoundImageView iv_quizzer_photo;
    private TextView tv_quizzer_name;
    private TextView tv_quizzer_time;
    private TextView tv_quizzer_txtQuestion;
    private ImageView iv_quizzer_pictureQuestion;
    private QuestionSolvedDetailLVAdapter adapter;
    private AutoListView lv_answer_content;
    private TextView tv_teacher_answer_time;
    private TextView tv_teacher_answer_txt;
    private ImageView iv_teacher_answer_picture;
    private EditText ediText_question_answer;
    private ImageView imgBtn_photo_sign;
    private ImageButton imgBtn_upload_content;
    /**
     * Assigned only in showPhotoBottomPopWindow; onActivityResult and the picture-upload success
     * callbacks call dismiss on it.
     */
    private BottomPopWindow bottomPopWindow;
    private RelativeLayout rl_picture_preview;
    private TextView teacher_answer;

    /**
     * Both request codes go to startActivityForResult and are matched again in onActivityResult to
     * tell an album pick from a camera shot.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 0;//相册
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;//相机
    /**
     * The same list object is given to the adapter, so getDataFromNet refills it in place with
     * clear and addAll instead of replacing the reference.
     */
    private List<QuestionAnswer> list;
    private Question question;
    /**
     * Parsed from the question's type string; 0 shows the question as an image, any other value
     * shows it as text.
     */
    private int type;
    /**
     * Content uri of the chosen picture; null means no picture. uploadAnswerImageContent branches
     * on this field, uploadReplyContent on mBitmap.
     */
    private Uri uri = null;
    private Bitmap mBitmap = null;
    private ImageView preview;
    /**
     * Screen width and height in pixels, read from the default display in initView.
     */
    private int mWidth;
    private int mHight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_browse);
        // The caller must put a Serializable Question under "questionBean"; every later step
        // dereferences it.
        question = (Question) getIntent().getSerializableExtra("questionBean");
        // Integer.valueOf throws NumberFormatException if the type string is not a whole number,
        // which ends onCreate.
        type = Integer.valueOf(question.getType());
        Log.e("问题内容",question.getContent());
        Log.e("type",question.getContent());
        // The order matters: setData writes to views found by initView, and the network callback
        // in getDataFromNet uses the list and adapter that setAdapter creates.
        initView();
        setData();
        setAdapter();
        getDataFromNet();
        setListener();
    }

    private void initView() {
        imgBtn_browse_question_back = (ImageView) findViewById(R.id.imgBtn_browse_question_solved_back);
        iv_quizzer_photo = (RoundImageView) findViewById(R.id.iv_quizzer_photo);
        tv_quizzer_name = (TextView) findViewById(R.id.tv_quizzer_name);
        tv_quizzer_time = (TextView) findViewById(R.id.tv_quizzer_time);
        tv_quizzer_txtQuestion = (TextView) findViewById(R.id.tv_quizzer_txtQuestion);
        iv_quizzer_pictureQuestion = (ImageView) findViewById(R.id.iv_quizzer_pictureQuestion);
        lv_answer_content = (AutoListView) findViewById(R.id.lv_answer_content);
        tv_teacher_answer_time = (TextView) findViewById(R.id.tv_teacher_answer_time);
        tv_teacher_answer_txt = (TextView) findViewById(R.id.tv_teacher_answer_txt);
        iv_teacher_answer_picture = (ImageView) findViewById(R.id.iv_teacher_answer_picture);
        teacher_answer = (TextView) findViewById(R.id.teacher_answer);

        ediText_question_answer = (EditText) findViewById(R.id.ediText_question_answer);
        imgBtn_photo_sign = (ImageView) findViewById(R.id.imgBtn_photo_sign);
        imgBtn_upload_content = (ImageButton) findViewById(R.id.imgBtn_upload_content);
        rl_picture_preview = (RelativeLayout) findViewById(R.id.rl_picture_preview);
        preview = (ImageView) findViewById(R.id.preview);

        // getWidth and getHeight on the default display give the full display size in pixels.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHight = wm.getDefaultDisplay().getHeight();
    }


    private void setData() {
        tv_quizzer_time.setText(question.getTime());
        ImageLoader.getInstance().displayImage(question.getStudentAvatar(), iv_quizzer_photo);
        tv_quizzer_name.setText(question.getStudentName());
        Log.e("回答",question.getAnswerContent());
        Log.e("回答",question.getAnswerImgurl());
        // The answer layout depends on which of the answer text and image URL are empty strings:
        // text only, image only, or both. Both getters are dereferenced, so neither may be null.
        // When both are empty, the toast branch runs.
        //文字
        if (!question.getAnswerContent().equals("")&question.getAnswerImgurl().equals("")) {
            tv_teacher_answer_txt.setVisibility(View.VISIBLE);
            iv_teacher_answer_picture.setVisibility(View.GONE);
            tv_teacher_answer_txt.setText(question.getAnswerContent());
        } //图片
        else if (!question.getAnswerImgurl().equals("")&question.getAnswerContent().equals("")){
            iv_teacher_answer_picture.setVisibility(View.VISIBLE);
            tv_teacher_answer_txt.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(question.getAnswerImgurl(), iv_teacher_answer_picture);
        }
        //图片+文字
        else if (!question.getAnswerImgurl().equals("")&!question.getAnswerContent().equals("")){
            iv_teacher_answer_picture.setVisibility(View.VISIBLE);
            tv_teacher_answer_txt.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(question.getAnswerImgurl(), iv_teacher_answer_picture);
            tv_teacher_answer_txt.setText(question.getAnswerContent());
        }else {
            Toast.makeText(this, "异常情况", Toast.LENGTH_SHORT).show();
        }
        // The answer heading and time are shown whichever branch ran above, including the toast
        // case where both parts are empty.
        teacher_answer.setVisibility(View.VISIBLE);
        tv_teacher_answer_time.setVisibility(View.VISIBLE);
        tv_teacher_answer_time.setText(question.getAnswerTime());

        // For example type "0" loads getImageUrl into the picture view and hides the text; type
        // "1" shows getContent as text and hides the picture.
        if (type==0) {
            iv_quizzer_pictureQuestion.setVisibility(View.VISIBLE);
            tv_quizzer_txtQuestion.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(question.getImageUrl(), iv_quizzer_pictureQuestion);
        }else {
            iv_quizzer_pictureQuestion.setVisibility(View.GONE);
            tv_quizzer_txtQuestion.setVisibility(View.VISIBLE);
            tv_quizzer_txtQuestion.setText(question.getContent());
        }
    }

    private void setAdapter() {
        // Starts empty, so the reply list shows no rows until the server response is parsed.
        list = new ArrayList<>();
        adapter = new QuestionSolvedDetailLVAdapter(this, list);
        lv_answer_content.setAdapter(adapter);
    }

    private void setListener() {
        imgBtn_browse_question_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_answer_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a non-empty image URL open the full-screen preview; text-only
                // rows ignore the tap. The position indexes straight into list.
                if(!list.get(position).getImageUrl().equals("")){
                    rl_picture_preview.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(),preview);
                }
            }
        });


        ediText_question_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a picture already chosen, tapping the text box hides the keyboard and
                // reminds the teacher by toast that a picture is selected.
                if (mBitmap!=null) {
                    InputMethodManager imm = (InputMethodManager)ediText_question_answer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ediText_question_answer.getWindowToken(), 0); //强制隐藏键盘
                    Toast.makeText(BrowseQuestionSolvedActivity.this, "已选择图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_teacher_answer_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview overlay is reused for every enlarged picture; each opener loads its
                // own URL into the same preview view.
                rl_picture_preview.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getAnswerImgurl(),preview);
            }
        });

        iv_quizzer_pictureQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_picture_preview.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getImageUrl(),preview);
            }
        });

        rl_picture_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the overlay closes it again.
                rl_picture_preview.setVisibility(View.GONE);
            }
        });

        imgBtn_photo_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoBottomPopWindow();
            }
        });

        imgBtn_upload_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadReplyContent();
            }
        });

        // Touch handling for the text box: an outside touch turns the input type to TYPE_NULL and
        // hides the keyboard, any other touch makes the box focusable, focuses it and asks for the
        // keyboard.
        ediText_question_answer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                    ediText_question_answer.setInputType(InputType.TYPE_NULL);
                    Log.e("ACTION_OUTSIDE",""+event);
                    InputMethodManager imm = (InputMethodManager)ediText_question_answer.
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromInputMethod(ediText_question_answer.getWindowToken(),0);
                }else {
                    ediText_question_answer.setFocusableInTouchMode(true);
                    ediText_question_answer.setFocusable(true);
                    ediText_question_answer.requestFocus();
                    InputMethodManager imm = (InputMethodManager)ediText_question_answer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v,0);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // and its click listener can still run.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN so one gesture hides the keyboard at most once; super is
        // called in every case, so child views still get the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its rectangle; a
     * null focus or a focus on any other view gives false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The box's corners come from its position in the window plus its size. Example: left
            // 20, top 800, width 600, height 100 give right 620 and bottom 900; a touch at (300,
            // 850) is inside and gives false, one at (300, 500) gives true.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x equal to left,
            // counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, as from a view with no window, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Scales uniformly by the smaller of the two ratios so the result fits inside width by height
     * and keeps its aspect ratio. Example: a 400x200 bitmap with target 100x100 gives ratios 0.25
     * and 0.5, so 0.25 is used and the result is 100x50. A null bitmap is returned as null.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidth = (float) width / w;
            float scaleHeight = (float) height / h;
            if (scaleWidth < scaleHeight) {
                matrix.postScale(scaleWidth, scaleWidth);
            } else {
                matrix.postScale(scaleHeight, scaleHeight);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return bitmap;
    }


    /**
     * Builds a file path in the external storage root from the last path segment of url, with
     * every ampersand and percent sign removed. Example: "a/b%20c&d.png" becomes "b20cd.png". A
     * null url keeps the name "temp.png".
     */
    public static String getLocalPath(String url) {
        String fileName = "temp.png";
        if (url != null) {
            if (url.contains("/")) {
                fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            }
            if (fileName != null && fileName.contains("&")) {
                fileName = fileName.replaceAll("&", "");
            }
            if (fileName != null && fileName.contains("%")) {
                fileName = fileName.replaceAll("%", "");
            }
        }
        return Environment.getExternalStorageDirectory() + "/" + fileName;
    }


    private void getDataFromNet(){
        // When NetUtil reports state 0, NetUtil.show is called and no request or dialog is
        // started.
        if (NetUtil.getNetworkState(BrowseQuestionSolvedActivity.this) == 0) {
            NetUtil.show(BrowseQuestionSolvedActivity.this);
        } else {
            NetLoding.showDialog(BrowseQuestionSolvedActivity.this);
            Map<String, String> map = new HashMap<>();
            // The login token and the question id are the only form fields; the server answers
            // with this question's reply list.
            map.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            map.put("questionId", question.getQuestionId());
            Log.e("id值",question.getQuestionId());
            // Posted to BASEURL plus QUERY_QUESTION_REPLY; the listener runs once with either the
            // response text or an error.
            HttpUtils.postRequest(BrowseQuestionSolvedActivity.this, BaseURI.BASEURL + BaseURI.QUERY_QUESTION_REPLY, map , new HttpListener() {
                @Override
                public void success(String success) {
                    // The list is replaced only when the response code is 0; the dialog closes
                    // for any code.
                    if (CodeJson.getJosnCode(success) == 0) {
                        Log.e("教师reply",success);
                        list.clear();
                        // QuestionAnswer.getJsnBean turns the response JSON into reply beans,
                        // which are then shown by notifying the adapter.
                        list.addAll(QuestionAnswer.getJsnBean(success));
                        adapter.notifyDataSetChanged();
                    }
                    NetLoding.dismiss();
                }

                @Override
                public void error(String error) {
                    NetLoding.dismiss();
                }
            });
        }
    }

    /**
     * 图片回答跟弹框回答的请求
     */
    private void uploadAnswerImageContent(){
        // Sends to UPLOAD_TEACHER_ANSER: text only when no picture uri is set, or a multipart
        // request with the file when one is. Success sends message 0, which clears the inputs but
        // does not reload the reply list.
        if (NetUtil.getNetworkState(BrowseQuestionSolvedActivity.this) == 0) {
            NetUtil.show(BrowseQuestionSolvedActivity.this);
        } else {
            // The dialog opens before the input is validated, so the empty-text branch below must
            // dismiss it itself.
            NetLoding.showDialog(BrowseQuestionSolvedActivity.this);
            RequestParams params = new RequestParams();
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            params.put("questionId", question.getQuestionId());
            // The text goes into the parameters in both branches, so a picture answer carries any
            // typed text in the same request.
            params.put("content", ediText_question_answer.getText().toString());
            if (uri == null) {
                if (ediText_question_answer.getText().toString().isEmpty()){
                    Toast.makeText(this, "请输入回复文字", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }else {
                    HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.UPLOAD_TEACHER_ANSER, params, new HttpListener() {
                        @Override
                        public void success(String success) {
                            // A non-zero code stores nothing, so it ends as a failure does.
                            if (CodeJson.getJosnCode(success) != 0) {
                                error(success);
                                return;
                            }
                            Toast.makeText(BrowseQuestionSolvedActivity.this, "文字回答成功", Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void error(String error) {
                            NetLoding.dismiss();
                        }
                    });
                }

            } else {
                // getRealPathFromURI gives the file behind the uri, or a cache copy of its picture.
                File file = new File(getRealPathFromURI(uri));
                Log.e("uri回答",""+uri);
                // A FileNotFoundException from params.put is only printed; the request is still
                // sent with the same file object.
                try {
                    params.put("file", file);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                Log.e("000",ediText_question_answer.getText().toString());
                HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.UPLOAD_TEACHER_ANSER, file, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores nothing, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        Toast.makeText(BrowseQuestionSolvedActivity.this, "图片回答成功", Toast.LENGTH_SHORT).show();
                        bottomPopWindow.dismiss();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void error(String error) {
                        NetLoding.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 回复内容上传
     */
    private void uploadReplyContent(){
        // Sends the reply button's content to UPLOAD_QUESTION_REPLY, choosing by mBitmap and the
        // text: neither gives a toast, text alone a plain upload, and a picture, with or without
        // text, a multipart upload. Success sends message 1, which clears the inputs and reloads
        // the list.
        if (NetUtil.getNetworkState(BrowseQuestionSolvedActivity.this) == 0) {
            NetUtil.show(BrowseQuestionSolvedActivity.this);
        } else {
            NetLoding.showDialog(BrowseQuestionSolvedActivity.this);
            RequestParams params = new RequestParams();
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            params.put("questionId", question.getQuestionId());
            params.put("content", ediText_question_answer.getText().toString());
            // The non-short-circuit ampersand evaluates both tests; the result is the same as with
            // a double ampersand because neither side has a side effect.
            if (mBitmap==null&ediText_question_answer.getText().toString().isEmpty()) {
                Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
                NetLoding.dismiss();
            }else if(mBitmap==null&!ediText_question_answer.getText().toString().isEmpty()){
                HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.UPLOAD_QUESTION_REPLY, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores nothing, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        Toast.makeText(BrowseQuestionSolvedActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void error(String error) {
                        NetLoding.dismiss();
                    }
                });
            } else {
                // Every branch of onActivityResult that sets mBitmap has set uri first, and the
                // handler clears both together, so uri is set whenever this branch runs.
                File file = new File(getRealPathFromURI(uri));
                Log.e("uri回复",""+uri);
                try {
                    params.put("file", file);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                //图片回复的请求。
                HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.UPLOAD_QUESTION_REPLY, file, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores nothing, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        Toast.makeText(BrowseQuestionSolvedActivity.this, "添加图片回复成功", Toast.LENGTH_SHORT).show();
                        bottomPopWindow.dismiss();
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void error(String error) {
                        NetLoding.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Created with the activity on the main thread, so the network callbacks' messages change
     * views on that thread. Message 0 follows an answer upload, message 1 a reply upload.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //回答提交成功之后
                case 0:
                    NetLoding.dismiss();
                    ediText_question_answer.setText("");
                    uri = null;
                    mBitmap = null;
                    imgBtn_photo_sign.setImageResource(R.mipmap.take_photo_normal);
                    break;
                //教师问题回复成功之后
                case 1:
                    NetLoding.dismiss();
                    ediText_question_answer.setText("");
                    imgBtn_photo_sign.setImageResource(R.mipmap.take_photo_normal);
                    uri = null;
                    mBitmap = null;
                    // Only a reply reloads the list from the server, so the new reply appears in
                    // it.
                    getDataFromNet();
                    break;
            }
            // Any other message value falls through the switch and only reaches the superclass.
            super.handleMessage(msg);
        }
    };

    private void showPhotoBottomPopWindow() {
        // A new pop window is made on each tap and replaces the earlier reference; its buttons are
        // told apart by view id.
        bottomPopWindow = new BottomPopWindow(BrowseQuestionSolvedActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_photo_take:
                        getImageFromCamera();
                        break;
                    case R.id.btn_photo_album:
                        getImageFromAlbum();
                        break;
                }
            }
        });

        // Shown at the bottom centre of the activity's root layout, so answer_question_main must
        // exist in activity_question_browse.
        View root = findViewById(R.id.answer_question_main);
        bottomPopWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 通过相册获取
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 通过相机获取
     */
    protected void getImageFromCamera() {
        // PackageManager.checkPermission tests whether the package named here holds the camera
        // permission; without it a toast is shown and no camera starts.
        boolean has_permission = (PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission("android.permission.CAMERA", "com.melmevel.administrator.teachers"));
        if (has_permission) {//有权限
            String state = Environment.getExternalStorageState();
            // A mounted external storage is required before the camera starts; otherwise the user
            // gets a toast.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // No output location is put on the intent, so onActivityResult looks for either a
                // uri or a bitmap extra in the returned data.
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有权限", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消选择时没有返回数据
        if (data == null) {
            return;
        }
        // The album branch also needs a non-null data uri; a result with the album code but no uri
        // matches neither branch and changes nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE & data.getData() != null) {//相册返回
            Uri uri = data.getData();
            this.uri = uri;
            try {
                // Loads the full picture; on IOException uri stays set while mBitmap keeps its
                // earlier value, and the pop window still closes.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                imgBtn_photo_sign.setImageBitmap(bitmap);
                mBitmap = bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            bottomPopWindow.dismiss();
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {//相机返回
            // Some camera apps return a uri and others only a bitmap extra, so both forms are
            // handled.
            Uri uri = data.getData();
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");

                    // The camera gave only a thumbnail under the "data" extra. It is stored in the
                    // media store so that a uri exists for getRealPathFromURI at upload time; when
                    // the store refuses it, no picture is attached.
                    String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                    if (imageUri != null) {
                        imgBtn_photo_sign.setImageBitmap(bitmap);
                        mBitmap = bitmap;
                        this.uri = Uri.parse(imageUri);
                    } else {
                        Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                    bottomPopWindow.dismiss();
                } else {
                    // With neither a uri nor extras, nothing is stored and the pop window stays
                    // open.
                    Toast.makeText(this, "err****", Toast.LENGTH_LONG).show();
                }

            } else {
                this.uri = uri;
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    mBitmap = bitmap;
                    imgBtn_photo_sign.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bottomPopWindow.dismiss();
            }
        }
    }


    /**
     * 转换图片路径成文件路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        String img_path = null;
        // Only the first row's DATA column is read. When the provider gives no row, no such column
        // or no path, the picture is copied into the cache and that copy's path is returned.
        String[] proj = { MediaStore.Images.Media.DATA };
        // Asks the content provider for the DATA column of this uri; the cursor may be null.
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            img_path = column_index < 0 ? null : cursor.getString(column_index);
        }
        if (cursor != null) {
            // The cursor is closed whether or not a row was read, before any fallback copy is
            // made.
            cursor.close();
        }
        if (img_path == null) {
            // The fallback copy is written under the fixed name passed here, and its path is what
            // the upload sends.
            img_path = ImageApi.copyToCache(this, contentUri, "reply_upload.jpg");
        }
        return img_path;
    }
}
