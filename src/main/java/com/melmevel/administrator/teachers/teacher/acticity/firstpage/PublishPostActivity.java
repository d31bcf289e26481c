/*
 * Collects a post's title, content, a type chosen from a dropdown and at most one picture, then
 * sends them to the server. Choosing a dropdown item writes its label into tv_post_type and,
 * through typeStandardOutput, the code into the field type; the publish button shows a warning
 * instead while that label is empty. A picture from the album or camera arrives in
 * onActivityResult, which stores its URI in newUri. uploadPost sends text only when newUri is
 * null, and otherwise resolves the URI to a File with uriToFile and sends it along. The handler
 * closes the warning after a delay (message 1) or, after a successful post (message 0), clears the
 * form and opens FriendActivity.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.SpinnerAdapter;
import com.melmevel.administrator.teachers.teacher.adapter.firstpage.AddPhotoAdapter;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.image.ImageApi;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.melmevel.administrator.teachers.teacher.views.BottomPopWindow;
import com.melmevel.administrator.teachers.teacher.views.SpinnerPopWindow;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布帖子页面
 */
public class PublishPostActivity extends BaseActivity {
    private ImageView imgBtn_post_publish_back;//退出
    private TextView publish_post_finishing;//完成发布
    private EditText editText_post_title;//帖子标题
    private EditText editText_post_content;//帖子内容
    private RelativeLayout rl_spinner_post_type;//选择帖子类型的布局
    private TextView tv_post_type;//帖子类型
    private GridView noScrollGridView;//自定义的GridView
    private ImageView add_photo_post;//自定义的加号
    private BottomPopWindow bottomPopWindow;//调用拍照相册
    /**
     * Display labels for the dropdown; the position passed to the item listener indexes this list,
     * so its order must match the adapter rows.
     */
    private List<String> mListType;//帖子类型集合
    private List<Bitmap> bitmapList;
    private PopupWindow warnPopupWindow;//警告弹出框
    private PopupWindow finishPopupWindow;//提交成功
    private SpinnerPopWindow spinnerPopWindow;
    private SpinnerAdapter spinnerAdapter;
    private AddPhotoAdapter addPhotoAdapter;
    private Bitmap mBitmap;
    private List<Uri> uriList;
    /**
     * Server code sent as the "type" parameter; written only by typeStandardOutput and null until
     * a dropdown item is chosen.
     */
    private String type;
    /**
     * Picture to attach, or null for a text-only post; each new pick or shot overwrites it, so
     * only the last picture is sent.
     */
    private Uri newUri = null;
    private int count;

    //拍照和调用相册
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_publish);
        // initView must run first: setAdapter uses the spinnerPopWindow created there, and
        // setListener attaches to the views it finds.
        initView();
        setAdapter();
        setListener();
    }

    private void initView() {
        imgBtn_post_publish_back = (ImageView) findViewById(R.id.imgBtn_post_publish_back);
        publish_post_finishing = (TextView) findViewById(R.id.publish_post_finishing);
        editText_post_title = (EditText) findViewById(R.id.editText_post_title);
        editText_post_content = (EditText) findViewById(R.id.editText_post_content);
        rl_spinner_post_type = (RelativeLayout) findViewById(R.id.rl_spinner_post_type);
        tv_post_type = (TextView) findViewById(R.id.tv_post_type);
        noScrollGridView = (GridView) findViewById(R.id.noScrollGridView);
        // Built in code rather than found in the layout; setAdapter and setListener both need it
        // non-null.
        spinnerPopWindow = new SpinnerPopWindow(this);
        add_photo_post = (ImageView) findViewById(R.id.add_photo_post);
    }

    private void setAdapter() {
        mListType = new ArrayList<String>();
        bitmapList = new ArrayList<>();
        uriList = new ArrayList<>();
        //帖子类型选项
        mListType.add("经验");
        mListType.add("话题");
        mListType.add("求助");
        mListType.add("讨论");
        mListType.add("吐槽");
        mListType.add("分享");

        spinnerAdapter = new SpinnerAdapter(this, mListType);
        spinnerPopWindow.setAdapter(spinnerAdapter);
    }

    private void setListener() {
        imgBtn_post_publish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_spinner_post_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinnerPopWindow(v);
            }
        });

        //设置spinner下拉菜单选项
        spinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                //下拉菜单选中某一条目的时候，上方的Textview要变成选中后的数值
                if (pos >= 0 & mListType.size() > 0) {
                    // For example pos 2 shows "求助" and typeStandardOutput then sets type to
                    // "askForHelp".
                    tv_post_type.setText(mListType.get(pos));
                    typeStandardOutput();//调用类型转换的方法
                }
            }
        });

        publish_post_finishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the visible label, not the field type; the label only gets text from the
                // dropdown listener.
                if (tv_post_type.getText().toString().isEmpty()) {//如果没有选择帖子类型，就弹出警告popWindow

                    showPublishWarnPopWindow();
                    // Message 1 is handled in the handler by dismissing warnPopupWindow.
                    handler.sendEmptyMessageDelayed(1, 2000);//两秒后取消
                } else {
                    // The success popup appears before the request starts. Both the success and
                    // error callbacks of the image upload dismiss it, the text-only error callback
                    // too, and handler message 0 dismisses it on text-only success.
                    showPublishSuccessPopWindow();
                    uploadPost();
                }

            }
        });
        add_photo_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoBottomPopWindow();
            }
        });
        //获得帖子内容的焦点
        editText_post_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText_post_content.requestFocus();
                }
                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor.
                return false;
            }
        });
        //获取帖子标题的焦点
        editText_post_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    editText_post_title.requestFocus();
                    //弹出键盘
                    InputMethodManager inputManager = (InputMethodManager) editText_post_title.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning true consumes the touch, so the title field's own handling does not
                // run; focus and the keyboard come only from the lines above.
                return true;
            }
        });
    }

    /**
     * 显示下拉菜单
     */
    private void showSpinnerPopWindow(View view) {
        // Matching the width of the tapped row makes the dropdown exactly as wide as the type
        // selector.
        spinnerPopWindow.setWidth(view.getWidth());
        spinnerPopWindow.showAsDropDown(view);
    }

    /**
     * 显示警告的popwindow
     */
    private void showPublishWarnPopWindow() {
        // Both popups inflate the same layout and differ only in which of its two images is
        // visible.
        View view = LayoutInflater.from(PublishPostActivity.this).inflate(R.layout.popwindow_post_hint, null);
        ImageView post_publish_type = (ImageView) view.findViewById(R.id.post_publish_type);
        ImageView post_publish_finish = (ImageView) view.findViewById(R.id.post_publish_finish);
        post_publish_type.setVisibility(View.VISIBLE);
        post_publish_finish.setVisibility(View.GONE);


        // A new window is made on each call and the field keeps only the latest, which is the one
        // message 1 dismisses.
        warnPopupWindow = new PopupWindow();
        warnPopupWindow.setContentView(view);
        warnPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        warnPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = findViewById(R.id.publish_post_main);

        // The y offset of 100 lifts the hint above the bottom edge of the root view.
        warnPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
    }

    /**
     * 提交popWindow
     */
    private void showPublishSuccessPopWindow() {
        View view = LayoutInflater.from(PublishPostActivity.this).inflate(R.layout.popwindow_post_hint, null);
        ImageView post_publish_type = (ImageView) view.findViewById(R.id.post_publish_type);
        ImageView post_publish_finish = (ImageView) view.findViewById(R.id.post_publish_finish);
        post_publish_type.setVisibility(View.GONE);
        post_publish_finish.setVisibility(View.VISIBLE);
        finishPopupWindow = new PopupWindow();
        finishPopupWindow.setContentView(view);
        finishPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        finishPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = findViewById(R.id.publish_post_main);
        finishPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
    }


    /**
     * 弹出拍照和相册的选择框
     */

    private void showPhotoBottomPopWindow() {
        // The choice is made by the clicked button's id; any other id does nothing. The popup is
        // dismissed in onActivityResult, not in this listener.
        bottomPopWindow = new BottomPopWindow(PublishPostActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //拍照
                    case R.id.btn_photo_take:
                        getImageFromCamera();
                        break;

                    //相册
                    case R.id.btn_photo_album:
                        getImageFromAlbum();
                        break;
                }
            }
        });
        View root = findViewById(R.id.publish_post_main);

        bottomPopWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 打开相册选择图片
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 打开相机拍照
     */
    protected void getImageFromCamera() {
        // 判断是否有相机权限，再判断存储卡是否可用
        boolean is_permission = getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.melmevel.administrator.teachers") == PackageManager.PERMISSION_GRANTED;
        // Both checks must pass to start the camera; a missing permission or unmounted storage
        // only shows a toast.
        if (is_permission) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
            } else {
                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,"没有权限",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //取消选择时没有返回数据
        if (data == null) {
            return;
        }
        // The decoded bitmap only previews the picture in the plus image; the upload later reads
        // newUri, not this bitmap.
        if (requestCode == REQUEST_CODE_PICK_IMAGE & data.getData() != null) {
            Uri uri = data.getData();
            // newUri is set before decoding, so even if getBitmap throws, the picture is still
            // attached for upload while the preview stays as it was.
            newUri = uri;
            try {

                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                add_photo_post.setImageBitmap(bitmap);
                bottomPopWindow.dismiss();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // A camera app may return a URI in the data, or only a bitmap in the extras; both
            // cases are handled below.
            Uri uri = data.getData();
            //拍摄照片没有data数据
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    // Without EXTRA_OUTPUT the camera returns only a small thumbnail under the
                    // "data" extra. Inserting it into MediaStore gives a content URI, so uriToFile
                    // can later resolve a file path for the upload; when the store refuses it, no
                    // picture is attached.
                    String imageUri = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null);
                    if (imageUri != null) {
                        add_photo_post.setImageBitmap(bitmap);
                        newUri = Uri.parse(imageUri);
                    } else {
                        Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                    bottomPopWindow.dismiss();
                } else {
                    Toast.makeText(this, "err****", Toast.LENGTH_LONG).show();
                    bottomPopWindow.dismiss();
                }
            } else {
                // A returned URI is treated like an album pick, and finally dismisses the popup
                // whether or not decoding succeeds.
                newUri = uri;
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    add_photo_post.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    bottomPopWindow.dismiss();
                }
            }
        }
    }

    private void readBitmap(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, a sixteenth of the pixels:
        // a 4000x3000 source becomes 1000x750. A missing stream is logged and leaves mBitmap as it
        // was.
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try {
            // 根据Uri得到源图的输入流
            mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传帖子的方法
     */
    public void uploadPost() {
        // When getNetworkState returns 0, NetUtil.show is called and neither the loading dialog
        // nor any request starts.
        if (NetUtil.getNetworkState(this) == 0) {
            NetUtil.show(this);
        } else {
            // The loading dialog is closed by either error callback or by handler message 0 after
            // a success.
            NetLoding.showDialog(this);
            String url = BaseURI.BASEURL + BaseURI.PUBLISH_POST;
            RequestParams params = new RequestParams();
            params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
            // The shop id is read from the first entry of the login user's list. That list must
            // not be empty.
            params.put("shopId", ((MyApplication) getApplication()).getLoginUserInfo().getList().get(0).getShopId());
            params.put("parentId", "0");//第一次发帖子，父级id都应该为"0"；
            params.put("content", editText_post_content.getText().toString());
            // Holds the code from typeStandardOutput, such as "share" for "分享", not the Chinese
            // label.
            params.put("type", type);
            params.put("title", editText_post_title.getText().toString());

            if (newUri == null) {
                HttpUtils.uploadStr(url, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores no post, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        // The 2-second delay keeps the toast visible before message 0 clears the
                        // form and leaves this screen.
                        handler.sendEmptyMessageDelayed(0, 2000);
                        Toast.makeText(PublishPostActivity.this, "发布帖子成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(String error) {
                        finishPopupWindow.dismiss();
                        NetLoding.dismiss();
                        Toast.makeText(PublishPostActivity.this, "发布帖子失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {

                // uriToFile either returns the MediaStore path or a copy in the cache, so file is
                // built from a path string in both cases.
                File file = uriToFile(newUri);

                try {
                    // The picture goes under the field name "file[0]"; if the path does not exist
                    // the exception is only logged and sendImage is still called with the same
                    // file.
                    params.put("file[0]", file);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


                HttpUtils.sendImage(url, file, params, new HttpListener() {
                    @Override
                    public void success(String success) {
                        // A non-zero code stores no post, so it ends as a failure does.
                        if (CodeJson.getJosnCode(success) != 0) {
                            error(success);
                            return;
                        }
                        // Dismissed here and again by message 0 two seconds later.
                        finishPopupWindow.dismiss();
                        handler.sendEmptyMessageDelayed(0, 2000);
                        Toast.makeText(PublishPostActivity.this, "发布加图片帖子成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void error(String error) {
                        finishPopupWindow.dismiss();
                        NetLoding.dismiss();
                        Toast.makeText(PublishPostActivity.this, "发布加图片帖子失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, the main
     * thread, so messages run on the UI thread where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 follows a successful post: it closes the dialog and popup, empties
                    // the fields, opens FriendActivity and finishes this activity so Back does not
                    // return to the form.
                    NetLoding.dismiss();
                    uriList.clear();

                    finishPopupWindow.dismiss();
                    editText_post_title.setText("");
                    editText_post_content.setText("");
                    // 发布完毕之后跳转到帖子主页面
                    Intent intent = new Intent(PublishPostActivity.this, FriendActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                //取消警告的popWindow
                case 1:
                    warnPopupWindow.dismiss();
                    break;

            }
        }
    };

    private String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row; returns null when the query yields no row, and
        // closes the cursor before returning.
        String img_path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            img_path = cursor.getString(column_index);

        }
        cursor.close();
        return img_path;
    }

    /**
     * Resolves a media content URI to a file path through the MediaStore DATA column. The first
     * row is read. When the provider gives no row, no such column or no path, the picture is
     * copied into the cache and that copy is returned.
     */
    public File uriToFile (Uri uri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity to manage, so it is not closed in this
        // method.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        // The index is -1 when there is no cursor or no DATA column; the && below then skips
        // moveToFirst and getString.
        int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String img_path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst()
                ? actualimagecursor.getString(actual_image_column_index) : null;
        if (img_path == null) {
            // The copy always uses the same cache file name, so each fallback upload overwrites
            // the previous copy.
            img_path = ImageApi.copyToCache(this, uri, "post_upload.jpg");
        }

        File file = new File(img_path);
        return file;


    }

    /**
     * 类型转换的方法
     */
    private String typeStandardOutput() {
        // Maps the chosen label to its server code and stores it in type as well; a label matching
        // no branch returns null and leaves type as it was. The dropdown listener relies on the
        // stored field, not the return value.
        String txt = tv_post_type.getText().toString();
        String standardType = null;
        if (txt.equals("经验")) {
            standardType = "experience";
            type = "experience";
        } else if (txt.equals("分享")) {
            standardType = "share";
            type = "share";
        } else if (txt.equals("吐槽")) {
            standardType = "vent";
            type = "vent";
        } else if (txt.equals("话题")) {
            standardType = "subject";
            type = "subject";
        } else if (txt.equals("讨论")) {
            standardType = "discuss";
            type = "discuss";
        } else if (txt.equals("求助")) {
            standardType = "askForHelp";
            type = "askForHelp";
        }
        return standardType;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, if the focused view is an EditText and the press falls outside it, the
        // keyboard is hidden; super is always called so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // For a field at left 40, top 300, 600 wide and 120 high, a press at (100, 350) lies
        // inside and returns false, while a press at (100, 500) returns true; the bounds are
        // strict, so a press exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means the view has no window, so there is no keyboard to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
