/*
 * Builds the errand-delivery order screen from a sender and a receiver address, two phone numbers,
 * a note and a price derived from walking distance. Arguments seed both addresses with the
 * caller's current location. The user can then swap the sides, pick a place on a map or load a
 * default address, and every address change reruns a walking route search whose step distances are
 * summed, rounded to tenths and sent to the price API. Results from other screens come back
 * through fragmentReturnValue keyed by a type code. Network callbacks post to mHandler rather than
 * touching views, and onReceiveMessage applies what they post. Placing the order packs the form
 * into the Commodity received in the arguments.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HelpMeDeliveryFragment extends BaseFragment implements OnGetRoutePlanResultListener, FragmentReturnValueListener{

    /**
     * This field and the annotated ones that follow are filled by the paired ViewBinder after
     * onCreateView and set back to null in onDestroyView, so they are usable only while the view
     * exists.
     */
    @Bind(R.id.btn_help_me_delivery_back)
    Button btnHelpMeDeliveryBack;
    @Bind(R.id.txt_help_me_delivery_title)
    TextView txtHelpMeDeliveryTitle;
    @Bind(R.id.txt_terms)
    TextView txtTerms;
    @Bind(R.id.img_address_from)
    ImageView imgAddressFrom;
    @Bind(R.id.txt_address_from_label)
    TextView txtAddressFromLabel;
    @Bind(R.id.txt_address_from)
    TextView txtAddressFrom;
    @Bind(R.id.txt_favorite_address_from)
    TextView txtFavoriteAddressFrom;
    @Bind(R.id.layout_address_from)
    LinearLayout layoutAddressFrom;
    @Bind(R.id.img_address_exchange)
    ImageView imgAddressExchange;
    @Bind(R.id.img_address_in)
    ImageView imgAddressIn;
    @Bind(R.id.txt_address_in_label)
    TextView txtAddressInLabel;
    @Bind(R.id.txt_address_in)
    TextView txtAddressIn;
    @Bind(R.id.txt_favorite_address_in)
    TextView txtFavoriteAddressIn;
    @Bind(R.id.layout_address_in)
    LinearLayout layoutAddressIn;
    @Bind(R.id.img_mobile_out)
    ImageView imgMobileOut;
    @Bind(R.id.edt_mobile_out)
    EditText edtMobileOut;
    @Bind(R.id.txt_help_other_ship)
    TextView txtHelpOtherShip;
    @Bind(R.id.layout_mobile_out)
    LinearLayout layoutMobileOut;
    @Bind(R.id.img_mobile_exchange)
    ImageView imgMobileExchange;
    @Bind(R.id.img_mobile_in)
    ImageView imgMobileIn;
    @Bind(R.id.edt_mobile_in)
    EditText edtMobileIn;
    @Bind(R.id.img_contacts)
    ImageView imgContacts;
    @Bind(R.id.layout_mobile_in)
    LinearLayout layoutMobileIn;
    @Bind(R.id.txt_time_requirement)
    TextView txtTimeRequirement;
    @Bind(R.id.edt_note)
    EditText edtNote;
    @Bind(R.id.checkbox_incubator_deliver)
    CheckBox checkboxIncubatorDeliver;
    @Bind(R.id.checkbox_insured)
    CheckBox checkboxInsured;
    @Bind(R.id.checkbox_payment_instead)
    CheckBox checkboxPaymentInstead;
    @Bind(R.id.txt_amount)
    TextView txtAmount;
    @Bind(R.id.txt_myself_label_out)
    TextView txtMyselfLabelOut;
    @Bind(R.id.txt_myself_label_in)
    TextView txtMyselfLabelIn;
    @Bind(R.id.txt_amount_label)
    TextView txtAmountLabel;

    //发货详细地址
    private String mLocationFrom;
    //收货详细地址
    private String mLocationIn;
    //手机号码
    private String mMobileOut;
    /**
     * Matches edtMobileIn only after a swap or a contact pick. getCommodityList reads the EditText
     * rather than this field.
     */
    private String mMobileIn;
    //发货地址经纬度
    private LatLng mAddressFromPt;
    //收货地址经纬度
    private LatLng mAddressInPt;
    //发货楼号号
    private String mFloorNumberFrom;
    //收货楼号号
    private String mFloorNumberIn;
    //当前所在详细地址
    private String mCurrentLocation;
    //当前所在省市地址
    private String mCurrentAddress;
    //当前地址经纬度
    private LatLng mCurrentPt;
    //发货地址
    private String mAddressFrom;
    //收货地址
    private String mAddressIn;
    /**
     * The Commodity from the arguments, which getCommodityList fills in and returns. It stays null
     * when the fragment is created without arguments.
     */
    private Commodity mRunCommodity;
    /**
     * Stays 0.0 until the first successful price reply. getCommodityList copies it into the order
     * as a float.
     */
    private double mRunPrice;
    /**
     * Type code of the last Bundle returned from another screen. onReceiveMessage reads it later
     * to decide whether a fetched default address goes to the sender side (107) or the receiver
     * side (108).
     */
    private int mType;
    /**
     * Sum of walking step distances. searchRouteDistance resets it to 0 before each search, and
     * onGetWalkingRouteResult adds to it.
     */
    private float mRouteDistance;
    /**
     * Shown by searchRouteDistance and dismissed in both the response and the failure callback of
     * the price request.
     */
    private Dialog mDialog;
    /**
     * The two message codes for mHandler; they must differ because onReceiveMessage dispatches on
     * them.
     */
    private final int GET_PRICE_SUCCESS = 1;
    private final int GET_DEFAULT_ADDRESS = 2;
    /**
     * Created in onViewCreated and destroyed in onDestroyView. searchRouteDistance calls it
     * without a null check, so a search must not start before initRoutePlanSearch.
     */
    private RoutePlanSearch mRoutePlanSearch = null;

    public HelpMeDeliveryFragment() {
        // Required empty public constructor
    }

    /**
     * initData reads currentLocation, currentAddress, latitude, longitude and commodity from these
     * arguments. A missing latitude or longitude reads as 0.0 through Bundle.getDouble.
     */
    public static HelpMeDeliveryFragment newInstance(Bundle data) {
        HelpMeDeliveryFragment fragment = new HelpMeDeliveryFragment();
        fragment.setArguments(data);
        return fragment;
    }
    /**
     * Without arguments initData sets nothing, so both address points stay null and
     * searchRouteDistance returns at once.
     */
    public static HelpMeDeliveryFragment newInstance() {
        HelpMeDeliveryFragment fragment = new HelpMeDeliveryFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View rootView =  inflater.inflate(R.layout.fragment_help_me_delivery, container, false);
        // Binding has to follow inflation; the view fields are null until this call.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData fills the locations that initView shows, and initRoutePlanSearch
        // starts a search between the points initData set.
        initData();
        initView();
        initRoutePlanSearch();
    }

    private void initData(){
        Bundle bundle = getArguments();
        // Both sides start as the current location, so the first route search has identical
        // endpoints.
        if(bundle != null){
            mCurrentLocation = bundle.getString("currentLocation");
            mCurrentAddress = bundle.getString("currentAddress");
            // Bundle.getDouble returns 0.0 for a missing key, so a bundle without coordinates
            // still yields a non-null point.
            mCurrentPt = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
            mRunCommodity = (Commodity)bundle.getSerializable("commodity");
            mLocationIn = mCurrentLocation;
            mLocationFrom = mCurrentLocation;
            mAddressIn = mCurrentAddress;
            mAddressFrom = mCurrentAddress;
            mAddressInPt = mCurrentPt;
            mAddressFromPt = mCurrentPt;
        }
    }

    public void initView(){
        // The sender shows the current location in black, while the receiver shows grey hint text.
        // exchangeAddress tells a filled side from an empty one by comparing the shown text with
        // the hint strings.
        txtAddressFrom.setText(mCurrentLocation);
        txtAddressFrom.setTextColor(Color.parseColor("#000000"));
        txtAddressIn.setText(R.string.ship_address_hint);
        txtAddressIn.setTextColor(getResources().getColor(R.color.txt_color_grey));

        // The account phone seeds both number fields. Each watcher compares the current text with
        // it to decide whether its myself label is visible.
        final String phone = AppInfo.INSTANCE.getPhone(getActivity());
        mMobileOut = phone;
        edtMobileOut.setText(phone);
        edtMobileOut.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label shows only when the account phone is non-empty and the text equals it,
                // so with no stored phone it stays hidden whatever is typed.
                if(StringUtils.isNotEmpty(phone) && StringUtils.isSame(s.toString(), phone)){
                    txtMyselfLabelOut.setVisibility(View.VISIBLE);
                }else{
                    txtMyselfLabelOut.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Repeats the watcher's check once, because setText ran before the watcher was added and
        // so did not trigger it.
        if(StringUtils.isNotEmpty(phone) && StringUtils.isSame(edtMobileOut.getText().toString(), phone)){
            txtMyselfLabelOut.setVisibility(View.VISIBLE);
        }else{
            txtMyselfLabelOut.setVisibility(View.GONE);
        }
        // The field shows the account phone while mMobileIn starts empty; exchangeMobile reads
        // the fields, so the swap uses what is shown.
        mMobileIn = "";
        edtMobileIn.setText(phone);
        edtMobileIn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(StringUtils.isNotEmpty(phone) && StringUtils.isSame(s.toString(), phone)){
                    txtMyselfLabelIn.setVisibility(View.VISIBLE);
                }else{
                    txtMyselfLabelIn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(StringUtils.isNotEmpty(phone) && StringUtils.isSame(edtMobileIn.getText().toString(), phone)){
            txtMyselfLabelIn.setVisibility(View.VISIBLE);
        }else{
            txtMyselfLabelIn.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the views' space reserved, so the layout does not shift
        // when the price appears.
        txtAmount.setVisibility(View.INVISIBLE);
        txtAmountLabel.setVisibility(View.INVISIBLE);
    }

    private void initRoutePlanSearch(){
        mRoutePlanSearch = RoutePlanSearch.newInstance();
        // The listener is set before the first search so that its walking result reaches
        // onGetWalkingRouteResult.
        mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
        searchRouteDistance();
    }

    private void exchangeAddress(){
        // Both texts are captured before either field is overwritten, because the first block
        // below changes txtAddressIn, which the second block then needs in its pre-swap form.
        String txtFrom = txtAddressFrom.getText().toString();
        String txtIn = txtAddressIn.getText().toString();

        // These locals hold the pre-swap values. Without them the second block would copy back
        // what the first block just wrote, leaving both sides equal.
        String locationFrom = mLocationFrom;
        String locationIn = mLocationIn;
        String addressFrom = mAddressFrom;
        String addressIn = mAddressIn;
        String floorNumberFrom = mFloorNumberFrom;
        String floorNumberIn = mFloorNumberIn;
        LatLng ptFrom = mAddressFromPt;
        LatLng ptIn = mAddressInPt;

        // A sender that shows real text moves to the receiver side with all of its data. If it
        // still shows the ship hint, the receiver resets to the receipt hint and the current
        // location with an empty floor number.
        if(!StringUtils.isSame(getString(R.string.ship_address_hint), txtFrom)){
            txtAddressIn.setText(txtFrom);
            txtAddressIn.setTextColor(Color.parseColor("#000000"));
            mLocationIn = locationFrom;
            mAddressIn = addressFrom;
            mFloorNumberIn = floorNumberFrom;
            mAddressInPt = ptFrom;
        }else{
            txtAddressIn.setText(R.string.receipt_address_hint);
            txtAddressIn.setTextColor(getResources().getColor(R.color.txt_color_grey));
            mLocationIn = mCurrentLocation;
            mAddressIn = mCurrentAddress;
            mFloorNumberIn = "";
            mAddressInPt = mCurrentPt;
        }

        // The same rule applies in the other direction, keyed on the receipt hint. For example,
        // sender "A" with the receiver showing the receipt hint ends as receiver "A", and the
        // sender goes back to the ship hint at the current location.
        if(!StringUtils.isSame(getString(R.string.receipt_address_hint), txtIn)){
            txtAddressFrom.setText(txtIn);
            txtAddressFrom.setTextColor(Color.parseColor("#000000"));
            mLocationFrom = locationIn;
            mAddressFrom = addressIn;
            mFloorNumberFrom = floorNumberIn;
            mAddressFromPt = ptIn;
        }else{
            txtAddressFrom.setText(R.string.ship_address_hint);
            txtAddressFrom.setTextColor(getResources().getColor(R.color.txt_color_grey));
            mLocationFrom = mCurrentLocation;
            mAddressFrom = mCurrentAddress;
            mFloorNumberFrom = "";
            mAddressFromPt = mCurrentPt;
        }
    }

    /**
     * Swaps the numbers shown in the two fields, so text typed in a field is kept, and stores the
     * swapped values in mMobileOut and mMobileIn.
     */
    private void exchangeMobile(){
        String mobileOut = edtMobileOut.getText().toString();
        String mobileIn = edtMobileIn.getText().toString();
        mMobileOut = mobileIn;
        edtMobileOut.setText(mMobileOut);
        mMobileIn = mobileOut;
        edtMobileIn.setText(mMobileIn);
    }

    private void searchRouteDistance(){
        Log.d("test","searchRouteDistance");
        // Either point can be null when the fragment had no arguments; in that case no dialog is
        // shown and no price is requested.
        if(mAddressFromPt == null || mAddressInPt == null){
            return;
        }
        // The dialog is kept in a field so the price callback can dismiss it.
        mDialog = showLoadingDialog(mContext);
        // Reset here because onGetWalkingRouteResult adds each step to this field instead of
        // starting from a fresh total.
        mRouteDistance = 0;
        PlanNode stNode = PlanNode.withLocation(mAddressFromPt);
        PlanNode enNode = PlanNode.withLocation(mAddressInPt);
        // Only a walking search is issued, so only onGetWalkingRouteResult carries the flow on;
        // the transit and driving callbacks are empty.
        mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
    }

    private ArrayList<Commodity> getCommodityList(){
        ArrayList<Commodity> cList = new ArrayList<>();

        // Each address is the concatenation of location, address and floor number, skipping empty
        // parts. For example, location "X", a null address and floor "3" give "X3".
        StringBuilder addressFrom = new StringBuilder();
        if(StringUtils.isNotEmpty(mLocationFrom)){
            addressFrom.append(mLocationFrom);
        }
        if(StringUtils.isNotEmpty(mAddressFrom)){
            addressFrom.append(mAddressFrom);
        }
        if(StringUtils.isNotEmpty(mFloorNumberFrom)){
            addressFrom.append(mFloorNumberFrom);
        }
        StringBuilder addressIn = new StringBuilder();
        if(StringUtils.isNotEmpty(mLocationIn)){
            addressIn.append(mLocationIn);
        }
        if(StringUtils.isNotEmpty(mAddressIn)){
            addressIn.append(mAddressIn);
        }
        if(StringUtils.isNotEmpty(mFloorNumberIn)){
            addressIn.append(mFloorNumberIn);
        }

        // Points are encoded longitude first as "lng,lat", the same order
        // customerGetDefaultAddress uses when it parses Poi.
        String poiFrom = null;
        if(mAddressFromPt != null){
            poiFrom = mAddressFromPt.longitude + "," + mAddressFromPt.latitude;
        }

        String poiIn = null;
        if(mAddressInPt != null){
            poiIn = mAddressInPt.longitude + "," + mAddressInPt.latitude;
        }

        // Writes into the Commodity from the arguments rather than a new object, so every order
        // press overwrites the same instance, which is then wrapped in a one-element list.
        mRunCommodity.setPrice((float)mRunPrice);
        mRunCommodity.setDeliverGood(edtNote.getText().toString());
        mRunCommodity.setDeliverAddressFrom(addressFrom.toString());
        mRunCommodity.setDeliverAddressTo(addressIn.toString());
        mRunCommodity.setPoiFrom(poiFrom);
        mRunCommodity.setPoiTo(poiIn);
        // Numbers are read from the EditTexts, so typed edits are included even though typing does
        // not update mMobileOut or mMobileIn.
        mRunCommodity.setMobileFrom(edtMobileOut.getText().toString());
        mRunCommodity.setMobileTo(edtMobileIn.getText().toString());
        mRunCommodity.setGoodPrice(0);
        mRunCommodity.setDeliverType(2);

      cList.add(mRunCommodity);
      return cList;
    }

    private void customerGetDefaultAddress() {
        // The callback only builds a Bundle and posts it to mHandler; onReceiveMessage applies it
        // to the fields and views.
        APIManager.customerGetDefaultAddress(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    super.onResponse(result);
                    Log.d("test", "customerGetDefaultAddress:" + result);
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("StatusCode");
                    String msg = object.getString("Message");

                    // StatusCode is compared as a string. Any other code shows the server's
                    // Message as a toast.
                    if (code.equals("200")) {
                        JSONObject data = object.optJSONObject("Data");
                        if (data != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("currentLocation", data.getString("FullAddress"));
                            // Poi is split as "longitude,latitude". Unparsable numbers fall back
                            // to 0, and an empty Poi leaves both keys out, which onReceiveMessage
                            // also reads as 0.0. A Poi without a comma fails outside the inner
                            // catch, so the outer catch shows the parse-error toast and nothing is
                            // posted.
                            if (StringUtils.isNotEmpty(data.getString("Poi"))) {
                                String[] latlng = data.getString("Poi").split(",");
                                try {
                                    bundle.putDouble("longitude", Double.parseDouble(latlng[0]));
                                    bundle.putDouble("latitude", Double.parseDouble(latlng[1]));
                                } catch (NumberFormatException e) {
                                    bundle.putDouble("longitude", 0);
                                    bundle.putDouble("latitude", 0);
                                }
                            }
                            Message message = mHandler.obtainMessage(GET_DEFAULT_ADDRESS);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    } else {
                        showThreadToast(msg);
                    }
                } catch (Exception e) {
                    showThreadToast("解析用户默认收货地址数据异常：" + e.getMessage());
                }
            }
        });
    }

    /**
     * These ids are the ones the ViewBinder attaches debounced listeners to, and every such click
     * arrives in this one method.
     */
    @OnClick({R.id.txt_terms, R.id.linyout_address_from, R.id.txt_address_from,
            R.id.txt_favorite_address_from, R.id.linyout_address_exchange, R.id.linyout_address_in,
            R.id.txt_address_in, R.id.txt_favorite_address_in, R.id.btn_help_me_delivery_back,
            R.id.linyout_mobile_out, R.id.linyout_mobile_exchange, R.id.linyout_mobile_in,
            R.id.txt_help_other_ship, R.id.img_contacts, R.id.txt_make_order
    })
    public void onClick(View view){
        // Each click gets a fresh Bundle. Branches that navigate without extras still pass it
        // empty, except login and back, which pass null.
        Bundle bundle = new Bundle();
        switch(view.getId()){
            case R.id.txt_terms:
                mFragmentChangeListener.changeFragment(FragmentType.RunErrandsTerms, bundle, this);
                break;
            // Any of the three address rows swaps the sides and then reprices, because the swap
            // changes the route endpoints.
            case R.id.linyout_address_from:
            case R.id.linyout_address_exchange:
            case R.id.linyout_address_in:
                exchangeAddress();
                searchRouteDistance();
                break;
            // Opens the map picker with the sender's current values and type 101, the code
            // fragmentReturnValue uses to send the result back to the sender side; 102 does the
            // same for the receiver.
            case R.id.txt_address_from:
                bundle.putString("currentLocation", mLocationFrom);
                bundle.putString("currentAddress", mAddressFrom);
                bundle.putDouble("latitude", mAddressFromPt.latitude);
                bundle.putDouble("longitude", mAddressFromPt.longitude);
                bundle.putString("floorNumber", mFloorNumberFrom);
                bundle.putString("title", txtAddressFromLabel.getText().toString());
                bundle.putInt("type", 101);
                mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress, bundle, this);
                break;
            // 107 and 108 open the saved-address screen. When it returns, only the type is used,
            // and the default address is fetched from the server.
            case R.id.txt_favorite_address_from:
                bundle.putInt("type", 107);
                mFragmentChangeListener.changeFragment(FragmentType.UserAddress, bundle, this);
                break;
            case R.id.txt_address_in:
                bundle.putString("currentLocation", mLocationIn);
                bundle.putString("currentAddress", mAddressIn);
                bundle.putDouble("latitude", mAddressInPt.latitude);
                bundle.putDouble("longitude", mAddressInPt.longitude);
                bundle.putString("floorNumber", mFloorNumberIn);
                bundle.putString("title", txtAddressInLabel.getText().toString());
                bundle.putInt("type", 102);
                mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress, bundle, this);
                break;
            case R.id.txt_favorite_address_in:
                bundle.putInt("type", 108);
                mFragmentChangeListener.changeFragment(FragmentType.UserAddress, bundle, this);
                break;
            case R.id.txt_make_order:
                //进入订单详情，未登录时先跳转登录
                if(!AppInfo.INSTANCE.isLogin(mContext)){
                    mFragmentChangeListener.changeFragment(FragmentType.Login, null, this);
                    break;
                }
                // The order screen receives the filled one-element list, the value 12 under
                // "from", and the current point as strings rather than either address point.
                bundle.putSerializable("selectedList", getCommodityList());
                bundle.putInt("from", 12);
                if(mCurrentPt != null){
                    bundle.putString("RunErrandsLng", mCurrentPt.longitude + "");
                    bundle.putString("RunErrandsLat", mCurrentPt.latitude + "");
                }
                mFragmentChangeListener.changeFragment(FragmentType.BookOrderDetial, bundle, this);
                break;
            case R.id.btn_help_me_delivery_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
            case R.id.linyout_mobile_out:
            case R.id.linyout_mobile_exchange:
            case R.id.linyout_mobile_in:
                // Only the numbers swap. The price depends only on distance, so no new search
                // runs.
                exchangeMobile();

                break;
            // 103 and 104 make the contacts list return a number to the sender field or the
            // receiver field.
            case R.id.txt_help_other_ship:
                bundle.putInt("type", 103);
                bundle.putString("title", getString(R.string.select_ship));
                mFragmentChangeListener.changeFragment(FragmentType.ContactsList, bundle, this);
                break;
            case R.id.img_contacts:
                bundle.putInt("type", 104);
                bundle.putString("title", getString(R.string.select_receipt));
                mFragmentChangeListener.changeFragment(FragmentType.ContactsList, bundle, this);
                 break;
            default:
                break;
        }
    }

    @Override
    public void fragmentReturnValue(Object value) {
        // Handled return codes are 101/102 for map picks, 103/104 for contact numbers, 105 to go
        // back and 107/108 for a saved-address choice. Values that are not a Bundle get no
        // handling here beyond the superclass call.
        super.fragmentReturnValue(value);
        //处理地址选择、联系人手机号码等返回值
        if(value instanceof Bundle){
            Bundle bundle = (Bundle)value;
            // Kept in a field rather than a local because the 107/108 path finishes
            // asynchronously, and onReceiveMessage needs the code then. A later return replaces
            // it.
            mType = bundle.getInt("type");
            if(mType == 101 || mType == 102){
                String currentLocation = bundle.getString("currentLocation");
                String currentAddress = bundle.getString("currentAddress");
                String floorNumber = bundle.getString("floorNumber");
                double latitude = bundle.getDouble("latitude");
                double longitude = bundle.getDouble("longitude");
                LatLng tempAddress = new LatLng(latitude, longitude);
                if(mType == 101) {
                    mAddressFromPt = tempAddress;
                    mLocationFrom = currentLocation;
                    mAddressFrom = currentAddress;
                    mFloorNumberFrom = floorNumber;
                    txtAddressFrom.setText(mLocationFrom + mFloorNumberFrom);
                    txtAddressFrom.setTextColor(Color.parseColor("#000000"));
                }else if(mType == 102){
                    mAddressInPt = tempAddress;
                    mLocationIn = currentLocation;
                    mAddressIn = currentAddress;
                    mFloorNumberIn = floorNumber;
                    txtAddressIn.setText(mLocationIn + mFloorNumberIn);
                    txtAddressIn.setTextColor(Color.parseColor("#000000"));
                }
                // Runs after a pick on either side, since both endpoints feed the route.
                searchRouteDistance();
            }else if(mType == 103 || mType == 104){
                bundle.getString("name");
                String mobile = bundle.getString("phoneNumber");

                // The EditText is updated along with the field, and its watcher then refreshes the
                // matching myself label.
                if(mType == 103) {
                    edtMobileOut.setText(mobile);
                    mMobileOut = mobile;
                }else if(mType == 104){
                    edtMobileIn.setText(mobile);
                    mMobileIn = mobile;
                }
            }else if(mType == 105){
                //返回首页
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
             }else if(mType == 107 || mType == 108){
                customerGetDefaultAddress();
             }
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        /**获取步行线路规划结果
         * @param walkingRouteResult 步行线路规划结果
         */
        Log.d("test", "onGetWalkingRouteResult");
        // When there are no route lines, a toast is shown and the distance counts as 0, and a
        // price is still requested, for 0 km.
        List<WalkingRouteLine> walkingRouteLineList = walkingRouteResult.getRouteLines();
        if(walkingRouteLineList != null && walkingRouteLineList.size() > 0){
            // Only the first route line is used. Its step distances are added to mRouteDistance,
            // which searchRouteDistance set to 0.
            List<WalkingRouteLine.WalkingStep> walkingStepList = walkingRouteLineList.get(0).getAllStep();
            if(walkingRouteLineList != null) {
                for (WalkingRouteLine.WalkingStep walkingStep : walkingStepList) {
                    mRouteDistance += walkingStep.getDistance();
                    Log.d("test", "name: " + walkingStep.getInstructions() + "  " + walkingStep.getDistance());
                }
            }else{
                mRouteDistance = 0;
            }
        }else{
            showToast(getString(R.string.route_distance_error));
            mRouteDistance = 0;
        }
        // Rounds to the nearest hundred and shows one decimal. For example, 1234 gives 12.34,
        // which rounds to 12, giving 1.2; 1250 gives 12.5, which Math.round takes up to 13, giving
        // 1.3.
        double km =  Math.round(mRouteDistance / 100.0) / 10.0;
        Log.d("test", "km: " +  km + "  " + mRouteDistance);
        // The request also goes out on the no-route path, so the dialog opened by
        // searchRouteDistance still reaches a callback that dismisses it.
        APIManager.getDeliverPrice(km, AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack(){
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing, so a malformed reply still closes the dialog.
                mDialog.dismiss();
                try {
                    super.onResponse(result);
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("Message");
                    String code = object.getString("StatusCode");
                    if(code.equals("200")){
                        // The price travels as a boxed Double in message.obj and is unboxed by the
                        // cast in onReceiveMessage.
                        double price = object.getDouble("Data");
                        Message message = mHandler.obtainMessage(GET_PRICE_SUCCESS);
                        message.obj = price;
                        mHandler.sendMessage(message);
                    }else{
                        showThreadToast("获取失败：" + msg);
                    }
                }catch(Exception e){
                    showThreadToast("解析返回数据异常：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error, int code) {
                super.onFailure(error, code);
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        /**获取换乘路线规划结果
         * @param transitRouteResult 换乘路线规划结果
         */
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        /**获取驾车线路规划结果
         * @param drivingRouteResult 驾车线路规划结果
         */
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        // Only the two local codes are handled; any other message goes no further than the
        // superclass call.
        if(msg.what == GET_PRICE_SUCCESS){
            //更新花费视图
            mRunPrice = (double)msg.obj;
            //更新视图
            txtAmount.setText(String.format(getResources().getString(R.string.total_amount), mRunPrice));
            txtAmount.setVisibility(View.VISIBLE);
            txtAmountLabel.setVisibility(View.VISIBLE);
         }else if(msg.what == GET_DEFAULT_ADDRESS){
            Bundle bundle = msg.getData();
            String currentLocation = bundle.getString("currentLocation");
            String currentAddress = bundle.getString("currentAddress");
            String floorNumber = bundle.getString("floorNumber");
            double latitude = bundle.getDouble("latitude");
            double longitude = bundle.getDouble("longitude");
            LatLng tempAddress = new LatLng(latitude, longitude);
            if(mType == 107) {
                mAddressFromPt = tempAddress;
                mLocationFrom = currentLocation;
                mAddressFrom = currentAddress;
                mFloorNumberFrom = floorNumber;
                // Empty parts are skipped here, so a missing floor number adds nothing to the
                // displayed text.
                StringBuilder sbAddressFrom = new StringBuilder();
                if(StringUtils.isNotEmpty(mLocationFrom)){
                    sbAddressFrom.append(mLocationFrom);
                }
                if(StringUtils.isNotEmpty(mFloorNumberFrom)){
                    sbAddressFrom.append(mFloorNumberFrom);
                }
                txtAddressFrom.setText(sbAddressFrom.toString());
                txtAddressFrom.setTextColor(Color.parseColor("#000000"));
            }else if(mType == 108){
                mAddressInPt = tempAddress;
                mLocationIn = currentLocation;
                mAddressIn = currentAddress;
                mFloorNumberIn = floorNumber;
                StringBuilder sbAddressIn = new StringBuilder();
                if(StringUtils.isNotEmpty(mLocationIn)){
                    sbAddressIn.append(mLocationIn);
                }
                if(StringUtils.isNotEmpty(mFloorNumberIn)){
                    sbAddressIn.append(mFloorNumberIn);
                }
                txtAddressIn.setText(sbAddressIn.toString());
                txtAddressIn.setTextColor(Color.parseColor("#000000"));
            }
            // Reprices after the default address is applied, even when mType matches neither side.
            searchRouteDistance();
        }
    }

    @Override
    public void onDestroyView() {
        // The route search is destroyed and cleared before the superclass and ButterKnife tear
        // down the view.
        if(mRoutePlanSearch != null){
            mRoutePlanSearch.destroy();
            mRoutePlanSearch = null;
        }
        super.onDestroyView();
        // Clears the bound view fields through the ViewBinder's unbind, so they are null from here
        // on.
        ButterKnife.unbind(this);
    }
}
