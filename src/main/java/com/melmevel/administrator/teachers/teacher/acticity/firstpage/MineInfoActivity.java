/*
 * Shows the teacher's profile as a list and lets the teacher change the avatar or open an editor
 * for the other fields. The adapter draws the rows from rowLabels and from the logged-in UserInfo
 * held by MyApplication. Tapping the first row opens a bottom popup that offers the camera or the
 * gallery. The chosen image returns in onActivityResult, is resolved to a file through the
 * MediaStore, and is uploaded by sendImage, which saves the returned head image address and
 * refreshes the list. Tapping any other row opens MineInfoAllActivity on the matching field.
 */
package com.melmevel.administrator.teachers.teacher.acticity.firstpage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.melmevel.administrator.teachers.BaseActivity;
import com.melmevel.administrator.teachers.MyApplication;
import com.melmevel.administrator.teachers.R;
import com.melmevel.administrator.teachers.teacher.adapter.minepage.MineInfoListAdapter;
import com.melmevel.administrator.teachers.teacher.bean.UserInfo;
import com.melmevel.administrator.teachers.teacher.listener.HttpListener;
import com.melmevel.administrator.teachers.teacher.listener.UpdateListener;
import com.melmevel.administrator.teachers.teacher.utils.BottomPopupOption;
import com.melmevel.administrator.teachers.teacher.utils.UserApi;
import com.melmevel.administrator.teachers.teacher.utils.http.CodeJson;
import com.melmevel.administrator.teachers.teacher.utils.http.HttpUtils;
import com.melmevel.administrator.teachers.teacher.utils.http.NetLoding;
import com.melmevel.administrator.teachers.teacher.utils.http.NetUtil;
import com.melmevel.administrator.teachers.teacher.utils.image.ImageApi;
import com.melmevel.administrator.teachers.teacher.utils.url.BaseURI;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_PICK_IMAGE = 0;// 相册
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 1;// 拍照
    /**
     * Row labels in display order. Index 0 is the avatar row, and indexes 1 to 5 map to
     * startPosition 0 to 4 in MineInfoAllActivity, whose fragment list must keep the same order.
     */
    private String[] rowLabels = {"头像", "性别", "科目", "教龄", "学历信息", "背景资料"};
    private ListView listView;
    private BottomPopupOption bottomPopupOption;
    private UserInfo userInfo;
    /**
     * Holds the rounded bitmap made from the latest picked image. sendImage's success callback
     * assigns it again from the bitmap that was uploaded.
     */
    private Bitmap bitmap;
    private MineInfoListAdapter mineInfoListAdapter;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        // initView must run first because setListener and setAdapter use the views it finds.
        initView();
        setListener();
        setAdapter();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_mine_info_back);
        listView = (ListView) findViewById(R.id.lv_mine_info_list);
   }
   public void setListener() {
       mBack.setOnClickListener(this);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               selectPosition(position);
           }
       });
       //弹出选择器
       bottomPopupOption = new BottomPopupOption(this, 0);
       bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
           @Override
           public void onItemClick(int position) {
               // Popup item 1 opens the gallery picker. Any other item takes a photo with the
               // camera, but only while external storage is mounted; otherwise a toast asks for an
               // SD card.
               if (position == 1) {
                   Intent intent = new Intent(Intent.ACTION_PICK);
                   intent.setType("image/*");
                   startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
               } else {
                   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                       Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                       startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
                   } else {
                       Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                   }
               }
           }
       });

   }

   public void setAdapter() {
       // The listener lets the adapter fetch the logged-in user from MyApplication each time it
       // asks, so refreshing the adapter shows the latest stored profile.
       mineInfoListAdapter = new MineInfoListAdapter(this, rowLabels, new UpdateListener() {
           @Override
           public UserInfo getUserInfo() {
               return ((MyApplication)getApplication()).getLoginUserInfo();
           }

           @Override
           public Bitmap getBitmap() {
               return null;
           }
       });
       listView.setAdapter(mineInfoListAdapter);
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_info_back:
                finish();
                break;
        }
    }

    /**
     * Row 0 opens the avatar popup with the camera and album labels. Any other row opens
     * MineInfoAllActivity one index lower: tapping row 2, the subject row, sends startPosition 1,
     * which MineInfoAllActivity maps to SubjectFragment.
     */
    public void selectPosition(int position) {
        if (position == 0) {
            bottomPopupOption.setItemText("拍照", "选择相册");
            bottomPopupOption.showPopupWindow();
        } else {
            Intent intent = new Intent(this,MineInfoAllActivity.class);
            intent.putExtra("startPosition",position-1);
            startActivity(intent);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code, so the popup closes whichever picker returned.
        bottomPopupOption.dismiss();
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // On a gallery result, the returned content Uri is decoded into a rounded bitmap and
            // also resolved to a file for upload. An IOException while reading it is only logged,
            // and nothing is sent.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        bitmap = ImageApi.toRoundCorner(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 1500);
                        // The request carries the logged-in user's token and the image file under
                        // "userfile". The same file is also passed to sendImage as its own
                        // argument.
                        RequestParams params = new RequestParams();
                        params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                        params.put("userfile", uriToFile(uri));
                        sendImage(uriToFile(uri), params, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            if (data != null) {
                Uri uri = data.getData();
                // A camera app may return no Uri and only a small bitmap in the "data" extra. That
                // bitmap is inserted into the MediaStore to get a content Uri, so it can follow
                // the same uriToFile and upload path as a gallery pick.
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap photo = (Bitmap) bundle.get("data");
                        if (photo != null) {
                            Uri newuri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null));
                            try {
                                bitmap = ImageApi.toRoundCorner(MediaStore.Images.Media.getBitmap(getContentResolver(), newuri), 1500);
                                RequestParams params = new RequestParams();
                                params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                                params.put("userfile", uriToFile(newuri));
                                sendImage(uriToFile(newuri), params, bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Reached when the camera returns neither a Uri nor extras. A null photo
                        // inside the extras is dropped without a message.
                        Toast.makeText(getApplicationContext(), "出错啦～", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The camera returned a Uri directly, so it is handled exactly like a gallery
                    // pick.
                    try {
                        bitmap = ImageApi.toRoundCorner(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 1500);
                        RequestParams params = new RequestParams();
                        params.put("token", ((MyApplication) getApplication()).getLoginUserInfo().getToken());
                        params.put("userfile", uriToFile(uri));
                        sendImage(uriToFile(uri), params, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Queries the MediaStore DATA column for the Uri and builds a File from the path in the first
     * row. It expects a MediaStore content Uri that yields at least one row.
     */
    public File uriToFile(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor
                .getString(actual_image_column_index);
        File file = new File(img_path);
        return file;
    }
   public void sendImage(File file,RequestParams params,final Bitmap mbitmap) {
       // A network state of 0 shows the no-network toast and sends nothing. Otherwise a loading
       // dialog is shown, and both callbacks close it.
       if (NetUtil.getNetworkState(this) == 0) {
           Toast.makeText(this,"无网络",Toast.LENGTH_SHORT).show();
       } else {
           NetLoding.showDialog(this);
           HttpUtils.sendImage(BaseURI.BASEURL + BaseURI.UPDATE_HEAD_IMAGE, file, params, new HttpListener() {
               @Override
               public void success(String success) {
                   // A JSON code of 0 means the upload succeeded. The new address is read from
                   // data.detail and saved through UserApi, then the list is refreshed. A parse
                   // failure is only logged, and the bitmap and list are still updated.
                   if (CodeJson.getJosnCode(success) == 0) {
                       Log.i("IMAGEUSERINFOIItt",success);
                       Toast.makeText(MineInfoActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                       try {
                           String path = new JSONObject(success).optJSONObject("data").optString("detail");
                           UserApi.setHeadImageAddress(MineInfoActivity.this,path);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                       bitmap = mbitmap;
                       mineInfoListAdapter.notifyDataSetChanged();
                   } else {
                       Toast.makeText(MineInfoActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
                   }
                   NetLoding.dismiss();
               }
               @Override
               public void error(String error) {
                   Toast.makeText(MineInfoActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                   NetLoding.dismiss();
               }
           });
       }



   }
    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows each time the screen becomes visible, for example after returning from
        // MineInfoAllActivity, so they reflect the current login user.
        mineInfoListAdapter.notifyDataSetChanged();
    }
}
