/*
 * Runs on the worker thread LogOnActivity starts and performs three requests in strict order; the
 * second and third send the token returned by the first. Each result goes through OnCheckResult.
 * The first failure posts COMMAND_LOGIN_FAIL with the server's text and returns, so later requests
 * never run, while the finally block still posts the dismiss message. A successful log-on writes
 * the user id, token and credentials into params, SpUtils and t_params before the other two
 * requests. Those values stay stored even if a later request fails.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlLogOn;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.GAUtils.SpUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs the vendor on (POST /api/User/Login, the request TimeoutLogOnThread sends), then reads the
 * shop settings (GET /api/Vendor/GetSettings) and the product unit lists (GET /api/Product/Units)
 * into the application params the vendor screens read. Posts 257, then 1 or 2, and always 258.
 */
public class LogOnThread implements Runnable {

    /**
     * Every request path is appended to this base.
     */
    private static final String URL_BASE_ADDR = "https://api.callcenter.example:2381";

    private HashMap<String, Object> wParam = null;
    private LogOnHandler handler = null;

    public LogOnThread(final LogOnHandler handler, HashMap<String, Object> map_params) {
        this.handler = handler;
        this.wParam = map_params;
    }
    @Override
    public void run() {
        // Does nothing, and posts no message, when the map or its command code is missing or the
        // code is not COMMAND_LOGIN.
        if (this.wParam != null && this.wParam.get("GAKEY_COMMAND_CODE") != null) {
            if ((int)this.wParam.get("GAKEY_COMMAND_CODE") == LOGONPARAMS.COMMAND_LOGIN) {
                this.OnCmdFun01();
            }
        }
    }
    private void OnCmdFun01(){
        try {
            // Posted first, so the busy dialog shows before any network work.
            OnSendCommand(GAPARAMS.COMMAND_START_ANIMATION, null);
            // Throws if the activity is already gone; the catch below then posts
            // COMMAND_LOGIN_FAIL.
            GAApplication application_01 = (GAApplication) handler.getActivity().getApplication();
            // Coordinates default to 0.0: a missing param keeps the default and an unparsable one
            // is caught below, e.g. latitude "31.2" with longitude "abc" sends 31.2 and 0.0.
            Double dLatitude = 0.0;
            Double dLongitude = 0.0;
            try {
                if (application_01.getParams("GAKEY_BAIDU_LATITUDE") != null)
                    dLatitude = Double.parseDouble(application_01.getParams("GAKEY_BAIDU_LATITUDE"));
                if (application_01.getParams("GAKEY_BAIDU_LONGITUDE") != null)
                    dLongitude = Double.parseDouble(application_01.getParams("GAKEY_BAIDU_LONGITUDE"));
            } catch (Exception ex){
                ex.printStackTrace();
            }
            //发起登陆请求
            HashMap<String, Object> map_json_data_01 = new HashMap<String, Object>();
            map_json_data_01.put("UserName", this.wParam.get(LOGONPARAMS.KEY_USER_ACCOUNT));
            map_json_data_01.put("Password", this.wParam.get(LOGONPARAMS.KEY_USER_PASSWORD));
            map_json_data_01.put("Latitude", dLatitude);
            map_json_data_01.put("Longitude", dLongitude);
            map_json_data_01.put("ClientId", this.wParam.get(LOGONPARAMS.KEY_CLIENT_ID));
            map_json_data_01.put("DeviceToken", "");
            map_json_data_01.put("LoginType", 1);
            HashMap<String, Object> map_json_data_02 = new HashMap<String, Object>();
            map_json_data_02.put("IMEI", this.wParam.get(LOGONPARAMS.KEY_IMEI));
            map_json_data_02.put("IMSI", this.wParam.get(LOGONPARAMS.KEY_IMSI));
            map_json_data_02.put("UUID", "");
            map_json_data_02.put("DeviceType", "Mobile");
            map_json_data_02.put("SystemType", "Android");
            map_json_data_02.put("SystemVersion", android.os.Build.VERSION.RELEASE);
            map_json_data_02.put("Corporation", android.os.Build.MODEL);
            // The device map becomes a nested "DeviceInfo" object inside the login body.
            JSONObject json_data_01 = new JSONObject(map_json_data_01);
            json_data_01.put("DeviceInfo", new JSONObject(map_json_data_02));

            // Passing a body makes OnHttpRequest POST; no token exists yet.
            JSONObject json_data_03 = OnHttpRequest("/api/User/Login", json_data_01.toString(), null);
            if (!OnCheckResult(json_data_03)) {
                return;
            }
            // Throws JSONException if Data, Token or Id is missing, ending in the generic failure.
            JSONObject res_json_data = json_data_03.getJSONObject("Data");
            String sToken = res_json_data.getString("Token");
            application_01.setParams("GAKEY_USER_ID", res_json_data.getString("Id"));
            application_01.setParams("GAKEY_SESSION_TOKEN", sToken);
            // The user id is also stored through SpUtils under "user_id".
            SpUtils.putString(application_01.getApplicationContext(), "user_id", res_json_data.getString("Id"));

            //记住账户
            application_01.setParams("GAKEY_USER_ACCOUNT", (String) this.wParam.get(LOGONPARAMS.KEY_USER_ACCOUNT));
            application_01.setParams("GAKEY_USER_PASSWORD", (String) this.wParam.get(LOGONPARAMS.KEY_USER_PASSWORD));
            // These flags make LogOnActivity prefill the password and log on by itself next time.
            application_01.setParams("GAKEY_USER_SAVE_PASSWORD", "true");
            application_01.setParams("GAKEY_USER_AUTO_LOGIN", "true");
            // The four rows are matched by group, function and sort order; an UPDATE changes
            // nothing if its row is absent.
            GADBHelper dbhelper = new GADBHelper(handler.getActivity(), "gabdata.db", 1);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{(String) this.wParam.get(LOGONPARAMS.KEY_USER_ACCOUNT), "sginuppage", "username", "1"});
            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{(String) this.wParam.get(LOGONPARAMS.KEY_USER_PASSWORD), "sginuppage", "userpwd", "2"});
            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"true", "sginuppage", "remenberpwd", "3"});
            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"true", "sginuppage", "autologin", "4"});
            db.close();
            dbhelper.close();

            //商家设置：接单开关、店铺名称和头像、折扣类型
            JSONObject json_data_04 = OnHttpRequest("/api/Vendor/GetSettings", null, sToken);
            if (!OnCheckResult(json_data_04)) {
                return;
            }
            JSONObject res_json_data_04 = json_data_04.getJSONObject("Data");
            // Closed equal to "1" stores "false"; any other value, including "0", stores "true";
            // getString throws if Closed is missing.
            application_01.setParams("GAKEY_RECEIVE_NOTIFY", "1".equals(res_json_data_04.getString("Closed")) ? "false" : "true");
            // optString falls back to an empty string when the field is absent.
            application_01.setParams("GAKEY_VENDOR_NAME", res_json_data_04.optString("VendorName", ""));
            application_01.setParams("GAKEY_VENDOR_IMAGE", res_json_data_04.optString("FaceImage", ""));
            // Lists are stored as JSON array text.
            application_01.setParams("GAKEY_DISCOUNT_LIST", res_json_data_04.getJSONArray("Discounts").toString());

            //商品计量单位和包装单位
            JSONObject json_data_05 = OnHttpRequest("/api/Product/Units", null, sToken);
            if (!OnCheckResult(json_data_05)) {
                return;
            }
            JSONObject res_json_data_05 = json_data_05.getJSONObject("Data");
            application_01.setParams("GAKEY_CALCULATE_UNIT_LIST", res_json_data_05.getJSONArray("CalculateUnits").toString());
            application_01.setParams("GAKEY_PACKAGEUNIT_LIST", res_json_data_05.getJSONArray("PackageUnits").toString());

            //成功…
            OnSendCommand(LOGONPARAMS.COMMAND_LOGIN_SUCCESS, null);
        } catch (Exception ex) {
            // Network, HTTP and JSON errors all end here with one generic message.
            ex.printStackTrace();
            //服务器内部错误！
            OnSendCommand(LOGONPARAMS.COMMAND_LOGIN_FAIL, "服务器内部错误!");
        } finally {
            // Runs after the early returns too, so the handler sees 258 after the 1 or 2 message.
            OnSendCommand(GAPARAMS.COMMAND_STOP_ANIMATION, null);
        }
    }
    //发送消息
    private void OnSendCommand(int nCmdCode, String sErrorMessage) {
        // A fresh Message per call; sendMessage keeps the order 257, result, 258 on the handler's
        // queue.
        Message msg = new Message();
        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
        map_reslut.put("GAKEY_COMMAND_CODE", nCmdCode);
        if (sErrorMessage != null) {
            // GAKEY_ERROR_CODE is set to "1" only when a message text is given.
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", sErrorMessage);
        }
        msg.obj = map_reslut;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }
    //检查返回结果，失败时通知界面
    private boolean OnCheckResult(JSONObject json_data_01) throws Exception {
        // A null result means OnHttpRequest saw a non-200 HTTP status.
        if (json_data_01 == null) {
            OnSendCommand(LOGONPARAMS.COMMAND_LOGIN_FAIL, "服务器内部错误!");
            return false;
        }
        // Success is the StatusCode field in the JSON body, separate from the HTTP status already
        // checked.
        if (json_data_01.getInt("StatusCode") == 200) {
            return true;
        }
        JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
        // With no ErrorList entries the top-level Message is shown instead; getJSONArray throws if
        // ErrorList itself is missing, which the caller turns into the generic failure.
        if (arr_json_01.length() < 1) {
            OnSendCommand(LOGONPARAMS.COMMAND_LOGIN_FAIL, json_data_01.getString("Message"));
        } else {
            StringBuilder sb_01 = new StringBuilder();
            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                sb_01.append(arr_json_01.getString(i_01));
                // The separator goes between items only: errors A, B and C are joined with two
                // separators and none after C.
                if (i_01 < arr_json_01.length() - 1)
                    sb_01.append("，");
            }
            OnSendCommand(LOGONPARAMS.COMMAND_LOGIN_FAIL, sb_01.toString());
        }
        return false;
    }
    //Http请求：有请求数据时POST JSON，否则GET；HTTP状态不是200时返回null
    private JSONObject OnHttpRequest(String sPath, String str_reqdata, String sToken) throws Exception {
        URL url = new URL(String.format("%s%s", URL_BASE_ADDR, sPath));
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setDoInput(true);
        httpConn.setUseCaches(false);
        if (sToken != null) {
            httpConn.setRequestProperty("Token", sToken);
        }
        if (str_reqdata != null) {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            // Content-length counts UTF-8 bytes, not characters, so a two-character Chinese
            // password adds six bytes.
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.close();
        } else {
            httpConn.setRequestMethod("GET");
        }
        // Any non-200 status, including redirects and server errors, returns null without reading
        // a body.
        if (httpConn.getResponseCode() != 200) {
            return null;
        }
        // Lines are rejoined with newlines before parsing, which JSON ignores.
        StringBuffer sb = new StringBuffer();
        String readLine;
        BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
        while ((readLine = responseReader.readLine()) != null) {
            sb.append(readLine).append("\n");
        }
        responseReader.close();
        return new JSONObject(sb.toString());
    }
}
