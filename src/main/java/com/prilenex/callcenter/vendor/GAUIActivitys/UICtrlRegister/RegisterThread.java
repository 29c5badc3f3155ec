/*
 * Runs one of two network commands away from the UI thread, picked by the command code in the
 * parameter map, and reports each step back through the handler as a Message whose obj is a
 * HashMap keyed by GAKEY_COMMAND_CODE. The SMS-code path disables the request button, calls a GET
 * endpoint, then counts down once per second for 60 ticks while the handler's isRunCheckCode flag
 * stays true, and finally restores the button. The register path starts an animation and posts a
 * JSON body built from the parameter map plus device details. On success it writes the login
 * fields into the local t_params table and the application params, and it ends by stopping the
 * animation. Both paths read the handler and parameter map given at construction and leave the map
 * unchanged.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRegister;

import android.database.sqlite.SQLiteDatabase;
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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocks on HTTP calls and Thread.sleep, so it is meant to be handed to a worker thread; all UI
 * changes go through the handler as messages.
 */
public class RegisterThread implements Runnable  {
	/**
	 * Input map for one run; besides GAKEY_COMMAND_CODE it supplies the phone number, client id,
	 * password, SMS code, promote code, IMEI, IMSI and FMAGENT_BLACKBOX values read below.
	 */
	private HashMap<String, Object> wParam = null;
	private RegisterHandler handler = null;
	
	public RegisterThread(RegisterHandler p_RegisterHandler, HashMap<String, Object> map_params) {
		handler = p_RegisterHandler;
		wParam = map_params;
	}	
	
	@Override
	public void run() {
		// A null map, a missing command code or an unknown code makes run do nothing. The cast
		// needs an Integer value; anything else throws here, outside both methods' try blocks.
		if (wParam != null && wParam.get("GAKEY_COMMAND_CODE") != null) {
			int nCmd = (Integer)wParam.get("GAKEY_COMMAND_CODE");
			if(nCmd == REGISTERPARAMS.COMMAND_GETCHECK_SMS){
				OnCmdFun01();
			}
			else if (nCmd == REGISTERPARAMS.COMMAND_REGISTER){
				OnCmdFun02();
			}
		}
	}
	
	private void OnCmdFun01(){
		// Number of one-second countdown ticks, so the button stays disabled for about a minute
		// after a successful request.
		int nMinute = 60;
		try
		{
			// 通知界面开始请求验证码
			Message msg = new Message();
			HashMap<String, Object> map_reslut = new HashMap<String,Object>();
			// Disable is sent before any network work; the finally block re-enables the button in
			// every outcome, including the early returns below.
			map_reslut.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_DISABLE_GETCHECKBTN);
			msg.obj = map_reslut;
			if(handler != null){
				handler.sendMessage(msg);
			}
			
			String sServerUrl = "https://api.service.example:2381";
			// A null phone number or client id is formatted as the text "null" in the query
			// string.
			String sServerInterface = String.format("%s%s?phoneNum=%s&clientId=%s", new Object[]{sServerUrl, "/api/User/GetVerificationCode", (String)wParam.get("GAKEY_PHONE_NUMBER"), (String)wParam.get("GAKEY_CLIENT_ID")});
			
			URL acc_url = new URL(sServerInterface);
			
			//创建http连接对像
			HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
			
			//不使用caches
			httpConn.setUseCaches(false);
			
			//设置请求类型为get
			httpConn.setRequestMethod("GET");
			
			// getResponseCode sends the GET and blocks for the reply. Only 200 goes on to read the
			// body; 401 reports error code "401" and any other status reports "1".
			int nHttpResult = httpConn.getResponseCode();
			if (nHttpResult==HttpURLConnection.HTTP_OK) {
				// 正确
			} else if (nHttpResult==HttpURLConnection.HTTP_UNAUTHORIZED) {
				// 认证
				Message msg1 = new Message();
				HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
				map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_GETCHECK_SMS_FAIL);
				map_reslut1.put("GAKEY_ERROR_CODE", "401");
				map_reslut1.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
				msg1.obj = map_reslut1;
				if(handler != null){
					handler.sendMessage(msg1);
				}
				
				return;
				
			} else {
				// 其他错误
				Message msg1 = new Message();
				HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
				map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_GETCHECK_SMS_FAIL);
				map_reslut1.put("GAKEY_ERROR_CODE", "1");
				map_reslut1.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
				msg1.obj = map_reslut1;
				if(handler != null){
					handler.sendMessage(msg1);
				}
				
				return;
			}
			
			//用StringBuffer对像来接收服务器返回的结果
            StringBuffer sb = new StringBuffer();
            
            //将服务器返回的内容读入到缓冲区
            BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
            String temp = null;
            // Each line is appended with a trailing newline; that extra whitespace does not affect
            // JSON parsing.
            while((temp=br.readLine()) != null){
            	//将内容追加到stringBuff中，并换行
            	sb.append(temp).append("\n");
            }
            //关闭缓冲区
            br.close();
            //获取返回结果内容转换成字符串
            String strResult = sb.toString();
			
			JSONObject json_data_01 = new JSONObject(strResult);
			// Success also needs the body's StatusCode to be 200; a missing StatusCode or non-JSON
			// body throws and ends in the catch below as a generic failure.
			if(json_data_01.getInt("StatusCode") != 200){
				// 服务器操作失败!
				
				Message msg1 = new Message();
				HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
				map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_GETCHECK_SMS_FAIL);
				map_reslut1.put("GAKEY_ERROR_CODE", "1");
				map_reslut1.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
				msg1.obj = map_reslut1;
				if(handler != null){
					handler.sendMessage(msg1);
				}
				
				return;
			}
			
			// 倒计时，每秒更新一次显示的剩余秒数
			for (int i = 0; i < nMinute; i++) {
				// Checked before each tick, so clearing the flag on the handler stops the
				// countdown within about a second.
				if(handler.isRunCheckCode == false)
					return;
				Message msg1 = new Message();
				HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
				map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_SETTITLE_GETCHECKBTN);
				map_reslut1.put("GAKEY_COMMAND_MESSAGE", String.format("(%d)重新获取", new Object[]{(nMinute - i)}));
				msg1.obj = map_reslut1;
				if(handler != null){
					handler.sendMessage(msg1);
				}
				// An interrupted sleep is only logged, so the loop keeps counting.
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			
			Message msg = new Message();
			HashMap<String,Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_GETCHECK_SMS_FAIL);
			map_reslut.put("GAKEY_ERROR_CODE", "1");
			map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
			msg.obj = map_reslut;;
			if(handler != null){
				handler.sendMessage(msg);
			}
		}
		finally {
			// Runs after success, each early return and each exception: it first sets the plain
			// label and waits a second (only when a handler exists), then re-enables the button.
			Message msg = new Message();
			HashMap<String,Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_SETTITLE_GETCHECKBTN);
			map_reslut.put("GAKEY_COMMAND_MESSAGE", "重新获取");
			msg.obj = map_reslut;
			if(handler != null){
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}
			
			Message msg1 = new Message();
			HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
			map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_ENABLE_GETCHECKBTN);
			msg1.obj = map_reslut1;;
			if(handler != null){
				handler.sendMessage(msg1);
			}
		}
		
	}
	
	/**
	 * Success here is decided by the response body's StatusCode, not by the HTTP status alone.
	 */
	private void OnCmdFun02(){
		try
		{
			// 注册
			
			Message msg = new Message();
			HashMap<String, Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
			msg.obj = map_reslut;
			if(handler != null){
				handler.sendMessage(msg);
			}
			
			// Needs a non-null handler with an attached activity; otherwise the
			// NullPointerException ends in the catch as a generic failure.
			GAApplication application_01 = (GAApplication)handler.getActivity().getApplication();

			String sGetPushId = application_01.getParams("GAKEY_GETPUSH_CLIENT_ID");
			
			// Coordinates default to 0.0. If latitude "31.2" parses but longitude "abc" fails,
			// latitude stays 31.2 and longitude stays 0.0, and registration continues.
			Double dLatitude = 0.0;
			Double dLongitude = 0.0;
			
			try
			{
				if(application_01.getParams("GAKEY_BAIDU_LATITUDE") != null)
					dLatitude = Double.parseDouble(application_01.getParams("GAKEY_BAIDU_LATITUDE"));
				if(application_01.getParams("GAKEY_BAIDU_LONGITUDE") != null)
					dLongitude = Double.parseDouble(application_01.getParams("GAKEY_BAIDU_LONGITUDE"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			HashMap<String, Object> map_json_data_01 = new HashMap<String, Object>();
			map_json_data_01.put("RecommendCode", (String)wParam.get("GAKEY_PROMOTE_CODE"));
			map_json_data_01.put("RegisterPhone", (String)wParam.get("GAKEY_PHONE_NUMBER"));
			// A fresh random UserName is sent on each attempt; only the phone number is saved
			// locally as the account.
			map_json_data_01.put("UserName", UUID.randomUUID().toString());
			map_json_data_01.put("Password", (String)wParam.get("GAKEY_USER_PASSWORD"));
			// The same password fills both fields, so the confirmation always matches.
			map_json_data_01.put("ConfirmPassword", (String)wParam.get("GAKEY_USER_PASSWORD"));
			map_json_data_01.put("Captcha", (String)wParam.get("GAKEY_SMS_CODE"));
			map_json_data_01.put("Latitude", dLatitude);
			map_json_data_01.put("Longitude", dLongitude);
			map_json_data_01.put("ClientId", sGetPushId);
			map_json_data_01.put("DeviceToken", "");
			map_json_data_01.put("RegisterType", 1);
			map_json_data_01.put("BlackBox", (String)wParam.get("FMAGENT_BLACKBOX"));

			// Device details go into a separate map that becomes the nested DeviceInfo object.
			HashMap<String, Object> map_json_data_02 = new HashMap<String, Object>();
			map_json_data_02.put("IMEI", wParam.get("GAKEY_IMEI"));
			map_json_data_02.put("IMSI", wParam.get("GAKEY_IMSI"));
			map_json_data_02.put("UUID", "");
			map_json_data_02.put("DeviceType", "Mobile");
			map_json_data_02.put("SystemType", "Android");
			map_json_data_02.put("SystemVersion", android.os.Build.VERSION.RELEASE);
			map_json_data_02.put("Corporation", android.os.Build.MODEL);
			
			JSONObject json_data_01 = new JSONObject(map_json_data_01);
			JSONObject json_data_02 = new JSONObject(map_json_data_02);
			// Put as a JSONObject, so DeviceInfo is serialised as a nested object rather than a
			// quoted string.
			json_data_01.put("DeviceInfo", json_data_02);
			
			String str_reqdata = json_data_01.toString();

			String sServerUrl = "https://api.service.example:2381";
			String sServerInterface = String.format("%s%s", new Object[]{sServerUrl, "/api/User/Register"});

			URL acc_url = new URL(sServerInterface);

			//创建http连接对像
			HttpURLConnection httpConn = (HttpURLConnection) acc_url.openConnection();
			//设置允许向连接中写入数据
			httpConn.setDoOutput(true); 
			//设置允许从连接中读取数据
			httpConn.setDoInput(true); 
			//不使用caches
			httpConn.setUseCaches(false);
			//设置请求类型为post
			httpConn.setRequestMethod("POST");
			
			// 获取发送信息
			byte[] requestStringBytes = str_reqdata.getBytes("UTF-8");
			//设置header　
			httpConn.setRequestProperty("Content-length", ""+ requestStringBytes.length);
			//设置header　
			httpConn.setRequestProperty("Content-Type", "application/json");
			//设置header　
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			//设置header　
			httpConn.setRequestProperty("Charset", "UTF-8");
			//获取连接对像的输出流
			OutputStream outputStream = httpConn.getOutputStream();
			//向输出流写入发送信息
			outputStream.write(requestStringBytes);
			//关闭输出流
			outputStream.close();
			
			// Read only after the body is written and the output stream closed; this call waits
			// for the server's reply.
			int nHttpResult = httpConn.getResponseCode();
			if (nHttpResult==HttpURLConnection.HTTP_OK) {
				// 正确
				//用StringBuffer对像来接收服务器返回的结果
                StringBuffer sb = new StringBuffer();
                
                //将服务器返回的内容读入到缓冲区
                BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                String temp = null;
                while((temp=br.readLine()) != null){
                	//将内容追加到stringBuff中，并换行
                	sb.append(temp).append("\n");
                }
                //关闭缓冲区
                br.close();
               //获取返回结果内容转换成字符串
                String strResult = sb.toString();
				
				// The request object variable is reused to hold the parsed response.
				json_data_01 = new JSONObject(strResult);
				if(json_data_01.getInt("StatusCode") == 200){
					// 操作成功
					
					// 保存最后登录的用户信息 
					GADBHelper dbhelper = new GADBHelper(handler.getActivity(), "gabdata.db", 1);
					SQLiteDatabase db = dbhelper.getWritableDatabase();
					// These UPDATEs change only existing rows matched by group, function and sort
					// order; if a row is absent nothing is stored for it and no error is raised.
					db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{(String)wParam.get("GAKEY_PHONE_NUMBER"), "sginuppage", "username", "1"});
					db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{(String)wParam.get("GAKEY_USER_PASSWORD"), "sginuppage", "userpwd", "2"});
					db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"true", "sginuppage", "remenberpwd", "3"});
					db.execSQL("UPDATE t_params SET txtvalue_01=? WHERE group_id=? AND funtion_id=? AND sort_seq=?;", new String[]{"true", "sginuppage", "autologin", "4"});
					db.close();
					dbhelper.close();
					
					// Mirrors the four stored values in the application params and marks the first
					// run as done.
					application_01.setParams("GAKEY_ISFIRSTRUN", "false");
					application_01.setParams("GAKEY_USER_ACCOUNT", (String)wParam.get("GAKEY_PHONE_NUMBER"));
					application_01.setParams("GAKEY_USER_PASSWORD", (String)wParam.get("GAKEY_USER_PASSWORD"));
					application_01.setParams("GAKEY_USER_SAVE_PASSWORD", "true");
					application_01.setParams("GAKEY_USER_AUTO_LOGIN", "true");	
					
					Message msg1 = new Message();
					HashMap<String, Object> map_reslut1 = new HashMap<String,Object>();
					map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_REGISTER_SUCCESS);
					msg1.obj = map_reslut1;
					if(handler != null){
						handler.sendMessage(msg1);
					}
					
				} 
				else{
					// 信息返回错误
					
					Message msg1 = new Message();
					HashMap<String, Object> map_reslut1 = new HashMap<String,Object>();
					map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_REGISTER_FAIL);
					// Error code "401" only when the body's StatusCode is 401; every other failing
					// code maps to "1".
					if(json_data_01.getInt("StatusCode") == 401)
						map_reslut1.put("GAKEY_ERROR_CODE", "401");
					else
						map_reslut1.put("GAKEY_ERROR_CODE", "1");
					// A missing or non-array ErrorList throws and is reported by the catch as a
					// generic failure; an empty one falls back to the body's Message.
					JSONArray arr_json_01 = json_data_01.getJSONArray("ErrorList");
					if(arr_json_01.length() < 1){
						map_reslut1.put("GAKEY_ERROR_MESSAGE", json_data_01.getString("Message"));
					}
					else{
						StringBuilder sb_01 = new StringBuilder();
						// Joins the entries with a full-width comma and none after the last, e.g.
						// ["A","B","C"] gives "A，B，C".
						for (int i = 0; i < arr_json_01.length(); i++) {
							sb_01.append(arr_json_01.getString(i));
							if(i < (arr_json_01.length() - 1))
								sb_01.append("，");
						}
						map_reslut1.put("GAKEY_ERROR_MESSAGE", sb_01.toString());
					}
					msg1.obj = map_reslut1;
					if(handler != null){
						handler.sendMessage(msg1);
					}
				}
			} else if (nHttpResult==HttpURLConnection.HTTP_UNAUTHORIZED) {
				// 认证
				Message msg1 = new Message();
				HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
				map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_REGISTER_FAIL);
				map_reslut1.put("GAKEY_ERROR_CODE", "401");
				map_reslut1.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
				msg1.obj = map_reslut1;
				if(handler != null){
					handler.sendMessage(msg1);
				}
			} else {
				// 其他错误
				Message msg1 = new Message();
				HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
				map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_REGISTER_FAIL);
				map_reslut1.put("GAKEY_ERROR_CODE", "1");
				map_reslut1.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
				msg1.obj = map_reslut1;
				if(handler != null){
					handler.sendMessage(msg1);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			
			Message msg1 = new Message();
			HashMap<String,Object> map_reslut1 = new HashMap<String,Object>();
			map_reslut1.put("GAKEY_COMMAND_CODE", REGISTERPARAMS.COMMAND_REGISTER_FAIL);
			map_reslut1.put("GAKEY_ERROR_CODE", "1");
			map_reslut1.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
			msg1.obj = map_reslut1;
			if(handler != null){
				handler.sendMessage(msg1);
			}
		}
		finally {
			// Sent after the success or failure message in every outcome, so the UI receives the
			// result before the animation stops.
			Message msg = new Message();
			HashMap<String,Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
			msg.obj = map_reslut;;
			if(handler != null){
				handler.sendMessage(msg);
			}
		}
		
	}

}
