/*
 * Logs a user back in on a worker thread and reports each stage to a TimeoutLogOnHandler as
 * Message objects whose obj is a HashMap carrying GAKEY_COMMAND_CODE. run dispatches on the
 * command code in the parameter map and, for COMMAND_LOGIN, OnCmdFun01 posts a JSON login request,
 * parses the reply and sends a success or fail message. On success it stores the returned user id
 * and token in the GAApplication params and writes the credentials and two "true" flags into the
 * t_params table. A start-animation message precedes the request and a stop-animation message from
 * finally follows every outcome.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that does network and database work; the handler is both the message target and the
 * source of the Activity whose Application and database context are used.
 */
public class TimeoutLogOnThread implements Runnable {

    /**
     * Input map; the keys read are GAKEY_COMMAND_CODE (an Integer), GAKEY_USER_ACCOUNT and
     * GAKEY_USER_PASSWORD (cast to String for the database writes), GAKEY_CLIENT_ID, GAKEY_IMEI
     * and GAKEY_IMSI.
     */
    private HashMap<String, Object> wParam = null;
    private TimeoutLogOnHandler handler = null;

    public TimeoutLogOnThread(final TimeoutLogOnHandler handler, HashMap<String, Object> map_params) {
        this.handler = handler;
        this.wParam = map_params;
    }
    @Override
    public void run() {
        // A null map or a missing command code returns without sending any message, not even the
        // animation messages.
        if (this.wParam != null && this.wParam.get("GAKEY_COMMAND_CODE") != null) {
            // The cast unboxes the value, so a non-Integer command code throws out of run; codes
            // other than COMMAND_LOGIN are ignored.
            if ((int)this.wParam.get("GAKEY_COMMAND_CODE") == TIMEOUTLOGONPARAMS.COMMAND_LOGIN) {
                this.OnCmdFun01();
            }
        }
    }
    private void OnCmdFun01(){
        Message msg;
        HashMap<String, Object> map_reslut;
        try {
            msg = new Message();
            map_reslut = new HashMap<String, Object>();
            // The start-animation message goes out before any network work so the UI can show
            // progress during the blocking request.
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            GAApplication application_01 = (GAApplication) handler.getActivity().getApplication();
            application_01.getParams("GAKEY_GETPUSH_CLIENT_ID");
            // Coordinates default to 0.0. Both parses share one try, so if the latitude text is
            // "abc" the NumberFormatException is caught, latitude stays 0.0 and longitude is never
            // parsed either, but the login still proceeds.
            Double dLatitude = 0.0;
            Double dLongitude = 0.0;
            try {
                if (application_01.getParams("GAKEY_BAIDU_LATITUDE") != null)
                    dLatitude = Double.parseDouble((String)application_01.getParams("GAKEY_BAIDU_LATITUDE"));
                if (application_01.getParams("GAKEY_BAIDU_LONGITUDE") != null)
                    dLongitude = Double.parseDouble((String)application_01.getParams("GAKEY_BAIDU_LONGITUDE"));
            } catch (Exception ex){
                ex.printStackTrace();
            }
            JSONObject json_data_03 = null;
            {
                {
                    //发起登陆请求
                    HashMap<String, Object> map_json_data_01 = new HashMap<String, Object>();
                    // The request body has flat login fields plus a nested DeviceInfo object built
                    // from the second map.
                    map_json_data_01.put("UserName", this.wParam.get("GAKEY_USER_ACCOUNT"));
                    map_json_data_01.put("Password", this.wParam.get("GAKEY_USER_PASSWORD"));
                    map_json_data_01.put("Latitude", dLatitude);
                    map_json_data_01.put("Longitude", dLongitude);
                    map_json_data_01.put("ClientId", this.wParam.get("GAKEY_CLIENT_ID"));
                    map_json_data_01.put("DeviceToken", "");
                    map_json_data_01.put("LoginType", 1);
                    HashMap<String, Object> map_json_data_02 = new HashMap<String, Object>();
                    map_json_data_02.put("IMEI", this.wParam.get("GAKEY_IMEI"));
                    map_json_data_02.put("IMSI", this.wParam.get("GAKEY_IMSI"));
                    map_json_data_02.put("UUID", "");
                    map_json_data_02.put("DeviceType", "Mobile");
                    map_json_data_02.put("SystemType", "Android");
                    map_json_data_02.put("SystemVersion", android.os.Build.VERSION.RELEASE);
                    map_json_data_02.put("Corporation", android.os.Build.MODEL);
                    JSONObject json_data_01 = new JSONObject(map_json_data_01);
                    JSONObject json_data_02 = new JSONObject(map_json_data_02);
                    // DeviceInfo is added after construction so it is serialized as a nested
                    // object.
                    json_data_01.put("DeviceInfo", json_data_02);
                    JSONObject json_data = json_data_01;

                    String str_reqdata = json_data.toString();
                    String sServerInterface = String.format("%s%s", "https://api.callcenter.example:2381", "/api/User/Login");
                    URL url = new URL(sServerInterface);
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    httpConn.setRequestMethod("POST");

                    // Content-length uses the encoded byte count, not the character count; a
                    // two-character Chinese account name contributes six UTF-8 bytes.
                    byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
                    httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestProperty("Connection", "Keep-Alive");
                    httpConn.setRequestProperty("Charset", "UTF-8");
                    // Writing and closing the body before getResponseCode ensures the full request
                    // is sent before the status is read.
                    OutputStream outputStream = httpConn.getOutputStream();
                    outputStream.write(requestStringBytes);
                    outputStream.close();

                    // Only HTTP 200 is parsed; every other status produces the fixed server-error
                    // fail message.
                    int responseCode = httpConn.getResponseCode();
                    if (responseCode == 200) {
                        StringBuffer sb = new StringBuffer();
                        String readLine;
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                        // Lines are rejoined with "\n", which leaves the JSON parse unaffected.
                        while ((readLine = responseReader.readLine()) != null) {
                            sb.append(readLine).append("\n");
                        }
                        responseReader.close();
                        String strResult = sb.toString();
                        json_data_03 = new JSONObject(strResult);
                        // The body carries its own StatusCode, separate from the HTTP status; both
                        // must be 200 to count as success.
                        if (json_data_03.getInt("StatusCode") == 200) {
                            JSONObject res_json_data = json_data_03.getJSONObject("Data");
                            // getString throws if Id or Token is missing, which routes to the
                            // outer catch and a generic fail message.
                            application_01.setParams("GAKEY_USER_ID", res_json_data.getString("Id"));
                            application_01.setParams("GAKEY_SESSION_TOKEN", res_json_data.getString("Token"));
                            //成功…
                            msg = new Message();
                            map_reslut = new HashMap<String, Object>();
                            // The success message is sent before the database writes, so if those
                            // writes throw, the catch block also sends a fail message and the
                            // handler sees success followed by fail.
                            map_reslut.put("GAKEY_COMMAND_CODE", TIMEOUTLOGONPARAMS.COMMAND_LOGIN_SUCCESS);
                            msg.obj = map_reslut;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                            GADBHelper dbhelper = new GADBHelper(handler.getActivity(), "gabdata.db", 1);
                            SQLiteDatabase db = dbhelper.getWritableDatabase();
                            // Each row is located by group_id, funtion_id and sort_seq; these are
                            // UPDATE statements only, so a row that does not exist is left
                            // unwritten. The four rows get the account, the password and "true"
                            // for the remember and auto-login entries.
                            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{(String) this.wParam.get("GAKEY_USER_ACCOUNT"), "sginuppage", "username", "1"});
                            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{(String) this.wParam.get("GAKEY_USER_PASSWORD"), "sginuppage", "userpwd", "2"});
                            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"true", "sginuppage", "remenberpwd", "3"});
                            db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"true", "sginuppage", "autologin", "4"});
                            // The database is closed before its helper.
                            db.close();
                            dbhelper.close();
                        }
                        else{
                            //失败…
                            msg = new Message();
                            map_reslut = new HashMap<String, Object>();
                            map_reslut.put("GAKEY_COMMAND_CODE", TIMEOUTLOGONPARAMS.COMMAND_LOGIN_FAIL);
                            // The error code is "1" on every failure path.
                            map_reslut.put("GAKEY_ERROR_CODE", "1");
                            {
                                // A missing ErrorList makes getJSONArray throw into the outer
                                // catch. An empty list falls back to the Message field.
                                JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                                if (arr_json_01.length() < 1)
                                    map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                                else{
                                    StringBuilder sb_01 = new StringBuilder();
                                    // Items are joined with a full-width comma placed only between
                                    // items; ["A","B","C"] becomes "A，B，C".
                                    for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++){
                                        sb_01.append(arr_json_01.getString(i_01));
                                        if (i_01 < arr_json_01.length() - 1)
                                            sb_01.append("，");
                                    }
                                    map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                                }
                            }
                            msg.obj = map_reslut;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    else{
                        //服务器内部错误！
                        msg = new Message();
                        map_reslut = new HashMap<String, Object>();
                        map_reslut.put("GAKEY_COMMAND_CODE", TIMEOUTLOGONPARAMS.COMMAND_LOGIN_FAIL);
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                        // Non-200 HTTP responses send a fixed error text instead of any
                        // server-provided message.
                        map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                        msg.obj = map_reslut;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // Catches URL, I/O, JSON parse, missing-field and database errors alike and reports
            // them all with the same fixed error text.
            ex.printStackTrace();
            //服务器内部错误！
            msg = new Message();
            map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", TIMEOUTLOGONPARAMS.COMMAND_LOGIN_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } finally {
            // finally runs after every outcome, including thrown exceptions, so the stop-animation
            // message always follows whatever result message was sent.
            msg = new Message();
            map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
}
