/*
 * Shows the logged-in user's images from the server in a paged grid. A tap opens one enlarged, the
 * add button brings in a new image from the gallery or camera, and dragging an image onto the
 * waste icon deletes it. onCreateView wires the views, adapter and listeners, then asks for page 1
 * through request, whose reply appends to the shared mUrlList and advances dex. Picked or captured
 * images reach onActivityResult, are downsampled and re-saved through newFile, then posted by
 * sendImage. A successful upload or delete clears the list and reloads it from page 1.
 */
package com.melmevel.administrator.teachers.teacher.fragment.minepage;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.PhonesAdapter;
import com.melmevel.administrator.teachers.teacher.bean.ImageInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.utils.BottomPopupOption;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.image.MyDragShadowBuilder;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的手机图片
 */
public class MinePhonesFragment extends Fragment implements View.OnClickListener {


    /**
     * bigImage inside linearLayout is the enlarged-image overlay; a tap on either one hides it
     * again.
     */
    private ImageView mBack, mWaste, mAddPhone, bigImage;
    private TextView mMore;
    private LinearLayout linearLayout;
    private GridView mGridView;
    private List<ImageInfo> mUrlList;
    private PhonesAdapter mPhonesAdapter;
    private BottomPopupOption bottomPopupOption;
    /**
     * Grid index of the item last long-pressed, read later by deleteImage because the drag data
     * carries only fixed tag text. It stays -1 until the first long press, and deleteImage refuses
     * negative values.
     */
    private int longPosition = -1;
    /**
     * Index already sent for deletion, so repeated ACTION_DRAG_ENTERED events for the same item do
     * not send a second delete; it is reset to -1 after a successful delete.
     */
    private int selectLongOn = -1;
    /**
     * dex is the last page index that returned images. width and hight hold the screen size in
     * pixels, used by imageScale for fitting and for the animation pivot.
     */
    private int dex = 1,width,hight;
    /**
     * True while a "more" request is in flight, so further taps on mMore are ignored.
     */
    private boolean loadingMore = false;
    /**
     * This is the instance that setAutoDrawListener registers on the waste icon.
     */
    private MyDragEventListener mDragListen;
    /**
     * Set as the dragged view's tag and also used as the ClipData label and text.
     */
    private static final String IMAGEVIEW_TAG = "icon bitmap";
    /**
     * The camera writes to <external storage>/teacher/phone.jpg, and each capture overwrites it;
     * onActivityResult rebuilds the same path to read it back.
     */
    private String localTempImgDir = "teacher";
    private String localTempImgFileName = "phone.jpg";
    private MyDragEventListener myDragEventListener;
    /**
     * 标识码
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * These codes tell the two startActivityForResult sources apart in onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView finds the views before setAdapter and setListener use them,
        // initData creates mUrlList before the adapter wraps it, and request needs the adapter in
        // place to notify it.
        View view = inflater.inflate(R.layout.fragment_my_phones, container, false);
        myDragEventListener = new MyDragEventListener();
        initView(view);
        initData();
        setAdapter();
        setListener();
        request(dex);
        setAutoDrawListener();
        return view;
    }

    private void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.iv_userlist_phones_back);
        mMore = (TextView) view.findViewById(R.id.tv_minephones_more);
        mWaste = (ImageView) view.findViewById(R.id.iv_fragment_myphone_waste);
        mAddPhone = (ImageView) view.findViewById(R.id.iv_fragment_myphone_add);
        mGridView = (GridView) view.findViewById(R.id.gv_fragment_myphone_phones);
        linearLayout = (LinearLayout) view.findViewById(R.id.ll_minephones_bigimage);
        bigImage = (ImageView) view.findViewById(R.id.iv_minephones_bigimage);
        //获得窗口属性
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);

        // Screen size is kept for imageScale and fitBitmap.
        width = wm.getDefaultDisplay().getWidth();
        hight = wm.getDefaultDisplay().getHeight();

        mDragListen = new MyDragEventListener();
    }


    private void initData() {
        // This single list instance is shared with PhonesAdapter; later code changes it in place
        // with addAll and clear and then notifies, so the adapter keeps seeing current data.
        mUrlList = new ArrayList<>();
    }


    private void setAdapter() {
        mPhonesAdapter = new PhonesAdapter(mUrlList, getActivity());
        mGridView.setAdapter(mPhonesAdapter);

    }


    public void setListener() {
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mWaste.setOnClickListener(this);
        mAddPhone.setOnClickListener(this);
        bigImage.setOnClickListener(this);
        linearLayout.setOnClickListener(this);

        // The add button labels the items "拍照" then "选择相册". Position 1 opens the gallery, and any
        // other position takes the camera branch.
        bottomPopupOption = new BottomPopupOption(getActivity(), 0);
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {

                if (position == 1) {
                    //选择相册
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // The chosen image comes back in onActivityResult under
                    // REQUEST_CODE_PICK_IMAGE.
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    //判断相机权限
                    boolean has_permission = (getActivity().getPackageManager()
                            .checkPermission(Manifest.permission.CAMERA, "com.melmevel.administrator.teachers") == PackageManager.PERMISSION_GRANTED);

                    // If the permission is not granted, only a toast is shown; no permission
                    // request is made here.
                    if (has_permission) {
                        //拍照
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {// 判断是否有外存
                            // 如果没有目录就创建
                            try {
                                File dir = new File(Environment
                                        .getExternalStorageDirectory()
                                        + "/"
                                        + localTempImgDir);

                                // The directory must exist before the camera app can write
                                // phone.jpg into it.
                                if (!dir.exists())
                                    dir.mkdirs();
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 指定调用相机拍照后照片的存储路径
                                // 创建文件
                                File f = new File(dir, localTempImgFileName);
                                Uri u = Uri.fromFile(f);
                                intent.putExtra("orientation", 0);
                                // EXTRA_OUTPUT makes the camera app write the full image to this
                                // file; onActivityResult then reads the file from the same path.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                startActivityForResult(intent,
                                        REQUEST_CODE_CAPTURE_CAMEIA);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), "没有找到储存目录", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "没有储存卡", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "未授权，请到安全中心设置", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                view.setDrawingCacheEnabled(true);
                // The overlay is shown, and ImageLoader fills bigImage with the tapped item's URL.
                linearLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance()
                        .displayImage((mUrlList.get(position)).getUrl(), bigImage);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Recorded before the drag starts so that the waste icon's drag listener knows
                // which list item to delete.
                longPosition = position;
                ImageView image = (ImageView) view.findViewById(R.id.iv_myphones_gridview_item);
                image.setTag(IMAGEVIEW_TAG);
                ClipData.Item item = new ClipData.Item((CharSequence) image.getTag());
                String[] stringArr = new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData((CharSequence) image.getTag(), stringArr, item);
                View.DragShadowBuilder myShadow = new MyDragShadowBuilder(image);
                // Returning the startDrag result consumes the long click when a drag actually
                // begins.
                return image.startDrag(dragData,//数据
                        myShadow,//拖动阴影
                        null,//本地数据
                        0);//flags 一般为0

            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, because this fragment is the click listener for all six views
        // registered in setListener.
        switch (view.getId()) {
            case R.id.iv_userlist_phones_back:
                getActivity().finish();
                break;
            case R.id.iv_fragment_myphone_add:
                // Labels are set before each show, which fixes what popup positions 0 and 1 mean
                // in the item listener.
                bottomPopupOption.setItemText("拍照", "选择相册");
                bottomPopupOption.showPopupWindow();
                break;
            case R.id.iv_fragment_myphone_waste:
                Toast.makeText(getActivity(), "长按图片拖动可以删除哦", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_minephones_more:
                if (!loadingMore) {
                    // The next page is asked for, and dex moves on only when it brings images.
                    // loadingMore blocks further clicks until the reply or failure resets the label.
                    request(dex + 1);
                    mMore.setText("正在加载...");
                    loadingMore = true;
                }
                break;
            // Tapping the dimmed background or the image itself closes the overlay.
            case R.id.ll_minephones_bigimage:
                linearLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_minephones_bigimage:

                linearLayout.setVisibility(View.GONE);
                break;
        }
    }

    //获取图片列表
    public void request(int dex) {
        // Asks for page dex with a fixed size of 15, authenticated by the login token; the reply
        // is handled asynchronously in the listener below.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(dex));
        map.put("pageSize", "15");
        map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
        HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.MINE_PHONES, map, new HttpListener() {
            @Override
            public void success(String success) {
                // A code of 0 counts as success; any other code leaves the list untouched.
                if (CodeJson.getJosnCode(success) == 0) {
                    List<ImageInfo> beanList = ImageInfo.getJosnBeanList(success);
                    if (beanList.size() > 0) {
                        // dex moves only when the page had items, so an empty page keeps it. For
                        // example, with dex=2, request(3) returning nothing shows "没有更多了...", and
                        // the next tap asks for page 3 again.
                        MinePhonesFragment.this.dex = dex;
                        mUrlList.addAll(beanList);
                        mPhonesAdapter.notifyDataSetChanged();
                        Log.i("MINEPHONESEND", success);
                        // "More" shows only when the list holds at least 15 items and a multiple
                        // of 3. For example, 15, 21 or 30 items show it, while 12 or 20 items hide
                        // it.
                        if (mUrlList.size() > 14 && mUrlList.size() % 3 == 0)
                            mMore.setVisibility(View.VISIBLE);
                        else
                            mMore.setVisibility(View.GONE);
                    } else
                        Toast.makeText(getActivity(), "没有更多了...", Toast.LENGTH_SHORT).show();
                }
                // Reply handling ends by clearing loadingMore and restoring the label's idle text,
                // which lets mMore be tapped again.
                if (loadingMore = true) {
                    loadingMore = false;
                    mMore.setText("点击加载更多");
                }
            }

            @Override
            public void error(String error) {
                // Failure also re-enables "more"; dex is unchanged, so a retry asks for the same
                // page.
                Log.i("MINEPHONESEND", error);
                loadingMore = false;
                mMore.setText("点击加载更多");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The popup is dismissed for every result, including a cancelled one.
        bottomPopupOption.dismiss();
        // The gallery branch does not check resultCode; a cancelled pick usually returns null data
        // and stops here.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (null != uri) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
                    // newFile uploads a downsampled copy, not the picked original, sent as the
                    // "userfile" part.
                    File file = newFile(uri);
                    params.put("userfile", file);

                    sendImage(file, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA && resultCode == Activity.RESULT_OK) {
            File f = new File(Environment
                    .getExternalStorageDirectory()
                    + "/"
                    + localTempImgDir
                    + "/"
                    + localTempImgFileName);
            Uri u = null;
            try {
                // The captured file is first inserted into MediaStore to get a content Uri,
                // because newFile resolves Uris through the MediaStore DATA column. insertImage
                // throws FileNotFoundException if phone.jpg is absent.
                u = Uri.parse(MediaStore.Images.Media.insertImage(getActivity()
                        .getContentResolver(), f.getAbsolutePath(), null, null));
                try {
                    RequestParams params = new RequestParams();
                    params.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
                    File file = newFile(u);
                    params.put("userfile", file);
                    sendImage(file, params);
                } catch (IOException e) {
                    e.printStackTrace();

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public File uriToFile(Uri uri) {
        // Maps a content Uri to a filesystem path by querying its DATA column; the value in the
        // first row is taken as the path.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor.getString(actual_image_column_index);
        File file = new File(img_path);
        return file;
    }

    public File newFile(Uri uri) {
        // Chain: Uri to path, path to downsampled Bitmap, Bitmap to a new MediaStore entry, and
        // that entry back to a path. Each upload therefore adds another image to the device
        // gallery.
        Bitmap downDimensionBitmap = getNormalBitmap(uriToFile(uri).getAbsolutePath());
        Uri newuri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity()
                .getContentResolver(), downDimensionBitmap, null, null));

        return uriToFile(newuri);
    }

    public Bitmap getNormalBitmap(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
        // returns no pixels.
        opts.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, opts);
        int imageHeight = opts.outHeight;// 得到原图的高
        int imageWidth = opts.outWidth;// 得到原图的宽
        int windowHeight = ((WindowManager) (getActivity()
                .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay()
                .getHeight();// 得到窗口的高

        int windowWidth = ((WindowManager) (getActivity()
                .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay()
                .getWidth();// 得到窗口的宽

        int scale = 1;// 缩放

        // Integer division: any image dimension smaller than the screen dimension gives a ratio of
        // 0.
        int scaleX = imageWidth / windowWidth;// 水平缩放比例
        int scaleY = imageHeight / windowHeight;// 垂直缩放比例

        // Sampling happens only when both ratios are at least 1, and then the larger ratio is
        // used. For example, 4000x2000 on a 1080x1920 screen gives scaleX=3 and scaleY=1, so
        // scale=3. A 500x4000 image gives 0 and 2, so scale stays 1.
        if (scaleX >= scaleY & scaleY >= 1) {// 只有图片的高宽大于窗口的高宽的时候进行缩放
            scale = scaleX;
        }
        if (scaleX < scaleY & scaleX >= 1) {// 只有图片的高宽大于窗口的高宽的时候进行缩放
            scale = scaleY;
        }
        opts.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 decodes at
        // half size in each dimension.
        opts.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(path, opts);// 真正进行缩放的地方
        return bitmap;
    }


    public void sendImage(File file, RequestParams params) {

        // Network state 0 is treated as offline, and nothing is sent.
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog shown here is dismissed in both the success and error callbacks.
            NetLoding.showDialog(getActivity());
            HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.ADD_PHONE, file, params, new HttpListener() {

                @Override
                public void success(String success) {
                    if (CodeJson.getJosnCode(success) == 0) {
                        Log.i("PHONESEND", success);
                        // The list is cleared before reloading because request appends; without
                        // the clear, page 1 would be added again after the existing items.
                        mUrlList.clear();
                        dex = 1;
                        request(1);
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("PHONESEND", "**"+success);
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    NetLoding.dismiss();

                }

                @Override
                public void error(String error) {
                    Log.i("PHONESEND", error);
                    Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                    NetLoding.dismiss();
                }
            });
        }
    }

    public void setAutoDrawListener() {
        // The waste icon is the only view with a drag listener, so it is the only place where a
        // drag can trigger a delete.
        mWaste.setOnDragListener(mDragListen);
    }

    protected class MyDragEventListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // Only ACTION_DRAG_ENTERED acts, so the delete starts as soon as the shadow enters the
            // waste icon, not on drop. Returning true for every event, including
            // ACTION_DRAG_STARTED, keeps this view receiving events for the drag.
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // For example, dragging item 4 in: selectLongOn is -1, which differs from 4,
                    // so the delete is sent and selectLongOn becomes 4. Re-entering during the
                    // same drag finds them equal and sends nothing.
                    if (selectLongOn != longPosition)
                        deleteImage();
                    selectLongOn = longPosition;
                    v.invalidate();
                    break;
            }

            return true;
        }
    }

    public void deleteImage() {
        if (NetUtil.getNetworkState(getActivity()) == 0) {
            Toast.makeText(getActivity(), "无网络", Toast.LENGTH_SHORT).show();
        } else {
            // A negative value means no item has been long-pressed yet.
            if (longPosition < 0) {
                Toast.makeText(getActivity(), "无效的操作", Toast.LENGTH_SHORT).show();
            } else {
                NetLoding.showDialog(getActivity());
                Map<String, String> map = new HashMap<>();
                // The fileId comes from the item at longPosition in the list as it stands now.
                map.put("fileId", mUrlList.get(longPosition).fileId);
                map.put("token", ((MyApplication) getActivity().getApplication()).getLoginUserInfo().getToken());
                HttpUtils.postRequest(getActivity(), BaseURI.BASEURL + BaseURI.DELETE_PHONE, map, new HttpListener() {
                    @Override
                    public void success(String success) {
                        if (CodeJson.getJosnCode(success) == 0) {
                            Log.i("APPLYSUCCESS", success);
                            // After a delete the list is rebuilt from page 1, so positions shift:
                            // the dragged slot and the page count start again.
                            mUrlList.clear();
                            selectLongOn = -1;
                            dex = 1;
                            request(1);
                        } else {
                            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                        NetLoding.dismiss();
                    }

                    @Override
                    public void error(String error) {
                        Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_SHORT).show();
                        NetLoding.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Shows a bitmap in the overlay scaled to the screen width, with a 200 ms grow from 30% size,
     * pivoting at the horizontal centre and one third of the way down.
     */
    public void imageScale(Bitmap bitmap) {
        bigImage.setImageBitmap(fitBitmap(bitmap,width));
        linearLayout.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f,1f,0.3f,1f,width/2,hight/3);
        scaleAnimation.setDuration(200);
        linearLayout.setAnimation(scaleAnimation);
    }

    public static Bitmap fitBitmap(Bitmap target, int newWidth) {
        // One factor, newWidth / width, scales both axes, so the aspect ratio is kept. For
        // example, 540x960 with newWidth 1080 gives a factor of 2.0 and a 1080x1920 result.
        int width = target.getWidth();
        int height = target.getHeight();

        // 计算缩小比例
        float scaleWidth = ((float) newWidth) / width;

        // 计算宽高缩放率
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 创建新的图片
        Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, height, matrix,
                true);
        if (target != null && !target.equals(bmp) && !target.isRecycled()) {
        }
        return bmp;
    }

}
