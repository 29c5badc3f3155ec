/*
 * Runs one of two background network jobs for an order-detail screen and reports each stage to the
 * handler as a Message whose obj is a HashMap keyed by "GAKEY_COMMAND_CODE". The caller supplies a
 * parameter map whose command code makes run() choose between loading the order's details and
 * submitting a payment code for it. Each job first posts a start-animation message, then a success
 * or failure message, and its finally block posts a stop-animation message, so the handler sees
 * start, outcome, stop in that order. Both jobs send the session token from the application object
 * in a "Token" header and check the HTTP status and then the StatusCode field inside the JSON
 * reply.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail01;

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
 * A Runnable meant to be handed to a worker thread; it does blocking HTTP work and talks back to
 * the UI only through the handler's messages.
 */
public class OrderDetail01Thread implements Runnable{

    /**
     * Request parameters for the job: "GAKEY_COMMAND_CODE" picks the job, "GAKEY_INITDATA" holds
     * the order as a JSON string, and "GAKEY_PAY_CODE" holds the code sent by the submit job.
     */
    private HashMap<String, Object> wParam = null;

    /**
     * Receives every progress and result message; it also supplies the activity whose application
     * object holds the session token.
     */
    private OrderDetail01Handler handler = null;

    /**
     * Stores the map as given, so later changes the caller makes to it before run() executes are
     * seen by the job.
     */
    public OrderDetail01Thread(OrderDetail01Handler handler, HashMap<String,Object> map_params){
        this.handler = handler;
        wParam = map_params;
    }

    @Override
    public void run() {
        // With no parameter map, or no command code in it, run() returns without posting any
        // message, not even the animation ones.
        if(wParam != null){
            if(wParam.get("GAKEY_COMMAND_CODE") != null){
                // The command code must be stored as an Integer; any other type would throw a
                // ClassCastException here, outside the jobs' own catch blocks.
                int nCmd = (Integer)wParam.get("GAKEY_COMMAND_CODE");
                // A code matching neither known command is ignored silently.
                if(nCmd == ORDERDETAIL01PARAMS.COMMAND_INIT){
                    OnCmdFun01();
                }
                else if(nCmd == ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE){
                    OnCmdFun02();
                }
            }
        }
    }

    /**
     * Fetches one delivery order by number, flattens the first order in the reply into a map of
     * display fields plus a product list, and posts it as COMMAND_INIT_SUCCESS; every failure path
     * posts COMMAND_INIT_FAIL with an error code and message instead.
     */
    private void OnCmdFun01(){
        try{
            HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
            // Start-animation is posted before any parsing or network work, so the stop message in
            // finally always has a matching start.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(GAPARAMS.COMMAND_START_ANIMATION));
            msg.obj = map_reslut;
            if(handler != null){
                handler.sendMessage(msg);
            }

            //----加载数据---

            JSONObject json_data_01 = new JSONObject((String)wParam.get("GAKEY_INITDATA"));
            // The order number read from the caller's init JSON is both the query parameter and
            // the first entry of the result map.
            String sOrderNo = json_data_01.getString("OrderNo");
            map_data_01.put("GAKEY_ORDER_NO", sOrderNo);

            // Reads the session token through the handler's activity, so the handler is expected
            // to be non-null here despite the null checks around sendMessage.
            GAApplication application_01 = (GAApplication)handler.getActivity().getApplication();
            // The order number is appended to the query as is; for OrderNo "A123" the request path
            // ends in GetDeliveryOrder?orderNo=A123.
            String sServerInterface = String.format("%s%s?orderNo=%s", "https://api.callcenter.example:2381", "/API/Vendor/GetDeliveryOrder", sOrderNo);
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));//传入Token
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");
            // getResponseCode is what actually sends the GET and waits for the status line.
            int responseCode = httpConn.getResponseCode();
            if(responseCode == 200) {
                String line;
                StringBuffer sb = new StringBuffer();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                // Lines are rejoined with "\n", so the text handed to the JSON parser keeps its
                // line breaks but may differ from the raw bytes in line endings.
                while ((line = responseReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                responseReader.close();
                String strResult = sb.toString();

                //----解析数据----

                JSONObject json_data_03 = new JSONObject(strResult);
                // HTTP 200 only means the server answered; success also needs StatusCode 200 in
                // the body.
                int nStatusCode = json_data_03.getInt("StatusCode");
                if (nStatusCode == 200) {
                    // Only the first element of "Data" is read; an empty array throws and is
                    // reported through the catch as an init failure.
                    JSONArray res_arr_data_01 = json_data_03.getJSONArray("Data");

                    //----Begin 商品列表
                    ArrayList<HashMap<String, Object>> arr_list_01 = new ArrayList<HashMap<String, Object>>();

                    // Each product becomes its own map, kept in the reply's order, so the list
                    // position matches the server's product order.
                    JSONArray json_array_01 = res_arr_data_01.getJSONObject(0).getJSONArray("ProductList");
                    for (int i_01 = 0; i_01 < json_array_01.length(); i_01++) {
                        JSONObject json_obj_03 = json_array_01.getJSONObject(i_01);
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        // Only the first image is kept; a JSON null there becomes "", while an
                        // empty ImagesList throws and fails the whole load.
                        map_data_02.put("GAKEY_PRODUCT_IMAGE_URL", json_obj_03.getJSONArray("ImagesList").get(0) == JSONObject.NULL ? "" : json_obj_03.getJSONArray("ImagesList").getString(0));//商品主图
                        map_data_02.put("GAKEY_PRODUCT_DESCRIPTION", json_obj_03.getString("Summary"));//商品名称/描述
                        // DiscountPrice is stored as the unit price, as a Double; Count is stored
                        // as an Integer.
                        map_data_02.put("GAKEY_PRODUCT_UNIT_PRICE", json_obj_03.getDouble("DiscountPrice"));//商品单价
                        map_data_02.put("GAKEY_PRODUCT_COUNT", json_obj_03.getInt("Count"));//商品数量
                        arr_list_01.add(map_data_02);
                    }
                    //----End 商品列表

                    map_data_01.put("GAKEY_COUPON", res_arr_data_01.getJSONObject(0).getDouble("CouponValue"));//抵用券
                    // The coupon value is a Double read from the same first order element.
                    map_data_01.put("GAKEY_PRODUCT_LIST", arr_list_01);

                    //-----用户信息----

                    JSONObject json_data_02 = res_arr_data_01.getJSONObject(0).getJSONObject("PersonalInfo");

                    // Each nullable personal-info string is turned from JSON null into "", so the
                    // handler receives Strings and never JSONObject.NULL.
                    String sUserImageUrl = json_data_02.get("FaceImage") == JSONObject.NULL ? "" : json_data_02.getString("FaceImage");
                    map_data_01.put("GAKEY_HEAD_IMAGE_URL", sUserImageUrl);//用户头像
                    String sUserName = json_data_02.get("Nickname") == JSONObject.NULL ? "" : json_data_02.getString("Nickname");
                    map_data_01.put("GAKEY_USER_NAME", sUserName);//用户姓名
                    // Level has no null guard; a null or non-numeric value throws and ends in
                    // COMMAND_INIT_FAIL.
                    int nUserLevel = json_data_02.getInt("Level");
                    map_data_01.put("GAKEY_USER_LEVEL", nUserLevel);//用户等级
                    String sUserAddress = json_data_02.get("FullAddress") == JSONObject.NULL ? "" : json_data_02.getString("FullAddress");
                    map_data_01.put("GAKEY_USER_ADDRESS", sUserAddress);//配送地址
                    String sUserMobile = json_data_02.get("MobileNum") == JSONObject.NULL ? "" : json_data_02.getString("MobileNum");
                    map_data_01.put("GAKEY_USER_MOBILE", sUserMobile);//手机号码
                    // Unlike the other fields, a null Remarks gets a fixed placeholder text rather
                    // than "".
                    String sCustomNote = res_arr_data_01.getJSONObject(0).get("Remarks") == JSONObject.NULL ? "无" : res_arr_data_01.getJSONObject(0).getString("Remarks");
                    map_data_01.put("GAKEY_CUSTOM_NOTE", sCustomNote);//客户留言
                    // The order and delivery times come from the caller's init JSON, not from the
                    // server reply.
                    map_data_01.put("GAKEY_ORDER_TIME", json_data_01.getString("TimerStart"));//下单时间
                    map_data_01.put("GAKEY_DELIVER_TIME", json_data_01.getString("Timing"));//送达时间

                    //--加载数据---

                    msg = new Message();
                    // The success message carries the whole result map under "GAKEY_LOAD_DATA"
                    // next to the command code.
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_INIT_SUCCESS));
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
                else{
                    // The server answered but reported a non-200 StatusCode; this is reported with
                    // error code "1" and the generic message.
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_INIT_FAIL));
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
            }
            else if(responseCode == 401){
                    // HTTP 401 gets its own error code "401" so the handler can tell it apart from
                    // other failures, though the message text is the same generic one.
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_INIT_FAIL));
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
                else{
                    // Any other HTTP status is reported like a generic failure, with error code
                    // "1".
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_INIT_FAIL));
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg.obj = map_reslut;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }

        }
        catch(Exception e){
            // Catches I/O errors, malformed JSON, missing keys and bad casts alike, so any of them
            // reaches the handler as one COMMAND_INIT_FAIL.
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_INIT_FAIL));
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }
        finally{
            // Runs after success, failure or exception, so the loading animation is stopped on
            // every path through the job.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(GAPARAMS.COMMAND_STOP_ANIMATION));
            msg.obj = map_reslut;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Posts the order number and payment code as JSON to the pay endpoint and reports
     * COMMAND_SUBMIT_CODE_SUCCESS or COMMAND_SUBMIT_CODE_FAIL, with the same start and stop
     * animation framing as the load job.
     */
    private void OnCmdFun02(){
        try{
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(GAPARAMS.COMMAND_START_ANIMATION));
            msg.obj = map_reslut;
            if(handler != null){
                handler.sendMessage(msg);
            }

            JSONObject json_data = null;
            // The request body is built from the order number in the init JSON and the code passed
            // in; for OrderNo "A123" and code "9876" it is
            // {"OrderNo":"A123","PaymentCode":"9876","PaymentType":1}.
            JSONObject json_data_01 = new JSONObject((String)wParam.get("GAKEY_INITDATA"));
            JSONObject json_data_02 = new JSONObject();
            json_data_02.put("OrderNo", json_data_01.getString("OrderNo"));
            json_data_02.put("PaymentCode", (String)wParam.get("GAKEY_PAY_CODE"));
            // PaymentType is always sent as the number 1 by this code.
            json_data_02.put("PaymentType", 1);
            json_data = json_data_02;

            String str_reqdata = json_data.toString();

            GAApplication application_01 = (GAApplication)handler.getActivity().getApplication();
            String sServerInterface = String.format("%s%s", "https://api.callcenter.example:2381", "/api/Vendor/Pay");
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();
            httpConn.setDoOutput(true);//需要输出
            httpConn.setDoInput(true);//需要输入
            httpConn.setUseCaches(false);//不允许缓存
            httpConn.setRequestMethod("POST");//设置请求方式为POST

            // The content length is the UTF-8 byte count, not the string length, so any multi-byte
            // characters in the code or order number are counted correctly.
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            httpConn.setRequestProperty("Charset", "UTF-8");
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));//传入Token

            // The body is written and the stream closed before getResponseCode, which then
            // completes the POST and reads the status.
            OutputStream outputStream = httpConn.getOutputStream();
            outputStream.write(requestStringBytes);
            outputStream.close();

            int responseCode = httpConn.getResponseCode();
            if(responseCode == 200) {
                //---正常业务----

                String line;
                StringBuffer sb = new StringBuffer();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((line = responseReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                responseReader.close();
                String strResult = sb.toString();

                //----解析数据----

                JSONObject json_data_03 = new JSONObject(strResult);
                // As in the load job, HTTP 200 still needs StatusCode 200 in the JSON to count as
                // success.
                int nStatusCode = json_data_03.getInt("StatusCode");
                if(nStatusCode == 200){
                    //-----操作成功----
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    // A success message carries only the command code; no data from the reply body
                    // is passed on.
                    map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_SUCCESS));
                    msg.obj = map_reslut;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
                else{
                    //---操作失败---
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_FAIL));

                    // A StatusCode of 400 is passed on as error code "400"; every other non-200
                    // StatusCode becomes "1".
                    if(json_data_03.getInt("StatusCode") == 400){//400错误
                        map_reslut.put("GAKEY_ERROR_CODE", "400");
                    }
                    else{
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }

                    // An empty ErrorList means the reply's Message field is shown; otherwise the
                    // listed errors are joined instead and Message is not read.
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    if(arr_json_01.length() < 1){
                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                    }
                    else{
                        StringBuilder sb_01 = new StringBuilder();
                        // The joined text puts a full-width comma only between entries, so
                        // ["a","b"] gives "a，b" with no trailing separator.
                        for(int i_01 = 0 ; i_01 < arr_json_01.length() ; i_01++){
                            sb_01.append(arr_json_01.getString(i_01));
                            if(i_01 < (arr_json_01.length() - 1)){
                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }

                    msg.obj = map_reslut;
                    if(handler != null){
                        handler.sendMessage(msg);
                    }
                }
                //---正常业务---
            }
            else if(responseCode == 401){
                //-----未授权---
                msg = new Message();
                // HTTP 401 on submit is reported with error code "401" and the generic message,
                // the same pattern as the load job.
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_FAIL));
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if(handler != null){
                    handler.sendMessage(msg);
                }
            }
            else{
                //-----服务器内部异常---

                msg = new Message();
                // Any other HTTP status is reported as a generic submit failure with error code
                // "1".
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_FAIL));
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if(handler != null){
                    handler.sendMessage(msg);
                }

            }

        }

        catch(Exception e){
            // Network, JSON and cast errors all end here and reach the handler as
            // COMMAND_SUBMIT_CODE_FAIL with error code "1".
            e.printStackTrace();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(ORDERDETAIL01PARAMS.COMMAND_SUBMIT_CODE_FAIL));
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }
        finally{
            // Posted on every path through the submit job, after any result message, so the UI
            // always stops the animation last.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", Integer.valueOf(GAPARAMS.COMMAND_STOP_ANIMATION));
            msg.obj = map_reslut;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }
    }
}
