/*
 * Turns result messages for an order detail screen into UI changes. handleMessage reads a command
 * code from the HashMap in msg.obj. Start and stop animation codes show or dismiss the activity's
 * dialog_01, and init success or failure codes go to OnInitSucc or OnInitFail. OnInitSucc parses
 * the order JSON stored under GAKEY_LOAD_DATA and fills the payment type, the avatar, one inflated
 * row per product (with errand text from getRunErrandsNoteTitle and getRunErrandsNote) and the
 * paid amount with any coupon. Failure handlers open TimeoutLogOnActivity for error code 401 and
 * otherwise toast the error message, while the submit-code and function fail handlers also show
 * Fun03Dialog for 400. The activity is held only through a WeakReference that every handler
 * re-reads before touching views.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail05;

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

/**
 * Handler bound to the order detail activity; it only reads and writes that activity's public view
 * fields and dialog, so those fields must already be initialized before any message is posted.
 */
public class OrderDetail05Handler extends Handler {
    //Run errands deliver types
    public static final int RUN_ERRANDS_HELP_ME_BUY = 1;
    /**
     * The three values are compared against each product's DeliverType; 0, a missing key or a JSON
     * null mean the product is not an errand and its errand row stays hidden.
     */
    public static final int RUN_ERRANDS_HELP_ME_DELIVERY = 2;
    public static final int RUN_ERRANDS_HELP_ME_FETCH = 3;

    //CTOR
    public OrderDetail05Handler(OrderDetail05Activity act) {
        // A weak reference lets a finished activity be collected even while messages for it are
        // still queued; every use must therefore handle get() returning null.
        mActivity = new WeakReference<>(act);
    }
    //end CTOR

    @Override
    public void handleMessage(Message msg) {
        //Invoke super's implement
        super.handleMessage(msg);
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Judge Activity
        if (theActivity != null && !theActivity.isFinishing()) {
            //Get command code
            int nCmdCode = (Integer) ((HashMap<String, Object>) msg.obj).get("GAKEY_COMMAND_CODE");
            //Judge command code
            if (nCmdCode == GAPARAMS.COMMAND_START_ANIMATION)	//Start animation
            {
                // Precondition for every branch: msg.obj is a HashMap<String, Object> whose
                // GAKEY_COMMAND_CODE entry is an Integer, otherwise the cast above throws before
                // dispatch.
                OnStartAnim(msg);
            } else if (nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION)	//Stop animation
            {
                // Codes matching none of the four branches are ignored silently.
                OnStopAnim(msg);
            } else if (nCmdCode == ORDERDETAIL05PARAMS.COMMAND_INIT_SUCCESS)	//Init successful
            {
                // Both init branches run only while the activity is alive and not finishing, which
                // the guard above enforces once for all codes.
                OnInitSucc(msg);
            } else if (nCmdCode == ORDERDETAIL05PARAMS.COMMAND_INIT_FAIL)	//Init failure
            {
                // The failure map must carry GAKEY_ERROR_CODE as a String, since OnInitFail
                // compares it to "401" with equals.
                OnInitFail(msg);
            }
        }//end if
    }//end handleMessage

    //Get activity object
    public OrderDetail05Activity getActivity() {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Return
        return theActivity;
    }
    //end getActivity

    //Process start animation message
    private void OnStartAnim(Message msg) {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Judge Activity
        if (theActivity != null) {
            //Show dialog
            theActivity.dialog_01.show();
        }
    }
    //end OnStartAnim

    //Process stop animation message
    private void OnStopAnim(Message msg) {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Judge Activity
        if (theActivity != null) {
            //Dismiss dialog
            theActivity.dialog_01.dismiss();
        }
    }
    //end OnStopAnim

    //Process command succ
    private void OnCommandSucc(Message msg) {
        //Do nothing
    }
    //end OnCommandSucc

    //Process command fail
    private void OnCommandFail(Message msg) {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Toast command fail
        Toast toast_01 = Toast.makeText(theActivity.getApplicationContext(),
                (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
        // Centers the toast on screen instead of the default bottom position, and uses the error
        // text taken from the GAKEY_ERROR_MESSAGE entry of the same message map.
        toast_01.setGravity(Gravity.CENTER, 0, 0);
        // Uses the application context, so the toast still shows even if the activity is finishing
        // by the time it appears.
        toast_01.show();
    }
    //end OnCommandFail

    //Process initialize succ
    private void OnInitSucc(Message msg) {
        //Invoke OnCommandSucc
        OnCommandSucc(msg);
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null) {
            //Get data
            HashMap<String, Object> map_data = (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("GAKEY_LOAD_DATA");
            //Get JSON data
            final JSONObject json_data_01 = (JSONObject) map_data.get("data");
            // Writes the whole raw order JSON to standard output before any field is parsed.
            System.out.println(json_data_01.toString());
            //Process JSON data
            try
            {
                //payment type
                String sPayType = json_data_01.getString("PaymentTypeId");
                // getString also converts a numeric PaymentTypeId to text, so both 1 and "1" take
                // the first branch; any other value, including "0" or "2", gets the second label.
                if(sPayType.equals("1"))
                {
                    // textview_08 gets a fixed literal, not a string resource.
                    theActivity.textview_08.setText("货到付款");
                }
                else
                {
                    theActivity.textview_08.setText("在线付款");
                }
                //avatar
                JSONObject json_obj_02 = json_data_01.getJSONObject("PersonalInfo");
                // getJSONObject above throws if PersonalInfo is missing, which jumps to the outer
                // catch and skips the product list and amounts; a PersonalInfo without FaceImage
                // just leaves the avatar as it was.
                if(json_obj_02.has("FaceImage"))
                {
                    GAApplication application_01 = GAApplication.getInstance();
                    // The same mipmap is passed for all three fallback image arguments.
                    application_01.SyncLoadImage(theActivity.imageview_01, json_obj_02.getString("FaceImage"), R.mipmap.control_image_icon_00045, R.mipmap.control_image_icon_00045, R.mipmap.control_image_icon_00045);
                }
                //product list
                if(json_data_01.has("ProductList") &&
                        json_data_01.get("ProductList") != JSONObject.NULL) {
                    // Without a non-null ProductList none of the rows, the paid amount or the
                    // coupon views are touched, because all of them live inside this branch.
                    JSONArray json_array_01 = json_data_01.getJSONArray("ProductList");
                    //Create cell layout inflater
                    LayoutInflater listContainer = LayoutInflater.from(theActivity);
                    //Process cell layout elements cycle
                    double total_pic = 0d;
                    // Rows are appended to whatever linearlayout_01 already holds; an exception
                    // thrown for one product stops the loop, keeps the rows added so far and skips
                    // the amount display.
                    for(int i=0; i<json_array_01.length(); i++) {
                        //Get JSON data
                        JSONObject json_data_02 = json_array_01.getJSONObject(i);
                        //Create view
                        View view_01 = listContainer.inflate(R.layout.listview_cell_type_0008, null);
                        //Get page controls
                        ImageView imageview_01 = (ImageView) view_01.findViewById(R.id.imageview_01);
                        TextView textview_01 = (TextView) view_01.findViewById(R.id.textview_01);
                        TextView textview_03 = (TextView) view_01.findViewById(R.id.textview_03);
                        TextView textview_05 = (TextView) view_01.findViewById(R.id.textview_05);
                        // The table row and the two text views below it hold the errand title and
                        // detail text, and they are shown only for a non-zero DeliverType.
                        TableRow tableRow_08 = (TableRow) view_01.findViewById(R.id.tablerow_08);
                        TextView textView_08 = (TextView) view_01.findViewById(R.id.textview_08);
                        TextView textView_09 = (TextView) view_01.findViewById(R.id.textview_09);
                        //Fill data
                        if(json_data_02.has("Summary") &&
                                json_data_02.get("Summary") != JSONObject.NULL) {
                            // Missing or null Summary shows an empty string rather than leaving
                            // the layout's default text.
                            textview_01.setText(json_data_02.getString("Summary"));
                        } else {
                            textview_01.setText("");
                        }
                        //end if
                        if(json_data_02.has("DiscountPrice") &&
                                json_data_02.get("DiscountPrice") != JSONObject.NULL) {
                            // For example DiscountPrice 12.5 becomes "12.50"; getDouble also
                            // accepts a numeric string, and the decimal separator follows the
                            // device's default locale.
                            textview_03.setText(String.format("%.2f", json_data_02.getDouble("DiscountPrice")));
                        } else {
                            // A missing or null price is shown as zero with the same two-decimal
                            // shape.
                            textview_03.setText("0.00");
                        }
                        //end if
                        if(json_data_02.has("Count") &&
                                json_data_02.get("Count") != JSONObject.NULL) {
                            // For example Count 3 becomes "3"; getInt also accepts a numeric
                            // string or truncates a fractional number.
                            textview_05.setText(String.format("%d", json_data_02.getInt("Count")));
                        } else {
                            // A missing or null count is shown as zero.
                            textview_05.setText("0");
                        }
                        //end if
                        total_pic += (json_data_02.optDouble("DiscountPrice", 0d) * json_data_02.optInt("Count", 0));
                        //Load product image
                        GAApplication application_01 = GAApplication.getInstance();
                        // The image is loaded only when the application instance exists and
                        // ImagesList is a non-empty array; otherwise the row keeps the image from
                        // its layout.
                        if(application_01 != null) {
                            // JSONObject.NULL is a sentinel object, so the identity comparison
                            // separates an explicit JSON null from a present value.
                            if(json_data_02.has("ImagesList") &&
                                    json_data_02.get("ImagesList") != JSONObject.NULL) {
                                if(json_data_02.getJSONArray("ImagesList").length() > 0) {
                                    // Only the first URL of ImagesList is used for the row
                                    // thumbnail.
                                    String url = json_data_02.getJSONArray("ImagesList")
                                            .getString(0);
                                    application_01.SyncLoadImage(imageview_01, url,
                                            R.mipmap.control_image_icon_00045, R.mipmap.control_image_icon_00045, R.mipmap.control_image_icon_00045);
                                }
                                //end if
                            }
                            //end if
                        }
                        //end if

                        int deliverType = 0;
                        // deliverType starts at 0 so a missing or null DeliverType hides the
                        // errand row.
                        try {
                            // A DeliverType that is present but not numeric makes getInt throw,
                            // which ends this product's processing.
                            if (json_data_02.has("DeliverType") &&
                                    json_data_02.get("DeliverType") != JSONObject.NULL) {
                                // Values other than 1, 2 or 3 still count as non-zero and show the
                                // row, but the title and note built for them are empty strings.
                                deliverType = json_data_02.getInt("DeliverType");
                            }
                            //end if
                        } catch (NumberFormatException e) {
                            // Falls back to treating the product as an ordinary item.
                            deliverType = 0;
                        }
                        // Hiding with GONE rather than INVISIBLE removes the row's space from the
                        // product cell.
                        if (deliverType == 0) {
                            tableRow_08.setVisibility(View.GONE);
                        } else {
                            // The row is made visible before its texts are set, so the visible
                            // state always matches a non-zero type.
                            tableRow_08.setVisibility(View.VISIBLE);
                            // The helper can call mActivity.get() without a null check because
                            // theActivity, a strong local reference, keeps the activity reachable
                            // for the whole call.
                            textView_08.setText(getRunErrandsNoteTitle(deliverType));
                            // Passes the product object itself so the note reads the errand fields
                            // of this product only.
                            textView_09.setText(getRunErrandsNote(deliverType, json_data_02));
                        }
                        //end if
                        //Add view to linearlayout
                        theActivity.linearlayout_01.addView(view_01);
                    }
                    //end for
                    float pay = (float) json_data_01.getDouble("PayAmount");
                    // PayAmount must be present, otherwise getDouble throws, the outer catch runs
                    // and textview_05 keeps its previous text; e.g. 18.5 gives "¥ 18.50".
                    String sPay = String.format("¥ %.2f",
                            json_data_01.getDouble("PayAmount"));
                    //Show coupon and the total before discount
                    float cv = (float) json_data_01.getDouble("CouponValue");
                    // CouponValue is also required; with zero or a negative value the coupon views
                    // keep their current visibility and only the paid amount is shown.
                    if(cv > 0)
                    {
                        // Worked example: CouponValue 5 and PayAmount 18.5 give the coupon text "¥
                        // 5.00=¥ 18.50".
                        String couponValue = String.format("¥ %.2f=¥ %.2f", cv, pay);
                        // Reconstructs the amount before the discount, so the same example gives
                        // 23.5.
                        float total = pay + cv;
                        theActivity.mTvCoupon.setText(couponValue);
                        theActivity.mTnMinus.setVisibility(View.VISIBLE);
                        theActivity.mTvCoupon.setVisibility(View.VISIBLE);
                        theActivity.mIvCoupon.setVisibility(View.VISIBLE);
                        // With a coupon, textview_05 shows the pre-coupon total ("¥ 23.50" in the
                        // example) instead of the paid amount.
                        sPay = String.format("¥ %.2f", total);
                    }
                    // Without a coupon this is the paid amount formatted earlier from PayAmount.
                    theActivity.textview_05.setText(sPay);
                }
                //end if
            }
            catch (Exception ex)
            {
                // Any parsing or view exception is only printed; changes made before the failure
                // stay on screen and no error is shown to the user.
                ex.printStackTrace();
            }
            //end process JSON data
        }
        //end if
    }
    //end OnInitSucc

    //Get run errands note title by deliver type
    private String getRunErrandsNoteTitle(int deliverType) {
        // Returns an empty string for any deliverType other than the three constants.
        StringBuilder sb = new StringBuilder();
        if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
            // Titles come from string resources of the activity, so they follow the app's current
            // locale.
            sb.append(mActivity.get().getString(R.string.help_me_buy));
        } else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
            sb.append(mActivity.get().getString(R.string.help_me_delivery));
        } else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
            sb.append(mActivity.get().getString(R.string.help_me_fetch));
        }
        //end if
        return sb.toString();
    }

    //Get run errands note text by deliver type
    private String getRunErrandsNote(int deliverType, JSONObject jsonObject) {
        // Builds a newline-separated list of label:value lines whose labels and order depend on
        // the errand type.
        StringBuilder sb = new StringBuilder();
        // All six fields stay null unless the product has a non-null DeliverGood, and a null field
        // is skipped by the TextUtils.isEmpty checks below.
        String requirement = null;
        String addressFrom = null;
        String addressTo = null;
        String mobileFrom = null;
        String mobileTo = null;
        String goodPrice = null;
        try {
            // DeliverGood acts as the gate for reading all of the errand fields.
            if (jsonObject.has("DeliverGood") &&
                    jsonObject.get("DeliverGood") != JSONObject.NULL) {
                requirement = jsonObject.getString("DeliverGood");
                // The reads run in order and getString throws on the first missing key, so the
                // fields read before it keep their values and the rest stay null; e.g. without
                // DeliverAddress2 only requirement and addressFrom are set.
                addressFrom = jsonObject.getString("DeliverAddress1");
                addressTo = jsonObject.getString("DeliverAddress2");
                mobileFrom = jsonObject.getString("FromPhone");
                mobileTo = jsonObject.getString("ToPhone");
                goodPrice = jsonObject.getString("GoodPrice");
            }
            //end if
        } catch (JSONException e) {
            //ignore
        }
        // The buy order is requirement, purchase address, receipt address, buyer mobile and then
        // the price; mobileTo is not shown for this type.
        if (deliverType == RUN_ERRANDS_HELP_ME_BUY) {
            //购买要求
            if (!TextUtils.isEmpty(requirement)) {
                // A newline is added only when something is already in the builder, so the text
                // never starts with a blank line; e.g. requirement "milk" and address "A" give
                // "label:milk\nlabel:A".
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.buy_requirement));
                sb.append(":");
                sb.append(requirement);
            }
            //购买地址
            if (!TextUtils.isEmpty(addressFrom)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.buy_address));
                sb.append(":");
                sb.append(addressFrom);
            }
            if (!TextUtils.isEmpty(addressTo)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                // The receipt address uses the same resource label in all three errand types.
                sb.append(mActivity.get().getString(R.string.receipt_address));
                sb.append(":");
                sb.append(addressTo);
            }
            //购买人手机
            if (!TextUtils.isEmpty(mobileFrom)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.mobile));
                sb.append(":");
                sb.append(mobileFrom);
            }
            // Unlike the other lines, the price line is appended whether or not any earlier line
            // was.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(mActivity.get().getString(R.string.good_price));
            sb.append(":");
            // The currency sign is joined directly to goodPrice with no space, unlike the "¥ "
            // used for the order amounts.
            sb.append("¥" + goodPrice);
        } else if (deliverType == RUN_ERRANDS_HELP_ME_DELIVERY) {
            // Delivery order: ship address, receipt address, ship mobile, receipt mobile, then the
            // DeliverGood text labeled as a note.
            if (!TextUtils.isEmpty(addressFrom)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.ship_address));
                sb.append(":");
                sb.append(addressFrom);
            }
            if (!TextUtils.isEmpty(addressTo)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.receipt_address));
                sb.append(":");
                sb.append(addressTo);
            }
            if (!TextUtils.isEmpty(mobileFrom)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.ship_mobile));
                sb.append(":");
                sb.append(mobileFrom);
            }
            if (!TextUtils.isEmpty(mobileTo)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.receipt_mobile));
                sb.append(":");
                sb.append(mobileTo);
            }
            // For delivery and fetch, DeliverGood is shown last under the note label rather than
            // first as in buy.
            if (!TextUtils.isEmpty(requirement)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.note));
                sb.append(":");
                sb.append(requirement);
            }
        } else if (deliverType == RUN_ERRANDS_HELP_ME_FETCH) {
            // Fetch uses the same layout as delivery, with fetch labels for the source address and
            // mobile.
            if (!TextUtils.isEmpty(addressFrom)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.fetch_address));
                sb.append(":");
                sb.append(addressFrom);
            }
            if (!TextUtils.isEmpty(addressTo)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.receipt_address));
                sb.append(":");
                sb.append(addressTo);
            }
            if (!TextUtils.isEmpty(mobileFrom)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.fetch_mobile));
                sb.append(":");
                sb.append(mobileFrom);
            }
            if (!TextUtils.isEmpty(mobileTo)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.receipt_mobile));
                sb.append(":");
                sb.append(mobileTo);
            }
            if (!TextUtils.isEmpty(requirement)) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(mActivity.get().getString(R.string.note));
                sb.append(":");
                sb.append(requirement);
            }
        }
        //end if
        return sb.toString();
    }

    //Process initialize fail
    private void OnInitFail(Message msg) {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null) {
            //Get data
            String sErrCode = (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
            //Judge error code
            if(sErrCode.equals("401"))	//logon timeout
            {
                //Create intent
                Intent it_01 = new Intent();
                //Set class
                it_01.setClass(theActivity, TimeoutLogOnActivity.class);
                //Start activity
                theActivity.startActivity(it_01);
                //Set animation
                theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else	//other error
            {
                //Process command fail
                OnCommandFail(msg);
            }
            //end if
        }
        //end if
    }
    //end OnInitFail

    //Process submit code succ
    private void OnSubmitCodeSucc(Message msg) {
        //Invoke OnCommandSucc
        OnCommandSucc(msg);
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null) {
            //Show alert
            Fun02Dialog dialog_01 = new Fun02Dialog(theActivity, theActivity);
            //Set cancel
            dialog_01.setCanceledOnTouchOutside(false);
            //Show window
            dialog_01.show();
        }
        //end if
    }
    //end OnSubmitCodeSucc

    //Process submit code fail
    private void OnSubmitCodeFail(Message msg) {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null) {
            //Get data
            String sErrCode = (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
            //Judge error code
            if(sErrCode.equals("401"))	//logon timeout
            {
                //Create intent
                Intent it_01 = new Intent();
                //Set class
                it_01.setClass(theActivity, TimeoutLogOnActivity.class);
                //Start activity
                theActivity.startActivity(it_01);
                //Set animation
                theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else if(sErrCode.equals("400"))	//invalid data
            {
                //Show alert
                Fun03Dialog dialog_01 = new Fun03Dialog(theActivity);
                //Set cancel
                dialog_01.setCanceledOnTouchOutside(false);
                //Show window
                dialog_01.show();
            }
            else	//other error
            {
                //Process command fail
                OnCommandFail(msg);
            }
            //end if
        }
        //end if
    }
    //end OnSubmitCodeFail

    //Process function 01 succ
    private void OnFun01Succ(Message msg)
    {
        //Invoke OnCommandSucc
        OnCommandSucc(msg);
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null)
        {
            //Broadcast command to fragment 01
            {
                // Notifies any receiver registered for action GAKEY_FRAGMENT_01_FLAG, passing
                // command code 0x2008 under GAKEY_COMMAND_CODE, before this page closes.
                GAApplication application_01 = GAApplication.getInstance();
                Intent it_01 = new Intent();
                Bundle bundle_02 = new Bundle();
                bundle_02.putInt("GAKEY_COMMAND_CODE", 0x2008);
                it_01.putExtras(bundle_02);
                it_01.setAction("GAKEY_FRAGMENT_01_FLAG");
                // The broadcast goes through the application context, so it does not depend on the
                // activity that is finished just after.
                application_01.sendBroadcast(it_01);
            }

            //Back previous page
            theActivity.finish();
            //Set animation
            theActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        //end if
    }
    //end OnFun01Succ

    //Process function 01 fail
    private void OnFun01Fail(Message msg)
    {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null)
        {
            //Get data
            String sErrCode = (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
            //Judge error code
            if(sErrCode.equals("401"))	//logon timeout
            {
                //Create intent
                Intent it_01 = new Intent();
                //Set class
                it_01.setClass(theActivity, TimeoutLogOnActivity.class);
                //Start activity
                theActivity.startActivity(it_01);
                //Set animation
                theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else if(sErrCode.equals("400"))	//invalid data
            {
                //Show alert
                Fun03Dialog dialog_01 = new Fun03Dialog(theActivity);
                //Set cancel
                dialog_01.setCanceledOnTouchOutside(false);
                //Show window
                dialog_01.show();
            }
            else	//other error
            {
                //Process command fail
                OnCommandFail(msg);
            }
            //end if
        }
        //end if
    }
    //end OnFun01Fail

    //Process function 02 succ
    private void OnFun02Succ(Message msg)
    {
        //Invoke OnCommandSucc
        OnCommandSucc(msg);
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null)
        {
            //Broadcast command to fragment 01
            {
                // Sends the same broadcast action and command code as the function 01 success
                // path, then finishes the activity with the reverse slide animation.
                GAApplication application_01 = GAApplication.getInstance();
                Intent it_01 = new Intent();
                Bundle bundle_02 = new Bundle();
                bundle_02.putInt("GAKEY_COMMAND_CODE", 0x2008);
                it_01.putExtras(bundle_02);
                it_01.setAction("GAKEY_FRAGMENT_01_FLAG");
                application_01.sendBroadcast(it_01);
            }

            //Back previous page
            theActivity.finish();
            //Set animation
            theActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        //end if
    }
    //end OnFun02Succ

    //Process function 02 fail
    private void OnFun02Fail(Message msg)
    {
        //Get Activity
        OrderDetail05Activity theActivity = mActivity.get();
        //Process activity if necessary
        if(theActivity != null)
        {
            //Get data
            String sErrCode = (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
            //Judge error code
            if(sErrCode.equals("401"))	//logon timeout
            {
                //Create intent
                Intent it_01 = new Intent();
                //Set class
                it_01.setClass(theActivity, TimeoutLogOnActivity.class);
                //Start activity
                theActivity.startActivity(it_01);
                //Set animation
                theActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            else if(sErrCode.equals("400"))	//invalid data
            {
                //Show alert
                Fun03Dialog dialog_01 = new Fun03Dialog(theActivity);
                //Set cancel
                dialog_01.setCanceledOnTouchOutside(false);
                //Show window
                dialog_01.show();
            }
            else	//other error
            {
                //Process command fail
                OnCommandFail(msg);
            }
            //end if
        }
        //end if
    }
    //end OnFun02Fail

    //Private field
    private WeakReference<OrderDetail05Activity> mActivity = null;
    //end Private field
}
//end OrderDetail05Handler

//end file
