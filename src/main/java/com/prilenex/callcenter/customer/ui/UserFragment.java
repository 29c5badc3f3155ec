/*
 * Drives the customer profile tab. onCreateView binds the views, builds image options and
 * registers a login broadcast receiver. The first visible hint after each view creation then
 * fetches the profile and the points balance. The profile callback fills the shared User and posts
 * USER_INFO to mHandler, so onReceiveMessage writes the views and saves name, phone and portrait
 * through AppInfo; the version check follows the same path with VERSION. Every click passes one
 * login gate before going to other screens through mFragmentChangeListener, and onDestroyView
 * undoes the receiver, hasShow and bindings so the cycle repeats on the next view.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.cts.commonlibrary.share.onekeyshare.OnekeyShare;
import com.google.gson.Gson;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.base.MainActivity;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.DuibaModel;
import com.prilenex.callcenter.customer.model.User;
import com.prilenex.callcenter.customer.rxbus.Results;
import com.prilenex.callcenter.customer.service.UpdateService;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DeviceInfo;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Profile tab showing the signed-in customer's name, phone, portrait, level and points, plus links
 * to account pages, sharing and version checks. Profile data is loaded the first time the tab
 * becomes visible after its view is created, and again after a login broadcast.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, FragmentReturnValueListener {
    /**
     * Holds a value only while a view exists. onDestroyView nulls it after unregistering so
     * onDestroy does not unregister it a second time, which Android rejects with
     * IllegalArgumentException.
     */
    private UpdatePersonalReceiver mReceiver;

    private final String LEVER_NORMAL = "普通会员";
    private final String LEVER_SLIVER = "白银会员";
    private final String LEVER_GOLD = "黄金会员";
    private final String LEVER_DIAMOND = "钻石会员";
    private final String LEVER_SUPER = "至尊会员";

    /**
     * Message codes for mHandler; onReceiveMessage switches on them, so the two must stay
     * distinct.
     */
    private final byte USER_INFO = 0xC;
    private final byte VERSION = 0x15;

    @Bind(R.id.img_user)
    ImageView userImageView;
    @Bind(R.id.txt_user_name)
    TextView userName;
    @Bind(R.id.txt_user_rank)
    TextView userRank;
    @Bind(R.id.btnRefund)
    TextView mTvRefund;
    @Bind(R.id.txt_user_phone)
    TextView userPhone;
    @Bind(R.id.txt_version)
    TextView mTvVersion;
    @Bind(R.id.txt_duiba_score)
    TextView txtDuibaScore;

    /**
     * Static, so every instance shares whichever listener the latest newInstance call passed in.
     */
    private static FragmentReturnValueListener returnValueListener;
    /**
     * Replaced by an empty User in each initData call and filled by the profile callback before
     * USER_INFO is posted; onReceiveMessage reads it back.
     */
    private User user;
    private boolean hasShow = false;

    /**
     * Puts nothing in the fragment arguments; the listener is kept only in the static field.
     */
    public static UserFragment newInstance(FragmentReturnValueListener fragmentReturnValueListener) {
        returnValueListener = fragmentReturnValueListener;
        return new UserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Views must be bound before initView, which calls setOnClickListener and setText on
        // mTvRefund and mTvVersion.
        ButterKnife.bind(this, view);
        initData();
        initView(view);

        // Registered on every onCreateView and unregistered in onDestroyView, so only one
        // receiver is registered while the view exists.
        registerReceiver();
        return view;
    }

    private void registerReceiver() {
        mReceiver = new UpdatePersonalReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.login");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Skips the call when onDestroyView has already unregistered and cleared the receiver.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public void initData() {
        // A fresh User per view means that after the view is re-created, the profile fields come
        // only from a new request.
        user = new User();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_portrait)
                .showImageForEmptyUri(R.drawable.default_portrait)
                .showImageOnFail(R.drawable.default_portrait).build();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // hasShow makes the two network loads run only on the first visible hint after each
        // view creation. Later tab switches reuse what is already shown until a login broadcast
        // or fragmentReturnValue triggers a reload.
        if (isVisibleToUser && !hasShow) {
            hasShow = true;
            customerGetPersonalInfo();
            getDuiba();
        }
    }

    private void initView(View view) {
        // The root view is registered too, so taps on it also pass through the login gate in
        // onClick.
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_user_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_user_bookorder_record)
                .setOnClickListener(this);
        view.findViewById(R.id.btn_user_comment).setOnClickListener(this);
        view.findViewById(R.id.btn_user_bookorder_notifycenter)
                .setOnClickListener(this);
        view.findViewById(R.id.btn_user_bookorder_address).setOnClickListener(
                this);
        view.findViewById(R.id.btn_user_bookorder_share)
                .setOnClickListener(this);
        view.findViewById(R.id.btn_user_bookorder_aboutus).setOnClickListener(
                this);
        view.findViewById(R.id.btn_user_coupon).setOnClickListener(this);
        view.findViewById(R.id.layout_user).setOnClickListener(this);
        view.findViewById(R.id.layout_version).setOnClickListener(this);

        mTvRefund.setOnClickListener(this);

        // The version label is filled locally from DeviceInfo, not from the server.
        mTvVersion.setText(DeviceInfo.getInstance(mContext).getDeviceSoftwareVersion());

    }

    @Override
    public void onClick(View v) {
        // 点击关于我们不需要判断登录
        if (v.getId() != R.id.btn_user_bookorder_aboutus
                && v.getId() != R.id.btn_user_bookorder_update
                && !AppInfo.INSTANCE.isLogin(mContext)) {
            // Logged-out taps on any other view stop here and open Login with the shared static
            // listener instead of this fragment.
            mFragmentChangeListener.changeFragment(FragmentType.Login, null,
                    returnValueListener);
            return;
        }
        Bundle data;
        switch (v.getId()) {
            case R.id.btn_user_setting:
                // Setting and UserSetting pass this fragment as the return listener, so
                // fragmentReturnValue runs when they hand back a value.
                mFragmentChangeListener.changeFragment(FragmentType.Setting, null, this);
                break;
            case R.id.layout_user:
                mFragmentChangeListener.changeFragment(FragmentType.UserSetting,
                        null, this);
                break;

            case R.id.btn_user_bookorder_record:
                mFragmentChangeListener.changeFragment(
                        FragmentType.UserBookorderRecord, null, null);
                break;
            case R.id.btn_user_comment:
                mFragmentChangeListener.changeFragment(
                        FragmentType.UserComment, null, null);
                break;
            case R.id.btn_user_coupon:
                data = new Bundle();
                data.putString("orderNo", "");
                mFragmentChangeListener.changeFragment(FragmentType.UserCoupon,
                        data, null);
                break;

            case R.id.btnRefund:
                //售后服务
                addFragment(RefundFragment.newInstance(), true);
                break;

            case R.id.btn_user_bookorder_notifycenter:
                mFragmentChangeListener.changeFragment(
                        FragmentType.UserNotifyCenter, null, null);
                break;
            case R.id.btn_user_bookorder_address:
                mFragmentChangeListener.changeFragment(FragmentType.UserAddress,
                        null, null);
                break;
            case R.id.layout_version:
                //版本检测
                Out.print("checkVersion");
                checkVersion();
                break;
            case R.id.btn_user_bookorder_share:
                //点击分享
                showShare();
                break;
            case R.id.btn_user_bookorder_aboutus:
                mFragmentChangeListener.changeFragment(FragmentType.UserAboutUS,
                        null, null);
                break;
            default:
                break;
        }
    }


    private void showShare() {
        // ShareSDK is initialised on every share tap, before OnekeyShare is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(getString(R.string.share_title));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.share-site.example");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是分享文本");

        final String apath = Environment.getExternalStorageState();
        // The image path is set only when external storage is mounted; otherwise no image path is
        // given to the share.
        if (Environment.MEDIA_MOUNTED.equals(apath)) {
            oks.setImagePath(mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "ic_launcher.png");//确保SDcard下面存在此张图片
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.share-site.example");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.share-site.example");

        // 启动分享GUI
        oks.show(getActivity());
    }

    private void customerGetPersonalInfo() {
        // Sends the saved token. With StatusCode "200" it copies Data into user and posts
        // USER_INFO; any other code shows Message as a toast.
        APIManager.customerGetPersonalInfo(AppInfo.INSTANCE.getToken(mContext),
                new ResponseCallBack(false) {
                    @Override
                    public void onResponse(String s) {
                        try {
                            super.onResponse(s);
                            JSONObject jObject = new JSONObject(s);
                            String statusCode = jObject.getString("StatusCode");
                            String message = jObject.getString("Message");
                            if (!statusCode.equals("200")) {
                                showThreadToast(message);
                            } else {
                                // 写入用户信息
                                Out.print("customerGetPersonalInfo:" + s);
                                JSONObject data = jObject.getJSONObject("Data");
                                // Nickname and MobileNum use getString, so a missing key throws
                                // and ends in the catch toast. FaceImage falls back to an empty
                                // string, and Score and Level fall back to 0.
                                user.setName(data.getString("Nickname"));
                                user.setPhone(data.getString("MobileNum"));
                                user.setImageURL(data.optString("FaceImage"));
                                user.setScore(data.optInt("Score", 0));
                                user.setLevel(data.optInt("Level", 0));

                                // View updates are left to onReceiveMessage through mHandler
                                // rather than done in the callback.
                                mHandler.sendEmptyMessage(USER_INFO);
                            }
                        } catch (Exception e) {
                            showThreadToast("解析消费者个人信息数据异常："
                                    + e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        switch (msg.what) {
            case USER_INFO:
                // A blank name or the literal text "null" shows the edit-nickname prompt, but the
                // raw name is still saved just below.
                if (TextUtils.isEmpty(user.getName()) || "null".equals(user.getName())) {
                    userName.setText("编辑用户昵称");
                } else {
                    userName.setText(user.getName());
                }
                AppInfo.INSTANCE.saveUserName(mContext, user.getName());
                userPhone.setText(user.getPhone());
                AppInfo.INSTANCE.saveHotTel(mContext, user.getPhone());
                // An empty URL shows default_img directly; otherwise the loader uses mOptions,
                // which shows default_portrait while loading or on failure.
                if (TextUtils.isEmpty(user.getImageURL())) {
                    userImageView.setImageResource(R.drawable.default_img);
                } else {
                    imageLoader.displayImage(user.getImageURL(), userImageView, mOptions);
                }
                AppInfo.INSTANCE.savePortrait(mContext, user.getImageURL());
                // The rank label is derived from the score, not from the Level value stored on
                // user; for example, score 30000 gives LEVER_GOLD's text.
                userRank.setText(getUserLevel(user.getScore()));
                break;
            case VERSION:
                // 版本检测结果

                int mLocalVersion = DeviceInfo.getInstance(mContext).getDeviceSoftwareCode();
                // 判断最新版本是否可用
                Out.print("msg.obj:" + msg.obj);
                // msg.obj is the download URL from checkVersion. optString keeps it non-null
                // (empty when absent), so toString does not throw. msg.arg1 carries the server's
                // version code.
                final String downUrl = msg.obj.toString();
                // Example: local code 5 and server code 6 open the update dialog; 6 and 6 show the
                // already-latest toast.
                if (mLocalVersion < msg.arg1) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
                            .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 开启更新服务UpdateService
                                    Intent updateIntent = new Intent(getActivity(), UpdateService.class);
                                    updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                                    updateIntent.putExtra("down_url", downUrl);
                                    // UpdateService receives the app name and the URL captured
                                    // from this message as extras.
                                    mContext.startService(updateIntent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.create().show();

                } else {
                    showToast("已经是最新版本");
                }
                break;
        }
    }

    /**
     * Bands are inclusive: below 12500 (including negatives) gives LEVER_NORMAL's text,
     * 12500–24999 LEVER_SLIVER's, 25000–49999 LEVER_GOLD's, 50000–99999 LEVER_DIAMOND's, and
     * 100000 up LEVER_SUPER's. For example, 12499 gives the normal label and 12500 the next one.
     */
    private String getUserLevel(int jifen) {
        String level;
        if (jifen >= 12500 && jifen <= 24999) {
            level = "白银会员";
        } else if (jifen >= 25000 && jifen <= 49999) {
            level = "黄金会员";
        } else if (jifen >= 50000 && jifen <= 99999) {
            level = "钻石会员";
        } else if (jifen >= 100000) {
            level = "至尊会员";
        } else {
            level = LEVER_NORMAL;
        }
        return level;
    }

    @Override
    public void fragmentReturnValue(Object object) {
        // A null return reloads the profile. Any other value switches MainActivity to page 0, and
        // the cast throws ClassCastException if the host activity is of another type.
        if (object == null) {
            customerGetPersonalInfo();
        } else {
            ((MainActivity) (this.getActivity())).setCurrenItem(0);
        }
    }

    /**
     * 版本检测
     */
    private void checkVersion() {
        // Only JSONException is caught. getInt makes the Andriod field required, while
        // Andriod_Download may be absent.
        APIManager.Upgrade(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack(false) {
            @Override
            public void onResponse(String s) {
                try {
                    super.onResponse(s);
                    JSONObject jObject = new JSONObject(s);
                    String statusCode = jObject.getString("StatusCode");
                    String message = jObject.getString("Message");
                    if (!statusCode.equals("200")) {
                        showThreadToast("" + message);
                    } else {
                        // getJSONObject throws JSONException when Data is absent, which the
                        // catch below turns into a toast.
                        JSONObject data = jObject.getJSONObject("Data");
                        Out.print("Upgrade:" + s);
                        Message msg = mHandler.obtainMessage(VERSION);
                        msg.obj = data.optString("Andriod_Download");
                        // arg1 carries the server's version code, which onReceiveMessage compares
                        // with the local one.
                        msg.arg1 = data.getInt("Andriod");
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    showThreadToast("Upgrade：" + e.getMessage());
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the receiver makes onDestroy skip it. Resetting hasShow makes the next view's
        // first visible hint load the profile and points again.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        hasShow = false;
        // Runs the binder's unbind, which nulls every bound view field.
        ButterKnife.unbind(this);
    }


    private void getDuiba() {
        // Results.isSuccess drops unsuccessful responses before parsing. The request runs on the
        // io scheduler and the text is set on the main thread, and errors go to onErrorAction. The
        // subscription is added to _subscriptions with the fragment's others.
        _subscriptions.add(mApi.GetDuibaScore().filter(Results.<String>isSuccess()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        DuibaModel duibaModel = new Gson().fromJson(s, DuibaModel.class);
                        // A null model leaves the points text unchanged.
                        if (duibaModel != null) {
                            txtDuibaScore.setText("积分:" + duibaModel.getData());
                        }
                    }
                }, onErrorAction));
    }

    /**
     * 用户中心刷新
     */
    private class UpdatePersonalReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the profile is reloaded on login; the points balance is fetched again only on
            // the first visible hint after the next view creation.
            if ("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.login".equals(intent.getAction())) {
                customerGetPersonalInfo();
            }

        }
    }
}
