/*
 * Shows one order, read from a JSON string passed in the intent extra "GAKEY_INITDATA". onCreate
 * parses it once to fill in the customer details, level icon, payment label and times, and to
 * reveal the table sections that match OrderState. Each user action builds a HashMap holding a
 * "GAKEY_COMMAND_CODE" plus ORDERDETAIL04PARAMS keys, then runs it on a new thread wrapping
 * OrderDetail04Thread with the shared handler. The actions are submitting a code, confirming or
 * refusing a refund, and a reason chosen in Fun07Dialog. onCreate itself starts the first run,
 * with COMMAND_INIT. Later handlers re-parse sInitData instead of keeping the parsed object.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun07Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements Fun07DialogDelegate so that a reason chosen in the dialog opened by
 * OnBtnFun05_Clicked arrives in didSelectItem.
 */
public class OrderDetail04Activity extends Activity implements Fun07Dialog.Fun07DialogDelegate {
    /**
     * Raw order JSON from the intent, set once in onCreate and re-parsed by didSelectItem and
     * OnBtnFun04_Clicked to get OrderNo.
     */
    public String sInitData = null;

    /**
     * Each action overwrites this with a new thread. Earlier threads are neither joined nor
     * stopped, so several can run at once.
     */
    private Thread thread_01 = null;
    private OrderDetail04Handler handler = null;
    /**
     * Built in onCreate and kept public. No method in this class shows it.
     */
    public Fun01Dialog dialog_01 = null;

    public TextView textview_title_01 = null;
    public ImageView imageview_01 = null;
    public TextView textview_01 = null;
    public TextView textview_02 = null;
    public TextView textview_03 = null;
    public ImageView imageview_level_01 = null;
    public ImageView imageview_level_02 = null;
    public ImageView imageview_level_03 = null;
    public ImageView imageview_level_04 = null;
    public ImageView imageview_level_05 = null;
    public ImageButton imagebutton_02 = null;
    public LinearLayout linearlayout_01 = null;
    public TextView textview_04 = null;
    public TextView textview_08 = null;
    public TextView textview_05 = null;

    public TableLayout tablelayout_01 = null;
    public Button button_03 = null;

    public TableLayout tablelayout_02 = null;
    public TableLayout tablelayout_03 = null;
    public RadioGroup radiogroup_01 = null;
    public RadioButton radiobutton_01 = null;
    public RadioButton radiobutton_02 = null;
    public EditText edittext_01 = null;
    public Button button_02 = null;

    public TableLayout tablelayout_04 = null;
    public TextView textview_06 = null;
    public TextView textview_07 = null;
    public EditText edittext_02 = null;
    public TextView textview_09 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载界面布局
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.activity_order_detail_04);
        // 初始化
        this.handler = new OrderDetail04Handler(this);
        // 初始化对话框
        this.dialog_01 = new Fun01Dialog(this);
        // A touch outside the dialog does not close it; only code can dismiss it.
        this.dialog_01.setCanceledOnTouchOutside(false);
        // 初始化数据
        sInitData = this.getIntent().getExtras().getString("GAKEY_INITDATA");
        // 初始化变量
        this.textview_title_01 = (TextView) findViewById(R.id.textview_title_01);
        imageview_01 = (ImageView) findViewById(R.id.imageview_01);
        this.textview_01 = (TextView) findViewById(R.id.textview_01);
        this.textview_02 = (TextView) findViewById(R.id.textview_02);
        this.textview_03 = (TextView) findViewById(R.id.textview_03);
        imageview_level_01 = (ImageView) findViewById(R.id.imageview_level_01);
        imageview_level_02 = (ImageView) findViewById(R.id.imageview_level_02);
        imageview_level_03 = (ImageView) findViewById(R.id.imageview_level_03);
        imageview_level_04 = (ImageView) findViewById(R.id.imageview_level_04);
        imageview_level_05 = (ImageView) findViewById(R.id.imageview_level_05);
        imagebutton_02 = (ImageButton) findViewById(R.id.imagebutton_02);
        this.linearlayout_01 = (LinearLayout) findViewById(R.id.linearlayout_01);
        this.textview_04 = (TextView) findViewById(R.id.textview_04);
        this.textview_08 = (TextView) findViewById(R.id.textview_08);
        this.textview_05 = (TextView) findViewById(R.id.textview_05);
        this.tablelayout_01 = (TableLayout) findViewById(R.id.tablelayout_01);
        this.button_03 = (Button) findViewById(R.id.button_03);
        this.edittext_01 = (EditText) findViewById(R.id.edittext_01);
        this.tablelayout_02 = (TableLayout) findViewById(R.id.tablelayout_02);
        this.tablelayout_03 = (TableLayout) findViewById(R.id.tablelayout_03);
        this.tablelayout_04 = (TableLayout) findViewById(R.id.tablelayout_04);
        this.radiogroup_01 = (RadioGroup) findViewById(R.id.radiogroup_01);
        this.radiobutton_01 = (RadioButton) findViewById(R.id.radiobutton_01);
        this.radiobutton_02 = (RadioButton) findViewById(R.id.radiobutton_02);
        this.edittext_02 = (EditText) findViewById(R.id.edittext_02);
        this.button_02 = (Button) findViewById(R.id.button_02);
        this.textview_06 = (TextView) findViewById(R.id.textview_06);
        this.textview_07 = (TextView) findViewById(R.id.textview_07);
        this.textview_09 = (TextView) findViewById(R.id.textview_09);

        // Every state-specific section, level icon, button_03 and the refund time start hidden.
        // The parsing below then reveals only the ones that apply, so an unknown state or level
        // shows none of them.
        this.tablelayout_01.setVisibility(View.GONE);
        this.tablelayout_02.setVisibility(View.GONE);
        this.tablelayout_03.setVisibility(View.GONE);
        this.tablelayout_04.setVisibility(View.GONE);

        this.imageview_level_01.setVisibility(View.GONE);
        this.imageview_level_02.setVisibility(View.GONE);
        this.imageview_level_03.setVisibility(View.GONE);
        this.imageview_level_04.setVisibility(View.GONE);
        this.imageview_level_05.setVisibility(View.GONE);
        // button_03
        this.button_03.setVisibility(View.GONE);

        this.textview_09.setVisibility(View.GONE);

        // Cleared here and never set again in this class.
        this.textview_04.setText("");
        // 填充数据
        try {
            // Any JSON error below jumps straight to the catch. Views set before the failing key
            // keep their values, the rest stay as laid out, and the COMMAND_INIT thread still
            // starts.
            JSONObject json_obj_01 = new JSONObject(sInitData);

            // Both a missing key and an explicit JSON null fall back to the plain title. OrderNo
            // "A1" gives "订单详情 (A1)".
            if (json_obj_01.has("OrderNo") && json_obj_01.get("OrderNo") != JSONObject.NULL) {
                String sOrderNo = json_obj_01.getString("OrderNo");
                String sTitle = String.format("订单详情 (%s)", sOrderNo);
                this.textview_title_01.setText(sTitle);
            } else {
                this.textview_title_01.setText("订单详情");
            }

            // getJSONObject throws when PersonalInfo is missing, which skips every view filled
            // below.
            JSONObject json_obj_02 = json_obj_01.getJSONObject("PersonalInfo");
            this.textview_01.setText(json_obj_02.getString("Nickname"));
            this.textview_02.setText(json_obj_02.getString("FullAddress"));
            this.textview_03.setText(json_obj_02.getString("MobileNum"));
            // Level is compared as a string, "1" to "5", each making exactly one icon visible. A
            // number in the JSON still matches, because getString converts it, but a value like
            // "6" shows no icon.
            String sLevel = json_obj_02.getString("Level");
            if (sLevel.equals("1")) {
                this.imageview_level_01.setVisibility(View.VISIBLE);
            } else if (sLevel.equals("2")) {
                this.imageview_level_02.setVisibility(View.VISIBLE);
            } else if (sLevel.equals("3")) {
                this.imageview_level_03.setVisibility(View.VISIBLE);
            } else if (sLevel.equals("4")) {
                this.imageview_level_04.setVisibility(View.VISIBLE);
            } else if (sLevel.equals("5")) {
                this.imageview_level_05.setVisibility(View.VISIBLE);
            }

            // Only "1" gives the cash-on-delivery label; every other value, including an empty
            // one, gives the online-payment label.
            if (json_obj_01.getString("PaymentTypeId").equals("1")) {
                this.textview_08.setText("货到付款");
            } else {
                this.textview_08.setText("在线付款");
            }

            // OnBtnFun03_Clicked reads this tag to build the number it dials.
            this.imagebutton_02.setTag(json_obj_02.getString("MobileNum"));
            // OrderState
            String sState = json_obj_01.getString("OrderState");
            // "3" reveals tablelayout_01, "11" reveals tables 02 and 03, and "13" reveals table
            // 04. Only 11 and 13 also show the refund request time; any other state leaves every
            // section hidden.
            if (sState.equals("3")) {
                this.tablelayout_01.setVisibility(View.VISIBLE);
            } else if (sState.equals("11")) {
                this.tablelayout_02.setVisibility(View.VISIBLE);
                this.tablelayout_03.setVisibility(View.VISIBLE);
                this.textview_09.setVisibility(View.VISIBLE);
            } else if (sState.equals("13")) {
                this.tablelayout_04.setVisibility(View.VISIBLE);
                this.textview_09.setVisibility(View.VISIBLE);
            }

            // getString throws when TimerStart or Timing is absent, so the refund time below is
            // then never written.
            this.textview_06.setText(String.format("订单生成时间：%s", json_obj_01.getString("TimerStart")));
            this.textview_07.setText(String.format("送货计时：%s", json_obj_01.getString("Timing")));
            // RefundStartTime
            if (json_obj_01.has("RefundStartTime") && json_obj_01.get("RefundStartTime") != null && json_obj_01.get("RefundStartTime") != JSONObject.NULL) {
                // Reached only when the key exists and is not JSON null; otherwise the label is
                // shown with no time.
                this.textview_09.setText(String.format("退款申请时间：%s", json_obj_01.getString("RefundStartTime")));
            } else {
                this.textview_09.setText("退款申请时间：");
            }

        } catch (Exception ex) {
            // The failure is only printed; the screen stays open with whatever was filled.
            ex.printStackTrace();
        }

        // The init request carries the whole raw JSON rather than parsed fields.
        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_INIT);
        map_param_01.put(ORDERDETAIL04PARAMS.KEY_INITDATA, sInitData);
        // 开始Thread_01
        thread_01 = new Thread(new OrderDetail04Thread(handler, map_param_01));
        // Started after the views are filled, so whatever the worker does with the handler happens
        // after this initial display.
        thread_01.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_detail_04, menu);
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 弹出窗口选中
    @Override
    public void didSelectItem(String sReason) {
        // OrderNo is required here. If it is missing, getString throws, the catch runs, and no
        // request is sent.
        try {
            JSONObject json_obj_01 = new JSONObject(sInitData);

            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_02);
            map_param_01.put(ORDERDETAIL04PARAMS.KEY_ORDER_NO, json_obj_01.getString("OrderNo"));
            map_param_01.put(ORDERDETAIL04PARAMS.KEY_REFUND_REASON, sReason);
            // Sends COMMAND_FUN_02 with the order number and the chosen reason, independently of
            // the radio group and edittext_01.
            this.thread_01 = new Thread(new OrderDetail04Thread(handler, map_param_01));
            this.thread_01.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Apart from the super call, a configuration change handled by the activity leaves the current
     * views and state as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void OnBtnBack_Clicked(View sender) {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // 清空
    public void OnBtnFun01_Clicked(View sender) {
        // Clears only the refund-reason field; edittext_02, which OnBtnFun02_Clicked submits, is
        // untouched.
        this.edittext_01.setText("");
    }

    // 提交识别码
    public void OnBtnFun02_Clicked(View sender) {
        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE);
        map_param_01.put(ORDERDETAIL04PARAMS.KEY_INITDATA, sInitData);
        // The code is trimmed, so a field holding only spaces is sent as an empty string. No
        // length check is made here.
        map_param_01.put(ORDERDETAIL04PARAMS.KEY_PAY_CODE, edittext_02.getText().toString().trim());
        this.thread_01 = new Thread(new OrderDetail04Thread(handler, map_param_01));
        this.thread_01.start();
    }

    // 拨号电话
    public void OnBtnFun03_Clicked(View sender) {
        // The cast assumes this handler is wired only to an ImageButton.
        ImageButton imbbutton = (ImageButton) sender;
        // ACTION_DIAL opens the dialer, which needs no call permission; it relies on the tag set
        // in onCreate.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (String) imbbutton.getTag()));
        // The tag from onCreate becomes the number, e.g. tag "13800000000" gives
        // "tel:13800000000".
        startActivity(intent);
    }

    // 确认
    public void OnBtnFun04_Clicked(View sender) {
        // Trimmed, so a reason made of spaces counts as empty in the refusal check.
        String sValue = this.edittext_01.getText().toString().trim();
        // A reason is required only when refusing. With no button checked, getCheckedRadioButtonId
        // returns -1, so this check is skipped.
        if (this.radiogroup_01.getCheckedRadioButtonId() == this.radiobutton_02.getId()) {
            // Returns before any thread starts, so nothing is sent until a reason is typed.
            if (sValue.length() < 1) {
                Toast toast_01 = Toast.makeText(getApplicationContext(), "请填写拒绝退款理由 ！", Toast.LENGTH_LONG);
                toast_01.setGravity(Gravity.CENTER, 0, 0);
                toast_01.show();
                return;
            }
        }

        try {
            // A missing OrderNo throws inside this try, and no request is sent.
            JSONObject json_obj_01 = new JSONObject(sInitData);

            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_01);
            map_param_01.put(ORDERDETAIL04PARAMS.KEY_ORDER_NO, json_obj_01.getString("OrderNo"));
            // Only radiobutton_01 yields "true". Both radiobutton_02 and no selection send
            // "false".
            if (this.radiogroup_01.getCheckedRadioButtonId() == this.radiobutton_01.getId()) {
                map_param_01.put(ORDERDETAIL04PARAMS.KEY_REFUND_CONFIRM, "true");
            } else {
                map_param_01.put(ORDERDETAIL04PARAMS.KEY_REFUND_CONFIRM, "false");
            }
            // The reason is sent in both cases, possibly empty when agreeing.
            map_param_01.put(ORDERDETAIL04PARAMS.KEY_REFUND_REASON, sValue);
            this.thread_01 = new Thread(new OrderDetail04Thread(handler, map_param_01));
            this.thread_01.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 选择
    public void OnBtnFun05_Clicked(View sender) {
        // A new dialog is created on each click rather than reused.
        Fun07Dialog dialog_01 = new Fun07Dialog(this);
        dialog_01.delegate = this;
        dialog_01.show();
    }

    // 类型变更
    public void OnSelect_ValueChanged(View sender) {
        // Only the hint and button label change, to mark the reason as optional when agreeing or
        // required when refusing. With neither button checked, both keep their previous text.
        if (this.radiogroup_01.getCheckedRadioButtonId() == this.radiobutton_01.getId()) {
            this.edittext_01.setHint("退款理由（选填）");
            this.button_02.setText("同意退款");
        } else if (this.radiogroup_01.getCheckedRadioButtonId() == this.radiobutton_02.getId()) {
            this.edittext_01.setHint("拒绝退款理由（必填）");
            this.button_02.setText("拒绝退款");
        }
    }
}
