/*
 * Loads one level of area rows from a bundled SQLite database on a background thread and posts
 * them to the handler. Only COMMAND_LOAD is acted on. With a handler present, messages arrive in
 * this order: start animation, then either success with the rows or failure with error code "1",
 * then stop animation from the finally block. All three go to the same handler queue, so the
 * result is handled before the dialog is dismissed.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu03;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Message;

import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectMenu03Thread implements Runnable
{
	/**
	 * Holds the command code, the load level and the parent node id set by the activity.
	 */
	private HashMap<String, Object>     wParam  = null;
	private SelectMenu03Handler         handler = null;
	
	public SelectMenu03Thread(SelectMenu03Handler handler_in, HashMap<String, Object> dictParam)
	{
		handler = handler_in;
		wParam  = dictParam;
	}

	public void run()
	{
		if(wParam != null && wParam.get("GAKEY_COMMAND_CODE") != null)
    	{
			// Any other command code returns without posting anything, so no dialog is shown.
			int nCommandCode = (Integer)wParam.get("GAKEY_COMMAND_CODE");
			if(nCommandCode == SELECTMENU03PARAMS.COMMAND_LOAD)
			{
				OnCmdFun01();
			}
    	}
	}
	
	private void OnCmdFun01()
	{
    	try
        {
			// 开启动画
    		Message msg1 = new Message();
	        HashMap<String, Object> map_reslut = new HashMap<String, Object>();
	        map_reslut.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_START_ANIMATION);
	        msg1.obj = map_reslut;
	        if(handler != null)
	        {
	        	handler.sendMessage(msg1);
	        }
	        
	        // 定义一个数组，存放数据
	        ArrayList<HashMap<String, Object>> arr_data_tmp_01 = new ArrayList<HashMap<String, Object>>();
			
			// 提取参数
        	int nLoadLevel = (Integer)wParam.get("GAKEY_LOAD_LEVEL");
        	// A missing level fails to unbox and throws, which the catch below reports as a load
        	// failure.
        	String sParentId = (String)wParam.get("GAKEY_PARENT_NODE_ID");
			
	        // 初始化数据库
			String dbpath = "";
	        String SQL_COMMAND = "";
			
		    // The first time it runs, the bundled cts.db asset is copied into the app's data
		    // directory. An IOException during the copy removes the partly copied file and is
		    // reported as a load failure, so the copy is tried again on the next load.
		    File ddbb = new File("/data/data/" + handler.getActivity().getPackageName() + "/cts.db");
		    if(!ddbb.exists())
		    {
		        try
		        {
					FileOutputStream salida = new FileOutputStream("data/data/"+handler.getActivity().getPackageName()+"/cts.db");
		            InputStream entrada = handler.getActivity().getAssets().open("cts.db");
		            // Copies in 1024-byte chunks until read returns -1.
		            byte[] buffer = new byte[1024];
		            int tamLeido = 0;
		            while((tamLeido = entrada.read(buffer)) != -1)
		            {
		            	salida.write(buffer, 0, tamLeido);
		            }
		            entrada.close();
		            salida.close();
		        }
		        catch (IOException ex)
		        {
		        	ddbb.delete();
		        	throw ex;
		        }
		    }
		    
		    // Builds the path from the platform data directory; it must resolve to the file copied
		    // above for the tables to exist.
		    dbpath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + handler.getActivity().getPackageName() + "/cts.db";
	        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
	        Cursor cur = null;
			
	        // Level 01 reads every Province row. Levels 02, 03 and 04 read City, District and
	        // Towns rows whose PCODE equals the parent id, bound as a parameter. Any other level
	        // leaves cur null, so moveToNext throws and a failure is posted.
	        if(nLoadLevel == SELECTMENU03PARAMS.AREA_LEVEL_01)
	        {
	        	SQL_COMMAND = "SELECT CODE, NAME, PCODE FROM Province;";
				cur = db.rawQuery(SQL_COMMAND, null);
	        }
	        else if(nLoadLevel == SELECTMENU03PARAMS.AREA_LEVEL_02)
	        {
	        	SQL_COMMAND = "SELECT CODE, NAME, PCODE FROM City WHERE PCODE=?;";
	        	cur = db.rawQuery(SQL_COMMAND, new String[]{sParentId});
	        }
	        else if(nLoadLevel == SELECTMENU03PARAMS.AREA_LEVEL_03)
	        {
	        	SQL_COMMAND = "SELECT CODE, NAME, PCODE FROM District WHERE PCODE=?;";
	        	cur = db.rawQuery(SQL_COMMAND, new String[]{sParentId});
	        }
	        else if(nLoadLevel == SELECTMENU03PARAMS.AREA_LEVEL_04)
	        {
	        	SQL_COMMAND = "SELECT CODE, NAME, PCODE FROM Towns WHERE PCODE=?;";
	        	cur = db.rawQuery(SQL_COMMAND, new String[]{sParentId});
	        }
	        while(cur.moveToNext()) 
	        {
	        	HashMap<String, Object> map_data_01 = new HashMap<String, Object>();
	        	
		        // Column 0 (CODE) becomes the node id and column 1 (NAME) the display name; PCODE
		        // is selected but not used.
		        String sAreaId = cur.getString(0);
		        String sAreaName = cur.getString(1);
		        
		        // 添加数据
		        map_data_01.put("GAKEY_NODE_ID", sAreaId);
            	map_data_01.put("GAKEY_NODE_NAME", sAreaName);
            	arr_data_tmp_01.add(map_data_01);
	        }
	        db.close();
	        
	        // 发送消息
	    	Message msg2 = new Message();
	    	HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();
	        map_reslut2.put("GAKEY_COMMAND_CODE", SELECTMENU03PARAMS.COMMAND_LOAD_SUCCESS);
	        // An empty list still counts as success; the handler treats it as the end of the
	        // drill-down.
	        map_reslut2.put("GAKEY_LOAD_DATA", arr_data_tmp_01);
	        msg2.obj = map_reslut2;
	        if(handler != null)
	        {
	        	handler.sendMessage(msg2);
	        }
        }
        catch(Exception exMSG)
        {
        	// Catches every failure in the load, including the copy IOException rethrown above.
        	exMSG.printStackTrace();
		 	// 发送消息
	    	Message msg2 = new Message();
	    	HashMap<String, Object> map_reslut2 = new HashMap<String, Object>();
	        map_reslut2.put("GAKEY_COMMAND_CODE", SELECTMENU03PARAMS.COMMAND_LOAD_FAIL);
	        // Fixed code "1" rather than "401", so the handler shows the message as a toast
	        // instead of the re-logon screen.
	        map_reslut2.put("GAKEY_ERROR_CODE", "1");
	        map_reslut2.put("GAKEY_ERROR_MESSAGE", "服务器内部错误!");
	        msg2.obj = map_reslut2;
	        if(handler != null)
	        {
	        	handler.sendMessage(msg2);
	        }
        }
        finally
        {
        	// 停止动画
    		Message msg3 = new Message();
	        HashMap<String, Object> map_reslut3 = new HashMap<String, Object>();
	        map_reslut3.put("GAKEY_COMMAND_CODE", GAPARAMS.COMMAND_STOP_ANIMATION);
	        msg3.obj = map_reslut3;
	        if(handler != null)
	        {
	        	handler.sendMessage(msg3);
	        }
        }
	}
}
