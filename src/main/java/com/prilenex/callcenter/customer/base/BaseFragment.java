/*
 * Supplies shared plumbing for screen fragments: image-loading options, a Retrofit API whose
 * requests carry the stored token, dialogs and toasts, and navigation delegated to the hosting
 * BaseActivity. Network results come back either through onErrorAction for Rx subscriptions or
 * through ResponseCallBack, which toggles the shared loading dialog and posts failures to
 * mHandler, whose messages onReceiveMessage turns into toasts or a switch to the login screen. A
 * 401 response outside LoginFragment logs the user out on both paths. The host activity must
 * implement FragmentChangeListener, and the location receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.prilenex.callcenter.customer.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cts.commonlibrary.net.IOkhttpCallback;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.listener.FragmentChangeListener;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.retrofit.IApi;
import com.prilenex.callcenter.customer.retrofit.StringConverter;
import com.prilenex.callcenter.customer.ui.LoginFragment;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.Out;
import com.prilenex.callcenter.customer.utils.RxUtils;
import com.prilenex.callcenter.customer.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.leakcanary.RefWatcher;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class BaseFragment extends Fragment implements FragmentReturnValueListener {
    protected Context mContext;



    protected EditText              editText;
    protected AlertDialog           editDialog;
    protected AlertDialog           messageDialog;
    /**
     * Number of tabs the cursor width is divided by in initImageView.
     */
    protected int                   tabNumber = 3;
    protected ImageView             cursor;
    protected DisplayImageOptions.Builder mBuilder;
    protected DisplayImageOptions mOptions;
    protected ImageLoader         imageLoader = ImageLoader.getInstance(); // Get singleton instance
    private   LocationReceiver locationReceiver;

    /**
     * Holds Rx subscriptions; it is unsubscribed in onPause and replaced in onResume by what
     * RxUtils returns.
     */
    protected CompositeSubscription _subscriptions = new CompositeSubscription();

    protected        FragmentChangeListener     mFragmentChangeListener;

    protected IApi mApi;

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the fragment; every message is routed to onReceiveMessage.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onReceiveMessage(msg);
        }
    };
    protected final int FAILED=-1;

    /**
     * Static, so one toast is reused by every fragment instance.
     */
    private static Toast mToast;

    protected void callPhone(String phone){
        // A null or empty number shows a toast instead of opening the dialer.
        if(TextUtils.isEmpty(phone)){
            showToast("电话不可用");
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public BaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options are built once per fragment and passed to imageLoader calls; every loading,
        // empty-URI and failure state shows default_img.
        mBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                        //设置图片正在加载中的图片
                .showImageOnLoading(R.drawable.default_img)
                        //设置图片连接为空或者错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_img)
                        //设置图片加载出错的时候显示的图片
                .showImageOnFail(R.drawable.default_img);

        mOptions        = mBuilder.build();

        // mContext must be set before registerLocationReceiver and _createApi, both of which use
        // it.
        mContext        = getActivity();
        registerLocationReceiver();

        try {
            // The host activity has to implement FragmentChangeListener; otherwise the fragment
            // fails at creation with a message naming the activity.
            mFragmentChangeListener = (FragmentChangeListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentChangeListener");
        }
        mApi = _createApi();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch on the root view hides the keyboard when something has focus, and consumes the
        // touch only when the keyboard was really hidden.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean f = false;
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    f = mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                return f;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        _subscriptions = RxUtils.getNewCompositeSubIfUnsubscribed(_subscriptions);
    }

    @Override
    public void onPause() {
        super.onPause();
        RxUtils.unsubscribeIfNotNull(_subscriptions);
    }

    @Override
    public void fragmentReturnValue(Object returnValue){

    }


    public void showMessageDialog(String title,String message,DialogInterface.OnClickListener okClick,
                                     DialogInterface.OnClickListener cancelClick){
        // Uses the ok and cancel strings from resources as the button labels.
        showMessageDialog(title, message, getActivity().getResources().getString(R.string.ok), getActivity().getResources().getString(R.string.cancel),okClick,cancelClick);
    }
    public void showMessageDialog(String title,String message,String okTitle,String cancelTitle,DialogInterface.OnClickListener okClick,
                                     DialogInterface.OnClickListener cancelClick){
        // The reference is overwritten on each call; an earlier dialog is not dismissed here.
        messageDialog =  new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okTitle, okClick)
                .setNegativeButton(cancelTitle, cancelClick).show();
    }

    public void showEditDialog(String    editText,String hintText,String title,DialogInterface.OnClickListener     okClick,
                                  DialogInterface.OnClickListener cancelClick){
        showEditDialog(editText, hintText, title, getActivity().getResources().getString(R.string.ok),
                getActivity().getResources().getString(R.string.cancel), okClick, cancelClick);
    }

    public void showEditDialog(String    editText,String hintText,String title,String okTitle,String cancelTitle,DialogInterface.OnClickListener     okClick,
                                  DialogInterface.OnClickListener cancelClick){
        // The field editText is replaced on each call, so okClick should read this.editText to get
        // what the user typed; the parameter of the same name only seeds the initial text.
        this.editText = new EditText(getActivity());
        this.editText.setText(editText);
        this.editText.setHint(hintText);
        editDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(this.editText)
                .setPositiveButton(okTitle, okClick)
                .setNegativeButton(cancelTitle, cancelClick).show();
    }

    /**
     * Message code for an expired login, distinct from FAILED (-1); posted by
     * ResponseCallBack.onFailure.
     */
    private final byte LOGGIN_TIME_OUT=55;
    /**
     * 接收服务器返回的数据更新UI
     *
     * @param msg
     */
    protected void onReceiveMessage(Message msg) {
        switch (msg.what) {
            // Broadcasts the logout action and asks the host activity to show the login screen.
            case LOGGIN_TIME_OUT:
                mContext.sendBroadcast(new Intent("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.logout"));
                mFragmentChangeListener.changeFragment(FragmentType.Login, null, null);
                break;
            case FAILED:
                // FAILED messages must carry a non-null obj, since its toString is shown.
                showToast(msg.obj.toString());
                break;
        }
    }

    /**
     * 显示Toast
     *
     * @param str
     */
    protected void showToast(String str) {
        if(str==null)
            str="";
        // With no toast yet and a detached fragment there is no context to build one, so nothing
        // is shown.
        if (mToast == null&&getActivity()==null)
            return;
        if (mToast == null&&getActivity()!=null){
            mToast = Toast.makeText(getActivity(), "!"+str, Toast.LENGTH_LONG);
        }
        else{
            // Later calls replace the text of the existing toast, so a new message replaces the
            // visible one instead of queuing behind it.
            mToast.setText(str+" ");
        }
        mToast.show();
    }

    /**
     * 通过子线程发起Toast
     *
     * @param str
     */
    public void showThreadToast(String str) {
        // Lets code on any thread show a toast: the text travels as a FAILED message and is
        // displayed by onReceiveMessage on the handler's thread.
        Message msg = mHandler.obtainMessage(FAILED);
        msg.obj = str;
        mHandler.sendMessage(msg);
    }

    /**
     * 初始化游标
     *
     * @param v
     */
    protected void initImageView(View v) {
        cursor = (ImageView) v.findViewById(R.id.cursor);
        // The cursor width is an integer share of the screen, e.g. 1080 / 3 = 360 pixels; the view
        // must contain R.id.cursor and its parent must accept LinearLayout params.
        cursor.setLayoutParams(new LinearLayout.LayoutParams(Util.screenWidth / tabNumber, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /***
     * 计算每条的listview的高度，并重置listview的高度
     *
     * @param listView
     */
    protected void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView); // 计算子项View 的宽高
            // Passing 0 for both specs measures each item with no constraint, so it reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Item heights plus one divider between each pair, e.g. three 50px items with 1px dividers
        // give 150 + 2 = 152.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 显示Loading
     *
     * @param ctx
     */
    public Dialog showLoadingDialog(Context ctx) {
        // Cancelable by back and by touching outside; the caller owns the returned dialog and must
        // dismiss it.
        Dialog dialog = new Dialog(ctx, R.style.dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View convertView = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading, null);
        dialog.setContentView(convertView);
        dialog.show();
        return dialog;
    }

    private final String LOCATION_CHANGE     = "location_change";

    /**
     * Any broadcast with the LOCATION_CHANGE action calls onLocationChange, which subclasses
     * override.
     */
    private void registerLocationReceiver(){
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOCATION_CHANGE);
        mContext.registerReceiver(locationReceiver, filter);
    }


    private class LocationReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            onLocationChange();
        }
    }

    protected void onLocationChange(){

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate before the fragment is destroyed.
        mContext.unregisterReceiver(locationReceiver);
        super.onDestroy();
        // The RefWatcher from MyApplaction is asked to watch this fragment after destruction.
        RefWatcher refWatcher = MyApplaction.getRefWatcher(getActivity());
        refWatcher.watch(this);
    }

    protected void addFragment(Fragment mFragment, boolean isLeft) {
        ((BaseActivity)getActivity()).addFragment(mFragment,isLeft);
    }
    protected void popback(){
        ((BaseActivity)getActivity()).popback();
    }
    protected void removeFragment(Fragment mFragment) {
        getActivity().getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
    }

    protected IApi _createApi() {
        StringConverter c = new StringConverter();

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint("https://api.service.example:2381/api/");

       // The token is read from AppInfo on every request, so a token stored after login is used
       // without rebuilding the API.
       builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Token", AppInfo.INSTANCE.getToken(mContext));
            }
        }).setConverter(c);


        RestAdapter adapter = builder.build();
        return adapter.create(IApi.class);
    }

    protected Action1<Throwable> onErrorAction = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // Failures without a response, such as network errors, show the exception message;
            // other responses show the HTTP reason phrase.
            if(throwable instanceof RetrofitError){
                if(((RetrofitError) throwable).getResponse()==null){
                    // network errors carry no response
                    showToast(throwable.getMessage());
                }
                else if(((RetrofitError) throwable).getResponse().getStatus()==401&& !(BaseFragment.this instanceof LoginFragment)) {
                    // On a 401 outside LoginFragment: clear the login, notify listeners of the
                    // logout action, pop the current fragment and switch to the login screen; on
                    // LoginFragment a 401 just shows the reason.
                    AppInfo.INSTANCE.logout(mContext);
                    showToast("登录超时，请重新登录");
                    mContext.sendBroadcast(new Intent("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.logout"));
                    popback();
                    mFragmentChangeListener.changeFragment(FragmentType.Login, null, null);
                }
                else{
                    showToast(((RetrofitError) throwable).getResponse().getReason());
                }
            }else{
                showToast(throwable.getMessage());
            }
            // Every error is logged, whichever branch handled it.
            Timber.e(throwable, "onError");
        }
    };
    /**
     * 普通的Callback 回调接口
     */
    public class ResponseCallBack implements IOkhttpCallback {
        /**
         * Defaults to true; pass false for requests that should run without the loading dialog.
         */
        private boolean isShowLoading=true;
        public ResponseCallBack(){

        }
        public ResponseCallBack(boolean isShowLoading){
            this.isShowLoading=isShowLoading;
        }
        @Override
        public void onStart() {
            try {
                // Creates the shared dialog when none is tracked, or replaces one that is no
                // longer showing; any exception while showing it is ignored.
                if (getActivity() != null && BaseActivity.loadingDialog == null&& isShowLoading) {
                    BaseActivity.loadingDialog = showLoadingDialog(getActivity());
                } else
                    if (BaseActivity.loadingDialog != null && !BaseActivity.loadingDialog.isShowing()&& isShowLoading)
                    BaseActivity.loadingDialog = showLoadingDialog(getActivity());
            }catch (Exception e){
            }
        }

        @Override
        public void onResponse(String result) {
            Out.print("==========onResponse========= :" + result);
            // The shared dialog is dismissed and cleared only if it is still showing; a hidden one
            // stays tracked until the next onStart replaces it.
            if (BaseActivity.loadingDialog != null&&BaseActivity.loadingDialog.isShowing())
                try {
                    BaseActivity.loadingDialog.dismiss();
                    BaseActivity.loadingDialog=null;
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
        }

        @Override
        public void onFailure(final String msg, final int code) {
            if (BaseActivity.loadingDialog != null) {
                Out.print("==========onFailure========= dismiss");
                // On failure the tracked dialog is always dismissed and cleared, showing or not.
                BaseActivity.loadingDialog.dismiss();
                BaseActivity.loadingDialog=null;
            }
            Out.print("==========onResponse========= :" + msg + "  code:" + code);
            // UI work is posted to mHandler instead of done directly: a 401 outside LoginFragment
            // queues a toast and then LOGGIN_TIME_OUT, which leads to the login screen.
            if(code==401&& !(BaseFragment.this instanceof LoginFragment)) {
                AppInfo.INSTANCE.logout(mContext);
                showThreadToast("登录超时，请重新登录");
                mHandler.sendEmptyMessage(LOGGIN_TIME_OUT);
            }
            else {
                Message msgs = mHandler.obtainMessage(FAILED);
                // Appending "" keeps obj non-null, e.g. a null msg becomes the text "null".
                msgs.obj = msg + "";
                mHandler.sendMessage(msgs);
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Colors the characters from colorStart up to colorEnd red; EXCLUSIVE_EXCLUSIVE keeps text
     * later inserted at either edge uncolored, and indices outside the text throw.
     */
    protected SpannableStringBuilder getSpannableStringBuilder(String text,int colorStart,int colorEnd,String key) {
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        styledText.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }
    /**
     * For example, text "Total 12" with 6 and 8 colors just "12".
     */
    protected SpannableStringBuilder getSpannableStringBuilder(String text,int colorStart,int colorEnd) {
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        styledText.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }
}
