/*
 * Loads the industry list off the main thread and reports back only by posting messages to the
 * handler. Only a params map whose command code is COMMAND_INIT starts the load. The load posts a
 * start-animation message, sends a GET with the session token, turns the JSON Data array into node
 * id and name maps, and posts success or failure. The finally block then posts stop-animation.
 * Because these messages go through one handler queue, the loading dialog closes after the list is
 * bound or the error is shown.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu01;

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

public class SelectMenu01Thread implements Runnable {

	private HashMap<String, Object> wParam = null;
	private SelectMenu01Handler handler = null;
	
	public SelectMenu01Thread(SelectMenu01Handler handler, HashMap<String, Object> map_params) {
		
		this.handler = handler;
		wParam = map_params;
	}
	
	@Override
	public void run() {
	
		// A null map, a missing code or any other code makes run return without posting anything,
		// so no dialog appears.
		if(wParam != null)
		{
			if(wParam.get("GAKEY_COMMAND_CODE") != null)
			{
				if( ((Integer)(wParam.get("GAKEY_COMMAND_CODE"))) == SELECTMENU01PARAMS.COMMAND_INIT)
				{
					OnCmdFun01();
				}
			}
		}
	}
	
	private void OnCmdFun01() {
		
		try
		{
			{
				// The start message is queued before any network work, so the dialog is up while
				// the request blocks.
				Message msg = new Message();
		
				HashMap<String, Object> map_reslut = new HashMap<String, Object>();
				// 257: start loading animation
				map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
			
				msg.obj = map_reslut;
				
				if(handler != null)
					handler.sendMessage(msg);				
			}			
			
			// The Application is reached through the handler's activity, and its session token
			// goes in the Token request header.
			GAApplication application_01 = (GAApplication)(this.handler.getActivity().getApplication());			
			
			String sServerInterface = String.format("%s%s", "https://api.callcenter.example:2381",  "/api/Vendor/GetIndustries");
			URL acc_url = new URL(sServerInterface);
	        HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();
	        httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN"));
	        // Caching is turned off, so each load asks the server again.
	        httpConn.setUseCaches(false);
	        httpConn.setRequestMethod("GET");
	            
            // This call sends the request and blocks the thread until the status arrives. Then
            // 200, 401 and every other status each take their own branch.
            int responseCode = httpConn.getResponseCode();
          
            if(responseCode == 200)
            {            	
            	// 成功
                StringBuffer sb = new StringBuffer();
                // The body is decoded as UTF-8 and read line by line, with newlines added back.
                // They do not affect the JSON parse.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8" ));
                String readLine = null;
                while((readLine = responseReader.readLine()) != null){
                    sb.append(readLine).append("\n");                       
                }
                responseReader.close();
                String strResult = sb.toString();
                
                JSONObject json_data_01 = new JSONObject(strResult);
             	
              	// There are two status levels: an HTTP 200 whose body StatusCode is not 200 is
              	// still reported as failure code "1". A missing StatusCode throws JSONException,
              	// which the catch below turns into the same failure.
              	int nStatusCode_01 = json_data_01.getInt("StatusCode");
              	
				if( nStatusCode_01 == 200 )
				{
					{
						JSONArray res_arr_data_01 = json_data_01.getJSONArray("Data");
						ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();
						// Each element maps IndustryId to the node id and IndustryName to the node
						// name, so {"IndustryId":"7","IndustryName":"Retail"} becomes
						// {GAKEY_NODE_ID:"7", GAKEY_NODE_NAME:"Retail"}. A missing key throws, and
						// no partial list is sent. An empty Data array sends an empty list, which
						// shows no rows.
						for(int i_01 = 0 ; i_01 < res_arr_data_01.length() ; i_01 += 1)
						{
							JSONObject res_map_data_tmp_01 = (JSONObject)(res_arr_data_01.getJSONObject(i_01));
							HashMap<String, Object> map_data_tmp_01 = new HashMap<String, Object>();
							map_data_tmp_01.put(SELECTMENU01PARAMS.KEY_NODE_ID, res_map_data_tmp_01.getString("IndustryId"));
							map_data_tmp_01.put(SELECTMENU01PARAMS.KEY_NODE_NAME, res_map_data_tmp_01.getString("IndustryName"));
							arr_data_tmp_01.add(map_data_tmp_01);
						}
						{
							Message msg = new Message();
							
							HashMap<String, Object> map_reslut = new HashMap<String, Object>();
							map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU01PARAMS.COMMAND_INIT_SUCCESS);		
							// The list itself is passed in the message, and the handler gives it
							// straight to the adapter.
							map_reslut.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
				
							msg.obj = map_reslut;
				
							if(handler != null)
								handler.sendMessage(msg);				
						}						
					}							
				}
				else
				{
					{
						Message msg = new Message();
		
						HashMap<String, Object> map_reslut = new HashMap<String, Object>();
						map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU01PARAMS.COMMAND_INIT_FAIL);
						map_reslut.put("GAKEY_ERROR_CODE", "1");
						map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
			
						msg.obj = map_reslut;
			
						if(handler != null)
							handler.sendMessage(msg);				
					}						
				}	                
            }
            else if( responseCode == 401 )
            {
            	Message msg = new Message();

				HashMap<String, Object> map_reslut = new HashMap<String, Object>();
				map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU01PARAMS.COMMAND_INIT_FAIL);
				// Only this code makes the handler open the timeout logon screen instead of an
				// alert.
				map_reslut.put("GAKEY_ERROR_CODE", "401");
				map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
	
				msg.obj = map_reslut;
	
				if(handler != null)
					handler.sendMessage(msg);	            	
            }
            else
            {
            	// 失败
                Message msg = new Message();

				HashMap<String, Object> map_reslut = new HashMap<String, Object>();
				map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU01PARAMS.COMMAND_INIT_FAIL);
				map_reslut.put("GAKEY_ERROR_CODE", "1");
				map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
	
				msg.obj = map_reslut;
	
				if(handler != null)
					handler.sendMessage(msg);
            }						
		}
		catch(Exception e)
		{
			// Any exception, whether network, JSON or cast, becomes the same failure code "1", so
			// the user sees the generic alert.
			e.printStackTrace();
						
            Message msg = new Message();

			HashMap<String, Object> map_reslut = new HashMap<String, Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", SELECTMENU01PARAMS.COMMAND_INIT_FAIL);
			map_reslut.put("GAKEY_ERROR_CODE", "1");
			map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");

			msg.obj = map_reslut;

			if(handler != null)
				handler.sendMessage(msg);
		}
		finally
		{
			// The finally block runs after success, every failure branch and the catch, so
			// stop-animation is always the last message this load posts.
			Message msg = new Message();
	
			HashMap<String, Object> map_reslut = new HashMap<String, Object>();
			// 258: stop loading animation
			map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
		
			msg.obj = map_reslut;
		
			if(handler != null)
				handler.sendMessage(msg);				
		}
	}	
}
