/*
 * Lets the user replace their avatar. A dialog offers camera or album, the chosen picture goes
 * through the system crop activity, and the cropped bitmap is shown, written to image_path,
 * uploaded, and then linked to the user's profile. Each step starts the next from
 * onActivityResult, keyed by request code: 2 for the album, 4 for the camera and 3 for the crop.
 * After the upload succeeds, the server's returnPath is stored under imageurl, and submitInfo
 * reads it back to send the profile update. isClickable is cleared for the whole upload-and-update
 * chain and set again on any failure or just before the delayed finish.
 */
package com.fendelor.qthao.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendelor.qthao.R;
import com.fendelor.qthao.utils.LogUtil;
import com.fendelor.qthao.utils.NetworkUtils;
import com.fendelor.qthao.utils.SPUtils;
import com.fendelor.qthao.utils.ToastUtil;
import com.fendelor.qthao.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改头像
 */
public class ChangeImageActivity extends Activity implements View.OnClickListener {


    @ViewInject(R.id.rl_change_image)
    private RelativeLayout rl_change_image;//修改头像
    /**
     * Built by getDialog on the first showDialog call and reused by later calls; the dialog's
     * three options route back into onClick.
     */
    private Dialog dialog;
    /**
     * Cropped bitmap from the last crop result; it is shown in iv_image and compressed to
     * image_path.
     */
    private Bitmap userBitmap;
    /**
     * False from the moment an upload starts until the upload or profile update fails, or the
     * screen is about to finish. While it is false, a tap on rl_change_image only shows the
     * sumbitting toast instead of opening the dialog.
     */
    private boolean isClickable = true;


    /**
     * Folder the cropped avatar is saved into; image_path joins it with image_name, and
     * submitImage uploads the file found there.
     */
    private String path = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator+"zrpd";
    private String image_name = "user_pic.jpg";
    private String image_path=path+File.separator+image_name;




    @ViewInject(R.id.iv_image)
    private ImageView iv_image;
    /**
     * Stored avatar path read in initData; a leading slash marks a path relative to the file host.
     */
    private String imageurl;
    /**
     * Target file handed to the camera. It is kept in a field because the capture result is read
     * from this file rather than from the returned intent.
     */
    private Uri photo_uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_iamge);

        initView();
        initData();
    }




    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        imageurl= SPUtils.getString(this,"imageurl");
        // A stored value starting with '/' is loaded with the file host prefixed, any other
        // non-empty value is loaded as given, and an empty or missing value shows the default
        // drawable.
        if (!TextUtils.isEmpty(imageurl)){
            if (imageurl.startsWith("/")){
                Glide.with(this).load("http://file.appserver.example"+imageurl).into(iv_image);
            }else {
                Glide.with(this).load(imageurl).into(iv_image);
            }

        }else {
            iv_image.setImageResource(R.drawable.person_center_default_image);
        }
    }

    @Override
    @OnClick({R.id.iv_back, R.id.rl_change_image})
    public void onClick(View v) {

        // The dialog's three buttons also land here because getDialog registers this activity as
        // their listener. Their cases can use dialog directly because those views exist only
        // inside it.
        switch (v.getId()) {
            case R.id.iv_back:  //返回
                finish();
                break;

            case R.id.rl_change_image: //修改头像
                if (isClickable) {
                    showDialog();
                } else {
                    ToastUtil.show(this,R.string.sumbitting);
                }
                break;
            case R.id.tv_take_photo: //相机
                dialog.dismiss();
                takePicture();
                break;
            case R.id.tv_photo_album: //相册
                dialog.dismiss();
                openPhotoAlbum();
                break;
            case R.id.tv_cancel: //取消
                dialog.dismiss();
                break;
        }
    }




    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This local path hides the field and points at download rather than download/zrpd, so the
        // raw photo and the cropped avatar are separate files.
        String path = Environment.getExternalStorageDirectory()+File.separator +"download";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path, "temp.jpg");
        photo_uri=Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));
        // Request code 4; onActivityResult crops photo_uri only when the result is RESULT_OK.
        startActivityForResult(intent, 4);
    }

    // 打开相册
    private void openPhotoAlbum() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2; the picked image's URI arrives as data.getData().
        startActivityForResult(albumIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album (2) and camera (4) results both feed startPhotoZoom, whose result (3) goes to
        // setPicToView. Cases 2 and 3 need the returned intent, while case 4 only needs RESULT_OK
        // because the photo is read from photo_uri.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    startPhotoZoom(data.getData()); // 开始对图片进行裁切处理
                }
                break;
            case 3:
                if (data != null) {
                    setPicToView(data); // 处理裁切后的结果
                }
                break;
            case 4:
                if (resultCode==RESULT_OK){
                    startPhotoZoom(photo_uri); // 开始对图片进行裁切处理
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 对图片进行裁切
    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a square crop (aspect 1:1) scaled to 300x300 pixels and
        // returned inline as the "data" extra, since return-data is true. setPicToView reads that
        // extra when request code 3 comes back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//输出可裁剪
        intent.putExtra("aspectX", 1);//裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);//裁剪后返回图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);//返回到data
        startActivityForResult(intent, 3);
    }

    // 将裁切后的图片展示
    private void setPicToView(Intent picdata) {
        // Nothing happens when the crop intent carries no extras.
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            userBitmap = bundle.getParcelable("data"); // 取出裁切后的图片
            iv_image.setImageBitmap(userBitmap);
            // Saves the bitmap under path/image_name, which is exactly image_path, so the file
            // submitImage uploads is this crop.
            Utils.saveCompressPic(userBitmap,path, image_name);//保存到本地

            LogUtil.logzjp("将头像保存到本地="+image_path);

            if (NetworkUtils.isNetworkConnected(this)) {
                // Cleared before the upload so a second tap cannot start another chain. Without a
                // network the bitmap is still shown and saved, but nothing is uploaded and
                // isClickable stays true.
                isClickable = false;
                submitImage();
            } else {

                ToastUtil.show(this, R.string.no_network);

            }

        }
    }


    private void submitImage() {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(image_path)) {
            params.addBodyParameter("file", new File(image_path));
        }

        // On a JSON reply with status 200, data.returnPath is stored under imageurl before
        // submitInfo runs, because submitInfo reads it back through SPUtils. Every other outcome
        // shows change_fail and re-enables clicks.
        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.appserver.example//app/appUser/uploadAvatar", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                LogUtil.logzjp("提交成功,返回数据=" + responseInfo.result);


                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int status = jsonObject.optInt("status");
                        if (status == 200) {
                            // This is also the value initData loads the next time the screen
                            // opens.
                            SPUtils.put(ChangeImageActivity.this,"imageurl",jsonObject.optJSONObject("data").optString("returnPath"));
                            LogUtil.logtest("ChangeImageActivity>>"+jsonObject.optJSONObject("data").optString("returnPath"));
                            submitInfo();
                        } else {
                            ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                            isClickable = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                        isClickable = true;
                    }
                } else {
                    ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                    isClickable = true;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.logzjp("提交失败," + s);
                ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                isClickable = true;
            }
        });
    }



    /**
     * Message 0 is posted 1000 ms after a successful profile update, giving the success toast that
     * long on this screen. isClickable is restored just before finishing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isClickable = true;
                    finish();
                    break;
            }
            return false;
        }
    });

    //修改个人信息
    private void submitInfo() {
        RequestParams params = new RequestParams();
        // Reads back the returnPath stored by submitImage. It is sent with the file host prefixed,
        // the same prefix initData adds to paths starting with '/'.
        String imageurl = SPUtils.getString(this, "imageurl");
        params.addBodyParameter("userId", MyApplication.USERID);
        params.addBodyParameter("headImge", "http://file.appserver.example"+imageurl);
        LogUtil.logtest(MyApplication.USERID+">>>"+imageurl);
        // Type 3 selects the avatar update on the shared updateUser call; the nickname screen
        // sends 2 and the password screen 1.
        params.addBodyParameter("type", "3");

        NetworkUtils.loadData(HttpRequest.HttpMethod.POST, "http://app.appserver.example//app/appUser/updateUser", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                LogUtil.logzjp("修改用户信息,返回数据=" + responseInfo.result);


                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        int status = jsonObject.optInt("status");
                        String msg=jsonObject.optString("msg");
                        if (status == 200) {
                            ToastUtil.show(ChangeImageActivity.this, "修改成功");
                            // isClickable stays false until the handler finishes the activity.
                            mHandler.sendEmptyMessageDelayed(0, 1000);

                        }else {
                            // A non-200 reply shows the server's msg text instead of a fixed
                            // string.
                            ToastUtil.show(ChangeImageActivity.this, msg);
                            isClickable = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                        isClickable = true;
                    }
                } else {
                    ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                    isClickable = true;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.logzjp("提交申请失败," + s);
                ToastUtil.show(ChangeImageActivity.this, R.string.change_fail);
                isClickable = true;
            }
        });
    }




    private void showDialog() {

        if (dialog == null) {
            dialog = getDialog();
        }
        // Centres the dialog window before each show; the attributes object is written back as
        // read.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    private Dialog getDialog() {

        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.person_change_image_dialog1, null);
        Dialog dialog = new Dialog(this, R.style.dialog_transparent);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true); // 点空白，关闭

        // All three options call back into this activity's onClick, which dismisses the dialog
        // before acting.
        root.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        root.findViewById(R.id.tv_photo_album).setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);

        return dialog;
    }



}
