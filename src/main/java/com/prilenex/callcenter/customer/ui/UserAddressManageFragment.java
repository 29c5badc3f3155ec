/*
 * Lists the user's saved addresses and lets the user pick a default, add an address or open one
 * for editing. onCreateView reads the entry arguments; initView then binds AddressAdapter to the
 * list, and customerGetAddressList fills addressList from the server, building each entry's region
 * chain from DatabaseManager. Adding or editing opens the AddressSetting screen with this fragment
 * as its return listener, so fragmentReturnValue reloads the list. Choosing a default either
 * returns at once or, after confirmation, sends customerUpdateAddress. Both paths pop back and
 * pass mType to the static returnValueListener, which every newInstance call replaces and all
 * instances share.
 */
package com.prilenex.callcenter.customer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.Address;
import com.prilenex.callcenter.customer.model.AddressSelect;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAddressManageFragment extends BaseFragment implements
		View.OnClickListener, FragmentReturnValueListener {

	/**
	 * Backing list for AddressAdapter. It is created in onCreateView, cleared and refilled on each
	 * successful load, and read by the adapter by position.
	 */
	private List<Address> addressList;
	private ListView addressListView;
	private AddressAdapter addressAdapter;
	/**
	 * Because this is static, it outlives the fragment and is shared by all instances. The latest
	 * newInstance call sets it, whichever form is used.
	 */
	private static FragmentReturnValueListener returnValueListener;

	private AlertDialog settingDialog;
	private String entryType;// userAddress->用户地址管理入口
	/**
	 * Returned unchanged under "type" to returnValueListener when a default address is chosen.
	 */
	private int mType;

	public static UserAddressManageFragment newInstance(
			FragmentReturnValueListener listener) {
		returnValueListener = listener;
		UserAddressManageFragment fragment = new UserAddressManageFragment();
		return fragment;
	}

	public static UserAddressManageFragment newInstance(Bundle bundle,
			FragmentReturnValueListener listener) {
		returnValueListener = listener;
		UserAddressManageFragment fragment = new UserAddressManageFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_address_manage,
				container, false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Defaults to "userAddress" when the key is absent. With no arguments at all,
			// entryType stays null and mType stays 0.
			entryType = bundle.getString("type", "userAddress");
			// This reads the same "type" key as an int. Bundle.getInt gives 0 when the key is
			// missing or holds another type.
			mType = bundle.getInt("type");
		}

		// The list is created before initView so that the adapter's getCount sees an empty list
		// rather than null.
		addressList = new ArrayList<Address>();// 地址
		initView(rootView);
		customerGetAddressList();
		return rootView;
	}

	public void initView(View rootView) {
		rootView.setOnClickListener(this);

		rootView.findViewById(R.id.btn_address_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_add_address).setOnClickListener(this);
		addressListView = (ListView) rootView
				.findViewById(R.id.listview_address);
		addressAdapter = new AddressAdapter();
		addressListView.setAdapter(addressAdapter);
	}

	@Override
	public void fragmentReturnValue(Object obj) {
		// Called when the AddressSetting screen this fragment opened returns. The list is reloaded
		// and the outer listener gets null, not the mType bundle sent on the default-address
		// paths.
		customerGetAddressList();
		if (returnValueListener != null) {
			returnValueListener.fragmentReturnValue(null);
		}
	}

	public void customerGetAddressList() {

		APIManager.customerGetAddressList(
				AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							super.onResponse(response);
							JSONObject localJSONObject = new JSONObject(
									response);
							String StatusCode = localJSONObject
									.getString("StatusCode");
							String Message = localJSONObject
									.getString("Message");
							if (!StatusCode.equals("200")) {
								showThreadToast("获取地址数据失败：" + Message);
							} else {
								JSONArray jsondata = localJSONObject
										.getJSONArray("Data");
								// The list is cleared only after a 200 status and a readable Data
								// array, so a failed request keeps the old entries. A key missing
								// midway leaves only the entries parsed before it.
								addressList.clear();
								for (int i = 0; i < jsondata.length(); i++) {
									JSONObject addressObj = jsondata
											.getJSONObject(i);
									Address address = new Address();
									address.setAddressId(addressObj
											.getString("AddressId"));
									address.setContact(addressObj
											.getString("Contact"));
									address.setMobileNum(addressObj
											.getString("MobileNum"));
									address.setStreetDetails(addressObj
											.getString("StreetDetails"));
									address.setIsDefault(addressObj
											.getString("IsDefault"));

									String province = addressObj
											.getString("Province");
									String city = addressObj.getString("City");
									String district = addressObj
											.getString("District");
									String town = addressObj.getString("Town");

									// The region chain runs from province to town at level codes 1
									// to 4, each looked up by its own code and its parent's code.
									// Null lookups are skipped, so an address whose town is not
									// found ends with three entries, and a missing city moves the
									// district to index 1.
									List<AddressSelect> addressSelectList = new ArrayList<AddressSelect>();
									AddressSelect addressSelect_province = DatabaseManager
											.getInstance(mContext)
											.getAddressByCode(1, province, "");
									if (addressSelect_province != null) {
										// The local record's name is replaced by the name the
										// server sent for this address.
										addressSelect_province
												.setAddressName(addressObj
														.getString("ProvinceName"));
										addressSelectList
												.add(addressSelect_province);
									}

									AddressSelect addressSelect_city = DatabaseManager
											.getInstance(mContext)
											.getAddressByCode(2, city, province);
									if (addressSelect_city != null) {
										addressSelect_city
												.setAddressName(addressObj
														.getString("CityName"));
										addressSelectList
												.add(addressSelect_city);
									}

									AddressSelect addressSelect_district = DatabaseManager
											.getInstance(mContext)
											.getAddressByCode(3, district, city);
									if (addressSelect_district != null) {
										addressSelect_district
												.setAddressName(addressObj
														.getString("DistrictName"));
										addressSelectList
												.add(addressSelect_district);
									}

									AddressSelect addressSelect_town = DatabaseManager
											.getInstance(mContext)
											.getAddressByCode(4, town, district);
									if (addressSelect_town != null) {
										addressSelect_town.setAddressName(addressObj
												.getString("TownName"));
										addressSelectList
												.add(addressSelect_town);
									}

									address.setSelectedAddressList(addressSelectList);
									address.setSelectedAddress(addressObj
											.getString("FullAddress"));
									address.setAddressPoi(addressObj
											.getString("Poi"));

									addressList.add(address);
								}
								// Same handoff as the about screen: a new thread only posts
								// bindData to handler, which runs it on the handler's looper.
								new Thread() {
									@Override
									public void run() {
										handler.post(bindData);
									}
								}.start();
							}
						} catch (Exception localException) {
							showThreadToast("解析地址数据异常："
									+ localException.getMessage());
						}
					}
				});
	}

	Runnable bindData = new Runnable() {
		@Override
		public void run() {
			// This makes the ListView call getCount and getView again over the refilled list.
			addressAdapter.notifyDataSetChanged();
		}
	};

	private Handler handler = new Handler();

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_address_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null,
					null);
			break;
		// With isadd true, the setting screen opens in add mode. Passing this makes
		// fragmentReturnValue run when that screen returns.
		case R.id.btn_add_address:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isadd", true);
			mFragmentChangeListener.changeFragment(FragmentType.AddressSetting,
					bundle, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Used when the tapped address is already the default, so no request is sent. The screen pops
	 * back and the listener receives a bundle holding mType under "type".
	 */
	private void setDefaultAddress(Address address) {
		mFragmentChangeListener
				.changeFragment(FragmentType.PopBack, null, null);
		if (returnValueListener != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", mType);
			returnValueListener.fragmentReturnValue(bundle);
		}
	}

	/**
	 * Sends the given address back with IsDefault set to "1" to make it the default. Entries 0, 1
	 * and 2 of the region list are sent as province, city and district, and entry 3, if present,
	 * as town. With fewer than three entries, get throws and the outer catch ends the method
	 * without sending anything.
	 */
	public void customerUpdateAddress(Address address) {
		try {

			JSONObject postData = new JSONObject();
			postData.put("AddressId", address.getAddressId());
			postData.put("Contact", address.getContact());
			postData.put("MobileNum", address.getMobileNum());
			postData.put("Province",
					address.getSelectedAddressList().get(0).getAddressId());
			postData.put("City",
					address.getSelectedAddressList().get(1).getAddressId());
			postData.put("District",
					address.getSelectedAddressList().get(2).getAddressId());
			// Without a fourth region entry, both Town and TownName are sent as empty strings.
			if (address.getSelectedAddressList().size() > 3) {
				postData.put("Town",
						address.getSelectedAddressList().get(3).getAddressId());
			} else {
				postData.put("Town", "");
			}
			postData.put("StreetDetails", address.getStreetDetails());
			postData.put("IsDefault", "1");
			postData.put("ProvinceName",
					address.getSelectedAddressList().get(0).getAddressName());
			postData.put("CityName",
					address.getSelectedAddressList().get(1).getAddressName());
			postData.put("DistrictName",
					address.getSelectedAddressList().get(2).getAddressName());
			if (address.getSelectedAddressList().size() > 3) {
				postData.put("TownName",
						address.getSelectedAddressList().get(3).getAddressName());
			} else {
				postData.put("TownName", "");
			}
			postData.put("FullAddress", address.getSelectedAddress());
			postData.put("Poi", address.getAddressPoi());

			APIManager.customerUpdateAddress(postData.toString(),
					AppInfo.INSTANCE.getToken(mContext),
					new ResponseCallBack() {
						@Override
						public void onResponse(String response) {
							try {
								super.onResponse(response);
								JSONObject localJSONObject = new JSONObject(
										response);
								String Message = localJSONObject
										.getString("Message");
								String statusCode = localJSONObject
										.getString("StatusCode");
								// On any status other than "200", the screen stays open and shows
								// the server Message.
								if (!statusCode.equals("200")) {
									showThreadToast(Message);
								} else {
									// On success, the screen pops back first, then the listener
									// gets mType, then the server Message is shown.
									mFragmentChangeListener.changeFragment(
											FragmentType.PopBack, null, null);
									if (returnValueListener != null) {
										Bundle bundle = new Bundle();
										bundle.putInt("type", mType);
										returnValueListener.fragmentReturnValue(bundle);
									}
									showThreadToast(Message);
								}
							} catch (Exception localException) {
								showThreadToast("解析更新地址返回数据异常："
										+ localException.getMessage());
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * Binds addressList entries to item_address rows. getItemId is simply the position.
	 */
	public class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Address address = addressList.get(position);

			// Rows are reused, and a new one is inflated only when there is none to recycle. That
			// is why every text, check state and listener is set again below on each call.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_address, null);
			}

			TextView username = ViewHolder.get(convertView,
					R.id.txt_address_username);
			TextView userphone = ViewHolder.get(convertView,
					R.id.txt_address_userphone);
			TextView useraddress = ViewHolder.get(convertView,
					R.id.txt_address_useraddress);
			final CheckBox checkbox_address = ViewHolder.get(convertView,
					R.id.checkbox_address);
			View btnDetail = ViewHolder.get(convertView, R.id.layout_setting);

			username.setText(address.getContact());
			userphone.setText(address.getMobileNum());
			useraddress.setText(address.getSelectedAddress());
			// Only the exact string "1" counts as the default; any other value leaves the box
			// unchecked.
			checkbox_address
					.setChecked(address.getIsDefault().equals("1") ? true
							: false);
			// A CheckBox toggles itself before this listener runs, so its state is set back by
			// hand. The default address stays checked and returns through setDefaultAddress. Any
			// other address is unchecked again and becomes the default only if the user confirms
			// the dialog and customerUpdateAddress succeeds.
			checkbox_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (address.getIsDefault().equals("1")) {
						checkbox_address.setChecked(true);
						setDefaultAddress(address);
					} else {
						checkbox_address.setChecked(false);
						showMessageDialog("提示", "确定要设置当前地址为默认地址？",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										customerUpdateAddress(address);
									}
								}, null);
					}
				}
			});
			btnDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Edit mode: the address goes in as a Serializable with isadd false and
					// entryType under "type". This fragment is passed as the return listener, so a
					// save reloads the list.
					bundle.putSerializable("address", address);
					bundle.putBoolean("isadd", false);
					bundle.putString("type", entryType);
					mFragmentChangeListener.changeFragment(
							FragmentType.AddressSetting, bundle,
							UserAddressManageFragment.this);
				}
			});
			return convertView;
		}
	}
}
