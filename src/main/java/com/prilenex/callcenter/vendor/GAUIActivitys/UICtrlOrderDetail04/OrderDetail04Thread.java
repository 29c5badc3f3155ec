/*
 * Runs one order-detail network request off a command map and reports each stage back as
 * HashMap-carrying Messages sent through the handler. run reads "GAKEY_COMMAND_CODE" and picks one
 * of four request methods: load an order, submit a payment code, reply to a refund, or start a
 * vendor refund. Each method follows the same order: a start-animation message, then exactly one
 * success or failure message, then a stop-animation message from its finally block. The session
 * token comes from the application object reached through the handler's activity. The request map
 * and the handler are the only state, both set in the constructor and only read afterwards.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail04;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetail04Thread implements Runnable
{
    /**
     * Request map read by run and by every request method; besides the command code it may hold
     * "GAKEY_INITDATA", "GAKEY_PAY_CODE", "GAKEY_ORDER_NO", "GAKEY_REFUND_CONFIRM" and
     * "GAKEY_REFUND_REASON", depending on the command.
     */
    private HashMap<String, Object> wParam   = null;
    /**
     * Receives every status message and also supplies the activity whose application holds the
     * session token; every send is null-checked, but the token lookup is not.
     */
    private OrderDetail04Handler    handler  = null;


    /**
     * Stores both references as given; nothing is validated here, so a bad map only shows up when
     * run executes.
     */
    public OrderDetail04Thread(OrderDetail04Handler p_handler, HashMap<String, Object> map_params)
    {
        handler = p_handler;
        this.wParam = map_params;
    }

    public void run() {
        // A null map or a missing command code ends run without sending any message, so no
        // animation is started or stopped.
        if(this.wParam == null) return;
        if(this.wParam.get("GAKEY_COMMAND_CODE") == null) return;
        // A value that is not an Integer throws ClassCastException here, outside any try block, so
        // it leaves run instead of becoming a failure message.
        int nCmd = (Integer) this.wParam.get("GAKEY_COMMAND_CODE");
        // A code that matches none of the four constants falls through every branch and does
        // nothing.
        if(nCmd == ORDERDETAIL04PARAMS.COMMAND_INIT)
            this.OnCmdFun01();
        else if(nCmd == ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE)
            this.OnCmdFun02();
        else if(nCmd == ORDERDETAIL04PARAMS.COMMAND_FUN_01)
            this.OnCmdFun03();
        else if(nCmd == ORDERDETAIL04PARAMS.COMMAND_FUN_02)
            this.OnCmdFun04();
    }

    /**
     * Loads one delivery order by "OrderNo" from the JSON string in "GAKEY_INITDATA". Sends 0x101,
     * then on the normal path 0x2001 carrying map_data_01, and 0x102 from the finally block. A
     * failure reply or a thrown exception replaces 0x2001 with 0x2002.
     */
    private void OnCmdFun01()
    {
        // The finally block runs even after the early returns in the failure branches below, so a
        // stop-animation message always follows the result.
        try
        {
            // 发送进度条启动指令
            Message msg = new Message();
            // Sent before any parsing or network work, so the receiver sees the start message even
            // when the request then fails.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);

            // 获取请求参数
            JSONObject json_data_01 = new JSONObject((String)this.wParam.get("GAKEY_INITDATA"));
            // A missing "OrderNo" or a non-JSON init string throws JSONException, which the catch
            // turns into the failure message.
            String sOrderNo = json_data_01.getString("OrderNo");

            // 准备传递容器
            HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
            // The order number is placed in the result map at once, so the success payload carries
            // it next to the loaded data.
            map_data_01.put("GAKEY_ORDER_NO", sOrderNo);

            // 获取服务器参数
            GAApplication application_01 = (GAApplication)this.handler.getActivity().getApplication();
            // The order number is inserted into the query string as given; the three POST methods
            // below pass their query values through URLEncoder.
            String sServerInterface = String.format("%s%s?orderNo=%s",
                    "https://api.vendor-server.example:2381",
                    "/API/Vendor/GetDeliveryOrder",
                    sOrderNo);

            // 创建接口连接
            StringBuffer sb = null;
            URL acc_url = new URL(sServerInterface);
            // openConnection does not contact the server; the request goes out when
            // getResponseCode is called.
            HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();

            // Access Token
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));
            // 不使用缓存
            httpConn.setUseCaches(false);
            // 请求方式
            httpConn.setRequestMethod("GET");

            // 获取返回码
            int responseCode = httpConn.getResponseCode();
            // For a non-200 HTTP code this method posts the error message 0x2002 and returns.
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                // 读取服务器返回的信息
                sb = new StringBuffer();
                // The body is read only for HTTP 200, since for error statuses such as 401
                // getInputStream throws instead of returning the error body.
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String readLine = null;
                while ((readLine = in.readLine()) != null)
                {
                    // readLine strips line ends, so a newline is put back after each line; the
                    // JSON parser accepts this extra whitespace.
                    sb.append(readLine).append("\n");
                }
                in.close();

                // 解析返回的数据
                String strResult = sb.toString();
                JSONObject json_data_03 = new JSONObject(strResult);
                // The reply carries its own "StatusCode" field, checked apart from the HTTP code;
                // a missing field makes getInt throw and the catch reports failure.
                if(json_data_03.getInt("StatusCode") == HttpURLConnection.HTTP_OK)
                {
                    JSONArray res_arr_data_01 = json_data_03.getJSONArray("Data");
                    // Only the first element of "Data" is kept; an empty array makes get(0) throw
                    // JSONException, which ends as the failure message from the catch.
                    map_data_01.put("data", res_arr_data_01.get(0));
                }
                else
                {
                    // Sends the failure and returns before the success message; the finally block
                    // still sends the stop message.
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_INIT_FAIL);
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;
                    if (this.handler != null) this.handler.sendMessage(msg);
                    return;
                }
            }
            else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                // A 401 is the one case that gets error code "401"; the message text is the same
                // as in the other failures, so receivers must tell them apart by the code.
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_INIT_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
                return;
            }
            else
            {
                // Any other HTTP status, for example 404 or 500, is reported with error code "1".
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_INIT_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
                return;
            }

            // 发送完成指令
            msg = new Message();
            map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_INIT_SUCCESS);
            // map_data_01 holds "GAKEY_ORDER_NO" and, as both codes were 200, the loaded "data".
            map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
        catch (Exception ex)
        {
            // Covers URL, I/O, JSON and cast errors alike, so an exception looks the same to the
            // receiver as a non-200 reply.
            ex.printStackTrace();

            // 返回错误信息
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_INIT_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
        finally
        {
            // 发送关闭进度条指令
            Message msg = new Message();
            // Runs on success, on the early returns and after the catch, so it closes whatever
            // animation the first message opened.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
    }


    /**
     * Submits a payment code for the order named in the init data as a JSON POST and reports a
     * submit success or a failure carrying an error code and text.
     */
    private void OnCmdFun02()
    {
        try
        {
            // 发送进度条启动指令
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);

            // 获取请求参数
            JSONObject json_data_02  = null;
            // Needs "GAKEY_INITDATA" as a JSON string with "OrderNo", as the load method does; a
            // missing value throws and ends in the catch.
            JSONObject json_data_01 = new JSONObject((String)this.wParam.get("GAKEY_INITDATA"));
            // json_data and json_data_02 are the same object, so the fields put on json_data_02
            // are the ones serialised from json_data.
            JSONObject json_data = json_data_02 = new JSONObject();
            json_data_02.put("OrderNo", json_data_01.getString("OrderNo"));
            // If the map has no pay code, putting null removes the key in Android's org.json, so
            // "PaymentCode" is left out of the body rather than sent as null.
            json_data_02.put("PaymentCode", (String)this.wParam.get("GAKEY_PAY_CODE"));
            json_data_02.put("PaymentType", 1);
            String str_reqdata = json_data.toString();

            // 获取服务器参数
            GAApplication application_01 = (GAApplication)this.handler.getActivity().getApplication();
            // Unlike the other three requests, this one has no query string; every value travels
            // in the JSON body.
            String sServerInterface = String.format("%s%s",
                    "https://api.vendor-server.example:2381",
                    "/api/Vendor/Pay");

            // 创建接口连接
            StringBuffer sb = null;
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();

            // 准备发送请求参数
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // 请求方式
            httpConn.setRequestMethod("POST");

            // 头部信息
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            // The length is counted in UTF-8 bytes, not characters: a value of two Chinese
            // characters adds 6 bytes. All headers are set before getOutputStream, which opens the
            // connection; setting a header afterwards throws IllegalStateException.
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            // Access Token
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            // 发送参数数据
            OutputStream outputStream = httpConn.getOutputStream();
            // Writing and closing the stream finishes the body before getResponseCode waits for
            // the reply.
            outputStream.write(requestStringBytes);
            outputStream.close();


            // 获取返回码
            int responseCode = httpConn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                // 读取服务器返回的信息
                sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String readLine = null;
                while ((readLine = in.readLine()) != null)
                {
                    sb.append(readLine).append("\n");
                }
                in.close();

                // 解析返回的数据
                String strResult = sb.toString();
                JSONObject json_data_03 = new JSONObject(strResult);
                // A success message carries only the command code; no reply data is passed on.
                if(json_data_03.getInt("StatusCode") == HttpURLConnection.HTTP_OK)
                {
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_SUCCESS);
                    msg.obj = map_reslut;
                    if (this.handler != null) this.handler.sendMessage(msg);
                }
                else
                {
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_FAIL);
                    // Only a body "StatusCode" of 400 keeps its own code; any other value that is
                    // not 200 becomes "1".
                    if(json_data_03.getInt("StatusCode") == 400)
                        map_reslut.put("GAKEY_ERROR_CODE",   "400");
                    else
                        map_reslut.put("GAKEY_ERROR_CODE",   "1");
                    // 无错误列表时使用 Message，否则拼接错误列表
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    // An empty "ErrorList" falls back to the reply's "Message" text. If
                    // "ErrorList" is missing, getJSONArray has already thrown before anything was
                    // sent, so the receiver gets only the catch's single failure message.
                    if(arr_json_01.length() < 1)
                        map_reslut.put("GAKEY_ERROR_MESSAGE",   json_data_03.getString("Message"));
                    else
                    {
                        StringBuilder sb_error = new StringBuilder();
                        // Joins the entries in order; for ["A","B","C"] the result is "A，B，C", and
                        // a single entry "A" stays "A".
                        for(int i_01 = 0; i_01 < arr_json_01.length(); i_01++)
                        {
                            sb_error.append(arr_json_01.getString(i_01));
                            // The full-width comma goes only between entries, never after the last
                            // one, because i_01 < length - 1 fails on the final index.
                            if(i_01 < arr_json_01.length() - 1) sb_error.append("，");
                        }

                        map_reslut.put("GAKEY_ERROR_MESSAGE",   sb_error.toString());
                    }

                    // 发送反馈消息
                    msg.obj = map_reslut;
                    // The failure message is sent here, after the error text is built, so it is
                    // always sent with a code and a message.
                    if (this.handler != null) this.handler.sendMessage(msg);
                }
            }
            else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                // The same 401 handling as in the load method, with the submit failure code.
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
            }
            else
            {
                // Any other HTTP status is reported with error code "1" and the generic text.
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
            }
        }
        catch (Exception ex)
        {
            // Any exception, including a null handler reaching getActivity, is reported as a
            // submit failure with code "1" when a handler is present.
            ex.printStackTrace();

            // 返回错误信息
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_SUBMIT_CODE_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
        finally
        {
            // 发送关闭进度条指令
            Message msg = new Message();
            // Stops the animation after every outcome, as in the load method.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
    }


    /**
     * Sends the vendor's answer to a refund request as a JSON POST, using the order number, the
     * confirm value and the reason from the request map, and reports success or a failure with an
     * error code and text.
     */
    private void OnCmdFun03()
    {
        try
        {
            // 发送进度条启动指令
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);

            // 获取请求参数
            JSONObject json_data_02  = null;
            JSONObject json_data = json_data_02 = new JSONObject();
            // The body uses lower-camel keys, unlike the payment body; a null value removes its
            // key, so absent map entries are left out of the body.
            json_data_02.put("orderNo", (String)this.wParam.get("GAKEY_ORDER_NO"));
            // The confirm value must be a String in the map; a Boolean or other type throws
            // ClassCastException here, which the catch reports as a failure.
            json_data_02.put("isAccept", (String)this.wParam.get("GAKEY_REFUND_CONFIRM"));
            json_data_02.put("refundVendorRemark", (String)this.wParam.get("GAKEY_REFUND_REASON"));
            String str_reqdata = json_data.toString();

            // 获取服务器参数
            GAApplication application_01 = (GAApplication)this.handler.getActivity().getApplication();
            // The same three values go into both the query string and the body. String.valueOf
            // turns a missing value into the text "null", and URLEncoder turns spaces into "+", so
            // a reason of "not needed" is sent as "not+needed".
            String sServerInterface = String.format("%s%s?orderNo=%s&isAccept=%s&refundVendorRemark=%s",
                    "https://api.vendor-server.example:2381",
                    "/API/Vendor/VendorReplyRefund",
                    URLEncoder.encode(String.valueOf((String)this.wParam.get("GAKEY_ORDER_NO")), "UTF-8"),
                    URLEncoder.encode(String.valueOf((String)this.wParam.get("GAKEY_REFUND_CONFIRM")), "UTF-8"),
                    URLEncoder.encode(String.valueOf((String)this.wParam.get("GAKEY_REFUND_REASON")), "UTF-8"));

            // 创建接口连接
            StringBuffer sb = null;
            // The encoded values are already in the URL string, so building the URL parses nothing
            // from the map.
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();

            // 准备发送请求参数
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // 请求方式
            httpConn.setRequestMethod("POST");

            // 头部信息
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            // Counts UTF-8 bytes of the body as in the payment request; headers go before
            // getOutputStream for the same reason.
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            // Access Token
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            // 发送参数数据
            OutputStream outputStream = httpConn.getOutputStream();
            // The body is written and closed before getResponseCode sends the request and reads
            // the status.
            outputStream.write(requestStringBytes);
            outputStream.close();


            // 获取返回码
            int responseCode = httpConn.getResponseCode();
            // Reads the body only for HTTP 200, since getInputStream throws for error statuses.
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                // 读取服务器返回的信息
                sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String readLine = null;
                while ((readLine = in.readLine()) != null)
                {
                    sb.append(readLine).append("\n");
                }
                in.close();

                // 解析返回的数据
                String strResult = sb.toString();
                JSONObject json_data_03 = new JSONObject(strResult);
                // On success only the command code is sent; the receiver gets no data from the
                // reply.
                if(json_data_03.getInt("StatusCode") == HttpURLConnection.HTTP_OK)
                {
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_01_SUCCESS);
                    msg.obj = map_reslut;
                    if (this.handler != null) this.handler.sendMessage(msg);
                }
                else
                {
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_01_FAIL);
                    // A body status of 400 gives error code "400"; every other non-200 value gives
                    // "1".
                    if(json_data_03.getInt("StatusCode") == 400)
                        map_reslut.put("GAKEY_ERROR_CODE",   "400");
                    else
                        map_reslut.put("GAKEY_ERROR_CODE",   "1");
                    // 无错误列表时使用 Message，否则拼接错误列表
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    // Builds the error text as in the payment request: "Message" when "ErrorList"
                    // is empty, otherwise the entries joined with full-width commas; a missing
                    // "ErrorList" throws and only the catch's failure is sent.
                    if(arr_json_01.length() < 1)
                        map_reslut.put("GAKEY_ERROR_MESSAGE",   json_data_03.getString("Message"));
                    else
                    {
                        StringBuilder sb_error = new StringBuilder();
                        // For two entries "A" and "B" the loop yields "A，B"; the separator is
                        // skipped after the last index.
                        for(int i_01 = 0; i_01 < arr_json_01.length(); i_01++)
                        {
                            sb_error.append(arr_json_01.getString(i_01));
                            if(i_01 < arr_json_01.length() - 1) sb_error.append("，");
                        }

                        map_reslut.put("GAKEY_ERROR_MESSAGE",   sb_error.toString());
                    }

                    // 发送反馈消息
                    msg.obj = map_reslut;
                    if (this.handler != null) this.handler.sendMessage(msg);
                }
            }
            else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                // A 401 gets error code "401" with the shared generic text.
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_01_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
            }
            else
            {
                // Other HTTP statuses such as 500 become error code "1".
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_01_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
            }
        }
        catch (Exception ex)
        {
            // Every thrown error ends here as a failure with code "1", so the receiver always gets
            // a result before the stop message.
            ex.printStackTrace();

            // 返回错误信息
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_01_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
        finally
        {
            // 发送关闭进度条指令
            Message msg = new Message();
            // Always sent last, after the success, failure or catch message.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
    }

    /**
     * Starts a vendor refund for an order with a reason as a JSON POST and reports success or a
     * failure with an error code and text.
     */
    private void OnCmdFun04()
    {
        try
        {
            // 发送进度条启动指令
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);

            // 获取请求参数
            JSONObject json_data_02  = null;
            JSONObject json_data = json_data_02 = new JSONObject();
            // Body keys are "orderNo" and "reason"; a missing map value removes its key, so an
            // empty map yields the body "{}".
            json_data_02.put("orderNo", (String)this.wParam.get("GAKEY_ORDER_NO"));
            json_data_02.put("reason", (String)this.wParam.get("GAKEY_REFUND_REASON"));
            String str_reqdata = json_data.toString();

            // 获取服务器参数
            GAApplication application_01 = (GAApplication)this.handler.getActivity().getApplication();
            // Both values also go into the query string, each passed through String.valueOf and
            // URLEncoder, so a missing reason is sent as the text "null".
            String sServerInterface = String.format("%s%s?orderNo=%s&reason=%s",
                    "https://api.vendor-server.example:2381",
                    "/API/Vendor/vendorRefund",
                    URLEncoder.encode(String.valueOf((String)this.wParam.get("GAKEY_ORDER_NO")), "UTF-8"),
                    URLEncoder.encode(String.valueOf((String)this.wParam.get("GAKEY_REFUND_REASON")), "UTF-8"));

            // 创建接口连接
            StringBuffer sb = null;
            // The URL is built only from the formatted string; the host and path are fixed.
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();

            // 准备发送请求参数
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // 请求方式
            httpConn.setRequestMethod("POST");

            // 头部信息
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            // Byte length of the UTF-8 body; every header is set before getOutputStream opens the
            // connection.
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");
            // Access Token
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));

            // 发送参数数据
            OutputStream outputStream = httpConn.getOutputStream();
            // Closing the stream ends the body, and then getResponseCode waits for the server.
            outputStream.write(requestStringBytes);
            outputStream.close();


            // 获取返回码
            int responseCode = httpConn.getResponseCode();
            // Only a 200 reply is read and parsed; 401 and other statuses go to the branches below
            // without touching the body.
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                // 读取服务器返回的信息
                sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String readLine = null;
                while ((readLine = in.readLine()) != null)
                {
                    sb.append(readLine).append("\n");
                }
                in.close();

                // 解析返回的数据
                String strResult = sb.toString();
                JSONObject json_data_03 = new JSONObject(strResult);
                // The body's "StatusCode" decides success; HTTP 200 with a body status of 400
                // still reports a failure.
                if(json_data_03.getInt("StatusCode") == HttpURLConnection.HTTP_OK)
                {
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_02_SUCCESS);
                    msg.obj = map_reslut;
                    if (this.handler != null) this.handler.sendMessage(msg);
                }
                else
                {
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_02_FAIL);
                    // Maps body status 400 to "400" and any other failing status to "1", as the
                    // other two POST methods do.
                    if(json_data_03.getInt("StatusCode") == 400)
                        map_reslut.put("GAKEY_ERROR_CODE",   "400");
                    else
                        map_reslut.put("GAKEY_ERROR_CODE",   "1");
                    // 无错误列表时使用 Message，否则拼接错误列表
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    // Uses "Message" when "ErrorList" has no entries; a missing "ErrorList" or
                    // "Message" throws, and the catch sends the generic failure instead.
                    if(arr_json_01.length() < 1)
                        map_reslut.put("GAKEY_ERROR_MESSAGE",   json_data_03.getString("Message"));
                    else
                    {
                        StringBuilder sb_error = new StringBuilder();
                        // Joins all entries in order, e.g. ["X","Y","Z"] becomes "X，Y，Z".
                        for(int i_01 = 0; i_01 < arr_json_01.length(); i_01++)
                        {
                            sb_error.append(arr_json_01.getString(i_01));
                            if(i_01 < arr_json_01.length() - 1) sb_error.append("，");
                        }

                        map_reslut.put("GAKEY_ERROR_MESSAGE",   sb_error.toString());
                    }

                    // 发送反馈消息
                    msg.obj = map_reslut;
                    if (this.handler != null) this.handler.sendMessage(msg);
                }
            }
            else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                // A 401 is reported with error code "401".
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_02_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
            }
            else
            {
                // Any other HTTP status gives error code "1".
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_02_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (this.handler != null) this.handler.sendMessage(msg);
            }
        }
        catch (Exception ex)
        {
            // Reports any exception as a refund failure with code "1", as long as a handler is
            // present.
            ex.printStackTrace();

            // 返回错误信息
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", ORDERDETAIL04PARAMS.COMMAND_FUN_02_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
        finally
        {
            // 发送关闭进度条指令
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            // Closes the animation opened at the start of this method, after every outcome.
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (this.handler != null) this.handler.sendMessage(msg);
        }
    }
}
