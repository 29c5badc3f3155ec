/*
 * Runnable run on a background thread that turns the review JSON string into a map of display
 * values for Remark01Handler. run acts only on COMMAND_INIT. OnCmdFun01 first posts
 * start-animation, then parses the string and, for a non-empty FaceImage URL, downloads the head
 * image. It then posts either COMMAND_INIT_SUCCESS with the map under "GAKEY_LOAD_DATA" or
 * COMMAND_INIT_FAIL. Its finally block posts stop-animation. The handler queues messages in order,
 * so the result is applied before the dialog is dismissed.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRemark01;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class Remark01Thread implements Runnable
{
	private HashMap<String,Object> wParam = null;
	private Remark01Handler handler = null;
	
	public Remark01Thread(Remark01Handler handler, HashMap<String,Object> map_params)
	{
		this.handler = handler;
		this.wParam = map_params;
	}
	
	@Override
	public void run()
	{
		// With no parameters or no command code the method returns before sending anything, so the
		// dialog is never shown.
		if(wParam == null)
		{
			return;
		}
		
		if(wParam.get("GAKEY_COMMAND_CODE") == null)
		{
			return;
		}
		
		int nCmdCode = (Integer)wParam.get("GAKEY_COMMAND_CODE");
		
		if(nCmdCode == REMARK01PARAMS.COMMAND_INIT)
		{
			OnCmdFun01();
		}
	}
	
	private void OnCmdFun01()
	{
		HashMap<String,Object> map_data_01 = null;
		
		try
		{ 
			// 通知UI开始动画...
			Message msg = new Message();
			HashMap<String,Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
			msg.obj = map_reslut;
			if(handler != null)
			{
				handler.sendMessage(msg);
			}
			
			map_data_01 = new HashMap<String,Object>();
			
			// The expected object holds a CustomerInfo object with FaceImage, Nickname and Level,
			// plus top-level Service, Quality, Delivery, Uniform, AvgScore and Comment. A missing
			// key or wrong type makes the getter throw, and the catch below turns that into a
			// failure message.
			JSONObject res_json_data_01 = new JSONObject((String)wParam.get(REMARK01PARAMS.KEY_INITDATA));
			
			JSONObject res_json_data_02 = res_json_data_01.getJSONObject("CustomerInfo"); 
			String imgurl = res_json_data_02.getString("FaceImage");  
			// For a non-empty URL the image is downloaded synchronously on this thread. For an
			// empty URL an explicit null goes in, and the handler leaves the image view as it is.
			if((imgurl != null) && (imgurl.length() > 0))
			{
				map_data_01.put(REMARK01PARAMS.KEY_HEAD_IMAGE, BitmapFactory.decodeStream(new URL(imgurl).openStream()));
			}
			else
			{
				map_data_01.put(REMARK01PARAMS.KEY_HEAD_IMAGE, null);
			}
			
			map_data_01.put(REMARK01PARAMS.KEY_USER_NAME, res_json_data_02.getString("Nickname")); 
			map_data_01.put(REMARK01PARAMS.KEY_USER_LEVEL, res_json_data_02.getInt("Level"));

			map_data_01.put(REMARK01PARAMS.KEY_REMARK_LEVEL_01, res_json_data_01.getInt("Service"));
			map_data_01.put(REMARK01PARAMS.KEY_REMARK_LEVEL_02, res_json_data_01.getInt("Quality"));
			map_data_01.put(REMARK01PARAMS.KEY_REMARK_LEVEL_03, res_json_data_01.getInt("Delivery"));
			map_data_01.put(REMARK01PARAMS.KEY_REMARK_LEVEL_04, res_json_data_01.getInt("Uniform"));
			map_data_01.put(REMARK01PARAMS.KEY_REMARK_LEVEL_05, res_json_data_01.getInt("AvgScore"));
			
			// Buckets the score: 1 or less gives 差评, 2 or 3 gives 中评, and 4 or 5 gives 好评. For
			// example, 3 yields 中评. A score above 5 puts no KEY_REMARK_TYPE in the map.
			int nAvgScore = res_json_data_01.getInt("AvgScore");  
			if(nAvgScore <= 1)
			{
				map_data_01.put(REMARK01PARAMS.KEY_REMARK_TYPE, "差评");
			}
			else if((nAvgScore == 2) || (nAvgScore == 3))
			{
				map_data_01.put(REMARK01PARAMS.KEY_REMARK_TYPE, "中评");
			}
			else if((nAvgScore == 4) || (nAvgScore == 5))
			{
				map_data_01.put(REMARK01PARAMS.KEY_REMARK_TYPE, "好评");
			}
			
			map_data_01.put(REMARK01PARAMS.KEY_REMARK_DETAIL, res_json_data_01.getString("Comment"));
			
			
			Message msg01 = new Message();
			HashMap<String,Object> map_reslut01 = new HashMap<String,Object>();
			map_reslut01.put("GAKEY_COMMAND_CODE", REMARK01PARAMS.COMMAND_INIT_SUCCESS);
			map_reslut01.put("GAKEY_LOAD_DATA", map_data_01);
			msg01.obj = map_reslut01;
			if(handler != null)
			{
				handler.sendMessage(msg01);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Message msg = new Message();
			HashMap<String,Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", REMARK01PARAMS.COMMAND_INIT_FAIL);
			map_reslut.put("GAKEY_ERROR_CODE", "1");
			map_reslut.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
			msg.obj = map_reslut;
			if(handler != null)
			{
				handler.sendMessage(msg);
			}
		}
		finally
		{
			// 通知UI停止动画...
			Message msg = new Message();
			HashMap<String,Object> map_reslut = new HashMap<String,Object>();
			map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
			msg.obj = map_reslut;
			if(handler != null)
			{
				handler.sendMessage(msg);
			}
		}
	}
}
