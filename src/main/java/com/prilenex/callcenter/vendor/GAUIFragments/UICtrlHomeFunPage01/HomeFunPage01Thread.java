/*
 * Carries out one network command chosen by the GAKEY_COMMAND_CODE entry of the map it was built
 * with, and reports back to HomeFunPage01Handler by sending Message objects whose obj is a HashMap
 * keyed by GAKEY_ strings. Two commands POST a settings body with Closed set to "0" or "1". A
 * third, code 8200, makes two GET requests for order lists and turns each order into nested maps
 * for display. Each command sends a START_ANIMATION message before its request and a
 * STOP_ANIMATION message from a finally block, with its success or failure messages in between.
 * The session token comes from the GAApplication reached through the handler's fragment and
 * activity, so that chain must be live when run executes.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage01;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps only the handler and the command map passed to the constructor. Every list, map and
 * connection is created inside the command method, so two instances run on separate threads share
 * no state in this class.
 */
public class HomeFunPage01Thread implements Runnable {

    //成员变量
    private HomeFunPage01Handler handler = null;

    /**
     * Read once in run. Only the GAKEY_COMMAND_CODE entry is used. A null map or a missing code
     * makes run return without sending any message, not even the animation start.
     */
    private HashMap<String, Object> wParam = null;

    //成员函数
    public HomeFunPage01Thread(HomeFunPage01Handler handler, HashMap<String, Object> wParam) {
        // Stored as given. Each send below checks it for null, but every command also reaches the
        // application through this handler's fragment. A usable handler with an attached fragment
        // is therefore a precondition of any request.
        this.handler = handler;
        // Only the reference is kept, so changes the caller makes to this map before run reads it
        // are what run sees.
        this.wParam = wParam;
    }

    /**
     * The three branches exclude each other. Any other code, such as 0, does nothing and sends no
     * start or stop animation message.
     */
    @Override
    public void run() {
        if (this.wParam != null &&
                this.wParam.get("GAKEY_COMMAND_CODE") != null) {
            // The value must be an Integer, because this cast unboxes it. A Long or String stored
            // under the key throws ClassCastException out of run, and nothing here catches it.
            int nCmd = (int)this.wParam.get("GAKEY_COMMAND_CODE");

            // The first two branches compare against HOMEFUNPAGE01PARAMS constants, while the load
            // branch compares against the literal 8200. The caller must put exactly that number in
            // the map to start a load.
            if (nCmd == HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY) {
                //提交设置 Closed=0
                OnCmdFun04();
            }
            else if (nCmd == HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY) {
                //提交设置 Closed=1
                OnCmdFun05();
            }
            else if (nCmd == 8200) {
                //加载内容
                OnCmdFun08();
            }
        }
    }

    /**
     * Posts Closed "0" and sends one outcome message between the animation messages. Its steps
     * match OnCmdFun05 except for that value and the success and fail codes, so keep the two in
     * step when editing either.
     */
    private void OnCmdFun04() {
        //OnCmdFun04: 提交设置 Closed=0
        //result:
        //    GAKEY_COMMAND_CODE, 4103 / 4104
        //    GAKEY_ERROR_CODE
        //    GAKEY_ERROR_MESSAGE
        //    GAKEY_LOAD_DATA       {}
        try {
            // The command travels in the obj map under GAKEY_COMMAND_CODE. The Message's what
            // field is left at its default of 0.
            Message msg = new Message();

            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            // Sent before any network work so the page can start its loading animation. The
            // matching stop comes from the finally block whatever the outcome.
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }

            //请求参数json字符串
            HashMap<String, String> map_json_data_01 = new HashMap<String, String>();
            // The value is the string "0", not a number, so the body becomes {"Closed":"0"}.
            // OnCmdFun05 sends "1" in the same shape.
            map_json_data_01.put("Closed", "0");

            JSONObject json_data = new JSONObject(map_json_data_01);
            String str_reqdata = json_data.toString();

            // If the fragment or activity is null here, the NullPointerException goes to the catch
            // block, which reports the generic failure with code "1" before any connection is
            // opened.
            GAApplication application_01 = (GAApplication) this.handler.getFragment().getActivity().getApplication();
            //Http请求
            String sServerInterface = String.format("%s%s", "https://api.vendor.example:2381", "/api/Vendor/SubmitSettings");
            URL acc_url = new URL(sServerInterface);
            // openConnection does not contact the server yet. The connection is made by
            // getOutputStream further down, so every request property must be set before that
            // call.
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            // setDoOutput(true) is what allows getOutputStream to return a body stream for this
            // POST.
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");

            //设置请求格式（设置请求头）
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            // The length counts UTF-8 bytes, not characters. For {"Closed":"0"} both are 14, but
            // non-ASCII text in the body would make them differ.
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpConn.setRequestProperty("Charset", "UTF-8");
            // The session token goes in a custom Token header. Its value is read from the
            // application's stored params at the moment of this call.
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            // 传递数据
            OutputStream outputStream = httpConn.getOutputStream();
            // The body is written and the stream closed before the status is read, because reading
            // the status completes the request.
            outputStream.write(requestStringBytes);
            outputStream.close();

            //乖乖的 等待响应
            int responseCode = httpConn.getResponseCode();

            //获取响应成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Each line gets "\n" appended because readLine drops line endings. A two-line
                // reply becomes "line1\nline2\n", and the JSON parser ignores the trailing
                // whitespace.
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                // A reply that is not a JSON object, or has no integer StatusCode, throws below.
                // The catch block then reports it as error code "1".
                responseReader.close();

                //返回到前端的字符串
                String strResult = sb.toString();

                //到这里请求成功，需要json解析服务器端返回内容
                JSONObject json_data_03 = new JSONObject(strResult);

                //判断StatusCode的值
                if (json_data_03.getInt("StatusCode") == 200) {
                    //下面更新UiList
                    ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();

                    // Reached only when both the HTTP status and the body's own StatusCode are
                    // 200. The two are checked separately, so an HTTP 200 reply can still carry a
                    // failure in its body.
                    Message msg2 = new Message();

                    HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();
                    map_reslut2.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_SUCCESS);
                    // The success message carries an empty list under GAKEY_LOAD_DATA. Nothing
                    // from the reply besides StatusCode is passed on.
                    map_reslut2.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                    msg2.obj = map_reslut2;

                    if (handler != null) {
                        handler.sendMessage(msg2);
                    }
                }
                else {
                    //显示异常信息（显示GAKEY_ERROR_MESSAGE）
                    Message msg3 = new Message();

                    // This is a failure reported inside an HTTP 200 reply. The error code comes
                    // from the body: "401" when its StatusCode is 401 and "1" for any other value,
                    // so 500 gives "1".
                    HashMap<String, Object> map_reslut3 = new HashMap<String, Object>();
                    map_reslut3.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_FAIL);

                    if (json_data_03.getInt("StatusCode") == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        map_reslut3.put("GAKEY_ERROR_CODE", "401");
                    }
                    else {
                        map_reslut3.put("GAKEY_ERROR_CODE", "1");
                    }

                    // ErrorList must be present as an array. If it is missing, getJSONArray
                    // throws, this message is never sent, and the catch block sends the generic
                    // failure instead.
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    // An empty ErrorList falls back to the body's Message text, which must then
                    // exist, or getString throws into the catch block.
                    if (arr_json_01.length() < 1) {
                        map_reslut3.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                    }
                    else {
                        StringBuilder sb_01 = new StringBuilder();
                        // Entries are joined with a full-width comma placed only between items.
                        // ["a","b","c"] becomes "a，b，c", and a single entry gets no separator.
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < (arr_json_01.length() - 1)) {
                                sb_01.append("，");
                            }
                        }

                        map_reslut3.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }//end if (arr_json_01 ...

                    msg3.obj = map_reslut3;

                    if (handler != null) {
                        handler.sendMessage(msg3);
                    }
                }
            }
            else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                //返回Http状态码401
                Message msg4 = new Message();

                // An HTTP 401 keeps that meaning in error code "401" but uses the generic
                // server-error text, because no body is read on this path.
                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_FAIL);
                map_reslut4.put("GAKEY_ERROR_CODE", "401");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
            }
            else {
                //其它http状态码
                Message msg4 = new Message();

                // Any other HTTP status, such as 404 or 500, is reported as error code "1" with
                // the same generic text. The reply body is not read.
                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_FAIL);
                map_reslut4.put("GAKEY_ERROR_CODE", "1");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
            }
        }
        catch (Exception ex1) {
            //其它异常(网络异常)
            ex1.printStackTrace();

            // Covers every exception from building the request through parsing the reply,
            // including network, URL and JSON errors. Each is reported as error code "1" with the
            // generic text.
            Message msg4 = new Message();

            HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
            map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_OPEN_NOTIFY_FAIL);
            map_reslut4.put("GAKEY_ERROR_CODE", "1");
            map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg4.obj = map_reslut4;

            if (handler != null) {
                handler.sendMessage(msg4);
            }
        }
        finally {
            //返回
            Message msg4 = new Message();

            // Runs after success, failure and exceptions alike, so the stop-animation message
            // follows the outcome message and is the last message of the call.
            HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
            map_reslut4.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg4.obj = map_reslut4;

            if (handler != null) {
                handler.sendMessage(msg4);
            }
        }
    }

    /**
     * Same flow as OnCmdFun04, with Closed set to "1" and the close-notify success and fail codes
     * in place of the open-notify ones.
     */
    private void OnCmdFun05() {
        //OnCmdFun05: 提交设置 Closed=1
        //result:
        //    GAKEY_COMMAND_CODE, 4105 / 4106
        //    GAKEY_ERROR_CODE
        //    GAKEY_ERROR_MESSAGE
        //    GAKEY_LOAD_DATA       {}
        try {
            Message msg = new Message();

            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }

            //请求参数json字符串
            HashMap<String, String> map_json_data_01 = new HashMap<String, String>();
            // The string "1" gives the body {"Closed":"1"}, which is also 14 UTF-8 bytes for the
            // length header.
            map_json_data_01.put("Closed", "1");

            JSONObject json_data = new JSONObject(map_json_data_01);
            String str_reqdata = json_data.toString();

            GAApplication application_01 = (GAApplication) this.handler.getFragment().getActivity().getApplication();
            //Http请求
            String sServerInterface = String.format("%s%s", "https://api.vendor.example:2381", "/api/Vendor/SubmitSettings");
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");

            //设置请求格式（设置请求头）
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpConn.setRequestProperty("Charset", "UTF-8");
            // Same token header as the open command, read fresh from the application params for
            // this request.
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            // 传递数据
            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.close();

            //乖乖的 等待响应
            int responseCode = httpConn.getResponseCode();

            //获取响应成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();

                //返回到前端的字符串
                String strResult = sb.toString();

                //到这里请求成功，需要json解析服务器端返回内容
                JSONObject json_data_03 = new JSONObject(strResult);

                //判断StatusCode的值
                if (json_data_03.getInt("StatusCode") == 200) {
                    //下面更新UiList
                    ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();

                    Message msg2 = new Message();

                    HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();
                    // Only this code and the fail code below tell a close result apart from an
                    // open result. The empty GAKEY_LOAD_DATA list is the same in both.
                    map_reslut2.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_SUCCESS);
                    map_reslut2.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                    msg2.obj = map_reslut2;

                    if (handler != null) {
                        handler.sendMessage(msg2);
                    }
                }
                else {
                    //显示异常信息（显示GAKEY_ERROR_MESSAGE）
                    Message msg3 = new Message();

                    HashMap<String, Object> map_reslut3 = new HashMap<String, Object>();
                    // The error code and message are built exactly as in OnCmdFun04: "401" or "1"
                    // from the body StatusCode, and the text from ErrorList or Message.
                    map_reslut3.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_FAIL);

                    if (json_data_03.getInt("StatusCode") == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        map_reslut3.put("GAKEY_ERROR_CODE", "401");
                    }
                    else {
                        map_reslut3.put("GAKEY_ERROR_CODE", "1");
                    }

                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {
                        map_reslut3.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                    }
                    else {
                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < (arr_json_01.length() - 1)) {
                                sb_01.append("，");
                            }
                        }

                        map_reslut3.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }//end if (arr_json_01 ...

                    msg3.obj = map_reslut3;

                    if (handler != null) {
                        handler.sendMessage(msg3);
                    }
                }
            }
            else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                //返回Http状态码401
                Message msg4 = new Message();

                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_FAIL);
                map_reslut4.put("GAKEY_ERROR_CODE", "401");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
            }
            else {
                //其它http状态码
                Message msg4 = new Message();

                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_FAIL);
                map_reslut4.put("GAKEY_ERROR_CODE", "1");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
            }
        }
        catch (Exception ex1) {
            //其它异常(网络异常)
            ex1.printStackTrace();

            Message msg4 = new Message();

            HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
            // Exceptions in the close command report the close fail code, so the receiver can tell
            // which setting change failed.
            map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_CLOSE_NOTIFY_FAIL);
            map_reslut4.put("GAKEY_ERROR_CODE", "1");
            map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg4.obj = map_reslut4;

            if (handler != null) {
                handler.sendMessage(msg4);
            }
        }
        finally {
            //返回
            Message msg4 = new Message();

            HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
            // As in OnCmdFun04, this stop message ends the call on every path.
            map_reslut4.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg4.obj = map_reslut4;

            if (handler != null) {
                handler.sendMessage(msg4);
            }
        }
    }

    /**
     * Loads unread orders and then delivery orders in two GET requests, and reports success under
     * code 4110 and every failure under 4111, between 257 and 258.
     */
    private void OnCmdFun08() {
        // For a full run, messages arrive in this order: start animation, an optional failure for
        // the first request, one success or failure for the second request, then stop animation
        // from finally. A 401 on the first request shortens this to start, failure, stop.
        try {
            //初始化列表数据
            ArrayList<HashMap<String, Object>> arr_data_result_01 = new ArrayList<HashMap<String, Object>>();

            // The first list is filled from the unread-orders reply and this second list from the
            // delivery-order reply. Both travel only in the final success message, so a
            // first-request failure still leaves an empty first list in that message.
            ArrayList<HashMap<String, Object>> arr_data_result_02 = new ArrayList<HashMap<String, Object>>();

            //显示正在加载信息
            Message msg = new Message();

            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }

            //查询http接口，下载新数据、更新UI
            //http请求获取新数据
            GAApplication application_01 = (GAApplication)this.handler.getFragment().getActivity().getApplication();
            //Http请求
            String sServerInterface = String.format("%s%s", "https://api.vendor.example:2381", "/api/Vendor/GetAvailableUnreadOrders");
            URL acc_url = new URL(sServerInterface);
            // This is a plain GET: no output is enabled and no body is written, so getResponseCode
            // below is what sends the request.
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();

            //设置请求格式（设置请求头）
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            //设置为get方式
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            //乖乖的 等待响应
            int responseCode = httpConn.getResponseCode();

            //获取响应成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                // Same line-joining read as the POST commands. Each line ends with "\n", and the
                // result must parse as one JSON object or the load fails in the catch block.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();

                //返回到前端的字符串
                String strResult = sb.toString();

                //到这里请求成功，需要json解析服务器端返回内容
                JSONObject json_data_01 = new JSONObject(strResult);

                //判断StatusCode的值
                if (json_data_01.getInt("StatusCode") == 200) {
                    // Data must be an array. Each element becomes one map that keeps the raw order
                    // object under GAKEY_ORDER_JSONOBJECT, so the receiver can read fields not
                    // copied out here.
                    JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                    for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++) {
                        //每个Data
                        JSONObject res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);

                        HashMap<String, Object> map_data_tmp_01 = new HashMap<String, Object>();

                        map_data_tmp_01.put("GAKEY_ORDER_JSONOBJECT", res_map_data_tmp_01);
                        // Unread orders get the fixed marker "null_type" as their status code.
                        // Delivery orders instead take OrderState, or an empty string when it is
                        // absent.
                        map_data_tmp_01.put("GAKEY_STATUS_CODE", "null_type");

                        // Unread orders are identified by OrderTempNo and delivery orders by
                        // OrderNo. A missing key throws and aborts the whole load, discarding any
                        // orders already converted.
                        map_data_tmp_01.put("GAKEY_ORDER_ID", res_map_data_tmp_01.getString("OrderTempNo"));

                        ArrayList<HashMap<String, Object>> arr_data_tmp_02 = new ArrayList<HashMap<String, Object>>();

                        // ProductList is required on every unread order. Each product becomes a
                        // map with a display line, a first image and five delivery fields.
                        JSONArray res_arr_data_02 = res_map_data_tmp_01.getJSONArray("ProductList");
                        for (int i_02 = 0; i_02 < res_arr_data_02.length(); i_02++) {
                            //依次处理订单详情
                            HashMap<String, Object> map_data_tmp_01_01 = new HashMap<String, Object>();

                            JSONObject res_map_data_tmp_01_01 = res_arr_data_02.getJSONObject(i_02);

                            //GAKEY_PRODUCT_DESCRIPTION
                            String tmp_str_01 = String.format("¥ %s x %s",
                                    res_map_data_tmp_01_01.getString("DiscountPrice"),
                                    res_map_data_tmp_01_01.getString("Count"));
                            // The display line joins DiscountPrice and Count as given, with no
                            // arithmetic. DiscountPrice "12.50" and Count "3" give "¥ 12.50 x 3".
                            map_data_tmp_01_01.put("GAKEY_PRODUCT_DESCRIPTION", tmp_str_01);

                            //GAKEY_PRODUCT_IMAGE_URL
                            JSONArray json_arr_01 = res_map_data_tmp_01_01.getJSONArray("ImagesList");
                            if (json_arr_01.length() > 0) {
                                // Only the first image is used. An empty ImagesList stores the key
                                // with a null value, so containsKey is true while get returns
                                // null.
                                map_data_tmp_01_01.put("GAKEY_PRODUCT_IMAGE_URL", json_arr_01.getString(0));
                            }
                            else {
                                map_data_tmp_01_01.put("GAKEY_PRODUCT_IMAGE_URL", null);
                            }

                            // These five fields are copied for unread orders only. Each must exist
                            // in the product object, or getString throws and the load fails.
                            map_data_tmp_01_01.put("GAKEY_PRODUCT_REQUIREMENT", res_map_data_tmp_01_01.getString("DeliverGood"));
                            map_data_tmp_01_01.put("GAKEY_ADDRESS_FROM", res_map_data_tmp_01_01.getString("DeliverAddress1"));
                            map_data_tmp_01_01.put("GAKEY_ADDRESS_TO", res_map_data_tmp_01_01.getString("DeliverAddress2"));
                            map_data_tmp_01_01.put("GAKEY_MOBILE_FROM", res_map_data_tmp_01_01.getString("FromPhone"));
                            map_data_tmp_01_01.put("GAKEY_MOBILE_TO", res_map_data_tmp_01_01.getString("ToPhone"));

                            arr_data_tmp_02.add(map_data_tmp_01_01);
                        }

                        // The product list is attached even when empty, so GAKEY_KEY_PRODUCT_LIST
                        // is present on every converted order.
                        map_data_tmp_01.put("GAKEY_KEY_PRODUCT_LIST", arr_data_tmp_02);

                        arr_data_result_01.add(map_data_tmp_01);
                    }
                }
                else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    //返回Http状态码401
                    Message msg4 = new Message();

                    HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                    map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);
                    map_reslut4.put("GAKEY_ERROR_CODE", "401");
                    map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg4.obj = map_reslut4;

                    if (handler != null) {
                        handler.sendMessage(msg4);
                    }
                }
                else {
                    //显示异常信息（显示GAKEY_ERROR_MESSAGE）
                    Message msg4 = new Message();

                    // Reached when the first reply has HTTP 200 but its body StatusCode is not
                    // 200. The error is sent now, and the method still goes on to the second
                    // request.
                    HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                    map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);

                    if (json_data_01.getInt("StatusCode") == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        map_reslut4.put("GAKEY_ERROR_CODE", "401");
                    }
                    else {
                        map_reslut4.put("GAKEY_ERROR_CODE", "1");
                    }

                    // ErrorList is handled as in the POST commands: an empty list falls back to
                    // Message, otherwise entries are joined with full-width commas.
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {
                        map_reslut4.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    }
                    else {
                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < (arr_json_01.length() - 1)) {
                                sb_01.append("，");
                            }
                        }

                        map_reslut4.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }//end if (arr_json_01 ...

                    msg4.obj = map_reslut4;

                    if (handler != null) {
                        handler.sendMessage(msg4);
                    }
                }
            }
            else {
                //其它http状态码
                Message msg4 = new Message();

                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);
                // This branch takes every non-200 HTTP status of the first request, 401 included,
                // so the ternary is what yields "401" here. A 503, for example, gives "1".
                map_reslut4.put("GAKEY_ERROR_CODE", responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ? "401" : "1");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
                // The re-login screen opens once: the second request is not sent.
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Returning inside the try still runs the finally block, so the stop-animation
                    // message follows this failure.
                    return;
                }
            }

            //查询http接口，下载新数据、更新UI
            //http请求获取新数据
            String sServerInterface_02 = String.format("%s%s", "https://api.vendor.example:2381", "/api/Vendor/GetDeliveryOrderList");
            // Unless the session was refused, the second request runs whatever the first one
            // returned, including an error. The handler can therefore get one 4111 error for the
            // first request and then a second 4111 for this one.
            URL acc_url_02 = new URL(sServerInterface_02);
            // Opened with the same application object and token source as the first request, and
            // opened even when the first request failed for any reason other than an HTTP 401.
            HttpURLConnection httpConn_02 = (HttpURLConnection) acc_url_02.openConnection();

            //设置请求格式（设置请求头）
            httpConn_02.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            //设置为get方式
            httpConn_02.setUseCaches(false);
            // Another plain GET with caching off. The status read below sends it.
            httpConn_02.setRequestMethod("GET");

            //乖乖的 等待响应
            int responseCode_02 = httpConn_02.getResponseCode();

            //获取响应成功
            if (responseCode_02 == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                // Read and joined line by line exactly as for the first reply.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn_02.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();

                //返回到前端的字符串
                String strResult = sb.toString();

                //到这里请求成功，需要json解析服务器端返回内容
                JSONObject json_data_01 = new JSONObject(strResult);

                //判断StatusCode的值
                if (json_data_01.getInt("StatusCode") == 200) {
                    // Each element of this Data array becomes one delivery-order map, built in the
                    // same shape as the unread orders but with different identity and contact
                    // fields.
                    JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                    for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++) {
                        //每个Data
                        JSONObject res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);

                        HashMap<String, Object> map_data_tmp_01 = new HashMap<String, Object>();

                        map_data_tmp_01.put("GAKEY_ORDER_JSONOBJECT", res_map_data_tmp_01);

                        // OrderState is optional: when absent, the status code is an empty string
                        // rather than a missing key.
                        if (res_map_data_tmp_01.has("OrderState")) {
                            map_data_tmp_01.put("GAKEY_STATUS_CODE", res_map_data_tmp_01.getString("OrderState"));
                        }
                        else {
                            map_data_tmp_01.put("GAKEY_STATUS_CODE", "");
                        }

                        // OrderNo is required here. A missing value throws and discards both
                        // lists.
                        map_data_tmp_01.put("GAKEY_ORDER_ID", res_map_data_tmp_01.getString("OrderNo"));

                        //用户信息PersonalInfo
                        if (!res_map_data_tmp_01.get("PersonalInfo").equals(JSONObject.NULL)) {
                            // Reached only when PersonalInfo exists and is not JSON null. A
                            // missing key makes get above throw and aborts the load. A JSON null
                            // skips this block, so none of the three GAKEY_TEXTVALIE keys is put,
                            // unlike the empty strings used when single fields are missing.
                            JSONObject json_obj_perinfo = res_map_data_tmp_01.getJSONObject("PersonalInfo");
                            if (json_obj_perinfo != null) {
                                //姓名
                                if (json_obj_perinfo.has("Nickname") &&
                                        json_obj_perinfo.get("Nickname") != null &&
                                        json_obj_perinfo.get("Nickname") != JSONObject.NULL) {
                                    // Each field falls back to "" when absent or JSON null, and
                                    // has is checked first so get never runs on a missing key.
                                    // Nickname, MobileNum and FullAddress fill GAKEY_TEXTVALIE_01,
                                    // _02 and _03 in that order.
                                    String sNickName = json_obj_perinfo.getString("Nickname");

                                    map_data_tmp_01.put("GAKEY_TEXTVALIE_01", sNickName);
                                }
                                else {
                                    map_data_tmp_01.put("GAKEY_TEXTVALIE_01", "");
                                }

                                //手机号
                                if (json_obj_perinfo.has("MobileNum") &&
                                        json_obj_perinfo.get("MobileNum") != null &&
                                        json_obj_perinfo.get("MobileNum") != JSONObject.NULL) {
                                    String sMobileNum = json_obj_perinfo.getString("MobileNum");

                                    map_data_tmp_01.put("GAKEY_TEXTVALIE_02", sMobileNum);
                                }
                                else {
                                    map_data_tmp_01.put("GAKEY_TEXTVALIE_02", "");
                                }

                                //地址
                                if (json_obj_perinfo.has("FullAddress") &&
                                        json_obj_perinfo.get("FullAddress") != null &&
                                        json_obj_perinfo.get("FullAddress") != JSONObject.NULL) {
                                    String sFullAddress = json_obj_perinfo.getString("FullAddress");

                                    map_data_tmp_01.put("GAKEY_TEXTVALIE_03", sFullAddress);
                                }
                                else {
                                    map_data_tmp_01.put("GAKEY_TEXTVALIE_03", "");
                                }
                            }
                        }

                        //订单详细数据列表
                        ArrayList<HashMap<String, Object>> arr_data_tmp_02 = new ArrayList<HashMap<String, Object>>();

                        // ProductList is required on delivery orders too, and its products are
                        // built with fewer fields than unread-order products.
                        JSONArray res_arr_data_02 = res_map_data_tmp_01.getJSONArray("ProductList");
                        for (int i_02 = 0; i_02 < res_arr_data_02.length(); i_02++) {
                            //依次处理订单详情
                            HashMap<String, Object> map_data_tmp_01_01 = new HashMap<String, Object>();

                            JSONObject res_map_data_tmp_01_01 = res_arr_data_02.getJSONObject(i_02);

                            //GAKEY_PRODUCT_DESCRIPTION
                            String tmp_str_01 = String.format("¥ %s x %s",
                                    res_map_data_tmp_01_01.getString("DiscountPrice"),
                                    res_map_data_tmp_01_01.getString("Count"));
                            // Same display format as the unread list. DiscountPrice "8" and Count
                            // "2" give "¥ 8 x 2".
                            map_data_tmp_01_01.put("GAKEY_PRODUCT_DESCRIPTION", tmp_str_01);

                            //GAKEY_PRODUCT_IMAGE_URL
                            JSONArray arr_data_04 = res_map_data_tmp_01_01.getJSONArray("ImagesList");
                            // Unlike the unread list, an empty ImagesList leaves the image key out
                            // entirely. Product maps here hold only the description and, when
                            // there is one, the first image.
                            if (arr_data_04.length() > 0) {
                                map_data_tmp_01_01.put("GAKEY_PRODUCT_IMAGE_URL", arr_data_04.getString(0));
                            }

                            arr_data_tmp_02.add(map_data_tmp_01_01);
                        }

                        map_data_tmp_01.put("GAKEY_KEY_PRODUCT_LIST", arr_data_tmp_02);

                        // Orders are added in reply order, so the receiver gets them in the
                        // server's sequence.
                        arr_data_result_02.add(map_data_tmp_01);
                    }

                    //更新UI
                    Message msg4 = new Message();

                    HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                    // Sent only when the second reply succeeds and every order converted. For
                    // example, a first reply with body StatusCode 500 and a good second reply
                    // produce a failure message followed by this success with an empty first list.
                    map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_SUCCESS);
                    map_reslut4.put("GAKEY_LOAD_DATA_01", arr_data_result_01);
                    map_reslut4.put("GAKEY_LOAD_DATA_02", arr_data_result_02);
                    msg4.obj = map_reslut4;

                    if (handler != null) {
                        handler.sendMessage(msg4);
                    }
                }
                else {
                    //显示异常信息（显示GAKEY_ERROR_MESSAGE）
                    Message msg4 = new Message();

                    // Body-level failure of the second reply. The unread orders already built are
                    // dropped, because only the success message carries them.
                    HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                    map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);

                    if (json_data_01.getInt("StatusCode") == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        map_reslut4.put("GAKEY_ERROR_CODE", "401");
                    }
                    else {
                        map_reslut4.put("GAKEY_ERROR_CODE", "1");
                    }

                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {
                        map_reslut4.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    }
                    else {
                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {
                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < (arr_json_01.length() - 1)) {
                                sb_01.append("，");
                            }
                        }

                        map_reslut4.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }//end if (arr_json_01 ...

                    msg4.obj = map_reslut4;

                    if (handler != null) {
                        handler.sendMessage(msg4);
                    }
                }
            }
            else if (responseCode_02 == HttpURLConnection.HTTP_UNAUTHORIZED) {
                //返回Http状态码401
                Message msg4 = new Message();

                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                // HTTP 401 on the second request is reported as "401" with the generic text. Only
                // the finally block runs after it.
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);
                map_reslut4.put("GAKEY_ERROR_CODE", "401");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
            }
            else {
                //其它http状态码
                Message msg4 = new Message();

                HashMap<String, Object> map_reslut4 = new HashMap<String, Object>();
                // Any other HTTP status of the second request is reported as "1", and its body is
                // not read.
                map_reslut4.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);
                map_reslut4.put("GAKEY_ERROR_CODE", "1");
                map_reslut4.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg4.obj = map_reslut4;

                if (handler != null) {
                    handler.sendMessage(msg4);
                }
            }
        }
        catch (Exception ex) {
            //捕获异常信息
            ex.printStackTrace();

            //返回异常信息
            Message msg = new Message();

            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            // Catches failures from either request, including a key missing from any order or
            // product. One malformed entry therefore discards both lists, and the message reports
            // error code "1".
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;

            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
        finally {
            //清除正在加载内容提示
            Message msg2 = new Message();

            HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();
            // Runs on every path, including the early return after a first-request 401 and the
            // catch block, and is the last message the load sends.
            map_reslut2.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg2.obj = map_reslut2;

            if (handler != null) {
                handler.sendMessage(msg2);
            }
        }
    }
}
