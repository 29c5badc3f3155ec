/*
 * Displays one order's details from a JSON string that the launching intent carries under
 * KEY_INITDATA. onCreate binds the views, hides every level icon, and then fills in the title,
 * nickname, matching level icon, payment type, call button tag and time labels from that JSON. It
 * then starts a worker thread, passing it a handler built around this activity and a map that
 * holds COMMAND_INIT and the same raw JSON. The view fields and dialog_01 are public. Two click
 * callbacks close the screen with a slide animation or open the dialer for the number stored on
 * the call button.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail05;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderDetail05Activity extends Activity {

    /**
     * The raw JSON extra, which onCreate parses for the labels and also forwards unchanged to the
     * worker thread.
     */
    public String                   sInitData           =  null;

    private Thread thread_01                            = null;
    /**
     * Built before the thread because it is handed into the thread's runnable, and it is
     * constructed with a reference to this activity.
     */
    private OrderDetail05Handler handler                = null;
    public Fun01Dialog dialog_01                        = null;

    public TextView textview_title_01                   = null;
    public ImageView imageview_01                       = null;
    public TextView textview_01                         = null;
    public TextView textview_02                         = null;
    public TextView textview_03                         = null;
    public ImageView imageview_level_01                 = null;
    public ImageView imageview_level_02                 = null;
    public ImageView imageview_level_03                 = null;
    public ImageView imageview_level_04                 = null;
    public ImageView imageview_level_05                 = null;
    public ImageButton imagebutton_02                   = null;
    public LinearLayout linearlayout_01                 = null;
    public TextView textview_08                         = null;
    public TextView textview_05                         = null;
    public TextView textview_06                         = null;
    public TextView textview_07                         = null;
    public TextView mTvCoupon;
    public TextView mTnMinus;

    public ImageView mIvCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the findViewById calls below, which would otherwise find no views.
        this.setContentView(R.layout.activity_order_detail_05);

        System.out.println("===OrderDetail05Activity======");

        this.handler = new OrderDetail05Handler(this);
        this.dialog_01 = new Fun01Dialog(this);
        this.dialog_01.setCanceledOnTouchOutside(false);
        // This is read before the parse and the thread start, because both of them use it.
        this.sInitData = this.getIntent().getExtras().getString(ORDERDETAIL05PARAMS.KEY_INITDATA);

        this.textview_title_01 = (TextView)findViewById(R.id.textview_title_01);
        this.imageview_01 = (ImageView)findViewById(R.id.imageview_01);
        this.textview_01 = (TextView)findViewById(R.id.textview_01);
        this.textview_02 = (TextView)findViewById(R.id.textview_02);
        this.textview_03 = (TextView)findViewById(R.id.textview_03);
        this.imageview_level_01 = (ImageView)findViewById(R.id.imageview_level_01);
        this.imageview_level_02 = (ImageView)findViewById(R.id.imageview_level_02);
        this.imageview_level_03 = (ImageView)findViewById(R.id.imageview_level_03);
        this.imageview_level_04 = (ImageView)findViewById(R.id.imageview_level_04);
        this.imageview_level_05 = (ImageView)findViewById(R.id.imageview_level_05);
        this.imagebutton_02 = (ImageButton)findViewById(R.id.imagebutton_02);
        this.linearlayout_01 = (LinearLayout)findViewById(R.id.linearlayout_01);
        this.textview_08 = (TextView)findViewById(R.id.textview_08);
        this.textview_05 = (TextView)findViewById(R.id.textview_05);
        this.textview_06 = (TextView)findViewById(R.id.textview_06);
        this.textview_07 = (TextView)findViewById(R.id.textview_07);
        this.mTvCoupon = (TextView) findViewById(R.id.tvCoupon);
        this.mTnMinus = (TextView) findViewById(R.id.tvMinus);
        this.mIvCoupon = (ImageView) findViewById(R.id.ivCoupon);


        // Hide all level icons; the matching one is shown below
        imageview_level_01.setVisibility(View.GONE);
        imageview_level_02.setVisibility(View.GONE);
        imageview_level_03.setVisibility(View.GONE);
        imageview_level_04.setVisibility(View.GONE);
        imageview_level_05.setVisibility(View.GONE);
        // A missing required key or malformed JSON jumps to the catch. Fields set before the
        // failure keep their values, the rest keep their layout defaults, and the thread below
        // still starts.
        try {
            JSONObject json_obj_01 = new JSONObject(this.sInitData);

            // For example, {"OrderNo":"A12"} gives the title 订单详情 (A12), while a missing or JSON
            // null OrderNo gives the plain title.
            if (json_obj_01.has("OrderNo") && json_obj_01.get("OrderNo")!=JSONObject.NULL ) {
                String sTitle = String.format("订单详情 (%s)",json_obj_01.getString("OrderNo"));
                this.textview_title_01.setText(sTitle);
            } else {
                this.textview_title_01.setText("订单详情");
            }

            // PersonalInfo is required: getJSONObject throws if it is absent, which skips every
            // step after it.
            JSONObject json_obj_02 = json_obj_01.getJSONObject("PersonalInfo");
            // An absent or JSON null Nickname leaves the label empty instead of showing the text
            // "null".
            if(json_obj_02.has("Nickname") && json_obj_02.get("Nickname")!=null && json_obj_02.get("Nickname")!=JSONObject.NULL){
                this.textview_01.setText(json_obj_02.getString("Nickname"));
            }else{
                this.textview_01.setText("");
            }
            this.textview_02.setText("");
            this.textview_03.setText("");
            // Level is compared as a string, so "3" shows the third icon, and any value other than
            // "1" to "5" leaves all five icons hidden.
            String sLevel = json_obj_02.getString("Level");
            if(sLevel.equals("1")){
                this.imageview_level_01.setVisibility(View.VISIBLE);
            }else if(sLevel.equals("2")){
                this.imageview_level_02.setVisibility(View.VISIBLE);
            }else if(sLevel.equals("3")){
                this.imageview_level_03.setVisibility(View.VISIBLE);
            }else if(sLevel.equals("4")){
                this.imageview_level_04.setVisibility(View.VISIBLE);
            }else if(sLevel.equals("5")){
                this.imageview_level_05.setVisibility(View.VISIBLE);
            }

            // Payment type 1 is cash on delivery, anything else is online payment
            if(json_obj_01.getString("PaymentTypeId").equals("1")){
                this.textview_08.setText("货到付款");
            }else {
                this.textview_08.setText("在线付款");
            }

            // The call button keeps the customer's phone number as its tag
            this.imagebutton_02.setTag(json_obj_02.getString("MobileNum"));

            // TimerStart is inserted exactly as received, with no date parsing or reformatting.
            this.textview_06.setText(String.format("订单生成时间：%s",json_obj_01.getString("TimerStart")));
            this.textview_07.setText(String.format("支付时间：%s",json_obj_01.getString("TimerStart")));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        // The command code goes under GAKEY_COMMAND_CODE and the raw JSON under KEY_INITDATA. This
        // runs whether or not the parse above succeeded.
        HashMap<String,Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL05PARAMS.COMMAND_INIT);
        map_param_01.put(ORDERDETAIL05PARAMS.KEY_INITDATA, this.sInitData);
        // The thread gets the handler built with this activity together with the parameter map.
        this.thread_01 = new Thread(new OrderDetail05Thread(this.handler,map_param_01));
        this.thread_01.start();
    }

    /**
     * This has the public (View) signature that a layout's onClick attribute needs, and the sender
     * is ignored.
     */
    public void OnBtnBack_Clicked(View sender){
        this.finish();
        // Called right after finish so the exit uses these slide animations instead of the default
        // transition.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The sender must be the ImageButton whose tag onCreate set to MobileNum, because the cast
     * fails for any other view type.
     */
    public void OnBtnFun03_Clicked(View sender){
        ImageButton imbbutton = (ImageButton)sender;

        // ACTION_DIAL opens the dialer with the number, which needs no CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+(String)imbbutton.getTag()));
        this.startActivity(intent);
    }
}
