/*
 * Lets a signed-in user change their nickname and profile picture and sends the changes to the
 * server. The form starts from the values AppInfo holds. Tapping the picture opens a
 * gallery-or-camera dialog, and the chosen image goes through CropImageActivity before its path is
 * stored in mImgPath. Save checks the form, builds a JSON body with generateJson, with the picture
 * Base64-encoded inline, and posts it with save. The server reply becomes a SUCCESS or FAILED
 * message on mHandler, and onReceiveMessage then either notifies the shared return listener and
 * pops back, or shows a failure toast.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.CropImageActivity;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.CameraUtil;
import com.prilenex.callcenter.customer.utils.CropUtil;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.UniversalImageLoadTool;
import com.prilenex.callcenter.customer.widgets.CleanableEditText;
import com.prilenex.callcenter.vendor.GAUtils.Base64Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息的Fragment
 */
public class UserInformationFragment extends BaseFragment implements View.OnClickListener {

    //返回的listener
    private static FragmentReturnValueListener returnValueListener;
    /**
     * SUCCESS and FAILED are the msg.what codes that save sends and that onReceiveMessage switches
     * on.
     */
    private final int SUCCESS = 12;
    private final int FAILED = 21;
    private ImageView userImage;
    private CleanableEditText mEtUserName;
    private Button mBtnSave;
    private AlertDialog chooseDialog;
    /**
     * Null until a crop finishes. generateJson adds the picture only when this is non-empty, and
     * the save checks use it to tell whether the picture changed.
     */
    private String mImgPath;//用户头像地址
    private AlertDialog alertDialog;
    private int INTENT_ALBUM = 100;
    private int TAKE_PHOTO = 200;

    private static final int REQEST_CODE_CAMERA = 100; //启动相机的请求码
    private static final int REQEST_CODE_ALBUM = 101; //从相册获取图片的请求码
    /**
     * Camera captures are started with this code, so their result goes straight to cropping
     * instead of being shown as is.
     */
    private static final int REQEST_CODE_CROP = 102; //启动裁剪的请求码
    private static final int REQEST_CODE_CROP_RESULT = 103;//接收裁剪后的地址

    /**
     * Creates the fragment without arguments and leaves the static returnValueListener as it was.
     */
    public static UserInformationFragment newInstance() {
        return new UserInformationFragment();
    }

    /**
     * The listener is kept in a static field, so every instance shares it. It stays set after this
     * fragment is gone, until another call replaces it.
     */
    public static UserInformationFragment newInstance(Bundle bundle, FragmentReturnValueListener fragmentReturnValueListener) {
        returnValueListener = fragmentReturnValueListener;
        UserInformationFragment userInformationFragment = new UserInformationFragment();
        userInformationFragment.setArguments(bundle);
        return userInformationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_user_information, container, false);
        initView(mRoot);
        return mRoot;

    }

    public void initView(View rootView) {
        // A click listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind the fragment. onClick has no case for the root and
        // ignores them.
        rootView.setOnClickListener(this);
        userImage = (ImageView) rootView.findViewById(R.id.img_user);
        imageLoader.displayImage(AppInfo.INSTANCE.getPortrait(mContext), userImage, mOptions);
        userImage.setOnClickListener(this);
        mEtUserName = (CleanableEditText) rootView.findViewById(R.id.etUserName);//修改用户名字
        // The stored name can be the literal text "null"; in that case the field stays empty
        // rather than showing that word.
        if (!"null".equals(AppInfo.INSTANCE.getUserName(mContext)))
            mEtUserName.setText(AppInfo.INSTANCE.getUserName(mContext));
        rootView.findViewById(R.id.btn_userinformation_back).setOnClickListener(this);//返回按钮
        mBtnSave = (Button) rootView.findViewById(R.id.btn_save);//保存按钮
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_user:
                //用户图像点击
                userImageClick();
                break;
            case R.id.btn_save://点击保存按钮
                // Checks run in order and stop at the first one that fails: empty nickname; no new
                // picture and no stored portrait; unchanged nickname with no new picture, which
                // only shows a toast. For example, with stored name "Tom" and a stored portrait,
                // pressing save without edits hits the third check, while renaming to "Ann"
                // reaches save.
                if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    showToast("您还没输入昵称");
                    return;
                } else if (TextUtils.isEmpty(mImgPath) && TextUtils.isEmpty(AppInfo.INSTANCE.getPortrait(mContext))) {
                    showToast("选个头像吧!");
                    return;
                } else if(AppInfo.INSTANCE.getUserName(mContext).equals(mEtUserName.getText().toString())&&TextUtils.isEmpty(mImgPath)){
                    showToast("没有什么改变");
                }
                else {
                    save(generateJson());
                }
                break;
            case R.id.btn_userinformation_back:
                // Pops back without calling returnValueListener, so the caller is not asked to
                // refresh.
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
        }
    }


    /**
     * 生成给服务器传送的数据
     *
     * @return
     */
    private String generateJson() {
        // With no picture picked this gives {"Nickname":"Ann"}. With a picture it also adds
        // FaceImageFile, holding a name made from System.currentTimeMillis() plus ".jpg", the
        // whole file as Base64 text, and Action "Update".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Nickname", mEtUserName.getText().toString());
            if (!TextUtils.isEmpty(mImgPath)) {
                JSONObject GeneralFile = new JSONObject();
                GeneralFile.put("UploadFileName", System.currentTimeMillis() + ".jpg");
                GeneralFile.put("ImageBase64String", encodeBase64File(mImgPath));
                GeneralFile.put("Action", "Update");
                jsonObject.put("FaceImageFile", GeneralFile);
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the object built so far is still returned and
            // sent.
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    /**
     * 将图像转化为字节流标准
     *
     * @return
     */
    private String encodeBase64File(String path) {
        // Base64Util reads the whole file, and gives the empty string when it can't.
        return Base64Util.encodeBase64File(path);
    }

    /**
     * 用户图像点击事件
     */
    private void userImageClick() {

        openImgSelect();

    }

    /**
     * 保存用户头像和描述
     */
    private void save(String json) {
        // The token from AppInfo goes first and the JSON body second.
        APIManager.updatePersonalInfo(AppInfo.INSTANCE.getToken(mContext), json, new ResponseCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    super.onResponse(response);
                    JSONObject jsonResponse = new JSONObject(response);
                    // Both StatusCode and Message are read before the status is checked, so a
                    // reply missing Message lands in the catch even when the status is 200.
                    String statusCode = jsonResponse.getString("StatusCode");
                    String message = jsonResponse.getString("Message");
                    if (statusCode.equals("200")) {
                        // Success needs StatusCode "200" and Data equal to 1. A missing or
                        // non-numeric Data becomes 0 through optInt and is reported as failure.
                        // Results go through mHandler so that onReceiveMessage handles them, while
                        // other statuses show the server's Message with showThreadToast.
                        int b = jsonResponse.optInt("Data", 0);
                        if (b == 1) {
                            mHandler.sendEmptyMessage(SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(FAILED);
                        }

                    } else {
                        showThreadToast(message);
                    }

                } catch (Exception e) {
                    // Parse errors and any other exception in the callback end here and show the
                    // exception's message.
                    showThreadToast("解析消费者个人信息数据异常：" + e.getMessage());
                }
            }
        });

    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        switch (msg.what) {
            case SUCCESS:
                // Tells the caller to refresh before this fragment is popped. The null check
                // covers the case where no listener has been set.
                if (null != returnValueListener) {
                    returnValueListener.fragmentReturnValue(null); // 返回就刷新界面
                }
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                showToast("更新成功");
                break;
            case FAILED:
                showToast("更新失败");

                break;
        }
    }

    /**
     * 打开选择图片的窗口
     */
    private void openImgSelect() {
        // The dialog is built once and cached. Later taps show it again only when it is not
        // already visible, so repeated taps don't stack dialogs.
        if (null == alertDialog) {

            alertDialog = new AlertDialog.Builder(getActivity())
                    .setItems(R.array.selectImage, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            switch (which) {
                                // Item positions follow R.array.selectImage: 0 picks from the
                                // gallery and 1 takes a photo.
                                case 0:// 从图库
                                    startActivityForResult(
                                            CameraUtil.selectImage(),
                                            REQEST_CODE_ALBUM);
                                    break;
                                case 1:// 拍照
                                    // The camera is started with REQEST_CODE_CROP, so
                                    // onActivityResult sends the captured file straight to
                                    // cropping.
                                    startActivityForResult(
                                            CameraUtil.getCameraIntent(),
                                            REQEST_CODE_CROP);

                                    break;
                            }
                        }
                    }).show();
        } else {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving mImgPath and the shown picture
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            switch (requestCode) {
                // The value 100 matches REQEST_CODE_CAMERA. This case only previews the camera
                // file and does not set mImgPath, so saving would not upload it.
                case 100: //相机拍照完毕

                    path = CameraUtil.getRealFilePath(); //获取保存在sd卡上的路径
                    if (new File(path).exists()) {
                        imageLoader.displayImage("file://" + path, userImage, mOptions);
                    }
                    break;
                case REQEST_CODE_ALBUM:
                    Out.print("从相册返回");
                    if(null !=data){
                        path = CameraUtil.getPath(mContext, data.getData());
                        Out.print("REQEST_CODE_ALBUM:" + path);
                        Intent cropIntent = new Intent(getActivity(), CropImageActivity.class);
                        cropIntent.putExtra("PATH", "file://" + path);
                        startActivityForResult(cropIntent, REQEST_CODE_CROP_RESULT);
                    }
                    break;
                case REQEST_CODE_CROP:
                    // CameraUtil.getRealFilePath gives the file the camera wrote to, and cropping
                    // starts only if that file exists.
                    path = CameraUtil.getRealFilePath();
                    if (new File(path).exists()) {
                        Intent cropIntent = new Intent(getActivity(), CropImageActivity.class);
                        cropIntent.putExtra("PATH", "file://" + path);
                        startActivityForResult(cropIntent, REQEST_CODE_CROP_RESULT);
                    }

                    break;
                case REQEST_CODE_CROP_RESULT:
                    // The cropped file's path comes from CropUtil, not from the Intent. It is
                    // stored even when the file is missing, and only the preview is skipped;
                    // generateJson later encodes whatever path is stored here.
                    mImgPath = CropUtil.getRealFilePath();
                    if (new File(mImgPath).exists()) {
                        UniversalImageLoadTool.disPlay("file://" + mImgPath, userImage, R.drawable.default_img);
                    }

                    break;
            }

        }
    }
}
