/*
 * Drives a two-tab order list screen: on view creation it registers a broadcast receiver, wires
 * buttons and swipe-to-refresh, and starts a background HomeFunPage01Thread with command code 8200
 * that is given a HomeFunPage01Handler bound to this fragment. The two backing lists arr_data_01
 * and arr_data_02 change only through the public AddDataRow and ClearDataRow methods, after which
 * OnReloadData builds a GAAdapter01 for the tab named by nTabIdx, updates the count badges and
 * picks which empty-state tips show. Refresh gestures, taps on item-less rows and successful
 * returns from detail screens first record the current row count in nOldRowCnt01 or nOldRowCnt02,
 * then start another load, so OnReloadData can measure how many rows that load added. Tapping a
 * row opens an order detail activity chosen by tab and status code, while a popup and a dialog
 * post customer, share and notification commands.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage01;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLocation.LocationActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail02.OrderDetail02Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03.OrderDetail03Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04.OrderDetail04Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail05.OrderDetail05Activity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter01;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.SpUtils;
import com.prilenex.callcenter.vendor.R;
import com.prilenex.callcenter.vendor.event.CustomerShareEvent;
import com.prilenex.callcenter.vendor.event.OpenCustomerEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, list item clicks, pull-to-refresh and the notification
 * dialog buttons, so each callback below dispatches on which view, tab or button fired.
 */
public class HomeFunPage01Fragment extends Fragment implements View.OnClickListener
        , AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
        , DialogInterface.OnClickListener
{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rows a load must add before tab 1 turns on the adapter's more option; for example 5000 new
     * rows on top of 40 turns it on, while 4999 leaves it off.
     */
    private static final int nLoadRowCnt01 = 5000;
    /**
     * Same threshold for tab 2, compared against the growth of arr_data_02.
     */
    private static final int nLoadRowCnt02 = 5000;

    private String mParam1;
    private String mParam2;
    /**
     * Set from the host activity in onAttach and cleared in onDetach, so onButtonPressed does
     * nothing while detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Registered in onCreateView for the action GAKEY_FRAGMENT_01_FLAG and unregistered in
     * onDestroy; it is built with the same handler as the load threads, so broadcasts reach the
     * fragment through that handler.
     */
    private HFP01FBroadcastReceiver bordercastbeceiver = null;
    private ImageButton imgbtn_01 = null;
    public ImageButton imgbtn_02 = null;
    public ImageButton imgbtn_03 = null;
    /**
     * Kept as a plain View because only a click listener is attached; its click opens the popup
     * menu.
     */
    public View imgbtn_04 = null;
    public TextView textview_title_01 = null;

    private TextView textview_tabtitle_01 = null;
    private TextView textview_tabtitle_02 = null;
    private TextView textview_01 = null;
    private TextView textview_02 = null;
    private TextView textview_tabbar_01 = null;
    private TextView textview_tabbar_02 = null;
    /**
     * Only one of the two refresh layouts is visible at a time: the first while the current tab's
     * list is empty, the second once it has rows.
     */
    private SwipeRefreshLayout swiperefreshlayout_01 = null;
    private SwipeRefreshLayout swiperefreshlayout_02 = null;
    private ListView listview_data_01 = null;
    private LinearLayout linearlayout_01 = null;
    private TextView textview_tip_01 = null;
    private TextView textview_tip_02 = null;
    private TextView textview_tip_03 = null;
    private TextView textview_tip_04 = null;
    private TextView textview_tip_05 = null;
    /**
     * Rows for tab 1; onItemClick reads GAKEY_STATUS_CODE from each row as a String and
     * GAKEY_ORDER_JSONOBJECT as a JSONObject, so every row must carry both.
     */
    public ArrayList<HashMap<String, Object>> arr_data_01 = null;
    public ArrayList<HashMap<String, Object>> arr_data_02 = null;
    /**
     * 1 or 2 for the visible tab; it stays -1 until onCreateView sets it to 1, and every load,
     * click and reload branch keys off it.
     */
    public int nTabIdx = -1;

    private HomeFunPage01Handler handler_01 = null;
    /**
     * Each load or notification command creates a new thread and overwrites this reference;
     * earlier threads are not joined or stopped, so several may run at once.
     */
    private Thread thread_01 = null;
    /**
     * Public and created in onCreateView, set so that touches outside it do not cancel it.
     */
    public Fun01Dialog dialog_01 = null;

    /**
     * Row count of arr_data_01 recorded just before a tab 1 load starts; OnReloadData subtracts it
     * from the new size to get the rows that load added.
     */
    private int nOldRowCnt01 = 0;
    private int nOldRowCnt02 = 0;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFunPage01Fragment.
     */
    public static HomeFunPage01Fragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the framework can recreate the fragment with the same values
        // through the empty constructor.
        HomeFunPage01Fragment fragment = new HomeFunPage01Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFunPage01Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The handler must exist before the receiver and the first thread are built, since both
        // are given it.
        handler_01 = new HomeFunPage01Handler(this);
        dialog_01 = new Fun01Dialog(getActivity());
        dialog_01.setCanceledOnTouchOutside(false);

        arr_data_01 = new ArrayList<HashMap<String, Object>>();
        arr_data_02 = new ArrayList<HashMap<String, Object>>();

        // Registered on the activity, not the fragment, so onDestroy must unregister it through
        // getActivity().
        bordercastbeceiver = new HFP01FBroadcastReceiver(handler_01);
        IntentFilter filter_01 = new IntentFilter();
        filter_01.addAction("GAKEY_FRAGMENT_01_FLAG");
        getActivity().registerReceiver(bordercastbeceiver, filter_01);

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View resview = inflater.inflate(R.layout.fragment_home_fun_page_01, container, false);

        swiperefreshlayout_01 = (SwipeRefreshLayout)resview.findViewById(R.id.swiperefreshlayout_01);
        swiperefreshlayout_02 = (SwipeRefreshLayout)resview.findViewById(R.id.swiperefreshlayout_02);
        listview_data_01 = (ListView)resview.findViewById(R.id.listview_data_01);
        textview_tabtitle_01 = (TextView)resview.findViewById(R.id.textview_tabtitle_01);
        textview_tabtitle_02 = (TextView)resview.findViewById(R.id.textview_tabtitle_02);
        textview_title_01 = (TextView)resview.findViewById(R.id.textview_title_01);
        textview_tabbar_01 = (TextView)resview.findViewById(R.id.textview_tabbottombar_01);
        textview_tabbar_02 = (TextView)resview.findViewById(R.id.textview_tabbottombar_02);
        textview_01 = (TextView)resview.findViewById(R.id.textview_01);
        textview_02 = (TextView)resview.findViewById(R.id.textview_02);
        imgbtn_01 = (ImageButton)resview.findViewById(R.id.imgbtn_01);
        imgbtn_02 = (ImageButton)resview.findViewById(R.id.imgbtn_02);
        imgbtn_03 = (ImageButton)resview.findViewById(R.id.imgbtn_03);
        imgbtn_04 = resview.findViewById(R.id.imgbtn_04);
        imgbtn_04.setOnClickListener(this);
        linearlayout_01 = (LinearLayout)resview.findViewById(R.id.linearlayout_01);
        textview_tip_01 = (TextView)resview.findViewById(R.id.textview_tip_01);
        textview_tip_02 = (TextView)resview.findViewById(R.id.textview_tip_02);
        textview_tip_03 = (TextView)resview.findViewById(R.id.textview_tip_03);
        textview_tip_04 = (TextView)resview.findViewById(R.id.textview_tip_04);
        textview_tip_05 = (TextView)resview.findViewById(R.id.textview_tip_05);


        // The starting state matches OnReloadData's case for an empty tab 1: first refresh layout
        // shown with tips 01 to 03 visible, until the first results are reloaded.
        swiperefreshlayout_01.setVisibility(View.VISIBLE);
        swiperefreshlayout_02.setVisibility(View.GONE);

        textview_tip_01.setVisibility(View.VISIBLE);
        textview_tip_02.setVisibility(View.VISIBLE);
        textview_tip_03.setVisibility(View.VISIBLE);
        textview_tip_04.setVisibility(View.GONE);
        textview_tip_05.setVisibility(View.GONE);


        imgbtn_01.setOnClickListener(this);
        imgbtn_02.setOnClickListener(this);
        imgbtn_03.setOnClickListener(this);
        textview_tabtitle_01.setOnClickListener(this);
        textview_tabtitle_02.setOnClickListener(this);

        // Any exception thrown in this block, from reading application parameters to starting the
        // first load, is printed and then ends the whole process through System.exit(0).
        try
        {
            GAApplication application_01 = (GAApplication)getActivity().getApplication();

            //应用程序的全局变量
            if (application_01.getParams("GAKEY_RECEIVE_NOTIFY").equals("true"))
            {
                // The notify parameter must equal exactly "true" to show imgbtn_02; any other
                // value shows imgbtn_03 instead, and both buttons open the same dialog.
                imgbtn_02.setVisibility(View.VISIBLE);
                imgbtn_03.setVisibility(View.GONE);
            }
            else
            {
                imgbtn_02.setVisibility(View.GONE);
                imgbtn_03.setVisibility(View.VISIBLE);
            }
            textview_title_01.setText(application_01.getParams("GAKEY_BAIDU_ADDRESS"));

            //设置刷新时动画的颜色，可以设置4个
            swiperefreshlayout_01.setColorSchemeColors(-984833, -2354116, -13447886, -16777077);
            swiperefreshlayout_01.setProgressBackgroundColorSchemeColor(-29696);
            // Both layouts share this fragment as refresh listener, and onRefresh picks what to
            // load from nTabIdx, not from which layout was pulled.
            swiperefreshlayout_01.setOnRefreshListener(this);

            swiperefreshlayout_02.setColorSchemeColors(-984833, -2354116, -13447886, -16777077);
            swiperefreshlayout_02.setProgressBackgroundColorSchemeColor(-29696);
            swiperefreshlayout_02.setOnRefreshListener(this);

            // Tab 1 is selected before the first load so a later OnReloadData builds the tab 1
            // adapter; both count badges stay hidden until then.
            nTabIdx = 1;
            textview_01.setVisibility(View.GONE);
            textview_02.setVisibility(View.GONE);

            // arr_data_01 was just created, so the recorded count is 0 and every row the first
            // load adds counts as new.
            nOldRowCnt01 = arr_data_01.size();
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", 8200);
            // This first tab 1 load sends only the command code, while later tab 1 loads also send
            // an empty GAKEY_ORDER_TEMP_NO.
            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01 ));
            thread_01.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.exit(0);
        }

        return resview;
    }

    /**
     * Forwards a URI to the host activity, and does nothing while no listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Ignores configuration changes entirely and does not call super; the MissingSuperCall lint
     * check is suppressed so this passes lint.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A non-null adapter item means an order row; the JSON passed on is read from the backing
        // list at the same position i, so adapter positions must line up with list indexes.
        if (adapterView.getAdapter().getItem(i) != null && nTabIdx == 1) {
            Intent it_01 = new Intent();

            HashMap<String, Object> data_row_01 = (HashMap<String, Object>) adapterView.getAdapter().getItem(i);
            // On tab 1 only the status "null_type" sets a target activity; the status must be a
            // non-null String, or the cast or the equals call throws.
            if (((String)data_row_01.get("GAKEY_STATUS_CODE")).equals("null_type")) {
                it_01.setClass(getActivity(), OrderDetail03Activity.class);
            }

            Bundle bundle_01 = new Bundle();
            bundle_01.putString("GAKEY_INITDATA",
                    ((JSONObject) arr_data_01.get(i).get("GAKEY_ORDER_JSONOBJECT")).toString());
            it_01.putExtras(bundle_01);
            // Request code 1 routes the detail screen's result to onActivityResult, which reloads
            // the list named in that result.
            startActivityForResult(it_01, 1);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else if (adapterView.getAdapter().getItem(i) != null && nTabIdx == 2) {
            Intent it_01 = new Intent();

            HashMap<String, Object> data_row_01 = (HashMap<String, Object>) adapterView.getAdapter().getItem(i);
            // The status code picks the detail screen: "10" opens OrderDetail02Activity, "3", "11"
            // or "13" open OrderDetail04Activity, and "12" opens OrderDetail05Activity; any other
            // code starts nothing, though the slide transition below still runs.
            if (((String)data_row_01.get("GAKEY_STATUS_CODE")).equals("10")) {
                it_01.setClass(getActivity(), OrderDetail02Activity.class);

                Bundle bundle_01 = new Bundle();
                bundle_01.putString("GAKEY_INITDATA",
                        ((JSONObject) arr_data_02.get(i).get("GAKEY_ORDER_JSONOBJECT")).toString());
                it_01.putExtras(bundle_01);
                startActivityForResult(it_01, 1);
            } else if (((String)data_row_01.get("GAKEY_STATUS_CODE")).equals("3")
                    || ((String)data_row_01.get("GAKEY_STATUS_CODE")).equals("11")
                    || ((String)data_row_01.get("GAKEY_STATUS_CODE")).equals("13")) {
                it_01.setClass(getActivity(), OrderDetail04Activity.class);

                Bundle bundle_01 = new Bundle();
                bundle_01.putString("GAKEY_INITDATA",
                        ((JSONObject) arr_data_02.get(i).get("GAKEY_ORDER_JSONOBJECT")).toString());
                it_01.putExtras(bundle_01);
                startActivityForResult(it_01, 1);
            } else if (((String)data_row_01.get("GAKEY_STATUS_CODE")).equals("12")) {
                it_01.setClass(getActivity(), OrderDetail05Activity.class);

                Bundle bundle_01 = new Bundle();
                bundle_01.putString("GAKEY_INITDATA",
                        ((JSONObject) arr_data_02.get(i).get("GAKEY_ORDER_JSONOBJECT")).toString());
                it_01.putExtras(bundle_01);
                startActivityForResult(it_01, 1);
            }
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else if (nTabIdx == 1) {
            nOldRowCnt01 = arr_data_01.size();
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", 8200);
            map_param_01.put("GAKEY_ORDER_TEMP_NO", "");
            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
            thread_01.start();
        } else if (nTabIdx == 2) {
            nOldRowCnt02 = arr_data_02.size();
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", 8200);

            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
            thread_01.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by identity against the stored views; a view with no branch here is ignored.
        if (view == imgbtn_01) {
            OnBtnFun01_Clicked(view);
        }
        else if (view == imgbtn_02)
        {
            OnBtnFun02_Clicked(view);
        }
        else if (view == imgbtn_03)
        {
            OnBtnFun03_Clicked(view);
        }
        else if (view==imgbtn_04){
            showPopView();

        }
        else if (view == textview_tabtitle_01)
        {
            OnBtnFun04_Clicked(view);
        }
        else if (view == textview_tabtitle_02)
        {
            OnBtnFun05_Clicked(view);
        }
    }


    public void showPopView(){
        // Inflated with a null root, so layout parameters on the popup's root element are not
        // applied from any parent.
        View popupView=getActivity().getLayoutInflater().inflate(R.layout.popupwindow, null);
        // Fixed size of 360 by 600 pixels, not scaled by screen density.
        final PopupWindow window = new PopupWindow(popupView, 360, 600);
        View goto_customer=popupView.findViewById(R.id.goto_customer);
        goto_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the customer screen is left to whichever EventBus subscriber handles
                // OpenCustomerEvent; the popup closes right after posting.
                EventBus.getDefault().post(new OpenCustomerEvent(getActivity()));
                window.dismiss();
            }
        });

        View share=popupView.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAApplication application_01 =(GAApplication) getActivity().getApplication();
                // The user id comes from SpUtils storage with an empty default and is appended to
                // the share address, while vendor name and image come from the application
                // parameters.
                String userId= SpUtils.getString(application_01.getBaseContext(), "user_id","");
                String url="http://webadmin.vendor-portal.example/vendor/index?vendorid="+userId;
                EventBus.getDefault().post(new CustomerShareEvent(getActivity(),application_01.getParams("GAKEY_VENDOR_NAME"),application_01.getParams("GAKEY_VENDOR_IMAGE"),url));

                window.dismiss();
            }
        });


        window.setAnimationStyle(R.style.popup_window_anim);
        // A fully transparent background drawable; together with focusable and outside-touchable,
        // it lets a tap outside the popup dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        // Anchored below imgbtn_02 with no offset, even though imgbtn_04 opens it.
        window.showAsDropDown(imgbtn_02,0,0);

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // The positive button is labelled to close order messages and sends COMMAND_CLOSE_NOTIFY,
        // and the negative one is labelled to receive them and sends COMMAND_OPEN_NOTIFY; closing
        // the dialog any other way starts no thread.
        if (i == AlertDialog.BUTTON_POSITIVE) {
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY);
            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01 ));
            thread_01.start();
        } else if (i == AlertDialog.BUTTON_NEGATIVE) {
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY);
            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01 ));
            thread_01.start();
        }
    }

    @Override
    public void onRefresh() {
        // Both spinners stop at once instead of waiting for the load, so the gesture only starts
        // the fetch.
        swiperefreshlayout_01.setRefreshing(false);
        swiperefreshlayout_02.setRefreshing(false);

        // Same requests as onItemClick's item-less case: tab 1 adds an empty GAKEY_ORDER_TEMP_NO,
        // and tab 2 sends only the command code.
        if (nTabIdx == 1) {
            nOldRowCnt01 = arr_data_01.size();
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", 8200);
            map_param_01.put("GAKEY_ORDER_TEMP_NO", "");
            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
            thread_01.start();
        } else if (nTabIdx == 2) {
            nOldRowCnt02 = arr_data_02.size();
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", 8200);

            thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
            thread_01.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // unpack the extras
            Bundle extras = data.getExtras();

            // Bundle.getInt returns 0 when the key is missing, so a result without
            // GAKEY_LIST_VIEW_ID matches neither branch and nothing reloads; unlike onRefresh, the
            // list chosen here comes from the result, not from nTabIdx.
            int nListID = (Integer)extras.getInt("GAKEY_LIST_VIEW_ID");

            if (nListID == 1) {
                nOldRowCnt01 = arr_data_01.size();
                HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                map_param_01.put("GAKEY_COMMAND_CODE", 8200);
                map_param_01.put("GAKEY_ORDER_TEMP_NO", "");
                thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
                thread_01.start();
            } else if (nListID == 2) {
                nOldRowCnt02 = arr_data_02.size();
                HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                map_param_01.put("GAKEY_COMMAND_CODE", 8200);
                map_param_01.put("GAKEY_ORDER_TEMP_NO", "");

                thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
                thread_01.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, on the same activity the receiver was registered
        // with in onCreateView.
        getActivity().unregisterReceiver(bordercastbeceiver);

        super.onDestroy();
    }

    /**
     * None of these four row methods is called in this class; whatever fills the lists must then
     * call OnReloadData for the list view to show the new rows.
     */
    public void AddDataRow01(HashMap<String, Object> data) {
        arr_data_01.add(data);
    }

    public void AddDataRow02(HashMap<String, Object> data) {
        arr_data_02.add(data);
    }

    public void ClearDataRow01() {
        arr_data_01.clear();
    }

    public void ClearDataRow02() {
        arr_data_02.clear();
    }

    /**
     * Builds a new adapter on every call instead of updating an existing one, so the list view
     * always reflects the current contents of the chosen backing list.
     */
    public void OnReloadData()
    {
        GAAdapter01 adapter_01 = null;

        if (nTabIdx == 1) {
            adapter_01 = new GAAdapter01(getActivity(), arr_data_01);

            // Example: 30 rows before the load and 230 after gives 200 new rows, fewer than 5000,
            // so the more option is hidden.
            if (arr_data_01.size() - nOldRowCnt01 < nLoadRowCnt01) {
                adapter_01.setbShowMore(false);
            } else {
                adapter_01.setbShowMore(true);
            }
        } else if (nTabIdx == 2) {
            adapter_01 = new GAAdapter01(getActivity(), arr_data_02);

            if (arr_data_02.size() - nOldRowCnt02 < nLoadRowCnt02) {
                adapter_01.setbShowMore(false);
            } else {
                adapter_01.setbShowMore(true);
            }
        }

        // Both badges are refreshed whichever tab is visible, so the hidden tab's count stays
        // current too; an empty list hides its badge.
        if (arr_data_01 != null && arr_data_01.size() > 0) {
            textview_01.setVisibility(View.VISIBLE);
        } else {
            textview_01.setVisibility(View.GONE);
        }
        textview_01.setText(Integer.toString(arr_data_01.size()));// 显示订单数量

        if (arr_data_02 != null && arr_data_02.size() > 0) {
            textview_02.setVisibility(View.VISIBLE);
        } else {
            textview_02.setVisibility(View.GONE);
        }
        textview_02.setText(Integer.toString(arr_data_02.size()));// 显示订单数量

        // An empty tab 1 shows tips 01 to 03, and an empty tab 2 shows tips 04 and 05, both on the
        // first refresh layout; a non-empty list switches to the second refresh layout and hides
        // every tip.
        if (nTabIdx == 1 && adapter_01.getCount() == 0)
        {
            swiperefreshlayout_01.setVisibility(View.VISIBLE);
            swiperefreshlayout_02.setVisibility(View.GONE);

            textview_tip_01.setVisibility(View.VISIBLE);
            textview_tip_02.setVisibility(View.VISIBLE);
            textview_tip_03.setVisibility(View.VISIBLE);
            textview_tip_04.setVisibility(View.GONE);
            textview_tip_05.setVisibility(View.GONE);
        }
        else if (nTabIdx == 2 && adapter_01.getCount() == 0)
        {
            swiperefreshlayout_01.setVisibility(View.VISIBLE);
            swiperefreshlayout_02.setVisibility(View.GONE);

            textview_tip_01.setVisibility(View.GONE);
            textview_tip_02.setVisibility(View.GONE);
            textview_tip_03.setVisibility(View.GONE);
            textview_tip_04.setVisibility(View.VISIBLE);
            textview_tip_05.setVisibility(View.VISIBLE);
        }
        else
        {
            swiperefreshlayout_01.setVisibility(View.GONE);
            swiperefreshlayout_02.setVisibility(View.VISIBLE);

            textview_tip_01.setVisibility(View.GONE);
            textview_tip_02.setVisibility(View.GONE);
            textview_tip_03.setVisibility(View.GONE);
            textview_tip_04.setVisibility(View.GONE);
            textview_tip_05.setVisibility(View.GONE);
        }

        // The item click listener is set again on each reload, always to this same fragment.
        listview_data_01.setAdapter(adapter_01);
        listview_data_01.setOnItemClickListener(this);
    }


    public void OnBtnFun01_Clicked(View sender) {

        // Opens LocationActivity with the same slide-in transition used for the order details; no
        // result is requested.
        Intent it_01 = new Intent();
        it_01.setClass(getActivity(), LocationActivity.class);
        startActivity(it_01);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }


    /**
     * Identical to OnBtnFun03_Clicked; both buttons build the same notification dialog, with this
     * fragment receiving its button presses.
     */
    public void OnBtnFun02_Clicked(View sender)
    {
            AlertDialog dialog_01 = new AlertDialog.Builder(getActivity()).create();
            dialog_01.setMessage("是否接收订单消息");
            dialog_01.setButton(DialogInterface.BUTTON_POSITIVE, "关闭订单消息", this);
            dialog_01.setButton(DialogInterface.BUTTON_NEGATIVE, "接收订单消息", this);
        dialog_01.show();
    }

    public void OnBtnFun03_Clicked(View sender)
    {
        AlertDialog dialog_01 = new AlertDialog.Builder(getActivity()).create();
        dialog_01.setMessage("是否接收订单消息");
        dialog_01.setButton(DialogInterface.BUTTON_POSITIVE, "关闭订单消息", this);
        dialog_01.setButton(DialogInterface.BUTTON_NEGATIVE, "接收订单消息", this);
        dialog_01.show();
    }


    /**
     * Acts only when tab 2 is showing: it highlights the first title in orange, shows its
     * underline bar, sets tab 1, then fetches if tab 1 has no rows yet or redraws from the rows
     * already held.
     */
    public void OnBtnFun04_Clicked(View sender) {
        if (nTabIdx == 2) {
            textview_tabtitle_01.setTextColor(Color.rgb(255, 85, 0));
            textview_tabtitle_02.setTextColor(Color.rgb(51, 51, 51));

            textview_tabbar_01.setVisibility(View.VISIBLE);
            textview_tabbar_02.setVisibility(View.GONE);

            nTabIdx = 1;

            // An empty list is fetched again on every switch, while a non-empty one is only
            // redrawn, not fetched, until a refresh, an item-less tap or a returning detail screen
            // starts a load.
            if (arr_data_01.size() < 1) {
                HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                map_param_01.put("GAKEY_COMMAND_CODE", 8200);
                map_param_01.put("GAKEY_ORDER_TEMP_NO", "");

                thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
                thread_01.start();
            } else {
                OnReloadData();
            }
        }
    }

    /**
     * Mirror of OnBtnFun04_Clicked for tab 2, acting only when tab 1 is showing.
     */
    public void OnBtnFun05_Clicked(View sender)
    {
        if (nTabIdx == 1)
        {
            textview_tabtitle_01.setTextColor(Color.rgb(51, 51, 51));
            textview_tabtitle_02.setTextColor(Color.rgb(255, 85, 0));

            textview_tabbar_01.setVisibility(View.GONE);
            textview_tabbar_02.setVisibility(View.VISIBLE);

            nTabIdx = 2;

            if (arr_data_02.size() < 1) {
                HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                // This tab 2 fetch sends only the command code and does not update nOldRowCnt02,
                // so OnReloadData measures growth from the last recorded count.
                map_param_01.put("GAKEY_COMMAND_CODE", 8200);

                thread_01 = new Thread(new HomeFunPage01Thread(handler_01, map_param_01));
                thread_01.start();
            } else {
                OnReloadData();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by the host activity; onButtonPressed is its only caller in this class.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
