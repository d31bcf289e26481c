/*
 * Shows one unanswered student question and lets the teacher send a single answer, either as text
 * or as one picture. onCreate reads the Question from the intent and fills the asker's part. The
 * picture button opens a popup that starts the camera or the album; onActivityResult then stores
 * the chosen bitmap and its URI. The send button runs uploadAnswerContent, which decides from
 * mBitmap and the reply text what to post. On success the handler draws the sent answer locally
 * from that same state, hides the reply bar and broadcasts an update. Touches outside the reply
 * field also close the soft keyboard.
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
import com.melmevel.administrator.teachers.teacher.utils.BroadCastList;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.image.ImageApi;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.time.SystemTime;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.BottomPopWindow;
import com.melmevel.administrator.teachers.teacher.views.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowseQuestionUnsolvedActivity extends BaseActivity {
    private ImageView imgBtn_browse_question_back, iv_quizzer_pictureQuestion, iv_teacher_answer_picture, imgBtn_photo_sign;
    private RoundImageView iv_quizzer_photo;
    private EditText ediText_question_answer;
    private TextView tv_quizzer_name, tv_quizzer_time, tv_quizzer_txtQuestion;
    private TextView tv_teacher_answer_time, tv_teacher_answer_txt, teacher_answer;
    private RelativeLayout rl_picture_preview, rl_chat_unsolved;
    private ImageView preview;
    private Question question;
    /**
     * Question kind parsed in onCreate: 0 shows the picture question, any other value shows the
     * text question.
     */
    private int type;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * two values must stay distinct.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private QuestionSolvedDetailLVAdapter adapter;
    private List<QuestionAnswer> list;
    private BottomPopWindow bottomPopWindow;//底部弹出框
    /**
     * Content URI of the chosen or captured picture. Each path in onActivityResult that sets
     * mBitmap also sets this field, and the picture upload builds its file from this URI, not from
     * mBitmap.
     */
    private Uri uri = null;
    private int mWidth, mHight;
    /**
     * Whether this is null, together with whether the reply text is empty, decides which branch
     * runs in both uploadAnswerContent and setAnswer.
     */
    private Bitmap mBitmap = null; //回答问题上传的图片
    private ImageButton imgBtn_upload_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_unsolved_browse);
        // The caller must pass a Question under "questionBean", and its type must be a numeric
        // string, or Integer.valueOf throws before any view is set up.
        question = (Question) getIntent().getSerializableExtra("questionBean");
        type = Integer.valueOf(question.getType());
        // initView must run first, because setData and setListener use the view fields it fills.
        initView();
        setData();
        setAdapter();
        setListener();
    }

    private void initView() {
        imgBtn_browse_question_back = (ImageView) findViewById(R.id.imgBtn_browse_question_unsolved_back);
        //提问者
        iv_quizzer_photo = (RoundImageView) findViewById(R.id.iv_quizzer_photo_unsolved);
        tv_quizzer_name = (TextView) findViewById(R.id.tv_quizzer_name_unsolved);
        tv_quizzer_time = (TextView) findViewById(R.id.tv_quizzer_time_unsolved);
        tv_quizzer_txtQuestion = (TextView) findViewById(R.id.tv_quizzer_txtQuestion_unsolved);
        iv_quizzer_pictureQuestion = (ImageView) findViewById(R.id.iv_quizzer_pictureQuestion_unsolved);
        //应答者
        tv_teacher_answer_time = (TextView) findViewById(R.id.tv_teacher_answer_time_unsolved);
        tv_teacher_answer_txt = (TextView) findViewById(R.id.tv_teacher_answer_txt_unsolved);
        iv_teacher_answer_picture = (ImageView) findViewById(R.id.iv_teacher_answer_picture_unsolved);
        teacher_answer = (TextView) findViewById(R.id.teacher_answer_unsolved);
        //回复框
        ediText_question_answer = (EditText) findViewById(R.id.ediText_question_answer_unsolved);
        imgBtn_photo_sign = (ImageView) findViewById(R.id.imgBtn_photo_sign_unsolved);
        imgBtn_upload_content = (ImageButton) findViewById(R.id.imgBtn_upload_content_unsolved);

        //预览页面
        rl_picture_preview = (RelativeLayout) findViewById(R.id.rl_picture_preview_unsolved);
        preview = (ImageView) findViewById(R.id.preview_unsolved);
        //聊天界面
        rl_chat_unsolved = (RelativeLayout) findViewById(R.id.rl_chat_unsolved );

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHight = wm.getDefaultDisplay().getHeight();
        Log.e("问题内容", question.getContent());
    }

    private void setData() {
        tv_quizzer_time.setText(question.getTime());
        ImageLoader.getInstance().displayImage(question.getStudentAvatar(), iv_quizzer_photo);
        tv_quizzer_name.setText(question.getStudentName());
        if (type == 0) {//图片问题
            iv_quizzer_pictureQuestion.setVisibility(View.VISIBLE);
            tv_quizzer_txtQuestion.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(question.getImageUrl(), iv_quizzer_pictureQuestion);
        } else {//文字问题
            iv_quizzer_pictureQuestion.setVisibility(View.GONE);
            tv_quizzer_txtQuestion.setVisibility(View.VISIBLE);
            tv_quizzer_txtQuestion.setText(question.getContent());
        }
    }


    private void setAdapter() {
        // Only creates an empty answer list; no adapter is built or attached here.
        list = new ArrayList<QuestionAnswer>();
    }

    /**
     * 显示文字，图片回答
     */
    private void setAnswer() {
        // The branch follows what was sent: picture only, text only, or both. After a picture
        // upload the reply text is empty, so the first branch shows the bitmap. After a text
        // upload mBitmap is null, so the second branch shows the typed text. With neither, the
        // answer block is hidden and an error toast is shown.
        if (mBitmap != null && ediText_question_answer.getText().toString().isEmpty()) {
            teacher_answer.setVisibility(View.VISIBLE);
            iv_teacher_answer_picture.setVisibility(View.VISIBLE);
            tv_teacher_answer_txt.setVisibility(View.GONE);
            iv_teacher_answer_picture.setImageBitmap(mBitmap);
        } else if (mBitmap == null && !ediText_question_answer.getText().toString().isEmpty()) {
            teacher_answer.setVisibility(View.VISIBLE);
            iv_teacher_answer_picture.setVisibility(View.GONE);
            tv_teacher_answer_txt.setVisibility(View.VISIBLE);
            tv_teacher_answer_txt.setText(ediText_question_answer.getText().toString());
        } else if (mBitmap != null && !ediText_question_answer.getText().toString().isEmpty()) {
            teacher_answer.setVisibility(View.VISIBLE);
            iv_teacher_answer_picture.setVisibility(View.VISIBLE);
            tv_teacher_answer_txt.setVisibility(View.VISIBLE);
            iv_teacher_answer_picture.setImageBitmap(mBitmap);
            tv_teacher_answer_txt.setText(ediText_question_answer.getText().toString());
        } else {
            teacher_answer.setVisibility(View.GONE);
            Toast.makeText(this, "意外错误", Toast.LENGTH_SHORT).show();
        }
        // The time shown is the device's current time when the success message is handled, not a
        // time returned by the server.
        tv_teacher_answer_time.setVisibility(View.VISIBLE);//老师的回答时间
        tv_teacher_answer_time.setText(SystemTime.getCurrentTimeNS());
    }

    private void setListener() {
        imgBtn_browse_question_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The preview loads the answer image URL stored on the Question, not the bitmap that was
        // just uploaded.
        iv_teacher_answer_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_picture_preview.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getAnswerImgurl(), preview);
            }
        });

        iv_quizzer_pictureQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_picture_preview.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(question.getImageUrl(), preview);
            }
        });

        // Tapping anywhere on the full-screen preview closes it again.
        rl_picture_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_picture_preview.setVisibility(View.GONE);
            }
        });
        //添加图片
        imgBtn_photo_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoBottomPopWindow();
            }
        });

        imgBtn_upload_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAnswerContent();
            }
        });

        //软键盘
        ediText_question_answer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_OUTSIDE the input type is set to TYPE_NULL and the keyboard is asked
                // to close. Any other touch makes the field focusable, focuses it and asks for the
                // keyboard.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    ediText_question_answer.setInputType(InputType.TYPE_NULL); // 关闭键盘
                    Log.e("ACTION_OUTSIDE", "" + event);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) ediText_question_answer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromInputMethod(ediText_question_answer.getWindowToken(), 0);
                } else {
                    //获得焦点
                    ediText_question_answer.setFocusableInTouchMode(true);//设置可获取焦点
                    ediText_question_answer.setFocusable(true);//设置可获取焦点
                    ediText_question_answer.requestFocus();//获取焦点
                    //显示软键盘
                    InputMethodManager imm = (InputMethodManager) ediText_question_answer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
                // Returning false leaves the touch to the EditText's own handling, so cursor
                // placement and selection still work.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a tap hides the keyboard at most once. The event is then
        // dispatched as usual, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Both bounds are exclusive. With the field at left 0, top 1500, width 1080 and height
            // 120, a touch at y 1400 is outside and returns true. A touch at y 1550 is inside and
            // returns false. A touch exactly at y 1500 also counts as outside.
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

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to close the keyboard for, so nothing is done.
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Scales uniformly by the smaller of the two ratios, so the result fits inside w by h and
     * keeps its aspect ratio. For a 2000x1000 bitmap into 1000x1000, the ratios are 0.5 and 1.0,
     * so 0.5 is used and the result is 1000x500. The float cast keeps the ratios fractional; a
     * null bitmap is returned as null.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            float scaleWidht = (float) w / width;
            float scaleHeight = (float) h / height;
            if (scaleWidht < scaleHeight) {
                matrix.postScale(scaleWidht, scaleWidht);
            } else {
                matrix.postScale(scaleHeight, scaleHeight);
            }
            // createBitmap applies the matrix to build a new scaled bitmap, and the filter flag
            // smooths the scaling.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
        }
        return bitmap;
    }

    /**
     * Builds a path under external storage named after the last URL segment, with every '&' and
     * '%' removed. For "img/p%20q&r.png" the segment "p%20q&r.png" becomes "p20qr.png". A null
     * URL, or one without '/', keeps the name temp.png.
     */
    public static String getLocalPath(String url) {
        String temp = "temp.png";
        if (url != null) {
            if (url.contains("/"))
                temp = url.substring(url.lastIndexOf("/") + 1, url.length());
            if (temp != null)
                if (temp.contains("&")) {
                    temp = temp.replaceAll("&", "");
                }
            if (temp != null)
                if (temp.contains("%")) {
                    temp = temp.replaceAll("%", "");
                }
        }
        return Environment.getExternalStorageDirectory() + "/" + temp;
    }

    /**
     * 提交回答的内容
     */
    private void uploadAnswerContent() {
        // A network state of 0 is treated as offline: a notice is shown and nothing is sent.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            // The loading dialog opens before the content is checked, so every branch must close
            // it: directly for the refusals, through error on failure, and through the handler on
            // success.
            NetLoding.showDialog(this);
            RequestParams params = new RequestParams();
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            params.put("questionId", question.getQuestionId());
            // There are four cases by picture and text. Neither is refused; text only sends the
            // content; picture only sends the file with empty content; picture with text falls to
            // the final else and is refused. In the third test == binds tighter than ^, and after
            // the first two tests it holds only when a picture is set and the text is empty.
            if (mBitmap == null & ediText_question_answer.getText().toString().isEmpty()) {
                Toast.makeText(this, "请回答问题", Toast.LENGTH_SHORT).show();
                NetLoding.dismiss();
            } else if (mBitmap == null & !ediText_question_answer.getText().toString().isEmpty()) {
                //如果只上传文字，没有图片
                params.put("content", ediText_question_answer.getText().toString());
                // Text answer: the token, question id and content are posted as plain request
                // fields.
                HttpUtils.uploadStr(BaseURI.BASEURL + BaseURI.UPLOAD_TEACHER_ANSER, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores nothing, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        Toast.makeText(BrowseQuestionUnsolvedActivity.this, "文字回答成功", Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void error(String error) {
                        NetLoding.dismiss();
                    }
                });
            } else if (mBitmap == null ^ ediText_question_answer.getText().toString().isEmpty()) {
                //如果只上传图片，没有文字
                File file = new File(getRealPathFromURI(uri));
                Log.e("uri回答", "" + uri);
                try {
                    // RequestParams.put with a File is declared to throw FileNotFoundException.
                    // Here the exception is only printed, and sendImage is still called.
                    params.put("file", file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                params.put("content", "");
                //上传回答
                HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.UPLOAD_TEACHER_ANSER, file, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores nothing, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        Toast.makeText(BrowseQuestionUnsolvedActivity.this, "图片回答成功", Toast.LENGTH_SHORT).show();
                        bottomPopWindow.dismiss();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void error(String error) {
                        NetLoding.dismiss();
                    }
                });
            } else {
                NetLoding.dismiss();
                Toast.makeText(this, "请选择图片回答或者文字回答", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 弹出底部popwindow
     */
    private void showPhotoBottomPopWindow() {
        // A new popup is built on every tap and kept in bottomPopWindow, which onActivityResult
        // and the picture upload dismiss later. Its buttons start the camera or the album; any
        // other clicked id does nothing.
        bottomPopWindow = new BottomPopWindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_photo_take:
                        getImageFromCamera();
                        break;
                    case R.id.btn_photo_album:
                        getImageFromAlbum();
                        break;
                    default:
                        break;
                }
            }
        });
        // The popup is anchored to the activity's root view, at the bottom and centred
        // horizontally.
        View root = findViewById(R.id.answer_question_main);
        bottomPopWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    protected void getImageFromAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, REQUEST_CODE_PICK_IMAGE);
    }

    protected void getImageFromCamera() {
        // The CAMERA permission is checked for the package by name. Without it, or without mounted
        // external storage, only a toast is shown and no camera is started.
        boolean has_permission = getPackageManager().checkPermission("android.permission.CAMERA", "com.melmevel.administrator.teachers") == PackageManager.PERMISSION_GRANTED;
        if (has_permission) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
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
        // 取消选择或拍照时没有返回数据
        if (data == null) {
            return;
        }
        // Album result: the picture is decoded at full size from its URI and shown on the picture
        // button, which doubles as a thumbnail of the pending answer.
        if (requestCode == REQUEST_CODE_PICK_IMAGE & data.getData() != null) {
            Uri uri = data.getData();
            this.uri = uri;
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                imgBtn_photo_sign.setImageBitmap(bitmap);
                mBitmap = bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            bottomPopWindow.dismiss();
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            Uri uri = data.getData();
            // When the camera result carries no URI, the bitmap in the extras is used. Otherwise
            // the URI is decoded in the same way as an album pick.
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    // The camera returned only a bitmap in the "data" extra and no URI. Inserting
                    // the bitmap into MediaStore gives a content URI that getRealPathFromURI can
                    // later turn into an upload file; when the store refuses it, no picture is
                    // attached.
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
                    // With neither a URI nor extras, nothing is stored and the popup stays open.
                    Toast.makeText(this, "err****", Toast.LENGTH_LONG).show();
                }
            } else {
                this.uri = uri;
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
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
     * Returns the DATA column of the first row. When the provider gives no row, no such column or
     * no path, the picture is copied into the cache and that copy's path is returned.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String img_path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the DATA column is queried. A null cursor or an empty result leaves img_path null.
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            img_path = column_index < 0 ? null : cursor.getString(column_index);
        }
        // The cursor is closed whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        if (img_path == null) {
            img_path = ImageApi.copyToCache(this, contentUri, "answer_upload.jpg");
        }
        return img_path;
    }


    /**
     * The Handler is created with the default constructor while the activity is being built on the
     * main thread, so its messages run on the main looper and may touch views. Message 0 is sent
     * by both success callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://图片回答或者文字回答成功之后
                    NetLoding.dismiss();
                    // setAnswer runs before anything is cleared, so it reads the same mBitmap and
                    // reply text that were just uploaded. The reply bar is then hidden, and
                    // QUESTION_UPDATE is broadcast with no extras.
                    setAnswer();
                    rl_chat_unsolved.setVisibility(View.GONE);//回答成功后自动关闭
                    Intent mIntent = new Intent(BroadCastList.QUESTION_UPDATE);
                    sendBroadcast(mIntent);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
