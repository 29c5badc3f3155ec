/*
 * Fetches a list of child categories from a remote HTTP service on a worker thread and reports
 * back to a SelectMenu02Handler through Android Messages. The caller passes a parameter map; run
 * reads its command code and chooses either the initial load (root or given parent) or a load
 * under a chosen parent node. Each load first posts a start-animation message, then exactly one
 * success or failure result, and finally a stop-animation message from a finally block. Every
 * message's obj is a HashMap keyed by GAKEY_ constants, and each category becomes a map with
 * GAKEY_NODE_ID and GAKEY_NODE_NAME.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu02;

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

public class SelectMenu02Thread implements Runnable
{
  /**
   * Request parameters from the caller: GAKEY_COMMAND_CODE picks the operation,
   * GAKEY_PARENT_NODE_ID (and for loads GAKEY_PARENT_NODE_NAME) select the parent; it is only
   * read, never modified.
   */
  private HashMap<String, Object> wParam = null;
  /**
   * Receives every progress and result message; it is also the route to the Activity and
   * Application used to read the session token.
   */
  private SelectMenu02Handler handler = null;
  /**
   * Only stores the references; the work starts when run is called, normally from a background
   * Thread, since the network calls block.
   */
  public SelectMenu02Thread(SelectMenu02Handler handler, HashMap<String, Object> map_params)
  {
    this.handler = handler;
    wParam = map_params;
  }

  /*************************************************************************
   * 方法名称：run
   * 功能描述：初始化数据
   * 参　　数：无
   * 返 回 值：无
   *************************************************************************/
  @Override
  public void run()
  {
    // With no map or no command code nothing is done and no message is sent, so the handler never
    // sees even a start-animation message.
    if (wParam == null || wParam.get("GAKEY_COMMAND_CODE")==null)
      return;
    // The command code must be stored as an Integer; codes other than COMMAND_INIT and
    // COMMAND_LOAD fall through both branches and are ignored.
    int nCmd = (Integer)wParam.get("GAKEY_COMMAND_CODE");
    if (nCmd == SELECTMENU02PARAMS.COMMAND_INIT)
    {
      OnCmdFun01();
    }
    else if (nCmd == SELECTMENU02PARAMS.COMMAND_LOAD)
    {
      OnCmdFun02();
    }
  }
  /***************************************************************
   * 功能描述：初始化数据
   * 参　　数：无
   * 返 回 值：无
   ***************************************************************/
  private void OnCmdFun01()
  {
    // Initial load: an empty parent id asks for the root categories, otherwise the children of
    // that id, and the result is reported as COMMAND_INIT_SUCCESS or COMMAND_INIT_FAIL.
    try
    {
      //　产生返回消息
      Message msg = new Message();
      // Sent before any network work so the handler can show its waiting animation; the matching
      // stop message comes from the finally block.
      HashMap<String, Object> map_reslut = new HashMap<String, Object>();
      map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
      msg.obj = map_reslut;
      if (handler != null)
        handler.sendMessage(msg);
      // 读取父结点ID
      String sNodeId = (String) wParam.get("GAKEY_PARENT_NODE_ID");
      // 解析JSON数据，生成节点显示数据
      GAApplication application_01 = (GAApplication) handler.getActivity().getApplication();

        String sServerInterface;
        // The length test picks the endpoint, e.g. "" requests GetRootCategories while "12"
        // requests GetCategories?parentId=12; the id is inserted into the query as given, without
        // encoding.
        if(sNodeId.length() < 1) {
            sServerInterface = String.format("%s%s", "https://api.shopdemo.example:2381", "/api/Product/GetRootCategories");
        }else{
            sServerInterface = String.format("%s%s?parentId=%s", "https://api.shopdemo.example:2381", "/api/Product/GetCategories",sNodeId);
        }

        URL acc_url = new URL(sServerInterface);
        HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
        // The session token kept by the application is sent in a "Token" request header on each
        // call.
        httpConn.setRequestProperty("Token",  application_01.getParams("GAKEY_SESSION_TOKEN"));
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("GET");
        // getResponseCode performs the request; a network failure here throws and ends in the
        // catch block as a generic failure.
        int responseCode = httpConn.getResponseCode();
        // Two levels of status are checked: first the HTTP code, then a StatusCode field inside
        // the JSON body, and only when both are 200 is the Data array used.
        if(responseCode == HttpURLConnection.HTTP_OK) {
            StringBuffer sb = new StringBuffer();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"UTF-8"));
            String readLine;
            // Lines are rejoined with "\n" so the full body can be parsed as one JSON object.
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine).append("\n");
            }
            responseReader.close();
            String strResult = sb.toString();
            JSONObject json_data_01 = new JSONObject(strResult);
            // getInt throws if StatusCode is missing, which also lands in the catch block.
            int StatusCode = json_data_01.getInt("StatusCode");
            if(StatusCode == HttpURLConnection.HTTP_OK){
                JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                // 产生新的消息
                ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();
                // Each Data entry must have CategoryId and CategoryName; a missing field aborts
                // the whole result through the exception path, and an empty Data array yields an
                // empty list that is still reported as success.
                for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++)
                {
                    JSONObject res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);
                    HashMap<String, Object> map_data_tmp_01 = new HashMap<String, Object>();
                    map_data_tmp_01.put("GAKEY_NODE_ID", res_map_data_tmp_01.getString("CategoryId"));
                    map_data_tmp_01.put("GAKEY_NODE_NAME", res_map_data_tmp_01.getString("CategoryName"));
                    arr_data_tmp_01.add(map_data_tmp_01);
                }
                // 返回有效数据
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                // The success message carries only the converted list under GAKEY_LOAD_DATA.
                map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_INIT_SUCCESS);
                map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                msg.obj = map_reslut;
                if (handler != null)
                    handler.sendMessage(msg);
            }else{
                //　返回错误信息
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_INIT_FAIL);
                // A JSON StatusCode of 401 is reported as error code "401" so the handler can tell
                // an authorization failure apart; any other status becomes "1".
                if(StatusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                }else{
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                }
                // When ErrorList is empty the top-level Message text is used; otherwise the list
                // entries are joined.
                JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                if(arr_json_01.length()<1){
                    String sError = json_data_01.getString("Message");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
                }else{
                    StringBuilder sb_01 = new StringBuilder();
                    for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++)
                    {
                        sb_01.append(arr_json_01.getString(i_01));
                        // The full-width comma is added only between entries, e.g. ["a","b","c"]
                        // gives "a，b，c" with no trailing separator.
                        if(i_01 < arr_json_01.length()-1)
                            sb_01.append("，");
                    }
                    String sError = sb_01.toString();
                    map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
                }
                msg.obj = map_reslut;
                if (handler != null)
                    handler.sendMessage(msg);
            }
        } else {
            //　返回错误信息
            msg = new Message();
            map_reslut = new HashMap<String, Object>();
            map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_INIT_FAIL);
            // The HTTP code is mapped the same way as the JSON status: 401 gives "401", anything
            // else "1", with a fixed message since the body is not read.
            if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                map_reslut.put("GAKEY_ERROR_CODE", "401");
            }else{
                map_reslut.put("GAKEY_ERROR_CODE", "1");
            }
            String sError = "服务器内部错误!";
            map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
            msg.obj = map_reslut;
            if (handler != null)
                handler.sendMessage(msg);
        }
    }
    catch (Exception e)
    {
      //　返回错误信息
      e.printStackTrace();
      // Any exception (I/O, missing JSON key, bad cast) is reported as COMMAND_INIT_FAIL with code
      // "1" and the same fixed message, so 401 is never reported from this path.
      Message msg = new Message();
      HashMap<String, Object> map_reslut = new HashMap<String, Object>();
      map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_INIT_FAIL);
      map_reslut.put("GAKEY_ERROR_CODE", "1");
      String sError = "服务器内部错误!";
      map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
      msg.obj = map_reslut;
      if (handler != null)
        handler.sendMessage(msg);
    }
    finally{
      // 清除等待框
      Message msg = new Message();
      HashMap<String, Object> map_reslut = new HashMap<String, Object>();
      // Runs after success, failure or exception alike, so the handler always gets a
      // stop-animation message after the start message when handler is set.
      map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
      msg.obj = map_reslut;
      if (handler != null)
        handler.sendMessage(msg);
    }
  }
  /***************************************************************
   * 功能描述：初始化数据
   * 参　　数：无
   * 返 回 值：无
   ***************************************************************/
  private void OnCmdFun02()
  {
    // Same request, parsing and message order as the initial load, but it always queries the
    // children of the given parent and reports COMMAND_LOAD_SUCCESS or COMMAND_LOAD_FAIL.
    try
    {
      //　产生返回消息
      Message msg = new Message();
      HashMap<String, Object> map_reslut = new HashMap<String, Object>();
      map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
      msg.obj = map_reslut;
      if (handler != null)
        handler.sendMessage(msg);
      // 读取父结点ID
      String sNodeId = (String) wParam.get("GAKEY_PARENT_NODE_ID");
      // The name is not used for the request; it is only echoed back in the success message.
      String sNodeName = (String) wParam.get("GAKEY_PARENT_NODE_NAME");
      // 解析JSON数据，生成节点显示数据
      GAApplication application_01 = (GAApplication) handler.getActivity().getApplication();

        // Unlike the initial load there is no root branch, so an empty id is sent as an empty
        // parentId value.
        String sServerInterface = String.format("%s%s?parentId=%s", "https://api.shopdemo.example:2381", "/api/Product/GetCategories",sNodeId);

        URL acc_url = new URL(sServerInterface);
        HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
        httpConn.setRequestProperty("Token",  application_01.getParams("GAKEY_SESSION_TOKEN"));
        httpConn.setUseCaches(false);
        httpConn.setRequestMethod("GET");
        int responseCode = httpConn.getResponseCode();
        if(responseCode == HttpURLConnection.HTTP_OK) {
            StringBuffer sb = new StringBuffer();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"UTF-8"));
            String readLine;
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine).append("\n");
            }
            responseReader.close();
            String strResult = sb.toString();
            JSONObject json_data_01 = new JSONObject(strResult);
            int StatusCode = json_data_01.getInt("StatusCode");
            // The same two-level check applies: HTTP 200 and JSON StatusCode 200 are both needed
            // to reach the Data array.
            if(StatusCode == HttpURLConnection.HTTP_OK){
                JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
                // 产生新的消息
                ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();
                for (int i_01 = 0; i_01 < res_arr_data_01.length(); i_01++)
                {
                    JSONObject res_map_data_tmp_01 = res_arr_data_01.getJSONObject(i_01);
                    HashMap<String, Object> map_data_tmp_01 = new HashMap<String, Object>();
                    map_data_tmp_01.put("GAKEY_NODE_ID", res_map_data_tmp_01.getString("CategoryId"));
                    map_data_tmp_01.put("GAKEY_NODE_NAME", res_map_data_tmp_01.getString("CategoryName"));
                    arr_data_tmp_01.add(map_data_tmp_01);
                }
                // 返回有效数据
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_LOAD_SUCCESS);
                // The parent id and name are returned with the children so the handler can tell
                // which node the loaded list belongs under.
                map_reslut.put("GAKEY_NODE_ID", sNodeId);
                map_reslut.put("GAKEY_NODE_NAME", sNodeName);
                map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
                msg.obj = map_reslut;
                if (handler != null)
                    handler.sendMessage(msg);
            }else{
                //　返回错误信息
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_LOAD_FAIL);
                // JSON status 401 maps to "401" and anything else to "1", as in the initial load.
                if(StatusCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                }else{
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                }
                JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
                if(arr_json_01.length()<1){
                    String sError = json_data_01.getString("Message");
                    map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
                }else{
                    StringBuilder sb_01 = new StringBuilder();
                    // Entries are joined with a full-width comma between them only, e.g. two
                    // errors "x" and "y" give "x，y".
                    for (int i_01 = 0; i_01 < arr_json_01.length(); i_01++)
                    {
                        sb_01.append(arr_json_01.getString(i_01));
                        if(i_01 < arr_json_01.length()-1)
                            sb_01.append("，");
                    }
                    String sError = sb_01.toString();
                    map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
                }
                msg.obj = map_reslut;
                if (handler != null)
                    handler.sendMessage(msg);
            }
        } else {
                //　返回错误信息
                msg = new Message();
                map_reslut = new HashMap<String, Object>();
                map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_LOAD_FAIL);
                // A non-200 HTTP code skips body parsing and reports the fixed message with "401"
                // or "1".
                if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                    map_reslut.put("GAKEY_ERROR_CODE", "401");
                }else{
                    map_reslut.put("GAKEY_ERROR_CODE", "1");
                }

                String sError = "服务器内部错误!";
                map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
                msg.obj = map_reslut;
                if (handler != null)
                    handler.sendMessage(msg);
            }
    }
    catch (Exception e)
    {
      //　返回错误信息
      e.printStackTrace();
      // Every exception becomes COMMAND_LOAD_FAIL with code "1" and the fixed message.
      Message msg = new Message();
      HashMap<String, Object> map_reslut = new HashMap<String, Object>();
      map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU02PARAMS.COMMAND_LOAD_FAIL);
      map_reslut.put("GAKEY_ERROR_CODE", "1");
      String sError = "服务器内部错误!";
      map_reslut.put("GAKEY_ERROR_MESSAGE", sError);
      msg.obj = map_reslut;
      if (handler != null)
        handler.sendMessage(msg);
    }
    finally
    {
      // 清除等待框
      Message msg = new Message();
      HashMap<String, Object> map_reslut = new HashMap<String, Object>();
      // Always sent last, whichever branch ran, to end the waiting animation started at the
      // beginning of the load.
      map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
      msg.obj = map_reslut;
      if (handler != null)
        handler.sendMessage(msg);
    }
  }
}
