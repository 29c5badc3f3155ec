/*
 * Runs one background command picked by the Integer under "GAKEY_COMMAND_CODE" and reports to the
 * handler through Messages whose obj is a HashMap keyed by "GAKEY_COMMAND_CODE". The init command
 * parses the order JSON text under "GAKEY_INITDATA" into a display map of customer fields, a
 * downloaded head-image bitmap and a product list, then sends INIT_SUCCESS or INIT_FAIL. The
 * submit command reads the order number from that same JSON and POSTs it to an accept-order
 * endpoint with the session token. It then turns the HTTP and body status codes into
 * SUBMIT_CODE_SUCCESS or SUBMIT_CODE_FAIL. Both commands send START_ANIMATION first and
 * STOP_ANIMATION from a finally block, so the result message always falls between the two.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail03;

import android.graphics.BitmapFactory;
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
 * Holds only the handler and parameter map given at construction; run() reads them once, so each
 * instance carries out a single command.
 */
public class OrderDetail03Thread implements Runnable{
    
    /**
     * Must hold an Integer under "GAKEY_COMMAND_CODE", and both commands also need the order JSON
     * text under "GAKEY_INITDATA".
     */
    private HashMap<String,Object> wParam = null;
    /**
     * Receives every progress and result message; each send is skipped when this is null.
     */
    private OrderDetail03Handler handler = null;

    public OrderDetail03Thread(OrderDetail03Handler wHandler,
                               HashMap<String,Object> map_params) {
        handler = wHandler;
        wParam = map_params;
    }

    @Override
    public void run(){
        // A missing map or command code ends the run quietly, without even the animation messages.
        if (wParam==null || wParam.get("GAKEY_COMMAND_CODE")==null) {
            return;
        }
        // The cast assumes an Integer; a code matching neither branch below does nothing.
        int    nCmd = (Integer)wParam.get("GAKEY_COMMAND_CODE");
        if (nCmd==ORDERDETAIL03PARAMS.COMMAND_INIT) {
            OnCmdFun01();
        }
        else if (nCmd==ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE) {
            OnCmdFun02();
        }
    }

    /**
     * Builds the display data for one order; any exception from parsing ends in INIT_FAIL with
     * code "1", and STOP_ANIMATION follows either outcome.
     */
    private void OnCmdFun01() {
        try
        {
            HashMap<String,Object> map_params = new HashMap<String,Object>();

            Message message = new Message();
            HashMap<String,Object> mapMessage = new HashMap<String,Object>();
            // Sent before parsing so the UI shows progress while the image download below blocks
            // this thread.
            mapMessage.put("GAKEY_COMMAND_CODE",GAPARAMS.COMMAND_START_ANIMATION);
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }

            // getString, getJSONObject and getJSONArray throw on missing keys, so a missing
            // "OrderTempNo", "CustomerInfo" or "ProductList" goes to the outer catch and reports
            // INIT_FAIL.
            JSONObject jo_result = new JSONObject((String)wParam.get("GAKEY_INITDATA"));
            String sOrderNo = jo_result.getString("OrderTempNo");
            map_params.put("GAKEY_ORDER_NO",sOrderNo);

            JSONObject jo_customer = jo_result.getJSONObject("CustomerInfo");
            String sImageUrl = "";
            // A JSON null for FaceImage becomes an empty URL, which skips the download.
            if (jo_customer.get("FaceImage")==JSONObject.NULL) {
                sImageUrl = "";
            }
            else {
                sImageUrl = jo_customer.getString("FaceImage");
            }
            //头像下载失败时不显示头像
            try {
                // This inner try keeps a bad URL or a failed download from failing the whole init,
                // leaving the key null instead; decodeStream can also return null for data it
                // cannot decode.
                if (sImageUrl!=null && sImageUrl.length()>0) {
                    URL url = new URL(sImageUrl);
                    map_params.put("GAKEY_HEAD_IMAGE",BitmapFactory.decodeStream(url.openStream()));
                }
                else {
                    map_params.put("GAKEY_HEAD_IMAGE",null);
                }
            }
            catch (Exception imageEx) {
                map_params.put("GAKEY_HEAD_IMAGE",null);
            }

            String sNickName = "";
            // Nickname and FullAddress get the same null-to-empty handling, but a missing key
            // still throws and fails init.
            if (jo_customer.get("Nickname")==JSONObject.NULL) {
                sNickName = "";
            }
            else {
                sNickName = jo_customer.getString("Nickname");
            }
            map_params.put("GAKEY_USER_NAME",sNickName);

            // Level must be present and convertible to int, or init fails.
            int nLevel = jo_customer.getInt("Level");
            map_params.put("GAKEY_USER_LEVEL",nLevel);

            String sFullAddress = "";
            if (jo_customer.get("FullAddress")==JSONObject.NULL) {
                sFullAddress = "";
            }
            else {
                sFullAddress = jo_customer.getString("FullAddress");
            }
            map_params.put("GAKEY_USER_ADDRESS",sFullAddress);

            ArrayList<HashMap<String,Object>> productlist = new ArrayList<HashMap<String,Object>>();
            JSONArray ja_products = jo_result.getJSONArray("ProductList");
            // Each product becomes one map, kept in the JSON array's order; an empty array gives
            // an empty list that is still reported as success.
            for (int i=0; i<ja_products.length(); i++) {
                JSONObject jo_detail = ja_products.getJSONObject(i);

                HashMap<String,Object> map_items = new HashMap<String,Object>();
                if (jo_detail.get("ImagesList")==null || jo_detail.getJSONArray("ImagesList").length()<1) {
                    sImageUrl = "";
                    map_items.put("GAKEY_PRODUCT_IMAGE_URL",sImageUrl);
                }
                else {
                    // Only the first image URL of each product is kept.
                    sImageUrl = jo_detail.getJSONArray("ImagesList").getString(0);
                    map_items.put("GAKEY_PRODUCT_IMAGE_URL",sImageUrl);
                }
                // Every field below is required, so one missing field fails the whole init rather
                // than skipping that product.
                map_items.put("GAKEY_PRODUCT_DESCRIPTION",jo_detail.getString("Summary"));
                // The price is stored as a Double here, while GoodPrice below stays a String.
                map_items.put("GAKEY_PRODUCT_UNIT_PRICE",jo_detail.getDouble("DiscountPrice"));
                map_items.put("GAKEY_PRODUCT_COUNT",jo_detail.getInt("Count"));
                map_items.put("GAKEY_PRODUCT_REQUIREMENT",jo_detail.getString("DeliverGood"));
                map_items.put("GAKEY_ADDRESS_FROM",jo_detail.getString("DeliverAddress1"));
                map_items.put("GAKEY_ADDRESS_TO",jo_detail.getString("DeliverAddress2"));
                map_items.put("GAKEY_MOBILE_FROM",jo_detail.getString("FromPhone"));
                map_items.put("GAKEY_MOBILE_TO",jo_detail.getString("ToPhone"));
                map_items.put("GAKEY_DELIVER_TYPE",jo_detail.getString("DeliverType"));
                map_items.put("GAKEY_GOOD_PRICE",jo_detail.getString("GoodPrice"));
                productlist.add(map_items);
            }
            map_params.put("GAKEY_PRODUCT_LIST",productlist);

            //显示数据
            message = new Message();
            mapMessage = new HashMap<String,Object>();
            // The finished map travels under "GAKEY_LOAD_DATA" together with INIT_SUCCESS.
            mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_INIT_SUCCESS);
            mapMessage.put("GAKEY_LOAD_DATA",map_params);
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            Message message = new Message();
            HashMap<String,Object> mapMessage = new HashMap<String,Object>();
            mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_INIT_FAIL);
            // Every init failure carries code "1" and the same fixed server-error text, whatever
            // the exception was.
            mapMessage.put("GAKEY_ERROR_CODE","1");
            mapMessage.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }
        }
        finally
        {
            // Runs after success or failure alike, so STOP_ANIMATION is the last message the
            // handler gets.
            Message message = new Message();
            HashMap<String,Object> mapMessage = new HashMap<String,Object>();
            mapMessage.put("GAKEY_COMMAND_CODE",GAPARAMS.COMMAND_STOP_ANIMATION);
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Accepts the order with the server, sending START_ANIMATION, one SUBMIT_CODE_SUCCESS or
     * SUBMIT_CODE_FAIL, then STOP_ANIMATION.
     */
    private void OnCmdFun02() {
        try
        {
            Message message = new Message();
            HashMap<String,Object> mapMessage = new HashMap<String,Object>();
            mapMessage.put("GAKEY_COMMAND_CODE",GAPARAMS.COMMAND_START_ANIMATION);
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }

            // The order number is read again from the init JSON rather than from a separate
            // parameter.
            JSONObject jo_result = new JSONObject((String)wParam.get("GAKEY_INITDATA"));
            String sOrderNo = jo_result.getString("OrderTempNo");
            String sURL = "";
            String str_reqdata = "";
            String str_responsedata = "";

            // The session token comes from the application object, reached through the handler's
            // activity.
            GAApplication app = (GAApplication)handler.getActivity().getApplication();

            // For order number AB1 the result is the host, then the AcceptOrder path, then
            // "?orderTempNo=AB1"; the number is inserted as-is.
            sURL = String.format("%s%s?orderTempNo=%s","https://api.vendor.example:2381","/api/Vendor/AcceptOrder",sOrderNo);
            //启动HTTP链接
            URL url = new URL(sURL);
            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            //发送POST请求必须设置如下两行
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            //设置请求方式
            httpConn.setRequestMethod("POST");
            // The body is the empty string, so zero bytes are written and Content-length is "0";
            // the order number travels only in the URL.
            byte[] bypes = str_reqdata.getBytes("UTF-8");
            //设置请求体的长度
            httpConn.setRequestProperty("Content-length",""+bypes.length);
            //设置请求体的类型是文本类型
            httpConn.setRequestProperty("Content-Type","application/json");
            httpConn.setRequestProperty("Connection","Keep-Alive");
            httpConn.setRequestProperty("Charset","UTF-8");
            // Sends the stored session token in a "Token" header.
            httpConn.setRequestProperty("Token", app.getParams("GAKEY_SESSION_TOKEN"));
            OutputStream outwritestream = httpConn.getOutputStream();
            //把数据写入请求体
            outwritestream.write(bypes);
            outwritestream.close();
            // Blocks until the server answers; a network error throws into the catch and is
            // reported as code "1".
            int responseCode = httpConn.getResponseCode();
            if (responseCode==HttpURLConnection.HTTP_OK) {
                // Each line is appended with a newline, which the JSON parser treats as
                // whitespace.
                StringBuffer sb = new StringBuffer();
                String readLine = new String();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                responseReader.close();
                str_responsedata = sb.toString();
                JSONObject jo_responseresult = new JSONObject(str_responsedata);
                // HTTP 200 alone does not count as success; the body's StatusCode must also be
                // 200.
                if (jo_responseresult.getInt("StatusCode")==200) {
                    message = new Message();
                    mapMessage = new HashMap<String,Object>();
                    mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_SUCCESS);
                    message.obj = mapMessage;
                    if (handler!=null) {
                        handler.sendMessage(message);
                    }
                }
                else {
                    message = new Message();
                    mapMessage = new HashMap<String,Object>();
                    mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_FAIL);
                    // A body StatusCode of 401 is passed on as code "401" and any other as "1", so
                    // the handler can tell authorization failures apart.
                    if (jo_responseresult.getInt("StatusCode")==401) {
                        mapMessage.put("GAKEY_ERROR_CODE","401");
                    }
                    else {
                        mapMessage.put("GAKEY_ERROR_CODE","1");
                    }
                    JSONArray ja_result = jo_responseresult.getJSONArray("ErrorList");
                    // An empty ErrorList falls back to the body's Message; otherwise the entries
                    // are joined, so ["a","b"] gives "a，b".
                    if (ja_result.length()<1) {
                        mapMessage.put("GAKEY_ERROR_MESSAGE",jo_responseresult.getString("Message"));
                    }
                    else {
                        StringBuilder szErrorMsg = new StringBuilder();
                        for (int i=0; i<ja_result.length(); i++) {
                            szErrorMsg.append(ja_result.getString(i));
                            // The full-width comma goes only between entries, never after the last
                            // one.
                            if (i<ja_result.length()-1) {
                                szErrorMsg.append("，");
                            }
                        }
                        mapMessage.put("GAKEY_ERROR_MESSAGE",szErrorMsg.toString());
                    }
                    message.obj = mapMessage;
                    if (handler!=null) {
                        handler.sendMessage(message);
                    }
                }
            }
            else if (responseCode==HttpURLConnection.HTTP_UNAUTHORIZED) {
                message = new Message();
                mapMessage = new HashMap<String,Object>();
                mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_FAIL);
                mapMessage.put("GAKEY_ERROR_CODE","401");
                mapMessage.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
                message.obj = mapMessage;
                if (handler!=null) {
                    handler.sendMessage(message);
                }
            }
            else {
                // Any other HTTP status is reported as the generic failure code "1".
                message = new Message();
                mapMessage = new HashMap<String,Object>();
                mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_FAIL);
                mapMessage.put("GAKEY_ERROR_CODE","1");
                mapMessage.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
                message.obj = mapMessage;
                if (handler!=null) {
                    handler.sendMessage(message);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            Message message = new Message();
            HashMap<String,Object> mapMessage = new HashMap<String,Object>();
            mapMessage.put("GAKEY_COMMAND_CODE",ORDERDETAIL03PARAMS.COMMAND_SUBMIT_CODE_FAIL);
            mapMessage.put("GAKEY_ERROR_CODE","1");
            mapMessage.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }
        }
        finally {
            // As in init, STOP_ANIMATION follows whichever result message was sent.
            Message message = new Message();
            HashMap<String,Object> mapMessage = new HashMap<String,Object>();
            mapMessage.put("GAKEY_COMMAND_CODE",GAPARAMS.COMMAND_STOP_ANIMATION);
            message.obj = mapMessage;
            if (handler!=null) {
                handler.sendMessage(message);
            }
        }
    }
    
}
