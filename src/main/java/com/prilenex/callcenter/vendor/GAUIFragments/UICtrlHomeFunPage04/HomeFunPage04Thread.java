/*
 * Runs one background job for a vendor page, chosen by the integer under GAKEY_COMMAND_CODE, and
 * reports back only by posting Message objects whose obj is a HashMap holding GAKEY_COMMAND_CODE
 * and, as needed, GAKEY_LOAD_DATA, GAKEY_ERROR_CODE and GAKEY_ERROR_MESSAGE. The usual path posts
 * a start-animation message, makes one blocking HTTPS call carrying the session token, parses a
 * JSON envelope of StatusCode, Message, ErrorList and Data, posts a success or fail message, then
 * posts stop-animation. The handler receives every result and, through its fragment's activity,
 * also yields the application that holds the token. Android rejects network calls on the main
 * thread, so run must execute on a worker thread.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage04;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Base64;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps a handler and a parameter map from the constructor, and on run carries out the single
 * command the map names. An instance holds no other state, so calling run again repeats the same
 * command with the same map.
 */
public class HomeFunPage04Thread implements Runnable {

    /**
     * Receives every posted message. Each post checks it for null, but the network jobs also reach
     * the application through handler.getFragment().getActivity(). Those jobs therefore need a
     * non-null handler whose fragment is attached to an activity; otherwise the job's catch block
     * takes over.
     */
    private HomeFunPage04Handler handler = null;                 //通信数据
    /**
     * Command map read on the worker thread: GAKEY_COMMAND_CODE selects the job, and the jobs read
     * GAKEY_SUBMIT_DATA, GAKEY_PARAM_PAGENO, GAKEY_PARAM_PAGESIZE or GAKEY_DATETIME from it as
     * each one needs.
     */
    private HashMap<String, Object> wParam = null;       //通信数据

    /**
     * Stores both references as given, without copying them. The submit map inside wParam stays
     * shared with the caller, and the image-saving jobs remove its ImageIcon entry in place, so
     * the caller sees that change after the job runs.
     */
    public HomeFunPage04Thread(HomeFunPage04Handler handler, HashMap<String, Object> wParam) {
        //记录临时变量
        this.handler = handler;
        this.wParam = wParam;
    }

    //线程处理
    @Override
    public void run() {

        //参数检查
        if ((wParam == null) || (wParam.get("GAKEY_COMMAND_CODE") == null)) {

            // Without a map or a command code, nothing is posted, not even the animation messages,
            // so the caller gets no reply at all.
            return;
        }

        //命令分配
        int nCmd = (int)wParam.get("GAKEY_COMMAND_CODE");
        // Unboxes the stored Integer. A value of another type throws ClassCastException straight
        // out of run, because the dispatch sits outside any try. The method numbers do not follow
        // the codes: COMMAND_LOAD_INIT_DATA runs OnCmdLoadData05, while COMMAND_LOAD_DATA_05 runs
        // OnCmdLoadData055. An unknown code matches no branch, and run returns without posting
        // anything.
        if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_INIT_DATA) {

            //加载行业列表和基本信息
            OnCmdLoadData05();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01) {

            //加载行业列表
            OnCmdLoadData01();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_02) {

            //模拟加载数据
            OnCmdLoadData02();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03) {

            //获取通知记录列表
            OnCmdLoadData03();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04) {

            //获取营业统计
            OnCmdLoadData04();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01) {

            //申请提现
            OnCmdSubmitData01();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05) {

            //获取账户可用余额
            OnCmdLoadData055();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01) {

            //保存数据
            OnCmdSaveData01();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02) {

            //修改联系人
            OnCmdSaveData02();
        } else if (nCmd == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_IMAGE) {

            //保存图片
            OnCmdSaveImage();
        }
    }

    //申请提现
    private void OnCmdSubmitData01() {

        // Sends the amount in GAKEY_SUBMIT_DATA as the outFundAmount query value. It reports
        // COMMAND_SUBMIT_DATA_01_SUCCESS with the server's Message text, or
        // COMMAND_SUBMIT_DATA_01_FAIL with an error code and text. The start-animation post sits
        // inside the try, so the stop-animation post in the finally pairs with it on every path.
        try {

            //加载动画
            Message msg = new Message();
            // Posted before any network work, so the receiver can show a busy state while
            // getResponseCode blocks below.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //接口地址
            String sServerInterface = String.format("%s%s?outFundAmount=%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Vendor/VendorOutFund",
                    (String)wParam.get("GAKEY_SUBMIT_DATA"));
            // The amount string goes into the query as given, with no URL encoding step, so the
            // caller must pass a query-ready value; "12.50" gives ?outFundAmount=12.50. A
            // non-String value throws ClassCastException, which the catch turns into
            // COMMAND_SUBMIT_DATA_01_FAIL with code "1".
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            // The session token is read from the application's parameter store each time a job
            // runs, so a token stored there later is picked up by the next job without rebuilding
            // this object.
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

            //接口调用参数设置
            httpConn.setUseCaches(false);
            // Caching is off, so a repeated withdrawal request goes to the server instead of being
            // answered from a stored response.
            httpConn.setRequestMethod("GET");

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            // getResponseCode sends the request and blocks until the status line arrives. The HTTP
            // status is checked before the body's own StatusCode, which gives three outcomes: 200
            // reads the body, while 401 and every other status skip the body and report a fixed
            // error text.
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                // The body is decoded as UTF-8 whatever the response headers say. Each line gets
                // its newline back because readLine strips line terminators, and JSON tolerates
                // the added whitespace.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                // The complete body is collected before parsing, so a truncated response fails in
                // the JSONObject constructor and is reported through the catch.
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                // StatusCode inside the body is a second, application-level status: an HTTP 200
                // can still carry a failure, so success needs both to be 200. A missing or
                // non-integer StatusCode throws JSONException, which the catch reports as a
                // generic failure.
                if (json_data_01.getInt("StatusCode") == 200) {

                    //返回消息
                    HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                    // Only the server's Message text is passed on. Data is not read for this
                    // command.
                    map_data_01.put("Message", json_data_01.getString("Message"));

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_SUCCESS);
                    // GAKEY_LOAD_DATA carries a one-entry map keyed Message, and the receiver
                    // reads the confirmation text from it.
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_FAIL);
                    // Collapses the server's StatusCode to two values: 401 becomes "401", and
                    // anything else, for example 500 or 400, becomes "1". These are the same two
                    // strings the HTTP-level branches below produce, so the receiver sees one code
                    // scheme from both levels.
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    //判断返回字段
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    // ErrorList must be present, or getJSONArray throws into the catch. With an
                    // empty list, the envelope's Message is shown. Otherwise the entries are
                    // joined, so ["A","B","C"] yields "A，B，C".
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            // The separator goes only between entries. With three entries it is
                            // appended after indexes 0 and 1 but not 2, so no trailing separator
                            // remains. It is a full-width comma, not an ASCII one.
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                // Every other HTTP status, such as 500 or 404, reports code "1" with the fixed
                // text, without reading the error stream.
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            // Catches any exception from URL building, connecting, I/O, JSON parsing or the casts,
            // and turns it into a fail message with code "1" and the fixed text. This way the
            // receiver gets a result message on this path too.
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            // Runs after the try or catch has posted its result, so in the handler's queue the
            // stop-animation message comes after the result message.
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //加载行业列表和基本信息
    private void OnCmdLoadData05() {

        //加载动画
        Message msg = new Message();
        // Brackets two loads with a single pair of start and stop animation messages. The industry
        // list is fetched and posted first, then the basic info is fetched and posted, so the
        // receiver gets two separate result messages between the animation messages. Neither
        // sub-load posts animation messages of its own.
        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
        map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
        msg.obj = map_reslut;
        if (handler != null) {

            //通知刷新界面
            handler.sendMessage(msg);
        }

        //获取行业列表
        OnCmdLoadMenu01Moudle();

        //获取基本信息
        OnCmdLoadData01Moudle();

        //隐藏动画
        msg = new Message();
        // No finally is needed here: both sub-loads catch Exception internally and return
        // normally, so this stop message is still reached when either one fails.
        map_reslut = new HashMap<String, Object>();
        map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
        msg.obj = map_reslut;
        if (handler != null) {

            //通知刷新界面
            handler.sendMessage(msg);
        }
    }

    //加载行业列表
    private void OnCmdLoadData01() {

        //加载动画
        Message msg = new Message();
        // Uses the same bracketing as the combined load, but covers only the industry list. The
        // result arrives as COMMAND_LOAD_MENU_DATA_SUCCESS or COMMAND_LOAD_MENU_DATA_FAIL.
        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
        map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
        msg.obj = map_reslut;
        if (handler != null) {

            //通知刷新界面
            handler.sendMessage(msg);
        }

        //获取行业列表
        OnCmdLoadMenu01Moudle();

        //隐藏动画
        msg = new Message();
        // Posted after the sub-load's result message, because the sub-load posts synchronously
        // before returning.
        map_reslut = new HashMap<String, Object>();
        map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
        msg.obj = map_reslut;
        if (handler != null) {

            //通知刷新界面
            handler.sendMessage(msg);
        }
    }

    //加载行业列表
    private void OnCmdLoadMenu01Moudle() {

        // Fetches the industry list with a GET and posts either COMMAND_LOAD_MENU_DATA_SUCCESS
        // with a list or COMMAND_LOAD_MENU_DATA_FAIL. It posts no animation messages, so it relies
        // on its caller to show and hide the busy state.
        try {
            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //接口地址
            String sServerInterface = String.format("%s%s", "https://api.vendor-backend.example:2381", "/api/Vendor/GetIndustries");
            // The URL has no query string; only the Token header goes with the request.
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话
            //接口调用参数设置
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                // Uses the same two-level check as the other jobs: both the HTTP status and the
                // body's StatusCode must be 200 before Data is read.
                if (json_data_01.getInt("StatusCode") == 200) {

                    //解析行业列表
                    ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();
                    // Data must be a JSON array. Each element must be an object holding IndustryId
                    // and IndustryName, or getJSONObject or getString throws, and the whole list
                    // is reported as a failure instead of a partial list.
                    JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                    // Keeps the server's element order. An empty Data array yields an empty list,
                    // which is still posted as success.
                    for (int i = 0; i < res_arr_data_01.length(); i++) {

                        HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                        JSONObject res_map_data_01 = res_arr_data_01.getJSONObject(i);
                        map_data_01.put("IndustryId", res_map_data_01.getString("IndustryId"));
                        map_data_01.put("IndustryName", res_map_data_01.getString("IndustryName"));
                        arr_data_tmp_01.add(map_data_01);
                    }

                    //返回加载数据
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_SUCCESS);
                    // GAKEY_LOAD_DATA holds the ArrayList of two-key maps, one per industry, in
                    // server order.
                    map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    // Failures follow the same error-code and error-text rules as the other jobs:
                    // "401" or "1", with the joined ErrorList or else the envelope's Message.
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_FAIL);
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    // A failure envelope without ErrorList throws here, and the catch then
                    // replaces the server's text with the fixed message and code "1".
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg);
                }
            } else {

                //通知界面，获取ERROR
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Any exception, including an unattached fragment or a malformed body, becomes
            // COMMAND_LOAD_MENU_DATA_FAIL with code "1". No finally is needed, because the caller
            // posts the stop-animation message.
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //获取基本信息
    private void OnCmdLoadData01Moudle() {

        // Fetches the vendor's basic information with a GET. It posts COMMAND_LOAD_DATA_01_SUCCESS
        // with a flat map of strings plus a nested ContactInfo map, or COMMAND_LOAD_DATA_01_FAIL.
        // Like the industry load, it posts no animation messages.
        try {
            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //接口地址
            String sServerInterface = String.format("%s%s", "https://api.vendor-backend.example:2381",
                    "/api/Vendor/GetBasicInfo");
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话
            //接口调用参数设置
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                if (json_data_01.getInt("StatusCode") == 200) {

                    //解析基本信息，空值转为空串
                    JSONObject res_map_data_01 = json_data_01.getJSONObject("Data");
                    // Data must be an object, and every listed key must be present: get throws
                    // JSONException for a missing key, and that fails the whole load.
                    HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                    // A JSON null becomes "", so the receiver can treat every field as a String.
                    // For example, {"Province": null} gives Province = "", and {"Province": "X"}
                    // gives "X". The comparison is against JSONObject.NULL, the sentinel org.json
                    // returns for null values, not against a Java null.
                    map_data_01.put("VendorId", res_map_data_01.get("VendorId") == JSONObject.NULL ? "" : res_map_data_01.getString("VendorId"));
                    map_data_01.put("IndustryId", res_map_data_01.get("IndustryId") == JSONObject.NULL ? "" : res_map_data_01.getString("IndustryId"));
                    map_data_01.put("Name", res_map_data_01.get("Name") == JSONObject.NULL ? "" : res_map_data_01.getString("Name"));
                    map_data_01.put("Level", res_map_data_01.get("Level") == JSONObject.NULL ? "" : res_map_data_01.getString("Level"));
                    map_data_01.put("ImageURL", res_map_data_01.get("ImageURL") == JSONObject.NULL ? "" : res_map_data_01.getString("ImageURL"));
                    map_data_01.put("Province", res_map_data_01.get("Province") == JSONObject.NULL ? "" : res_map_data_01.getString("Province"));
                    map_data_01.put("City", res_map_data_01.get("City") == JSONObject.NULL ? "" : res_map_data_01.getString("City"));
                    map_data_01.put("District", res_map_data_01.get("District") == JSONObject.NULL ? "" : res_map_data_01.getString("District"));
                    map_data_01.put("Town", res_map_data_01.get("Town") == JSONObject.NULL ? "" : res_map_data_01.getString("Town"));
                    map_data_01.put("LocationPoint", res_map_data_01.get("LocationPoint") == JSONObject.NULL ? "" : res_map_data_01.getString("LocationPoint"));
                    map_data_01.put("StreetDetails", res_map_data_01.get("StreetDetails") == JSONObject.NULL ? "" : res_map_data_01.getString("StreetDetails"));
                    map_data_01.put("ServicePhone", res_map_data_01.get("ServicePhone") == JSONObject.NULL ? "" : res_map_data_01.getString("ServicePhone"));
                    map_data_01.put("ServiceArea", res_map_data_01.get("ServiceArea") == JSONObject.NULL ? "" : res_map_data_01.getString("ServiceArea"));
                    map_data_01.put("Description", res_map_data_01.get("Description") == JSONObject.NULL ? "" : res_map_data_01.getString("Description"));
                    map_data_01.put("BankName", res_map_data_01.get("BankName") == JSONObject.NULL ? "" : res_map_data_01.getString("BankName"));
                    map_data_01.put("BankNo", res_map_data_01.get("BankNo") == JSONObject.NULL ? "" : res_map_data_01.getString("BankNo"));
                    map_data_01.put("Payee", res_map_data_01.get("Payee") == JSONObject.NULL ? "" : res_map_data_01.getString("Payee"));
                    // Prices and fees go through the same rule and are handed on as strings, so
                    // any arithmetic or formatting on them happens at the receiver.
                    map_data_01.put("StartDeliveryPrice", res_map_data_01.get("StartDeliveryPrice") == JSONObject.NULL ? "" : res_map_data_01.getString("StartDeliveryPrice"));
                    map_data_01.put("DeliveryFee", res_map_data_01.get("DeliveryFee") == JSONObject.NULL ? "" : res_map_data_01.getString("DeliveryFee"));
                    map_data_01.put("AccountStatus", res_map_data_01.get("AccountStatus") == JSONObject.NULL ? "" : res_map_data_01.getString("AccountStatus"));
                    map_data_01.put("ImageURL", res_map_data_01.get("ImageURL") == JSONObject.NULL ? "" : res_map_data_01.getString("ImageURL"));
                    map_data_01.put("Property", res_map_data_01.get("Property") == JSONObject.NULL ? "" : res_map_data_01.getString("Property"));

                    //获取联系人信息
                    JSONObject res_map_data_02 = res_map_data_01.getJSONObject("ContactInfo");
                    // ContactInfo must be a non-null object. getJSONObject throws for a missing
                    // key or a JSON null, which fails the whole load, unlike the scalar fields
                    // above, which accept null.
                    HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                    // Contact fields follow the same null-to-empty rule.
                    map_data_02.put("VendorId", res_map_data_02.get("VendorId") == JSONObject.NULL ? "" : res_map_data_02.getString("VendorId"));
                    map_data_02.put("Contacts", res_map_data_02.get("Contacts") == JSONObject.NULL ? "" : res_map_data_02.getString("Contacts"));
                    map_data_02.put("MainPhone", res_map_data_02.get("MainPhone") == JSONObject.NULL ? "" : res_map_data_02.getString("MainPhone"));
                    map_data_02.put("SecondPhone", res_map_data_02.get("SecondPhone") == JSONObject.NULL ? "" : res_map_data_02.getString("SecondPhone"));
                    // The contact map is nested under the ContactInfo key of the outer map, so the
                    // receiver reads it as a second HashMap inside GAKEY_LOAD_DATA.
                    map_data_01.put("ContactInfo", map_data_02);

                    //返回加载数据
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_SUCCESS);
                    // The posted map is built fresh for this message, and nothing in this class
                    // keeps a reference to it.
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    Message msg = new Message();
                    HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_FAIL);
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "401");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg);
                }
            } else {

                //通知界面，获取ERROR
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_FAIL);
                map_reslut.put("GAKEY_ERROR_CODE", "1");
                map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg.obj = map_reslut;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // Exceptions here become COMMAND_LOAD_DATA_01_FAIL with code "1". In the combined load
            // this runs after the industry load, so an industry list that was already posted
            // stands even when this part fails.
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //模拟加载数据，返回空列表
    private void OnCmdLoadData02() {

        //模拟加载
        ArrayList<HashMap<String, Object>> arr_data = new ArrayList<HashMap<String, Object>>();
        // Simulated load with no request: the worker thread sleeps 2000 ms and then reports an
        // empty list, without any animation messages.
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            // Only an interruption of the sleep reaches this branch. It posts
            // COMMAND_LOAD_DATA_02_FAIL with code "1" and returns, so no success message follows.
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_02_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
            return;
        }

        //返回加载数据
        Message msg = new Message();
        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
        map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_02_SUCCESS);
        // arr_data is never filled, so success always carries an empty ArrayList under
        // GAKEY_LOAD_DATA.
        map_reslut.put("GAKEY_LOAD_DATA", arr_data);
        msg.obj = map_reslut;
        if (handler != null) {

            //通知刷新界面
            handler.sendMessage(msg);
        }
    }

    //获取通知记录列表
    private void OnCmdLoadData03() {

        // Fetches one page of entries, each with PublishedDate and Content. It posts
        // COMMAND_LOAD_DATA_03_SUCCESS with the page number and a list of maps, or
        // COMMAND_LOAD_DATA_03_FAIL, bracketed by start and stop animation messages.
        try {
            //加载动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            // The start message is posted inside the try, so the finally's stop message pairs with
            // it even when the request fails.
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //接口地址
            String sServerInterface = String.format("%s%s?pageNo=%s&pageSize=%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Message/GetDailyNews",
                    ((Integer)wParam.get("GAKEY_PARAM_PAGENO")).toString(),
                    ((Integer)wParam.get("GAKEY_PARAM_PAGESIZE")).toString());
            // Page number and page size must be Integer values in wParam. A missing key makes the
            // cast-then-toString throw NullPointerException, which is reported as a failure. With
            // pageNo 2 and pageSize 20, the query becomes ?pageNo=2&pageSize=20.
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话
            //接口调用参数设置
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                if (json_data_01.getInt("StatusCode") == 200) {

                    //解析通知列表
                    JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                    // Each element of Data must be an object holding PublishedDate and Content, or
                    // the whole page fails.
                    ArrayList<HashMap<String, Object>> arr_data_01 = new ArrayList<HashMap<String, Object>>();
                    for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++) {

                        //设置单条通知
                        JSONObject res_obj_data_01 = res_arr_data_01.getJSONObject(i_01);
                        HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                        // The raw JSONObject is kept under GAKEY_ORDER_JSONOBJECT next to the two
                        // extracted strings, so the receiver can read fields this method does not
                        // copy out.
                        map_data_01.put("GAKEY_ORDER_JSONOBJECT", res_obj_data_01);
                        map_data_01.put("GAKEY_NOTIFY_TIME", res_obj_data_01.getString("PublishedDate"));
                        map_data_01.put("GAKEY_NOTIFY_INTRODUCTION", res_obj_data_01.getString("Content"));
                        arr_data_01.add(map_data_01);
                    }

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_SUCCESS);
                    // The requested page number is echoed back from wParam, so the receiver can
                    // match this list to the page it asked for. An empty list is still posted as
                    // success.
                    map_reslut.put("GAKEY_PARAM_PAGENO", wParam.get("GAKEY_PARAM_PAGENO"));
                    // The list keeps the server's order, one map per element of Data.
                    map_reslut.put("GAKEY_LOAD_DATA", arr_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_FAIL);
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            // Stop animation follows the page's success or fail message on every path through the
            // try.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //获取营业统计
    private void OnCmdLoadData04() {

        // Fetches sales figures for the date in GAKEY_DATETIME. It posts
        // COMMAND_LOAD_DATA_04_SUCCESS with four strings, or COMMAND_LOAD_DATA_04_FAIL, bracketed
        // by animation messages.
        try {
            //加载动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //接口地址
            String sServerInterface = String.format("%s%s?date=%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Vendor/GetSellReportSummary",
                    (String)wParam.get("GAKEY_DATETIME"));
            // The date string goes into the query as given, with no encoding, so the caller must
            // supply it in a form the server accepts. A non-String value fails the cast and is
            // reported as a failure.
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

            //接口调用参数设置
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                if (json_data_01.getInt("StatusCode") == 200) {

                    //解析营业统计
                    JSONObject res_obj_data_01 = json_data_01.getJSONObject("Data");
                    HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                    // Amounts are read as double and formatted to two decimals: 12.5 becomes
                    // "12.50", 3 becomes "3.00", and 7.456 rounds to "7.46". A missing or
                    // non-numeric value makes getDouble throw, and the load fails.
                    map_data_01.put("TodaySale", String.format("%.02f", res_obj_data_01.getDouble("TodaySale")));
                    map_data_01.put("LastMonthSale", String.format("%.02f", res_obj_data_01.getDouble("LastMonthSale")));
                    // Order counts are copied as text with getString instead of being formatted,
                    // so they reach the receiver in the server's own form.
                    map_data_01.put("TodayOrders", res_obj_data_01.getString("TodayOrders"));
                    map_data_01.put("LastMonthOrders", res_obj_data_01.getString("LastMonthOrders"));

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    // GAKEY_LOAD_DATA holds the four-entry map, with every value a String.
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_SUCCESS);
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_FAIL);
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //获取账户可用余额
    private void OnCmdLoadData055() {

        // Fetches the account balance. It posts COMMAND_LOAD_DATA_05_SUCCESS with Amount and
        // FreezeAmount as two-decimal strings, or COMMAND_LOAD_DATA_05_FAIL, bracketed by
        // animation messages; run reaches it through COMMAND_LOAD_DATA_05.
        try {
            //加载动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //接口地址
            String sServerInterface = String.format("%s%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Vendor/VendorAmountInfo");
            // A plain GET with no query parameters; only the Token header goes with it.
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

            //接口调用参数设置
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("GET");

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                if (json_data_01.getInt("StatusCode") == 200) {

                    //解析账户余额
                    JSONObject res_obj_data_01 = json_data_01.getJSONObject("Data");
                    HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
                    // Both values are required numbers: getDouble throws for a missing key or a
                    // non-numeric value, and the load fails. A balance of 1500 becomes "1500.00".
                    map_data_01.put("Amount", String.format("%.02f", res_obj_data_01.getDouble("Amount")));
                    // Formatted the same way as Amount, so both strings always have exactly two
                    // digits after the decimal point.
                    map_data_01.put("FreezeAmount", String.format("%.02f", res_obj_data_01.getDouble("FreezeAmount")));

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_SUCCESS);
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_FAIL);
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //保存图片
    private void OnCmdSaveImage() {

        // Uploads the Bitmap stored under ImageIcon in GAKEY_SUBMIT_DATA as a Base64 PNG. It posts
        // COMMAND_SAVE_IMAGE with the submit map on success, or the numeric code 4114 on failure,
        // bracketed by animation messages.
        try {
            //加载动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取提交数据
            HashMap<String, Object> map_data_01 = (HashMap<String, Object>)wParam.get("GAKEY_SUBMIT_DATA");

            //获取图像
            Bitmap bitmap_01 = (Bitmap)map_data_01.get("ImageIcon");
            // The bitmap is taken out of the shared submit map first, so the map echoed back on
            // success holds no Bitmap. The caller's map loses this entry even when the upload
            // fails.
            map_data_01.remove("ImageIcon");

            //判断图像是否存在
            if (bitmap_01 == null) {

                // With no bitmap, the method returns without a result message. The finally still
                // posts the stop-animation message, so the receiver sees only the animation pair.
                return;
            }

            //编码图像
            ByteArrayOutputStream baos_01 = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the bytes. The whole
            // encoded image is held in memory, so its size sets the size of the request body.
            bitmap_01.compress(Bitmap.CompressFormat.PNG, 100, baos_01);
            byte[] byteimage = baos_01.toByteArray();
            // Base64.DEFAULT wraps its output with line breaks. These travel inside the JSON
            // string value and are escaped when the JSONObject is turned into text.
            String strimage = Base64.encodeToString(byteimage, Base64.DEFAULT);

            //释放图像
            bitmap_01.recycle();

            //上传参数
            HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
            // The upload body has three fields: VendorId copied from the submit map, a fixed file
            // name, and the Base64 text.
            map_data_02.put("VendorId", map_data_01.get("VendorId"));
            map_data_02.put("UploadFileName", "image_01.png");
            map_data_02.put("ImageBase64String", strimage);

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //构造JSON
            JSONObject json_data = new JSONObject(map_data_02);
            String str_reqdata = json_data.toString();

            //接口地址
            String sServerInterface = String.format("%s%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Vendor/UploadFaceImage");
            // Every request in this class targets the same host and port, and only the path
            // changes.
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            //接口调用参数设置
            httpConn.setDoOutput(true);  //设置允许写参数
            httpConn.setDoInput(true);   //设置允许读参数
            httpConn.setUseCaches(false);
            // A POST with a JSON body. setDoOutput must be true before getOutputStream, and every
            // request property must be set before the stream is opened, because HttpURLConnection
            // sends the headers when it connects.
            httpConn.setRequestMethod("POST");
            // Content-length is the UTF-8 byte count, not the character count. The two differ for
            // non-ASCII text, where one character can take two to four bytes.
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8"); //将参数转为二进制流
            //设置Content-length属性
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            //设置ContentType属性
            httpConn.setRequestProperty("Content-Type", "application/json");
            //设置长连接
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            //设置字符集
            httpConn.setRequestProperty("Charset", "UTF-8");
            //设置会话
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

            //写入流
            OutputStream outputStream = httpConn.getOutputStream();
            //把二进制流写入输出流
            outputStream.write(requestStringBytes);
            //关闭流
            outputStream.close();

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            // The body is fully written and the stream closed before getResponseCode, which then
            // waits for the server's reply.
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_01 = new JSONObject(strResult);
                if (json_data_01.getInt("StatusCode") == 200) {

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    // Success reuses the request's own command code as the result code and returns
                    // the submit map, now without ImageIcon, so the receiver can update from the
                    // values it sent.
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_IMAGE);
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    // Failures here carry the literal code 4114 instead of a named constant, so
                    // the receiver has to match that exact number. The same number is used in the
                    // HTTP-level and exception branches below.
                    map_reslut.put("GAKEY_COMMAND_CODE", 4114);
                    if (json_data_01.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", 4114);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", 4114);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", 4114);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //保存数据
    private void OnCmdSaveData01() {

        // Saves the vendor's basic info. If the submit map holds a bitmap, it is first uploaded
        // the same way as in OnCmdSaveImage; then the remaining map is posted as JSON. The job
        // reports COMMAND_SAVE_DATA_01_SUCCESS or COMMAND_SAVE_DATA_01_FAIL, bracketed by
        // animation messages.
        try {

            //加载动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取提交数据
            HashMap<String, Object> map_data_01 = (HashMap<String, Object>)wParam.get("GAKEY_SUBMIT_DATA");

            //获取图像
            Bitmap bitmap_01 = (Bitmap)map_data_01.get("ImageIcon");
            // Removing ImageIcon before the map is turned into JSON keeps the Bitmap out of the
            // basic-info body. Every other entry of the map is sent as given.
            map_data_01.remove("ImageIcon");

            //图像存在
            if (bitmap_01 != null) {

                //编码图像
                ByteArrayOutputStream baos_01 = new ByteArrayOutputStream();
                // Uses the same PNG and Base64 encoding as the single-image upload.
                bitmap_01.compress(Bitmap.CompressFormat.PNG, 100, baos_01);
                byte[] byteimage = baos_01.toByteArray();
                String strimage = Base64.encodeToString(byteimage, Base64.DEFAULT);

                //上传参数
                HashMap<String, Object> map_data_02 = new HashMap<String, Object>();
                map_data_02.put("VendorId", map_data_01.get("VendorId"));
                map_data_02.put("UploadFileName", "image_01.png");
                map_data_02.put("ImageBase64String", strimage);

                //获取程序
                GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

                //构造JSON
                JSONObject json_data = new JSONObject(map_data_02);
                String str_reqdata = json_data.toString();

                //接口地址
                String sServerInterface = String.format("%s%s",
                        "https://api.vendor-backend.example:2381",
                        "/api/Vendor/UploadFaceImage");
                URL acc_url = new URL(sServerInterface);

                //网络连接
                HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
                //接口调用参数设置
                httpConn.setDoOutput(true);  //设置允许写参数
                httpConn.setDoInput(true);   //设置允许读参数
                httpConn.setUseCaches(false);
                // The upload request is built like the one in OnCmdSaveImage, with the same
                // headers and UTF-8 body.
                httpConn.setRequestMethod("POST");
                byte[] requestStringBytes = str_reqdata.getBytes("UTF-8"); //将参数转为二进制流
                //设置Content-length属性
                httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
                //设置ContentType属性
                httpConn.setRequestProperty("Content-Type", "application/json");
                //设置长连接
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                //设置字符集
                httpConn.setRequestProperty("Charset", "UTF-8");
                //设置会话
                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

                //写入流
                OutputStream outputStream = httpConn.getOutputStream();
                //把二进制流写入输出流
                outputStream.write(requestStringBytes);
                //关闭流
                outputStream.close();

                //阻塞等待响应结果，获取状态
                int nHttpStatus = httpConn.getResponseCode();
                if (nHttpStatus == 200) {
                    //读取返回数据
                    StringBuffer sb = new StringBuffer();
                    String readLine = null;
                    BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                    while ((readLine = responseReader.readLine()) != null) {
                        sb.append(readLine).append("\n");
                    }
                    //输入流关闭
                    responseReader.close();
                    String strResult = sb.toString();
                    //解析返回数据
                    JSONObject json_data_03 = new JSONObject(strResult);
                    // The image upload posts a message only when its StatusCode is not 200. A
                    // successful upload posts nothing, and the single success message comes from
                    // the basic-info submission that follows.
                    if (json_data_03.getInt("StatusCode") != 200) {

                        //通知界面，获取ERROR
                        msg = new Message();
                        HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                        // Upload failures are reported under COMMAND_SAVE_DATA_01_FAIL, the code
                        // this job uses for all of its failures.
                        map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
                        if (json_data_03.getInt("StatusCode") == 401) {
                            map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                        } else {
                            map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                        }
                        JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                        if (arr_json_01.length() < 1) {

                            map_reslut_01.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                        } else {

                            StringBuilder sb_01 = new StringBuilder();
                            for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                                sb_01.append(arr_json_01.getString(i_01));
                                if (i_01 < arr_json_01.length() - 1) {

                                    sb_01.append("，");
                                }
                            }
                            map_reslut_01.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                        }
                        msg.obj = map_reslut_01;
                        if (handler != null) {

                            //通知刷新界面
                            handler.sendMessage(msg);
                        }
                    }
                } else if (nHttpStatus == 401) {

                    //通知界面，获取ERROR
                    Message msg_01 = new Message();
                    HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                    map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
                    map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                    map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg_01.obj = map_reslut_01;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg_01);
                    }
                } else {

                    //通知界面，获取ERROR
                    Message msg_01 = new Message();
                    HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                    map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
                    map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                    map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                    msg_01.obj = map_reslut_01;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg_01);
                    }
                }
            }

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //构造JSON
            JSONObject json_data = new JSONObject(map_data_01);
            // The JSON body is every remaining entry of the submit map, written the way org.json
            // converts each value. The caller must therefore fill the map only with values that
            // turn into the JSON fields the server expects.
            String str_reqdata = json_data.toString();

            //接口地址
            String sServerInterface = String.format("%s%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Vendor/SubmitBasicInfo");
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            //接口调用参数设置
            httpConn.setDoOutput(true);  //设置允许写参数
            httpConn.setDoInput(true);   //设置允许读参数
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            // Uses the same POST setup as the image upload, now carrying the basic-info JSON.
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8"); //将参数转为二进制流
            //设置Content-length属性
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            //设置ContentType属性
            httpConn.setRequestProperty("Content-Type", "application/json");
            //设置长连接
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            //设置字符集
            httpConn.setRequestProperty("Charset", "UTF-8");
            //设置会话
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

            //写入流
            OutputStream outputStream = httpConn.getOutputStream();
            //把二进制流写入输出流
            outputStream.write(requestStringBytes);
            //关闭流
            outputStream.close();

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_03 = new JSONObject(strResult);
                if (json_data_03.getInt("StatusCode") == 200) {

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_SUCCESS);
                    // The submitted map, without ImageIcon, is echoed back so the receiver can
                    // show the values that were saved.
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
                    if (json_data_03.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            // Exceptions from either the upload or the submission end here with
            // COMMAND_SAVE_DATA_01_FAIL and code "1".
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            // Posted after the last result message of the job on every path, including the
            // image-upload failure paths.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

    //修改联系人
    private void OnCmdSaveData02() {

        // Sends the whole submit map as a JSON POST to the contacts endpoint. It posts
        // COMMAND_SAVE_DATA_02_SUCCESS with that map, or COMMAND_SAVE_DATA_02_FAIL, bracketed by
        // animation messages. Unlike the basic-info save, it removes nothing from the map.
        try {

            //加载动画
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }

            //获取提交数据
            HashMap<String, Object> map_data_01 = (HashMap<String, Object>)wParam.get("GAKEY_SUBMIT_DATA");

            //获取程序
            GAApplication application_01 = (GAApplication) handler.getFragment().getActivity().getApplication();

            //构造JSON
            JSONObject json_obj_01 = new JSONObject(map_data_01);
            // Every entry of the submit map becomes a JSON field, so the caller decides the exact
            // keys of the body.
            String str_reqdata = json_obj_01.toString();

            //接口地址
            String sServerInterface = String.format("%s%s",
                    "https://api.vendor-backend.example:2381",
                    "/api/Vendor/UpdateMyContacts");
            URL acc_url = new URL(sServerInterface);

            //网络连接
            HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
            //接口调用参数设置
            httpConn.setDoOutput(true);  //设置允许写参数
            httpConn.setDoInput(true);   //设置允许读参数
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod("POST");
            // The body is sized by its UTF-8 bytes like the other POSTs, so contact names in
            // non-Latin scripts give a byte count larger than the string length.
            byte[] requestStringBytes = str_reqdata.getBytes("UTF-8"); //将参数转为二进制流
            //设置Content-length属性
            httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
            //设置ContentType属性
            httpConn.setRequestProperty("Content-Type", "application/json");
            //设置长连接
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            //设置字符集
            httpConn.setRequestProperty("Charset", "UTF-8");
            //设置会话
            httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));  //添加会话

            //写入流
            OutputStream outputStream = httpConn.getOutputStream();
            //把二进制流写入输出流
            outputStream.write(requestStringBytes);
            //关闭流
            outputStream.close();

            //阻塞等待响应结果，获取状态
            int nHttpStatus = httpConn.getResponseCode();
            // Only after an HTTP 200 is the body read; both the 401 branch and the other-status
            // branch report the fixed text without reading it.
            if (nHttpStatus == 200) {
                //读取返回数据
                StringBuffer sb = new StringBuffer();
                String readLine = null;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine).append("\n");
                }
                //输入流关闭
                responseReader.close();
                String strResult = sb.toString();
                //解析返回数据
                JSONObject json_data_03 = new JSONObject(strResult);
                if (json_data_03.getInt("StatusCode") == 200) {

                    //返回加载数据
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_SUCCESS);
                    // The map that was sent is the map echoed back, so a successful save hands the
                    // receiver the same contact values it submitted.
                    map_reslut.put("GAKEY_LOAD_DATA", map_data_01);
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                } else {

                    //通知界面，获取ERROR
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_FAIL);
                    if (json_data_03.getInt("StatusCode") == 401) {
                        map_reslut.put("GAKEY_ERROR_CODE", "401");
                    } else {
                        map_reslut.put("GAKEY_ERROR_CODE", "1");
                    }
                    JSONArray arr_json_01 = json_data_03.getJSONArray("ErrorList");
                    if (arr_json_01.length() < 1) {

                        map_reslut.put("GAKEY_ERROR_MESSAGE", json_data_03.getString("Message"));
                    } else {

                        StringBuilder sb_01 = new StringBuilder();
                        for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++) {

                            sb_01.append(arr_json_01.getString(i_01));
                            if (i_01 < arr_json_01.length() - 1) {

                                sb_01.append("，");
                            }
                        }
                        map_reslut.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
                    }
                    msg.obj = map_reslut;
                    if (handler != null) {

                        //通知刷新界面
                        handler.sendMessage(msg);
                    }
                }
            } else if (nHttpStatus == 401) {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "401");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            } else {

                //通知界面，获取ERROR
                Message msg_01 = new Message();
                HashMap<String, Object> map_reslut_01 = new HashMap<String, Object>();
                map_reslut_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_FAIL);
                map_reslut_01.put("GAKEY_ERROR_CODE", "1");
                map_reslut_01.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
                msg_01.obj = map_reslut_01;
                if (handler != null) {

                    //通知刷新界面
                    handler.sendMessage(msg_01);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            //通知界面，获取ERROR
            Message msg = new Message();
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_FAIL);
            map_reslut.put("GAKEY_ERROR_CODE", "1");
            map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        } finally {

            //隐藏动画
            Message msg = new Message();
            // Posted last, after the success or fail message, on every path through the try.
            HashMap<String, Object> map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
            msg.obj = map_reslut;
            if (handler != null) {

                //通知刷新界面
                handler.sendMessage(msg);
            }
        }
    }

}
