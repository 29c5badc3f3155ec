/*
 * Runs one network command off the UI thread and reports back by posting HashMap messages to
 * OrderDetail02Handler. The GAKEY_COMMAND_CODE in the parameter map picks the job: INIT fetches
 * the order's details with a GET and flattens the JSON reply into maps for the list adapter, while
 * DELETE_ORDER posts a removal request. Each job posts START_ANIMATION first, then one success or
 * failure result, then STOP_ANIMATION from its finally block; all go through one handler queue, so
 * they arrive in that order. Both jobs take the order number from the KEY_INITDATA JSON and the
 * session token from the application.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail02;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetail02Thread implements Runnable {

    /**
     * Command map built by the activity: GAKEY_COMMAND_CODE plus the order JSON under
     * KEY_INITDATA.
     */
    private HashMap<String, Object> wParam = null;
    /**
     * Posts are skipped while this is null; both jobs also dereference it for getActivity(), which
     * then throws into their catch.
     */
    private OrderDetail02Handler handler = null;

    public OrderDetail02Thread(OrderDetail02Handler _handler, HashMap<String, Object> map_params) {
        this.handler = _handler;
        this.wParam = map_params;
    }

    @Override
    public void run() {
        // With no map, no command code, or an unknown code, run() returns without posting
        // anything, so the loading dialog never appears.
        if (wParam != null) {
            if (wParam.get("GAKEY_COMMAND_CODE") != null) {
                // The Object-to-int cast unboxes through Integer; a code stored as another type
                // throws ClassCastException here, outside any catch.
                int nCmd = (int) wParam.get("GAKEY_COMMAND_CODE");
                if (nCmd == ORDERDETAIL02PARAMS.COMMAND_INIT) {
                    OnCmdFun01();
                } else if (nCmd == ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER) {
                    OnCmdFun02();
                }
            }
        }
    }

    /**
     * INIT job. On success GAKEY_LOAD_DATA holds KEY_ORDER_NO, GAKEY_HEAD_IMAGE_URL,
     * GAKEY_USER_NAME, GAKEY_USER_LEVEL, GAKEY_USER_ADDRESS, GAKEY_COUPON and GAKEY_PRODUCT_LIST.
     */
    private void OnCmdFun01() {
        try {
            HashMap<String, Object> map_data_01 = new HashMap<String, Object>();

            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();

            // 257: start the loading animation
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);

            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }

            String sOrderNo = "";
            String sInitData = (String) wParam.get(ORDERDETAIL02PARAMS.KEY_INITDATA);

            // Malformed JSON or a missing OrderNo throws here and is reported as INIT_FAIL with
            // code "1".
            JSONObject json_data_01 = new JSONObject(sInitData);
            sOrderNo = json_data_01.getString("OrderNo");

            // The order number goes into the result map before any request, so it is part of
            // GAKEY_LOAD_DATA.
            map_data_01.put(ORDERDETAIL02PARAMS.KEY_ORDER_NO, sOrderNo);

            GAApplication theApp = (GAApplication) handler.getActivity().getApplication();

            // The order number is appended to the query string as it is, e.g. OrderNo "A1" gives
            // .../GetDeliveryOrder?orderNo=A1.
            String sServerInterface = String.format("%s%s?orderNo=%s", "https://api.service-host.example:2381", "/API/Vendor/GetDeliveryOrder", sOrderNo);


            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn 	= (HttpURLConnection) acc_url.openConnection();
            // The session token stored under GAKEY_SESSION_TOKEN in the application is sent as a
            // Token header.
            httpConn.setRequestProperty("Token", theApp.getParams("GAKEY_SESSION_TOKEN"));
            httpConn.setUseCaches(false);

            httpConn.setRequestMethod("GET");
            // getResponseCode() sends the request and blocks this thread until the status line
            // arrives.
            int responseCode = httpConn.getResponseCode();
            // A non-200 HTTP response skips all parsing and is reported as INIT_FAIL.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String readLine = null;
                // readLine() drops line breaks, so each is put back as \n before parsing.
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();

                String strResult = sb.toString();
                JSONObject json_data_03 = new JSONObject(strResult);

                // StatusCode in the body is checked separately from the HTTP status; an HTTP 200
                // reply can still carry an error here.
                int nStatusCode = json_data_03.getInt("StatusCode");
                if (nStatusCode == 200) {
                    // Only the first element of Data is read; an empty array throws and the init
                    // fails with code "1".
                    JSONArray res_arr_data_01 = json_data_03.getJSONArray("Data");

                    JSONObject json_data_02 = res_arr_data_01.getJSONObject(0).getJSONObject("PersonalInfo");

                    String urlString = "";
                    // A JSON null FaceImage becomes an empty string; a missing key instead throws
                    // from get() and fails the whole init.
                    if (json_data_02.get("FaceImage") == JSONObject.NULL) {
                        urlString = "";
                    }
                    else {
                        urlString = json_data_02.getString("FaceImage");
                    }
                    map_data_01.put("GAKEY_HEAD_IMAGE_URL", urlString);
                    // Nickname and FullAddress follow the same null-to-empty rule, while Level
                    // must be a number.
                    map_data_01.put("GAKEY_USER_NAME"  , json_data_02.get("Nickname") == JSONObject.NULL? "":json_data_02.getString("Nickname"));
                    map_data_01.put("GAKEY_USER_LEVEL" , json_data_02.getInt("Level"));
                    map_data_01.put("GAKEY_USER_ADDRESS", json_data_02.get("FullAddress") == JSONObject.NULL? "":json_data_02.getString("FullAddress"));

                    ArrayList<HashMap<String, Object>> arr_list_01 = new ArrayList<HashMap<String, Object>>();

                    JSONArray json_array_01 = res_arr_data_01.getJSONObject(0).getJSONArray("ProductList");
                    // Each product becomes one map; two entries in ProductList give a
                    // GAKEY_PRODUCT_LIST of two maps, in the same order.
                    for (int i_01=0; i_01<json_array_01.length(); i_01++) {
                        JSONObject json_obj_03 = json_array_01.getJSONObject(i_01);
                        HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                        JSONArray json_array_02 = json_obj_03.getJSONArray("ImagesList");
                        // Only the first image is kept; a product with an empty ImagesList throws
                        // and fails the whole init, not just that row.
                        String imgurl = json_array_02.getString(0);

                        map_data_02.put("GAKEY_PRODUCT_IMAGE_URL"  , imgurl);
                        map_data_02.put("GAKEY_PRODUCT_DESCRIPTION", json_obj_03.getString("Summary"));
                        // DiscountPrice is stored as a Double under GAKEY_PRODUCT_UNIT_PRICE, and
                        // Count as an Integer.
                        map_data_02.put("GAKEY_PRODUCT_UNIT_PRICE" , json_obj_03.getDouble("DiscountPrice"));
                        map_data_02.put("GAKEY_PRODUCT_COUNT", json_obj_03.getInt("Count"));

                        arr_list_01.add(map_data_02);
                    }
                    // CouponValue is required: a missing or non-numeric value throws after the
                    // list is built, and the init fails.
                    map_data_01.put("GAKEY_COUPON", res_arr_data_01.getJSONObject(0).getDouble("CouponValue"));
                    map_data_01.put("GAKEY_PRODUCT_LIST", arr_list_01);
                } else {
                    // A StatusCode of 401 in the body is reported with error code "401". Any
                    // other value is reported with error code "1".
                    if (nStatusCode == 401) {
                        Message msg2 = new Message();
                        HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

                        map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_INIT_FAIL);
                        map_reslut2.put("GAKEY_ERROR_CODE", "401");
                        map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                        msg2.obj = map_reslut2;
                        if (handler != null) {
                            handler.sendMessage(msg2);
                        }
                    } else {
                        Message msg2 = new Message();
                        HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

                        map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_INIT_FAIL);
                        map_reslut2.put("GAKEY_ERROR_CODE", "1");
                        map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                        msg2.obj = map_reslut2;
                        if (handler != null) {
                            handler.sendMessage(msg2);
                        }
                    }
                    // Returning skips the INIT_SUCCESS post below; the finally block still posts
                    // STOP_ANIMATION.
                    return;
                }
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // An expired session answered with HTTP 401 is reported with error code "401" too.
                Message msg2 = new Message();
                HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

                map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_INIT_FAIL);
                map_reslut2.put("GAKEY_ERROR_CODE", "401");
                map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                msg2.obj = map_reslut2;
                if (handler != null) {
                    handler.sendMessage(msg2);
                }
                return;
            } else {
                // Any other HTTP status becomes an exception, so the catch reports it as INIT_FAIL
                // with code "1".
                throw new IOException("HTTP " + responseCode);
            }

            // This runs only when the order data was parsed, so the handler sees either
            // INIT_FAIL or INIT_SUCCESS.
            Message msg2 = new Message();
            HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

            map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_INIT_SUCCESS);
            // map_data_01 is handed over as is; this thread does not touch it after posting, so
            // only the handler reads it from here on.
            map_reslut2.put("GAKEY_LOAD_DATA", map_data_01);

            msg2.obj = map_reslut2;
            if (handler != null) {
                handler.sendMessage(msg2);
            }

        } catch (Exception e) {
            // Every exception in the job, from JSON parsing to I/O, ends here as INIT_FAIL with
            // code "1", which the handler shows as a toast.
            e.printStackTrace();

            Message msg2 = new Message();
            HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

            map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_INIT_FAIL);
            map_reslut2.put("GAKEY_ERROR_CODE", "1");
            map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

            msg2.obj = map_reslut2;
            if (handler != null) {
                handler.sendMessage(msg2);
            }
        }
        finally {
            // Runs after every outcome, the early returns included, so the dialog shown by
            // START_ANIMATION gets dismissed.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();

            // 258: stop the loading animation
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);

            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * DELETE_ORDER job: posts to RemoveOrder with the order number both in the query string and as
     * a url-encoded orderNo form field.
     */
    private void OnCmdFun02() {
        try {
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();

            // 257: start the loading animation
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);

            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }

            String sOrderNo = "";
            String sInitData = (String) wParam.get(ORDERDETAIL02PARAMS.KEY_INITDATA);

            JSONObject json_data_01 = new JSONObject(sInitData);
            sOrderNo = json_data_01.getString("OrderNo");

            String acc_url = String.format("%s%s?orderNo=%s", "https://api.service-host.example:2381", "/api/Vendor/RemoveOrder", sOrderNo);
            GAApplication theApp = (GAApplication) handler.getActivity().getApplication();

            HttpPost httpRequest = new HttpPost(acc_url);
            // Same Token header as the INIT request.
            httpRequest.addHeader("Token", theApp.getParams("GAKEY_SESSION_TOKEN"));
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orderNo", json_data_01.getString("OrderNo")));
            // The form body is encoded as UTF-8, e.g. orderNo=A1.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            //发出HTTP request
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);

            //若状态码为200，则请求成功
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                //取出回应字串
                String strResult = EntityUtils.toString(httpResponse.getEntity());

                JSONObject result_json_data_01 = new JSONObject(strResult);
                // Success carries only the command code; the handler then finishes the activity
                // with list view id 2.
                if (result_json_data_01.getInt("StatusCode") == 200) {
                    Message msg2 = new Message();
                    HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

                    map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER_SUCCESS);

                    msg2.obj = map_reslut2;
                    if (handler != null) {
                        handler.sendMessage(msg2);
                    }
                } else {
                    Message msg2 = new Message();
                    HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

                    map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER_FAIL);

                    // Body StatusCode 401 maps to error code "401", which sends the handler to the
                    // timeout log-on screen; any other value maps to "1".
                    if (result_json_data_01.getInt("StatusCode") == 401) {
                        map_reslut2.put("GAKEY_ERROR_CODE", "401");
                    }
                    else {
                        map_reslut2.put("GAKEY_ERROR_CODE", "1");
                    }

                    // ErrorList must be present; otherwise this throws, and the catch reports the
                    // fixed message with code "1" instead.
                    JSONArray arr_json_01 = result_json_data_01.getJSONArray("ErrorList");
                    // An empty ErrorList falls back to the body's Message; otherwise the entries
                    // are joined with a full-width comma, e.g. ["A","B"] becomes "A，B".
                    if (arr_json_01.length() < 1) {
                        map_reslut2.put("GAKEY_ERROR_MESSAGE", result_json_data_01.getString("Message"));
                    } else {
                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01=0; i_01<arr_json_01.length(); i_01++) {
                            sb_01.append(arr_json_01.getString(i_01));
                            // The separator is skipped after the last entry, so a single entry
                            // appears alone.
                            if (i_01 < arr_json_01.length() - 1) {
                                sb_01.append("，");
                            }
                        }
                        map_reslut2.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }

                    msg2.obj = map_reslut2;
                    if (handler != null) {
                        handler.sendMessage(msg2);
                    }
                }
            }
            else {
                // Any non-200 HTTP status, 401 included, is reported with code "1", so it ends in
                // a toast rather than the log-on screen.
                Message msg2 = new Message();
                HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

                map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER_FAIL);

                map_reslut2.put("GAKEY_ERROR_CODE", "1");

                map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

                msg2.obj = map_reslut2;
                if (handler != null) {
                    handler.sendMessage(msg2);
                }
            }

        } catch (Exception e) {
            // Exceptions from parsing, from the request or from a missing activity all end here as
            // DELETE_FAIL with code "1".
            e.printStackTrace();

            Message msg2 = new Message();
            HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();

            map_reslut2.put("GAKEY_COMMAND_CODE", ORDERDETAIL02PARAMS.COMMAND_DELETE_ORDER_FAIL);
            map_reslut2.put("GAKEY_ERROR_CODE", "1");
            map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

            msg2.obj = map_reslut2;
            if (handler != null) {
                handler.sendMessage(msg2);
            }
        }
        finally {
            // Posted after every outcome so the loading dialog opened at the start is dismissed.
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();

            // 258: stop the loading animation
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);

            msg.obj = map_reslut;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }
}
