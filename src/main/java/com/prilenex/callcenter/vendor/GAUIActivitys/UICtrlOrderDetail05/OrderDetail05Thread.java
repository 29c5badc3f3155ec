/*
 * Fetches one delivery order in the background and reports each stage to the handler as a message
 * whose obj is a HashMap keyed by "GAKEY_COMMAND_CODE". It only works when the parameter map
 * carries the init command. It reads the order number from the JSON string under "GAKEY_INITDATA"
 * and sends an HTTPS GET with the session token from the application. It then posts either a
 * success message with the first "Data" element or a failure message with an error code and text.
 * Every run that gets past the command check first posts start-animation and ends with
 * stop-animation from the finally block; each post is skipped when the handler is null.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlOrderDetail05;

import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetail05Thread implements Runnable {

	// ################## 输入数据 #####################
		private HashMap<String, Object> wParam = null;
		private OrderDetail05Handler handler = null;
		/**
		 * Stores both references as given; the map is read later on the worker thread when run is
		 * called.
		 */
		public OrderDetail05Thread( OrderDetail05Handler handler, HashMap<String, Object> map_params ){
			this.handler = handler;
			this.wParam = map_params;
		}
		

		// ################ 命令执行函数 ####################
		@Override
		public void run() {
			// With a null map, a missing command code or any other code, run returns without
			// sending any message.
			if( this.wParam != null ){
				// 4097: 初始化数据命令
				if( this.wParam.get("GAKEY_COMMAND_CODE") != null && (int)this.wParam.get("GAKEY_COMMAND_CODE") == ORDERDETAIL05PARAMS.COMMAND_INIT ){	
					this.OnCmdFun01();
				}
			}
		}
		

		// ################# 初始化数据线程 ##############
		/**
		 * 初始化数据;
		 */
		private void OnCmdFun01(){
			// Any exception, such as bad JSON, a missing OrderNo, a network error or an empty
			// "Data" array, goes to the catch branch, which reports error code "1"; the finally
			// still runs after the early returns below.
			try{
				// Collects the order number and later the first "Data" element; on success it is
				// sent whole under "GAKEY_LOAD_DATA".
				HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
				
				// ######## 发送开始命令  #################
				Message msg = new Message();
				HashMap<String, Object> map_reslut = new HashMap<String, Object>();
				map_reslut.put( "GAKEY_COMMAND_CODE" , GAPARAMS.COMMAND_START_ANIMATION );
				msg.obj = map_reslut;
				// Start-animation is posted before parsing or network work, so the UI shows
				// progress even when parsing fails at once.
				if (this.handler != null) {this.handler.sendMessage(msg);}

				// ########### 解析参数 #################
				JSONObject json_data_01 = new JSONObject( (String)this.wParam.get("GAKEY_INITDATA") );

				// ################ 业务逻辑处理 #################
				// 获取订单号;
				String sOrderNo = json_data_01.getString("OrderNo");
				// The order number is kept in the result map and also reused as the query value of
				// the request URL.
				map_data_01.put("GAKEY_ORDER_NO", sOrderNo );
				
				// ############### 获取应用程序参数 #################
				GAApplication application_01 = ((GAApplication)this.handler.getActivity().getApplication() );;
				
				// ###############发送网络请求获取内容#############
				String sUrl = String.format("%s%s?orderNo=%s", "https://api.orders-host.example:2381", "/API/Vendor/GetDeliveryOrder", sOrderNo );
				// With order number "A1" the URL ends in
				// "/API/Vendor/GetDeliveryOrder?orderNo=A1".
				URL acc_url = new URL(sUrl);
				HttpURLConnection httpConn = (HttpURLConnection)acc_url.openConnection();
                httpConn.setRequestProperty("Token", application_01.getParams("GAKEY_SESSION_TOKEN") );
				httpConn.setUseCaches(false);
				httpConn.setRequestMethod("GET");
				// getResponseCode sends the request and blocks this worker thread until the status
				// line arrives.
				int responseCode = httpConn.getResponseCode();	
				if( responseCode == HttpURLConnection.HTTP_OK ){
					// ############## 获得响应数据 ############
					StringBuffer sb = new StringBuffer();  
					String readLine=new String();
	                // The body is decoded as UTF-8 and each line is joined with "\n"; the JSON
	                // parser ignores these line breaks.
	                BufferedReader responseReader=new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));  
	                while((readLine=responseReader.readLine())!=null){  
	                    sb.append(readLine).append("\n");  
	                }  
	                responseReader.close();  
	                String strResult = sb.toString();
	                
	                // ############### 获取接口返回结果 ############
	                JSONObject json_data_03 = new JSONObject(strResult);
	                // A 200 HTTP status is not enough on its own: the JSON "StatusCode" must also
	                // be 200 before any data is used.
	                if( json_data_03.getInt("StatusCode") == 200 ){
		                JSONArray res_arr_data_01 = json_data_03.getJSONArray("Data");
		                // Only element 0 of "Data" is kept; an empty array throws here and is
		                // reported through the catch branch.
		                map_data_01.put("data", res_arr_data_01.get(0) );
	                } else {
	                	if( responseCode == HttpURLConnection.HTTP_UNAUTHORIZED ){
		                    msg = new Message();
		                    map_reslut = new HashMap<String, Object>();
		                    map_reslut.put( "GAKEY_COMMAND_CODE" , ORDERDETAIL05PARAMS.COMMAND_INIT_FAIL );
		                    map_reslut.put( "GAKEY_ERROR_CODE" , Integer.toString(responseCode) );
		                    map_reslut.put( "GAKEY_ERROR_MESSAGE" , "服务器内部错误!" );
		                    msg.obj = map_reslut;
		                    if (this.handler != null) {this.handler.sendMessage(msg);}
	                	} else {
		                    msg = new Message();
		                    map_reslut = new HashMap<String, Object>();
		                    map_reslut.put( "GAKEY_COMMAND_CODE" , ORDERDETAIL05PARAMS.COMMAND_INIT_FAIL );
		                    map_reslut.put( "GAKEY_ERROR_CODE" , "1" );
		                    map_reslut.put( "GAKEY_ERROR_MESSAGE" , "服务器内部错误!" );
		                    msg.obj = map_reslut;
		                    if (this.handler != null) {this.handler.sendMessage(msg);}
	                	}
	                	// Returning here skips the success message; the finally still posts
	                	// stop-animation after the failure message.
	                	return;
	                }
				} else {
                    // A non-200 HTTP status is reported with that status as text, so a 404
                    // response gives error code "404".
                    msg = new Message();
                    map_reslut = new HashMap<String, Object>();
                    map_reslut.put( "GAKEY_COMMAND_CODE" , ORDERDETAIL05PARAMS.COMMAND_INIT_FAIL );
                    map_reslut.put( "GAKEY_ERROR_CODE" , Integer.toString(responseCode) );
                    map_reslut.put( "GAKEY_ERROR_MESSAGE" , "服务器内部错误!" );
                    msg.obj = map_reslut;
                    if (this.handler != null) {this.handler.sendMessage(msg);}
                    return;
				}
				
				// +++++++++ 发送结束通知 ++++++++++++++++++++
                msg = new Message();
                // The success message is sent only after both the HTTP status and the body status
                // have passed.
                map_reslut = new HashMap<String, Object>();
                map_reslut.put( "GAKEY_COMMAND_CODE" , ORDERDETAIL05PARAMS.COMMAND_INIT_SUCCESS );
                map_reslut.put( "GAKEY_LOAD_DATA" , map_data_01 );
                msg.obj = map_reslut;
                if (this.handler != null) {this.handler.sendMessage(msg);}
			} catch (Exception ex){
				ex.printStackTrace();
				// ######## 发送错误通知  #################
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                map_reslut.put( "GAKEY_COMMAND_CODE" , ORDERDETAIL05PARAMS.COMMAND_INIT_FAIL );
                // Exceptions always report the fixed code "1", which cannot be told apart from a
                // body status failure.
                map_reslut.put( "GAKEY_ERROR_CODE" , "1" );
                map_reslut.put( "GAKEY_ERROR_MESSAGE" , "服务器内部错误!" );
                msg.obj = map_reslut;
                if (this.handler != null) {this.handler.sendMessage(msg);}
			} finally{
                // ######## 发送结束命令  #################
                Message msg = new Message();
                HashMap<String, Object> map_reslut = new HashMap<String, Object>();
                // Posted from finally, so stop-animation follows the success, failure or exception
                // message in the handler's queue.
                map_reslut.put( "GAKEY_COMMAND_CODE" , GAPARAMS.COMMAND_STOP_ANIMATION );
                msg.obj = map_reslut;
                if (this.handler != null) {this.handler.sendMessage(msg);}
			}
		}
	
}
