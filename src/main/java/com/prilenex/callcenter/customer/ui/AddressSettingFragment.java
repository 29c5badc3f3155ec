/*
 * Lets the user create or edit a delivery address and then save it to, or delete it from, the
 * server. Arguments read in onCreate choose add or edit mode. In edit mode they also supply the
 * Address whose region list, coordinates and fields fill the form built in initView. Tapping the
 * region or detailed-address field opens another screen with this fragment as listener, and the
 * picked value comes back through fragmentReturnValue, overwriting selectedAddressList, addressPoi
 * and the shown text. Save runs validInput and then customerUpdateAddress; delete asks for
 * confirmation and then calls customerRemoveAddress, and on a "200" status both pop back and
 * notify the listener given to newInstance.
 */
package com.prilenex.callcenter.customer.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Address;
import com.prilenex.callcenter.customer.model.AddressSelect;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.prilenex.callcenter.customer.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AddressSettingFragment extends BaseFragment implements View.OnClickListener, FragmentReturnValueListener {
    /**
     * True for a new address: the delete button is hidden, the title reads as adding, no Address
     * is read from the arguments, and "0" is sent as AddressId.
     */
    private Boolean isAdd = false;
    private EditText userName;
    private EditText userPhone;
    private TextView edit_area;
    private TextView userAddress;
    private CheckBox switch_normal;
    private Button deleteButton;
    private TextView titleView;

    /**
     * Set only in edit mode; initView, the map branch of onClick, and both server calls read it
     * only when isAdd is false.
     */
    private Address address;
    /**
     * Ordered region levels; save reads index 0, 1 and 2 as province, city and district, and index
     * 3 as town only when the list has more than three entries.
     */
    private List<AddressSelect> selectedAddressList;

    private String currentLocation;
    private String currentAddress;
    private String floorNumber;
    /**
     * Stored as "longitude,latitude", the same order fragmentReturnValue builds and the map branch
     * of onClick splits.
     */
    private String addressPoi;//定位点经纬度
    /**
     * Defaults to "userAddress"; the value "orderAddress" makes save send IsDefault "1" whatever
     * the checkbox shows.
     */
    private String entryType;

    /**
     * Static, so each call to newInstance replaces it and the most recently passed listener is the
     * one told about a save or delete.
     */
    private static FragmentReturnValueListener returnValueListener;

    public static AddressSettingFragment newInstance(Bundle args, FragmentReturnValueListener listener) {
        returnValueListener = listener;
        AddressSettingFragment fragment = new AddressSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // In edit mode the region list and coordinates are copied from the stored address, so
            // saving without reopening either picker still sends the old values.
            isAdd = (Boolean)bundle.get("isadd");
            entryType = bundle.getString("type", "userAddress");
            if (!isAdd) {
                address = (Address) bundle.getSerializable("address");
                selectedAddressList = address.getSelectedAddressList();
                addressPoi = address.getAddressPoi();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_address_setting, container, false);

        initView(v);
        return v;
    }

    private void initView(View v) {
        userName = (EditText) v.findViewById(R.id.edit_name);
        userPhone = (EditText) v.findViewById(R.id.edit_phone);
        edit_area = (TextView) v.findViewById(R.id.edit_area);
        userAddress = (TextView) v.findViewById(R.id.edit_detial_address);
        switch_normal = (CheckBox) v.findViewById(R.id.switch_normal);
        deleteButton = (Button)v.findViewById(R.id.btn_delete);
        titleView = (TextView) v.findViewById(R.id.txt_address_setting_title);
        // The root view gets this listener too, but its id matches no case in onClick, so taps on
        // it do nothing.
        v.setOnClickListener(this);
        v.findViewById(R.id.btn_save).setOnClickListener(this);
        v.findViewById(R.id.btn_delete).setOnClickListener(this);
        v.findViewById(R.id.btn_address_setting_back).setOnClickListener(this);
        v.findViewById(R.id.edit_area).setOnClickListener(this);
        v.findViewById(R.id.edit_detial_address).setOnClickListener(this);

        if (isAdd) {
            deleteButton.setVisibility(View.GONE);
            titleView.setText("添加新地址");
        }
        else {
            deleteButton.setVisibility(View.VISIBLE);
            titleView.setText("地址修改");
        }

        if (!isAdd) {
            userName.setText(address.getContact());
            userPhone.setText(address.getMobileNum());
            edit_area.setText(address.getSelectedAddress());
            userAddress.setText(address.getStreetDetails());
            // The stored flag is a string and only "1" checks the box.
            switch_normal.setChecked(address.getIsDefault().equals("1"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address_setting_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;

            case R.id.btn_save:
                if (validInput())
                    customerUpdateAddress();
                break;

            case R.id.btn_delete:
                // Removal runs only from the dialog's confirming button; the last argument is
                // null, so the other choice just closes the dialog.
                showMessageDialog("提示", "确定要删除该地址？",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                customerRemoveAddress();
                            }
                        }, null);

                break;

            case R.id.edit_area:
                // Passing this as listener makes the region picker's result arrive as a List in
                // the else branch of fragmentReturnValue.
                mFragmentChangeListener.changeFragment(FragmentType.Address, null, this);
                break;

            case R.id.edit_detial_address://地图
                Bundle bundle = new Bundle();
                // Uses the coordinates of the stored address, not the addressPoi field updated by
                // a map pick, and sends none at all in add mode.
                if (!isAdd && StringUtils.isNotEmpty(address.getAddressPoi())) {
                    // For example "116.39,39.91" gives longitude 116.39 and latitude 39.91.
                    String[] poi = address.getAddressPoi().split(",");//经纬度字串
                    try {
                        double longitude = Double.parseDouble(poi[0]);
                        double latitude = Double.parseDouble(poi[1]);
                        bundle.putDouble("longitude", longitude);
                        bundle.putDouble("latitude", latitude);
                    }catch (NumberFormatException e) {
                        bundle.putDouble("longitude", 0);
                        bundle.putDouble("latitude", 0);
                    }
                }
                bundle.putString("title", titleView.getText().toString());
                bundle.putInt("type", 106);
                mFragmentChangeListener.changeFragment(FragmentType.DetailMapAddress, bundle, this);
                break;
        }
    }

    @Override
    public void fragmentReturnValue(Object value) {
        // A Bundle comes from the map screen; any other value is treated as the region picker's
        // list.
        if (value instanceof Bundle) {
            Bundle bundle = (Bundle)value;
            String cl = bundle.getString("currentLocation");
            String ca = bundle.getString("currentAddress");
            String fn = bundle.getString("floorNumber");
            double la = bundle.getDouble("latitude");
            double lo = bundle.getDouble("longitude");

            // Longitude goes first to match the parse order in onClick, e.g. lo 116.4 and la 39.9
            // give "116.4,39.9".
            addressPoi = "" + lo + "," + la;
            currentAddress = ca;
            currentLocation = cl;
            floorNumber = fn;
            // The detailed address shown is the three map strings joined in this order with no
            // separator.
            userAddress.setText(ca + cl + fn);
        }
        else {
            selectedAddressList = (List<AddressSelect>) value;
            String addressName = "";
            for (AddressSelect as : selectedAddressList) {
                // Level names are joined with no separator in list order.
                addressName += as.getAddressName();
            }
            //前三个字重复出现时只保留一份
            if (addressName.length() > 6) {
                String sub1 = addressName.substring(0, 3);
                String sub2 = addressName.substring(3, 6);
                if (sub1.equals(sub2))
                    addressName = addressName.substring(3);
            }
            edit_area.setText(addressName);
        }
    }

    /**
     * 验证输入地址信息的正确性
     * return true，输入正确
     */
    public boolean validInput() {
        // Fields are checked in screen order and the first empty one stops the check with its own
        // toast; only emptiness is tested, not the phone number's format.
        if (userName.getText() == null || userName.getText().toString().length() == 0) {
            showToast("请填写收货人");
            return false;
        }

        if (userPhone.getText() == null || userPhone.getText().toString().length() == 0) {
            showToast("请填写手机号码");
            return false;
        }

        if (edit_area.getText() == null || edit_area.getText().toString().length() == 0) {
            showToast("请选择所在地区");
            return false;
        }

        if (userAddress.getText() == null || userAddress.getText().toString().length() == 0) {
            showToast("请填写详细地址");
            return false;
        }

        return true;
    }

    /**
     * 更新用户地址
     */
    public void customerUpdateAddress() {
        try {
            JSONObject jObject = new JSONObject();
            // A new address is sent with AddressId "0"; an edit sends the stored id.
            jObject.put("AddressId", isAdd ? "0" : address.getAddressId());
            jObject.put("Contact", userName.getText());
            jObject.put("MobileNum", userPhone.getText());
            jObject.put("Province", selectedAddressList.get(0).getAddressId());
            jObject.put("City", selectedAddressList.get(1).getAddressId());
            jObject.put("District", selectedAddressList.get(2).getAddressId());
            // The fourth level is optional, and an empty string is sent when only three levels
            // were picked.
            if (selectedAddressList.size() > 3)
                jObject.put("Town", selectedAddressList.get(3).getAddressId());
            else
                jObject.put("Town", "");
            jObject.put("StreetDetails", userAddress.getText());
            if ("orderAddress".equals(entryType)) {//订单内设置收货地址，默认勾选
                jObject.put("IsDefault", "1");
            }
            else {
                jObject.put("IsDefault", switch_normal.isChecked() ? "1" : "0");
            }
            // The names use the same indexes as the ids above, so both come from the same
            // selectedAddressList.
            jObject.put("ProvinceName", selectedAddressList.get(0).getAddressName());
            jObject.put("CityName", selectedAddressList.get(1).getAddressName());
            jObject.put("DistrictName", selectedAddressList.get(2).getAddressName());
            if (selectedAddressList.size() > 3) {
                jObject.put("TownName", selectedAddressList.get(3).getAddressName());
            }
            else {
                jObject.put("TownName", "");
            }
            // FullAddress is the region text as shown, after the repeated-prefix trim in
            // fragmentReturnValue.
            jObject.put("FullAddress", edit_area.getText());
            // Null in add mode until a map location has been picked.
            jObject.put("Poi", addressPoi);

            // The request body is the JSON text, sent with the token that AppInfo gives for this
            // context.
            APIManager.customerUpdateAddress(jObject.toString(), AppInfo.INSTANCE.getToken(mContext),
                    new ResponseCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                super.onResponse(response);
                                JSONObject result = new JSONObject(response);
                                String msg = result.getString("Message");
                                // The status is compared as the string "200"; the server's Message
                                // is shown as a toast whether or not it succeeded.
                                if (result.getString("StatusCode").equals("200")) {
                                    // After popping back, the listener gets null, so it learns
                                    // only that a change happened and receives no data.
                                    mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                                    if (AddressSettingFragment.returnValueListener != null)
                                        AddressSettingFragment.returnValueListener.fragmentReturnValue(null);
                                    showThreadToast(msg);
                                }
                                else {
                                    showThreadToast(msg);
                                }
                            } catch (Exception ex) {
                                // A body that is not JSON or lacks Message or StatusCode ends
                                // here, with the exception text in the toast.
                                showThreadToast("解析更新地址返回数据异常：" + ex.getMessage());
                            }
                        }
                    });
        } catch (Exception ex) {
        }
    }

    /**
     * 删除用户地址
     */
    public void customerRemoveAddress() {
        try {
            JSONObject jObject = new JSONObject();
            // Only the id is sent; the "0" branch applies in add mode, where the delete button is
            // hidden.
            jObject.put("AddressId",isAdd ? "0" : address.getAddressId());

            APIManager.customerRemoveAddress(jObject.toString(), AppInfo.INSTANCE.getToken(mContext),
                    new ResponseCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                super.onResponse(response);
                                JSONObject result = new JSONObject(response);
                                String msg = result.getString("Message");
                                // Success handling matches save: pop back, notify the listener
                                // with null, then show the message.
                                if (result.getString("StatusCode").equals("200")) {
                                    mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                                    if (AddressSettingFragment.returnValueListener != null)
                                        AddressSettingFragment.returnValueListener.fragmentReturnValue(null);
                                    showThreadToast(msg);
                                }
                                else {
                                    showThreadToast(msg);
                                }
                            } catch (Exception ex) {
                                // Parse errors are reported the same way as in save, with a
                                // delete-specific prefix.
                                showThreadToast("解析删除地址返回数据异常：" + ex.getMessage());
                            }
                        }
                    });
        } catch (Exception ex) {
        }
    }


}
