/*
 * Does the startup work off the UI thread and reports the outcome to StartupHandler. It marks the
 * app as not first run and stores the device IMEI and IMSI in GAApplication's params. It copies
 * cts.db from the raw resource when the file is absent, then loads saved login settings from
 * t_params into the same params. Any exception escaping these steps is caught once at the end and
 * turned into a STARTUP_FAIL message carrying an error code and message; otherwise STARTUP_SUCCESS
 * is posted with an empty map.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlStartup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GADBHelper;
import com.prilenex.callcenter.vendor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class StartupThread implements Runnable
{
	//成员变量
	private HashMap<String, Object> wParam = null;
	private StartupHandler handler = null;
	
	//构造函数
	public StartupThread(StartupHandler handler, HashMap<String, Object> typeparams)
	{
		wParam = typeparams;
		this.handler = handler;
	}
	
	//重写抽象函数
	@Override
	public void run()
	{
		HashMap<String, Object> map_reslut = new HashMap<String, Object>();
		try
		{
			{
				//下面将该用户设置为非首次登陆
				GAApplication application_01 = (GAApplication) handler.getActivity().getApplication();
				// This is set before the query so that a t_params firstrun row, if present,
				// overwrites it; with no such row the value stays false.
				application_01.setParams("GAKEY_ISFIRSTRUN", "false");	
				//从第三方获得IMEI
				String sIMEI = "";
				// A thrown exception here is only logged and leaves the empty string, so a missing
				// identifier does not fail startup.
				try
				{
					sIMEI = ((TelephonyManager)application_01.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				application_01.setParams("GAKEY_IMEI", sIMEI);	
				//从第三方获得IMSI
				String sIMSI = "";
				try
				{
					sIMSI = ((TelephonyManager)application_01.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				application_01.setParams("GAKEY_IMSI",sIMSI);	

				//数据库文件不存在时从资源中复制
				String dbpath = Environment.getDataDirectory().getAbsolutePath();
				// With a data directory of /data this yields /data/data/<package>/cts.db.
				dbpath = "/data" + dbpath + "/" + handler.getActivity().getPackageName() + "/cts.db";
				File file_db = new File(dbpath);
				if(!file_db.exists())
				{
					try
					{
						InputStream is = handler.getActivity().getResources().openRawResource(R.raw.cts);
						FileOutputStream fos = new FileOutputStream(dbpath);
						byte[] buffer = new byte[4096];
						int count = 0;
						// Copies in 4096-byte chunks until read returns 0 or -1 at end of stream.
						while((count = is.read(buffer))>0)
						{
							fos.write(buffer,0,count);
						}
						fos.close();
						is.close();
					}
					catch(IOException ex)
					{
						// Deleting the partial copy makes the next launch retry it; rethrowing
						// sends the failure message through the outer catch.
						file_db.delete();
						throw ex;
					}
				}
				//查询使用参数表,查看其中参数
				GADBHelper dbhelper = new GADBHelper(handler.getActivity(), "gabdata.db", 1);
				SQLiteDatabase db = dbhelper.getWritableDatabase();
			    // The two IN lists are matched independently, so rows such as software/username
			    // can also come back; the if chain below keeps only the five listed pairs and
			    // ignores the rest.
			    Cursor cur = db.rawQuery("SELECT group_id, funtion_id, txtvalue_01 FROM t_params WHERE group_id in (?, ?) AND funtion_id in (?, ?, ?, ?, ?);",new String[] {"software", "sginuppage", "firstrun", "username", "userpwd", "remenberpwd", "autologin"});
			    while (cur.moveToNext()) 
			    {
		            String sGroupId = cur.getString(cur.getColumnIndex("group_id"));
		    		String sFunctionId = cur.getString(cur.getColumnIndex("funtion_id"));
		    		String sTxtValue_01= cur.getString(cur.getColumnIndex("txtvalue_01"));
		    		if(sGroupId.equals("software") && sFunctionId.equals("firstrun"))
		    		{
		    			//是否首次运行
		    			application_01.setParams("GAKEY_ISFIRSTRUN", sTxtValue_01);
		    		}
		    		else if(sGroupId.equals("sginuppage") && sFunctionId.equals("username"))
		    		{
		    			//用户账户
		    			application_01.setParams("GAKEY_USER_ACCOUNT", sTxtValue_01);
		    		}
		    		else if(sGroupId.equals("sginuppage") && sFunctionId.equals("userpwd"))
		    		{
		    			//用户密码
		    			application_01.setParams("GAKEY_USER_PASSWORD", sTxtValue_01);		    			
		    		}
		    		else if(sGroupId.equals("sginuppage") && sFunctionId.equals("remenberpwd"))
		    		{
		    			//是否记住密码
		    			application_01.setParams("GAKEY_USER_SAVE_PASSWORD", sTxtValue_01);			    			
		    		}
		    		else if(sGroupId.equals("sginuppage") && sFunctionId.equals("autologin"))
		    		{
		    			//是否自动登陆
		    			application_01.setParams("GAKEY_USER_AUTO_LOGIN", sTxtValue_01);			    			
		    		}
			    }
				//清理工作
			    db.close();
			    dbhelper.close();
			    
				//发送启动成功消息
				{
					Message msg = new Message();
					msg.what = STARTUPPARAMS.COMMAND_STARTUP_SUCCESS;
					// The success message carries the empty result map.
					msg.obj = map_reslut;
					if(handler != null)
					{
						handler.sendMessage(msg);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			//发送启动失败消息
			Message msg = new Message();
			msg.what = STARTUPPARAMS.COMMAND_STARTUP_FAIL;
			// Every failure is reported with code 1 and the same fixed message, whatever the
			// exception was.
			map_reslut.put("GAKEY_ERROR_CODE", "1");
			map_reslut.put("GAKEY_ERROR_MESSAGE", "\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef!");
			msg.obj = map_reslut;
			if(handler != null)
			{
				handler.sendMessage(msg);
			}			
		}
	}
}
