/*
 * Turns messages posted to the order-detail screen into view updates and navigation. handleMessage
 * reads an integer command code from the HashMap in msg.obj and routes it to one handler per
 * outcome: showing or dismissing the progress dialog, rendering the loaded order, or reacting to
 * the submit action and two further actions. The activity is reached only through a WeakReference,
 * and messages are dropped once it is gone or finishing. Failures follow one pattern: error code
 * "401" opens TimeoutLogOnActivity, "400" (for submit and the two actions) shows Fun03Dialog, and
 * any other code shows the error message as a centered toast. Both action successes broadcast
 * command code 8200 and close the screen.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun02Dialog;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun03Dialog;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail04Handler extends Handler{

	/**
	 * Values of an item's DeliverType that pick the title and note lines built by
	 * getRunErrandsNoteTitle and getRunErrandsNote; any other nonzero value shows the errand row
	 * with empty text.
	 */
	public static final int RUN_ERRANDS_HELP_ME_BUY = 1;
	public static final int RUN_ERRANDS_HELP_ME_DELIVERY = 2;
	public static final int RUN_ERRANDS_HELP_ME_FETCH = 3;

	// Activity
	private WeakReference<OrderDetail04Activity> mActivity;

	// Constructor
	public OrderDetail04Handler( OrderDetail04Activity act ) {
    	// Each handler re-reads this reference with get(), so a queued message does not keep a
    	// destroyed activity reachable.
    	mActivity = new WeakReference<OrderDetail04Activity>(act);
    }

    // Handling callback message
    @Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		OrderDetail04Activity theActivity = mActivity.get();
		// Messages that arrive after the activity is collected or has started finishing are
		// ignored, so no handler below touches dead views.
		if( theActivity != null && !theActivity.isFinishing() )
		{
			// msg.obj must be a HashMap with an Integer under GAKEY_COMMAND_CODE; a missing key
			// fails on unboxing. Codes matching no branch are ignored.
			int nCmdCode = (int)((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
			if( nCmdCode == GAPARAMS.COMMAND_START_ANIMATION )
			{
				OnStartAnim( msg );
			}
			else if( nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION )
			{
				OnStopAnim( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_INIT_SUCCESS )
			{
				OnInitSucc( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_INIT_FAIL )
			{
				OnInitFail( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_SUCCESS )
			{
				OnSubmitCodeSucc( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_FAIL )
			{
				OnSubmitCodeFail( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_FUN_01_SUCCESS )
			{
				OnFun01Succ( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_FUN_01_FAIL )
			{
				OnFun01Fail( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_FUN_02_SUCCESS )
			{
				OnFun02Succ( msg );
			}
			else if( nCmdCode == ORDERDETAIL04PARAMS.COMMAND_FUN_02_FAIL )
			{
				OnFun02Fail( msg );
			}
		}
    }


    // Getter
    ///////////////////////////////////////////////////////
    public OrderDetail04Activity getActivity()
    {
    	// Returns null once the activity has been collected, so callers must check the result.
    	OrderDetail04Activity theActivity = mActivity.get();
    	return theActivity;
    }


    // Command Handler
    ///////////////////////////////////////////////////////
    private void OnStartAnim( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
			// dialog_01 is the activity's busy dialog, shown on START and hidden on STOP around
			// each request.
			theActivity.dialog_01.show();
		}
    }

    private void OnStopAnim( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
			theActivity.dialog_01.dismiss();
		}
    }

    /**
     * Empty hook called first by every success handler before its own work.
     */
    private void OnCommandSucc( Message msg )
    {

    }

    private void OnCommandFail( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		// The toast text is taken from GAKEY_ERROR_MESSAGE in the same message map that carried
		// the command code.
		Toast toast_01 = Toast.makeText( theActivity.getApplicationContext(), (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
    }

    private void OnInitSucc( Message msg )
    {
    	OnCommandSucc( msg );

		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{

			// The order is nested two levels deep: msg.obj map, then the GAKEY_LOAD_DATA map, then
			// its "data" JSONObject.
			HashMap<String, Object> map_data = (HashMap<String, Object>)((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
			JSONObject json_data_01 = (JSONObject)map_data.get("data");
			try {
				String sPayType = json_data_01.getString("PaymentTypeId");
				// Payment type "1" is shown as cash on delivery; any other value is shown as
				// online payment and makes button_03 visible.
				if (sPayType.equals("1")) {
					theActivity.textview_08.setText("货到付款");
				} else {
					theActivity.button_03.setVisibility(View.VISIBLE);
					theActivity.textview_08.setText("在线付款");
					theActivity.button_03.setVisibility(View.VISIBLE);
				}

				JSONObject json_obj_02 = json_data_01.getJSONObject("PersonalInfo");
				// The face image is loaded only when the key exists, and the same mipmap is used
				// for all three placeholder arguments.
				if( json_obj_02.has("FaceImage") ) {
					GAApplication application_01 = GAApplication.getInstance();
					application_01.SyncLoadImage(theActivity.imageview_01,
							json_obj_02.getString("FaceImage"),
							R.mipmap.control_image_icon_00045,
							R.mipmap.control_image_icon_00045,
							R.mipmap.control_image_icon_00045
					);
				}

				// has() alone is not enough because a JSON null is present as JSONObject.NULL;
				// both checks make absent and null remarks show "无".
				if (json_data_01.has("Remarks") && json_data_01.get("Remarks") != JSONObject.NULL) {
					theActivity.textview_04.setText(json_data_01.getString("Remarks"));
				} else {
					theActivity.textview_04.setText("无");
				}

				// Without a non-null ProductList no rows are added and textview_05 keeps whatever
				// text it had.
				if( json_data_01.has("ProductList") && json_data_01.get("ProductList")!=JSONObject.NULL ) {
					JSONArray json_array_01 = json_data_01.getJSONArray("ProductList");
					LayoutInflater listContainer = LayoutInflater.from(theActivity);

					double total_pic = 0.0f;
					// Each product inflates a new cell and appends it to linearlayout_01; existing
					// rows are not cleared, so a second init success adds a second set.
					for( int i=0; i<json_array_01.length(); i++ ) {

						JSONObject json_data_02 = json_array_01.getJSONObject(i);

						// With a null parent the cell root's layout_* attributes are not applied;
						// linearlayout_01 gives it default params when it is added.
						View view_01 = listContainer.inflate( R.layout.listview_cell_type_0008, null);
						ImageView imageview_01 = (ImageView)view_01.findViewById(R.id.imageview_01);
						TextView textview_01 = (TextView)view_01.findViewById(R.id.textview_01);
						TextView textview_03 = (TextView)view_01.findViewById(R.id.textview_03);
						TextView textview_05 = (TextView)view_01.findViewById(R.id.textview_05);

						TableRow tableRow_08 = (TableRow) view_01.findViewById(R.id.tablerow_08);
						TextView textView_08 = (TextView) view_01.findViewById(R.id.textview_08);
						TextView textView_09 = (TextView) view_01.findViewById(R.id.textview_09);

						if( json_data_02.has("Summary") && json_data_02.get("Summary")!=JSONObject.NULL ) {
							textview_01.setText( json_data_02.getString("Summary") );
						} else {
							textview_01.setText("");
						}

						if( json_data_02.has("DiscountPrice") && json_data_02.get("DiscountPrice")!=JSONObject.NULL ) {
							// Prices show two decimals, e.g. 12.5 becomes "12.50"; absent or null
							// shows "0.00".
							textview_03.setText( String.format("%.2f", json_data_02.getDouble("DiscountPrice") ) );
						} else {
							textview_03.setText("0.00");
						}

						if( json_data_02.has("Count") && json_data_02.get("Count")!=JSONObject.NULL ) {
							textview_05.setText( String.format("%d", json_data_02.getInt("Count") ) );
						} else {
							textview_05.setText("0");
						}

						// The total uses DiscountPrice and Count, taking an absent or null value
						// as 0 like the "0.00"/"0" display fallbacks.
						// Example: 12.50 × 2 + 3.00 × 1 gives total_pic = 28.00.
						total_pic += json_data_02.optDouble("DiscountPrice", 0.0) * json_data_02.optInt("Count", 0);

						GAApplication application_01 = GAApplication.getInstance();
						if( application_01 != null ) {
							// Only the first entry of ImagesList is loaded; an empty or null list
							// leaves the cell's default image.
							if( json_data_02.has("ImagesList") && json_data_02.get("ImagesList")!=JSONObject.NULL
									&& json_data_02.getJSONArray("ImagesList").length() > 0 ) {
								application_01.SyncLoadImage(imageview_01,
										json_data_02.getJSONArray("ImagesList").getString(0),
										R.mipmap.control_image_icon_00045,
										R.mipmap.control_image_icon_00045,
										R.mipmap.control_image_icon_00045
								);
							}
						}

						// DeliverType 0, absent or null means no errand and hides the errand row;
						// nonzero shows the title and note built from the item.
						int deliverType = 0;
						try {
							if (json_data_02.has("DeliverType") && json_data_02.get("DeliverType") != JSONObject.NULL) {
								deliverType = json_data_02.getInt("DeliverType");
							}
						}catch (NumberFormatException e){
							deliverType = 0;
						}
						if(deliverType == 0){
							tableRow_08.setVisibility(View.GONE);
						}else{
							tableRow_08.setVisibility(View.VISIBLE);
							textView_08.setText(getRunErrandsNoteTitle(deliverType));
							textView_09.setText(getRunErrandsNote(deliverType,json_data_02));
						}

						theActivity.linearlayout_01.addView(view_01);
					}

					// Order state "3" prices from the product sum. Example: total_pic 28.00 and
					// CouponValue 5 give "¥ 28.00 - 优惠券 ¥ 5.00 = ¥ 23.00"; a zero coupon gives "¥
					// 28.00".
					if (json_data_01.getString("OrderState").equals("3") ) {
						if( json_data_01.getDouble("CouponValue") > 0.0f ) {
							String sPay = String.format("¥ %.2f - 优惠券 ¥ %.2f = ¥ %.2f", total_pic, json_data_01.getDouble("CouponValue"), total_pic - json_data_01.getDouble("CouponValue") );
							theActivity.textview_05.setText(sPay);
						} else {
							String sPay = String.format("¥ %.2f", total_pic );
							theActivity.textview_05.setText(sPay);
						}
					}

					// States "11" and "13" use the server's Amount and PayAmount rather than the
					// product sum, showing their difference as the coupon. Example: Amount 30,
					// PayAmount 26 give "¥ 30.00 - 优惠券 ¥ 4.00 = ¥ 26.00". Other states leave
					// textview_05 unchanged.
					if(json_data_01.getString("OrderState").equals("11") || json_data_01.getString("OrderState").equals("13") ) {
						if( json_data_01.getDouble("Amount")-json_data_01.getDouble("PayAmount") > 0.0f ) {
							String sPay = String.format("¥ %.2f - 优惠券 ¥ %.2f = ¥ %.2f",
									json_data_01.getDouble("Amount"),
									json_data_01.getDouble("Amount")-json_data_01.getDouble("PayAmount"),
									json_data_01.getDouble("PayAmount")
									);
							theActivity.textview_05.setText(sPay);
						} else {
							String sPay = String.format("¥ %.2f", json_data_01.getDouble("Amount") );
							theActivity.textview_05.setText(sPay);
						}
					}
				}

			} catch (Exception ex) {
				// Any exception stops rendering at that point; labels already set and rows already
				// added stay on screen.
				ex.printStackTrace();
			}
		}
    }

	/**
	 * Returns the localized title for types 1 to 3 and an empty string for any other; the activity
	 * is assumed alive because the caller checked it.
	 */
	private String getRunErrandsNoteTitle(int deliverType){
		StringBuilder sb = new StringBuilder();

		if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
			sb.append(mActivity.get().getString(R.string.help_me_buy));
		} else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
			sb.append(mActivity.get().getString(R.string.help_me_delivery));
		} else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
			sb.append(mActivity.get().getString(R.string.help_me_fetch));
		}

		return  sb.toString();
	}

	/**
	 * Builds "label:value" lines joined by newlines; checking sb.length() before each append keeps
	 * the first line from starting with a newline and lets any field be skipped.
	 */
	private String getRunErrandsNote(int deliverType, JSONObject jsonObject){
		StringBuilder sb = new StringBuilder();

		String requirement = null, addressFrom = null, addressTo = null, mobileFrom = null, mobileTo = null, goodPrice = null;
		try {
			// All six fields are read only when DeliverGood is present and non-null; otherwise all
			// stay null and every optional line below is skipped. If one of the later keys is
			// missing, JSONException is swallowed and that field and the ones after it stay null.
			if(jsonObject.has("DeliverGood") && jsonObject.get("DeliverGood") != JSONObject.NULL) {
				requirement = jsonObject.getString("DeliverGood");
				addressFrom = jsonObject.getString("DeliverAddress1");
				addressTo = jsonObject.getString("DeliverAddress2");
				mobileFrom = jsonObject.getString("FromPhone");
				mobileTo = jsonObject.getString("ToPhone");
				goodPrice = jsonObject.getString("GoodPrice");
			}
		}catch (JSONException e){
		}
		// For a buy errand DeliverGood is the purchase requirement and DeliverAddress1 the buy
		// address; ToPhone is not shown.
		if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
			if(!android.text.TextUtils.isEmpty(requirement)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.buy_requirement));
				sb.append(":");
				sb.append(requirement);
			}
			if(!android.text.TextUtils.isEmpty(addressFrom)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.buy_address));
				sb.append(":");
				sb.append(addressFrom);
			}
			if(!android.text.TextUtils.isEmpty(addressTo)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.receipt_address));
				sb.append(":");
				sb.append(addressTo);
			}
			if(!android.text.TextUtils.isEmpty(mobileFrom)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.mobile));
				sb.append(":");
				sb.append(mobileFrom);
			}
			// Unlike the other lines, the good price line is appended for every buy errand,
			// whether or not goodPrice was read.
			if(sb.length() > 0)
				sb.append("\n");
			sb.append(mActivity.get().getString(R.string.good_price));
			sb.append(":");
			sb.append("¥" + goodPrice);
		} else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
			// Delivery order: ship address, receipt address, ship mobile, receipt mobile, then
			// DeliverGood as a note.
			if(!android.text.TextUtils.isEmpty(addressFrom)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.ship_address));
				sb.append(":");
				sb.append(addressFrom);
			}
			if(!android.text.TextUtils.isEmpty(addressTo)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.receipt_address));
				sb.append(":");
				sb.append(addressTo);
			}
			if(!android.text.TextUtils.isEmpty(mobileFrom)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.ship_mobile));
				sb.append(":");
				sb.append(mobileFrom);
			}
			if(!android.text.TextUtils.isEmpty(mobileTo)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.receipt_mobile));
				sb.append(":");
				sb.append(mobileTo);
			}
			if(!android.text.TextUtils.isEmpty(requirement)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.note));
				sb.append(":");
				sb.append(requirement);
			}
		} else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
			// Fetch follows the delivery layout with fetch labels for DeliverAddress1 and
			// FromPhone.
			if(!android.text.TextUtils.isEmpty(addressFrom)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.fetch_address));
				sb.append(":");
				sb.append(addressFrom);
			}
			if(!android.text.TextUtils.isEmpty(addressTo)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.receipt_address));
				sb.append(":");
				sb.append(addressTo);
			}
			if(!android.text.TextUtils.isEmpty(mobileFrom)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.fetch_mobile));
				sb.append(":");
				sb.append(mobileFrom);
			}
			if(!android.text.TextUtils.isEmpty(mobileTo)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.receipt_mobile));
				sb.append(":");
				sb.append(mobileTo);
			}
			if(!android.text.TextUtils.isEmpty(requirement)) {
				if(sb.length() > 0)
					sb.append("\n");
				sb.append(mActivity.get().getString(R.string.note));
				sb.append(":");
				sb.append(requirement);
			}
		}

		return  sb.toString();
	}

    /**
     * A "401" code means the session has expired: the re-login screen opens with a slide from the
     * right while this activity stays. Other codes show the error toast; init has no "400" branch.
     */
    private void OnInitFail( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
	    	String sErrCode = (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
	    	if( sErrCode.equals("401") )
	    	{
		    	Intent it_01 = new Intent();
				it_01.setClass( theActivity, TimeoutLogOnActivity.class );
				theActivity.startActivity(it_01);
				theActivity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
	    	}
	    	else
	    	{
	    		OnCommandFail( msg );
	    	}
		}
    }

    /**
     * Submit success opens Fun02Dialog with the activity as both arguments; it cannot be dismissed
     * by touching outside.
     */
    private void OnSubmitCodeSucc( Message msg )
    {
    	OnCommandSucc( msg );

		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
			Fun02Dialog dialog_01 = new Fun02Dialog( theActivity, theActivity );
			dialog_01.setCanceledOnTouchOutside( false );
			dialog_01.show();
		}
    }

    private void OnSubmitCodeFail( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
	    	String sErrCode = (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
	    	if( sErrCode.equals("401") )
	    	{
		    	Intent it_01 = new Intent();
				it_01.setClass( theActivity, TimeoutLogOnActivity.class );
				theActivity.startActivity(it_01);
				theActivity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
	    	}
	    	else if( sErrCode.equals("400") )
	    	{
	    		// A "400" code shows Fun03Dialog, which cannot be dismissed by touching outside,
	    		// instead of the toast.
	    		Fun03Dialog dialog_01 = new Fun03Dialog( theActivity );
				dialog_01.setCanceledOnTouchOutside(false);
				dialog_01.show();
	    	}
	    	else
	    	{
	    		OnCommandFail( msg );
	    	}
		}
    }

    /**
     * Action success sends a broadcast on action GAKEY_FRAGMENT_01_FLAG with GAKEY_COMMAND_CODE
     * 8200 through the application, then finishes with the reverse slide animation.
     */
    private void OnFun01Succ( Message msg )
    {
    	OnCommandSucc( msg );

		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
	    	// Send broadcast
			GAApplication application_01 = GAApplication.getInstance();
			final Intent it_01 = new Intent();
			final Bundle bundle_02 = new Bundle();
			bundle_02.putInt("GAKEY_COMMAND_CODE", 8200 );
			it_01.putExtras(bundle_02);
			it_01.setAction("GAKEY_FRAGMENT_01_FLAG");
			application_01.sendBroadcast(it_01);

			theActivity.finish();
			theActivity.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
		}
    }

    /**
     * Same error mapping as OnSubmitCodeFail: "401" opens re-login, "400" shows Fun03Dialog, and
     * any other code shows the toast.
     */
    private void OnFun01Fail( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
	    	String sErrCode = (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
	    	if( sErrCode.equals("401") )
	    	{
		    	Intent it_01 = new Intent();
				it_01.setClass( theActivity, TimeoutLogOnActivity.class );
				theActivity.startActivity(it_01);
				theActivity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
	    	}
	    	else if( sErrCode.equals("400") )
	    	{
	    		Fun03Dialog dialog_01 = new Fun03Dialog( theActivity );
				dialog_01.setCanceledOnTouchOutside(false);
				dialog_01.show();
	    	}
	    	else
	    	{
	    		OnCommandFail( msg );
	    	}
		}
    }

    /**
     * Same effect as OnFun01Succ: the same 8200 broadcast, then the screen closes.
     */
    private void OnFun02Succ( Message msg )
    {
    	OnCommandSucc( msg );

		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
	    	// Send broadcast
			GAApplication application_01 = GAApplication.getInstance();
			final Intent it_01 = new Intent();
			final Bundle bundle_02 = new Bundle();
			bundle_02.putInt("GAKEY_COMMAND_CODE", 8200 );
			it_01.putExtras(bundle_02);
			it_01.setAction("GAKEY_FRAGMENT_01_FLAG");
			application_01.sendBroadcast(it_01);

			theActivity.finish();
			theActivity.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
		}
    }

    /**
     * Error handling matches OnFun01Fail code for code.
     */
    private void OnFun02Fail( Message msg )
    {
		OrderDetail04Activity theActivity = mActivity.get();
		if( theActivity != null )
		{
	    	String sErrCode = (String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE");
	    	if( sErrCode.equals("401") )
	    	{
		    	Intent it_01 = new Intent();
				it_01.setClass( theActivity, TimeoutLogOnActivity.class );
				theActivity.startActivity(it_01);
				theActivity.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );
	    	}
	    	else if( sErrCode.equals("400") )
	    	{
	    		Fun03Dialog dialog_01 = new Fun03Dialog( theActivity );
				dialog_01.setCanceledOnTouchOutside(false);
				dialog_01.show();
	    	}
	    	else
	    	{
	    		OnCommandFail( msg );
	    	}
		}
    }
}
