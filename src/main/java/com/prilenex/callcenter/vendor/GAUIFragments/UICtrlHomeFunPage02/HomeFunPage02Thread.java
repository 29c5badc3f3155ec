/*
 * Runs one page request off the main thread and reports back through HomeFunPage02Handler. run
 * accepts only a parameter map whose command code is COMMAND_LOADLIST_DATA. OnCmdFun01 then sends
 * a start-animation message and issues an HTTP GET for the page, with the session token as a
 * header. It turns the JSON reply into row maps and sends either a success message with the rows
 * and page number, or a failure message with an error code and text. A stop-animation message
 * follows in the finally block, so the handler sees start, one result, then stop.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage02;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFunPage02Thread implements Runnable {
    private HomeFunPage02Handler handler = null;
    /**
     * Holds the command code and, for a page load, the Integer page number and page size under the
     * HOMEFUNPAGE02PARAMS keys.
     */
    private HashMap<String,Object> wParam = null;

    public HomeFunPage02Thread(HomeFunPage02Handler handler,HashMap<String,Object> wParam){
        this.handler = handler;
        this.wParam = wParam;
    }
    @Override
    public void run() {
        // A missing map or command code ends the thread without sending any message, so no dialog
        // is shown.
        if(wParam == null)
            return;
        if(wParam.get("GAKEY_COMMAND_CODE") == null)
            return;
        int nCommandCode = (int)wParam.get("GAKEY_COMMAND_CODE");
        if(nCommandCode == HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_DATA){
            this.OnCmdFun01();
        }
    }
    //=====================================================================================================================
    // OnCmdFun01
    //=====================================================================================================================
    private void OnCmdFun01(){
        Message msg = null;

        try {
            //1. notify start anim
            msg = new Message();
            HashMap<String, Object> map_00 = new HashMap<String, Object>();
            map_00.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_00;
            if (handler != null) {
                handler.sendMessage(msg);
            }
            //2. process command
            HomeFunPage02Fragment theFragment = this.handler.getFragment();
            GAApplication application_01 = (GAApplication)theFragment.getActivity().getApplication();

            // Page number and size go into the query string and must be Integers, as the casts
            // require; for page 2 the query ends pageNo=2&pageSize=10.
            String sServerInterface = String.format("%s%s?pageNo=%s&pageSize=%s",
                    "https://api.vendor.example:2381",
                    "/api/Vendor/GetComments",
                    ((Integer)wParam.get(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO)).toString(),
                    ((Integer)wParam.get(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGESIZE)).toString());
            URL acc_url = new URL(sServerInterface);
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setRequestProperty("Token", (String)application_01.getParams("GAKEY_SESSION_TOKEN"));
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            int responseCode = httpConn.getResponseCode();

            // An HTTP 200 only means the body can be read; success is decided by the StatusCode
            // field inside the JSON.
            if (responseCode == 200) {
                //if we get return value, then success
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String readLine = "";
                // Lines are rejoined with a newline each, which the JSON parser treats as
                // whitespace.
                while ((readLine = reader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }

                reader.close();

                String strResult = sb.toString();
                JSONObject json_data_01 = new JSONObject(strResult);

                //成功
                if(json_data_01.getInt("StatusCode") == 200){

                    // Each Data element becomes one row map. A missing OrderInfo, CustomerInfo or
                    // other field makes the getter throw, and the whole page then fails through
                    // the catch.
                    JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");

                    ArrayList<HashMap<String,Object>> arr_data_tmp_01 = new ArrayList<HashMap<String,Object>>();
                    for(int i=0;i<res_arr_data_01.length();i++){
                        JSONObject res_arr_data_02 = res_arr_data_01.getJSONObject(i);

                        // The full element is kept under GAKEY_ORDER_JSONOBJECT for the detail
                        // screen the fragment opens. The other entries are the display fields,
                        // with AvgScore stored as a string.
                        HashMap<String,Object> map_data_tmp_01 = new HashMap<String,Object>();

                        //从json对象中取变量
                        map_data_tmp_01.put("GAKEY_ORDER_JSONOBJECT",res_arr_data_02);
                        map_data_tmp_01.put("GAKEY_ORDER_ID",res_arr_data_02.getJSONObject("OrderInfo").getString("OrderNo"));
                        map_data_tmp_01.put("GAKEY_DATETIME",res_arr_data_02.getString("Date"));

                        map_data_tmp_01.put("GAKEY_REMARK",res_arr_data_02.getString("Comment"));

                        map_data_tmp_01.put("GAKEY_USER_NAME",res_arr_data_02.getJSONObject("CustomerInfo").getString("Nickname")); // 用户名字
                        map_data_tmp_01.put("GAKEY_STAR_CNT",Integer.toString(res_arr_data_02.getInt("AvgScore"))); // 星数
                        map_data_tmp_01.put("GAKEY_USER_IMAGE_URL",res_arr_data_02.getJSONObject("CustomerInfo").getString("FaceImage")); // 头像

                        arr_data_tmp_01.add(map_data_tmp_01);
                    }
                    //添加参数
                    Message msg1 = new Message();
                    HashMap<String,Object> m = new HashMap<String,Object>();
                    m.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_SUCCESS);
                    // The requested page number is echoed back so the handler can record which
                    // page arrived.
                    m.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO,wParam.get(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO));
                    m.put("GAKEY_LOAD_DATA",arr_data_tmp_01);
                    msg1.obj=m;
                    if(handler != null){
                        handler.sendMessage(msg1);
                    }
                }else{
                    Message msg1 = new Message();
                    HashMap<String,Object> m = new HashMap<String,Object>();
                    m.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_FAIL);
                    // A body StatusCode of 401 is passed on as "401" so the handler sends the user
                    // to log on; any other value becomes "1".
                    if(json_data_01.getInt("StatusCode") == 401){
                        m.put("GAKEY_ERROR_CODE","401");
                    }else{
                        m.put("GAKEY_ERROR_CODE","1");
                    }
                    // The message joins ErrorList entries with a full-width comma, so ["a","b"]
                    // gives "a，b"; an empty list falls back to the Message field. A missing
                    // ErrorList throws, and the catch sends the generic failure instead.
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if(arr_json_01.length() < 1) {
                        m.put("GAKEY_ERROR_MESSAGE", (String) (json_data_01.getString("Message")));
                    }else{
                        StringBuilder sb_01 = new StringBuilder();
                        for(int i=0;i<arr_json_01.length();i++){
                            sb_01.append(arr_json_01.getString(i));
                            if(i < arr_json_01.length()-1){
                                sb_01.append("，");
                            }
                        }
                        m.put("GAKEY_ERROR_MESSAGE",sb_01.toString());
                    }
                    msg1.obj=m;
                    if(handler != null){
                        handler.sendMessage(msg1);
                    }
                }
            }else if(responseCode == 401){
                // An HTTP 401 is reported with code "401" like a body 401, but with the fixed
                // error text.
                Message msg1 = new Message();
                HashMap<String,Object> m = new HashMap<String,Object>();
                m.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_FAIL);
                m.put("GAKEY_ERROR_CODE","401");
                m.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
                msg1.obj=m;
                if(handler != null){
                    handler.sendMessage(msg1);
                }
            }else{
                // Any other HTTP status is a generic failure with code "1".
                Message msg1 = new Message();
                HashMap<String,Object> m = new HashMap<String,Object>();
                m.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_FAIL);
                m.put("GAKEY_ERROR_CODE","1");
                m.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
                msg1.obj=m;
                if(handler != null){
                    handler.sendMessage(msg1);
                }
            }
        }catch (Exception ex){
            // Any exception, whether from the connection, the JSON parsing or the casts, is
            // reported as a code "1" failure with the fixed text. The start message has already
            // gone out, and the finally block still stops the animation.
            ex.printStackTrace();
            msg = new Message();
            HashMap<String,Object> m = new HashMap<String,Object>();
            m.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_01_FAIL);
            m.put("GAKEY_ERROR_CODE","1");
            m.put("GAKEY_ERROR_MESSAGE","服务器内部错误!");
            msg.obj=m;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }finally {
            //finish anim
            msg = new Message();
            HashMap<String,Object> map_01 = new HashMap<String,Object>();
            map_01.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_01;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }
    }
}
