/*
 * Receives command results on this handler's thread and applies them to a vendor profile fragment,
 * which it reaches only through a weak reference. Each message carries a HashMap in msg.obj. Its
 * GAKEY_COMMAND_CODE entry picks one On... method. Success paths read GAKEY_LOAD_DATA and fill the
 * fragment's views and fields. Failure paths read GAKEY_ERROR_CODE: "401" opens the timeout log-on
 * screen, and any other code shows GAKEY_ERROR_MESSAGE as a centred toast. The menu list saved by
 * the menu success path is what the profile path later searches to turn an industry id into a
 * name, so that name appears only if the menu arrived first.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage04;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Note 主页功能页面4控制器消息处理器
 * 
 */
public class HomeFunPage04Handler extends Handler
{
	/**
	 * Weak so that messages still queued after the fragment is gone find null and are dropped,
	 * instead of keeping the fragment in memory.
	 */
	private WeakReference<HomeFunPage04Fragment> mFragment;
	
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so build this on
	 * the thread that may touch the fragment's views, normally the main thread.
	 */
	public HomeFunPage04Handler(HomeFunPage04Fragment fra)
	{
		mFragment = new WeakReference<HomeFunPage04Fragment>(fra);
	}

	/**
	 * msg.obj must be a HashMap<String,Object> holding an Integer under GAKEY_COMMAND_CODE;
	 * otherwise the cast or the unboxing throws before any branch runs. A code that matches no
	 * branch is ignored.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		int nCmdCode = (Integer) ((HashMap<String, Object>)msg.obj).get("GAKEY_COMMAND_CODE");
		// The two animation codes come from the shared GAPARAMS, and every other code comes from
		// HOMEFUNPAGE04PARAMS. A value used in both sets would only ever reach the animation
		// branches, because they are tested first.
		if (nCmdCode == GAPARAMS.COMMAND_START_ANIMATION)
		{
			this.OnStartAnim(msg);
		}
		else if (nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION)
		{
			this.OnStopAnim(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_SUCCESS)
		{
			this.OnLoadMenu01Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_MENU_DATA_FAIL)
		{
			this.OnLoadMenu01Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_SUCCESS)
		{
			this.OnLoadData01Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_01_FAIL)
		{
			this.OnLoadData01Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_02_SUCCESS)
		{
			this.OnLoadData02Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_02_FAIL)
		{
			this.OnLoadData02Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_SUCCESS)
		{
			this.OnLoadData03Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03_FAIL)
		{
			this.OnLoadData03Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_SUCCESS)
		{
			this.OnLoadData04Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04_FAIL)
		{
			this.OnLoadData04Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_SUCCESS)
		{
			this.OnSubmitData01Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01_FAIL)
		{
			this.OnSubmitData01Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_SUCCESS)
		{
			this.OnLoadData055Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05_FAIL)
		{
			this.OnLoadData055Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_SUCCESS)
		{
			this.OnSaveData01Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01_FAIL)
		{
			this.OnSaveData01Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_IMAGE)
		{
			this.OnSaveImageSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_SUCCESS)
		{
			this.OnSaveData02Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02_FAIL)
		{
			this.OnSaveData02Fail(msg);
		}
	}

	/**
	 * Shows the fragment's progress dialog, but only while the fragment still exists and is
	 * attached to an activity.
	 */
	private void OnStartAnim(Message msg)
	{
		/// 开始显示动画
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				theFragment.dialog_01.show();
			}
		}
	}

	/**
	 * Dismisses the same progress dialog under the same attached check, so start and stop messages
	 * should come in pairs.
	 */
	private void OnStopAnim(Message msg)
	{
		/// 开始隐藏动画
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				theFragment.dialog_01.dismiss();
			}
		}
	}

	/**
	 * Shared hook that each success handler calls before its own work. Its body is empty, so code
	 * added here runs on every success path at once.
	 */
	private void OnCommandSucc(Message msg)
	{
	}
	
	/**
	 * Shows the server's error text as a long toast centred on screen, using the application
	 * context. It does not check the fragment itself, so each caller must first confirm the
	 * fragment is referenced and attached.
	 */
	@SuppressWarnings("unchecked")
	private void OnCommandFail(Message msg)
	{
		/// 显示错误信息
		HomeFunPage04Fragment theFragment = mFragment.get();
		Toast toast_01 = Toast.makeText(theFragment.getActivity().getApplicationContext(), 
				(String) ((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}
	
	/**
	 * Appends every entry of the loaded menu list to the fragment's arr_data_02, in order. The
	 * list is not cleared first, so a second successful load adds the same entries again.
	 * OnLoadData01Succ searches this list by IndustryId.
	 */
	@SuppressWarnings("unchecked")
	private void OnLoadMenu01Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				/// 初始化菜单数据
				ArrayList<HashMap<String, Object>> arr_data_01 = 
						(ArrayList<HashMap<String, Object>>)((HashMap<String, Object>)msg.obj).get("GAKEY_LOAD_DATA");
				for (int i = 0; i < arr_data_01.size(); i++)
				{
					theFragment.arr_data_02.add(arr_data_01.get(i));
				}
			}
		}
	}

	/**
	 * Treats error code "401" as an expired session and opens the timeout log-on activity. Any
	 * other code goes to the toast. GAKEY_ERROR_CODE must be a non-null String, because it is cast
	 * and compared directly.
	 */
	@SuppressWarnings("unchecked")
	private void OnLoadMenu01Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);   
			        // overridePendingTransition has to come right after startActivity so that the
			        // slide animation applies to that transition.
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}

	/**
	 * Fills the profile screen from the GAKEY_LOAD_DATA map. It also copies into the fragment the
	 * ids used by later edits: vendor, industry, region codes, service type, image path and
	 * account status. The whole body runs in one try. A missing key or a bad number stops the work
	 * at that step, leaves the later views unchanged and only prints the exception.
	 */
	@SuppressWarnings("unchecked")
	private void OnLoadData01Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				GAApplication application_01 = 
						(GAApplication)theFragment.getActivity().getApplication();
				/// 接收到数据列表
				HashMap<String, Object> map_data_01 = (HashMap<String, Object>)msg.obj;
				HashMap<String, Object> map_data_02 = (HashMap<String, Object>)map_data_01.get("GAKEY_LOAD_DATA");
				try
				{
					// Finds the industry name by matching IndustryId against each menu entry and
					// stops at the first match. If the menu is empty or nothing matches,
					// textview_01 keeps its previous text.
					String tmp_idid = (String)map_data_02.get("IndustryId");
					for (int i = 0; i < theFragment.arr_data_02.size(); i++)
					{
						HashMap<String, Object> map_data_03 = theFragment.arr_data_02.get(i);
						if (tmp_idid.equals((String)map_data_03.get("IndustryId")))
						{
					        theFragment.textview_01.setText((String)map_data_03.get("IndustryName"));
					        break;
						}
					}
					
					theFragment.sVendorId = (String)map_data_02.get("VendorId");
					theFragment.sIndustryId = tmp_idid;
			        theFragment.textview_02.setText((String)map_data_02.get("Name"));
			        theFragment.textview_03.setText((String)map_data_02.get("ServicePhone"));
			        theFragment.textview_04.setText((String)map_data_02.get("StreetDetails"));
			        theFragment.textview_05.setText((String)map_data_02.get("ServiceArea"));
			        theFragment.textview_06.setText((String)map_data_02.get("BankName"));
			        theFragment.textview_07.setText((String)map_data_02.get("BankNo"));
			        theFragment.textview_08.setText((String)map_data_02.get("Payee"));
			        theFragment.start_delivery_price.setText((String)map_data_02.get("StartDeliveryPrice"));
			        theFragment.delivery_fee.setText((String)map_data_02.get("DeliveryFee"));
			        // Each chained assignment stores a region code in the fragment and also in a
			        // local used by the name lookup below.
			        String sProvince = theFragment.sProvinceId = (String)map_data_02.get("Province");
			        String sCity = theFragment.sCityId = (String)map_data_02.get("City");
			        String sDistrict = theFragment.sDistrictId = (String)map_data_02.get("District");
			        String sTowns = theFragment.sTownsId = (String)map_data_02.get("Town");
			        // Property "1" shows door-to-door service and "2" shows in-store service. "3"
			        // or any other value shows both and stores "3", so sServerType ends up as one
			        // of "1", "2" or "3".
			        String sPopType = (String)map_data_02.get("Property");
			        if (sPopType.equals("1"))
			        {
			        	theFragment.textview_17.setText("上门");
			        	theFragment.sServerType = "1";
			        }
			        else if (sPopType.equals("2"))
			        {
			        	theFragment.textview_17.setText("到店");
			        	theFragment.sServerType = "2";
			        }
			        else if (sPopType.equals("3"))
			        {
			        	theFragment.textview_17.setText("上门、到店");
			        	theFragment.sServerType = "3";
			        }
			        else
			        {
			        	theFragment.textview_17.setText("上门、到店");
			        	theFragment.sServerType = "3";
			        }
			        /// 从本地区域库拼出省、市、区、镇名称
			        StringBuilder sb_01 = new StringBuilder();
			        try
			        {
			        	SQLiteDatabase db = null;
						Cursor cur_01 = null;
						Cursor cur_02 = null;
						Cursor cur_03 = null;
						Cursor cur_04 = null;
						// The file cts.db sits under a path built from the data directory and the
						// package name. openOrCreateDatabase creates an empty file if none exists,
						// and then the queries throw and the catch below takes over.
						String dbpath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + 
								this.getFragment().getActivity().getPackageName() + "/cts.db";
		        		db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
		        		String SQL_COMMAND_01 = "SELECT CODE, NAME, PCODE FROM Province WHERE CODE=?;";
		        		cur_01 = db.rawQuery(SQL_COMMAND_01, new String[]{sProvince});
		        		if (cur_01.moveToNext())
		        		{
		        			sb_01.append(cur_01.getString(1));
		        		}
		        		String SQL_COMMAND_02 = "SELECT CODE, NAME, PCODE FROM City WHERE CODE=? AND PCODE=?;";
		        		cur_02 = db.rawQuery(SQL_COMMAND_02, new String[]{sCity, sProvince});
		        		if (cur_02.moveToNext())
		        		{
		        			sb_01.append(",");
		        			sb_01.append(cur_02.getString(1));
		        		}
		        		String SQL_COMMAND_03 = "SELECT CODE, NAME, PCODE FROM District WHERE CODE=? AND PCODE=?;";
		        		cur_03 = db.rawQuery(SQL_COMMAND_03, new String[]{sDistrict, sCity});
		        		if (cur_03.moveToNext())
		        		{
		        			sb_01.append(",");
		        			sb_01.append(cur_03.getString(1));
		        		}
		        		String SQL_COMMAND_04 = "SELECT CODE, NAME, PCODE FROM Towns WHERE CODE=? AND PCODE=?;";
		        		cur_04 = db.rawQuery(SQL_COMMAND_04, new String[]{sTowns, sDistrict});
		        		if (cur_04.moveToNext())
		        		{
		        			sb_01.append(",");
		        			sb_01.append(cur_04.getString(1));
		        		}
		        		cur_01.close();
		        		cur_02.close();
		        		cur_03.close();
		        		cur_04.close();
						db.close();
			        }
			        catch (Exception ex)
			        {
			        	ex.printStackTrace();
			        }
			        // Set even after a lookup error, showing whatever names were appended before
			        // the failure.
			        theFragment.textview_16.setText(sb_01.toString());
			        // Shows one level icon per level, up to ten. For example, Level "3" passes the
			        // tests for 0, 1 and 2, so icons 01 to 03 become visible. Values above nine
			        // show all ten, and zero or less shows none. Icons are only ever made visible
			        // here, so a lower level on a later load leaves earlier icons showing.
			        int nLevel = Integer.parseInt((String)map_data_02.get("Level"));
			        if (nLevel > 0)
			        {
			        	theFragment.imageview_level_01.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 1)
			        {
			        	theFragment.imageview_level_02.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 2)
			        {
			        	theFragment.imageview_level_03.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 3)
			        {
			        	theFragment.imageview_level_04.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 4)
			        {
			        	theFragment.imageview_level_05.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 5)
			        {
			        	theFragment.imageview_level_06.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 6)
			        {
			        	theFragment.imageview_level_07.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 7)
			        {
			        	theFragment.imageview_level_08.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 8)
			        {
			        	theFragment.imageview_level_09.setVisibility(View.VISIBLE);
			        }
			        if (nLevel > 9)
			        {
			        	theFragment.imageview_level_10.setVisibility(View.VISIBLE);
			        }
			        // Saves the image URL on the fragment, then loads it into imageview_01 through
			        // the application's loader. One drawable resource is passed for all three of
			        // the loader's resource arguments.
			        String simgurl = (String)map_data_02.get("ImageURL");
			        theFragment.mImgPath = simgurl;
			        application_01.SyncLoadImage(
			        		theFragment.imageview_01, 
			        		simgurl, 
			        		R.mipmap.control_image_icon_00029,
			        		R.mipmap.control_image_icon_00029,
			        		R.mipmap.control_image_icon_00029);
			        // Status -1 hides the status row and shows button_01. Status 0 shows icon 04.
			        // Status 1 shows icon 02 and leaves button_01 as it was. Status 2 shows icon
			        // 03. Status 3 shows icon 01 and the button. Any other value hides both the
			        // row and the button. For statuses 0 to 3, exactly one of the four icons is
			        // visible.
			        int nAccountStatus = Integer.parseInt((String)map_data_02.get("AccountStatus"));
			        theFragment.nAccountStatus = nAccountStatus;
			        if (nAccountStatus == -1)
					{
			        	theFragment.linearlayout_status_01.setVisibility(View.GONE);
			        	theFragment.button_01.setVisibility(View.VISIBLE);
					}
			        else if (nAccountStatus == 0)
					{
			        	theFragment.imageview_status_01.setVisibility(View.GONE);
			        	theFragment.imageview_status_02.setVisibility(View.GONE);
			        	theFragment.imageview_status_03.setVisibility(View.GONE); 
			        	theFragment.imageview_status_04.setVisibility(View.VISIBLE);
			        	theFragment.linearlayout_status_01.setVisibility(View.VISIBLE);
			        	theFragment.button_01.setVisibility(View.GONE);
					}
			        else if (nAccountStatus == 1)
					{
			        	theFragment.imageview_status_01.setVisibility(View.GONE);
			        	theFragment.imageview_status_02.setVisibility(View.VISIBLE);
			        	theFragment.imageview_status_03.setVisibility(View.GONE); 
			        	theFragment.imageview_status_04.setVisibility(View.GONE);
			        	theFragment.linearlayout_status_01.setVisibility(View.VISIBLE);
					}
			        else if (nAccountStatus == 2)
					{
			        	theFragment.imageview_status_01.setVisibility(View.GONE);
			        	theFragment.imageview_status_02.setVisibility(View.GONE);
			        	theFragment.imageview_status_03.setVisibility(View.VISIBLE); 
			        	theFragment.imageview_status_04.setVisibility(View.GONE);
			        	theFragment.linearlayout_status_01.setVisibility(View.VISIBLE);
			        	theFragment.button_01.setVisibility(View.GONE);
					}
			        else if (nAccountStatus == 3)
					{
			        	theFragment.imageview_status_01.setVisibility(View.VISIBLE);
			        	theFragment.imageview_status_02.setVisibility(View.GONE);
			        	theFragment.imageview_status_03.setVisibility(View.GONE); 
			        	theFragment.imageview_status_04.setVisibility(View.GONE);
			        	theFragment.linearlayout_status_01.setVisibility(View.VISIBLE);
			        	theFragment.button_01.setVisibility(View.VISIBLE);
					}
			        else
			        {
			        	theFragment.linearlayout_status_01.setVisibility(View.GONE);
			        	theFragment.button_01.setVisibility(View.GONE);
			        }
			        // Contact details come from a nested ContactInfo map. If that map is absent,
			        // the first get throws inside the outer try and the three contact views keep
			        // their old text.
			        HashMap<String, Object> map_data_04 = (HashMap<String, Object>)map_data_02.get("ContactInfo");
			        theFragment.textview_09.setText((String)map_data_04.get("Contacts"));
			        theFragment.textview_10.setText((String)map_data_04.get("MainPhone"));
			        theFragment.textview_11.setText((String)map_data_04.get("SecondPhone"));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Profile load failure follows the same rule as the other failure paths: "401" opens the
	 * timeout log-on screen and any other code is toasted.
	 */
	@SuppressWarnings("unchecked")
	private void OnLoadData01Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);   
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}

	/**
	 * Runs only the shared success hook; no view or field changes for this command.
	 */
	private void OnLoadData02Succ(Message msg)
	{
		OnCommandSucc(msg);
	}
	
	private void OnLoadData02Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// The same expired-session check, with the same cast, so the error code must again
				// be a non-null String.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);    
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}
	
	/**
	 * Adds each returned row through AddDataRow01, records the page number that came with the
	 * result, and then asks the fragment to redraw. An empty list still updates the page number
	 * and triggers the reload.
	 */
	@SuppressWarnings("unchecked")
	private void OnLoadData03Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				HashMap<String, Object> params = (HashMap<String, Object>)msg.obj;
				ArrayList<HashMap<String, Object>> arr_data = 
						(ArrayList<HashMap<String, Object>>)params.get("GAKEY_LOAD_DATA");
				for (int i = 0; i< arr_data.size(); i++)
				{
					theFragment.AddDataRow01(arr_data.get(i));
				}
				
				// GAKEY_PARAM_PAGENO must be stored as an Integer, because of this cast. The page
				// number is stored only after all rows are added, so OnReloadData sees both
				// together.
				theFragment.nCurrPageOn01 = (Integer)params.get("GAKEY_PARAM_PAGENO");
				theFragment.OnReloadData();
			}
		}
		
	}
	
	private void OnLoadData03Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// Failure for the paged list load. A non-401 error leaves nCurrPageOn01 at its
				// previous page.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);      
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}

	/**
	 * Copies four figures into textview_12 to textview_15: today's sales, last month's sales,
	 * today's orders and last month's orders. Each value must be a String or the cast throws,
	 * since there is no try here.
	 */
	private void OnLoadData04Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				/// 接收到数据列表
				HashMap<String, Object> map_data_01 = (HashMap<String, Object>)msg.obj;
				HashMap<String, Object> map_data_02 = (HashMap<String, Object>)map_data_01.get("GAKEY_LOAD_DATA");
				theFragment.textview_12.setText((String)map_data_02.get("TodaySale"));
				theFragment.textview_13.setText((String)map_data_02.get("LastMonthSale"));
				theFragment.textview_14.setText((String)map_data_02.get("TodayOrders"));
				theFragment.textview_15.setText((String)map_data_02.get("LastMonthOrders"));
			}
		}
		
	}

	private void OnLoadData04Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// The same session-expiry routing as above, for the sales figures request.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);      
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}
	
	/**
	 * Shows the account amount and the frozen amount from GAKEY_LOAD_DATA in textview_0212 and
	 * textview_0214. Both must be Strings.
	 */
	private void OnLoadData055Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				/// 接收到数据列表
				HashMap<String, Object> map_data_01 = (HashMap<String, Object>)msg.obj;
				HashMap<String, Object> map_data_02 = (HashMap<String, Object>)map_data_01.get("GAKEY_LOAD_DATA");
				theFragment.textview_0212.setText((String)map_data_02.get("Amount"));
				theFragment.textview_0214.setText((String)map_data_02.get("FreezeAmount"));
			}
		}
		
	}

	private void OnLoadData055Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// The same session-expiry routing, for the amounts request.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);      
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}
	
	/**
	 * Shows the server's Message text in a modal alert with a single button. The null listener
	 * means a tap only dismisses the dialog.
	 */
	@SuppressWarnings("unchecked")
	private void OnSubmitData01Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				/// 接收到数据列表
				HashMap<String, Object> map_data_01 = (HashMap<String, Object>)msg.obj;
				HashMap<String, Object> map_data_02 = (HashMap<String, Object>)map_data_01.get("GAKEY_LOAD_DATA");
				String message = (String)map_data_02.get("Message");
				AlertDialog.Builder builder = new AlertDialog.Builder(theFragment.getActivity());
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton("知道了", null);
				builder.create().show();
			}
		}
		
	}

	private void OnSubmitData01Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// The same session-expiry routing, for the submit request.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);      
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}
	
	/**
	 * Sets account status 0 locally without reloading the profile. It applies the same view state
	 * that OnLoadData01Succ uses for status 0, so keep both in step if that layout changes.
	 */
	private void OnSaveData01Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				theFragment.nAccountStatus = 0;
				theFragment.imageview_status_01.setVisibility(View.GONE);
	        	theFragment.imageview_status_02.setVisibility(View.GONE);
	        	theFragment.imageview_status_03.setVisibility(View.GONE); 
	        	theFragment.imageview_status_04.setVisibility(View.VISIBLE);
	        	theFragment.linearlayout_status_01.setVisibility(View.VISIBLE);
	        	theFragment.button_01.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows a short success toast and hides button_01. The image view itself is not changed here.
	 */
	private void OnSaveImageSucc(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				Toast.makeText(theFragment.getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				theFragment.button_01.setVisibility(View.GONE);
			}
		}
	}

	private void OnSaveData01Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// The same session-expiry routing, for the first save request.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);      
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}
	
	/**
	 * Confirms a saved contact change in an alert. The contact views are not refreshed from the
	 * response.
	 */
	private void OnSaveData02Succ(Message msg)
	{
		OnCommandSucc(msg);
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(theFragment.getActivity());
				builder.setTitle("提示");
				builder.setMessage("联系方式保存成功");
				builder.setPositiveButton("知道了", null);
				builder.create().show();
			}
		}
		
	}

	private void OnSaveData02Fail(Message msg)
	{
		HomeFunPage04Fragment theFragment = mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() != null)
			{
				// The same session-expiry routing, for the contact save request.
				if(((String)((HashMap<String, Object>)msg.obj).get("GAKEY_ERROR_CODE")).equals("401"))
				{
					/// 如果会话已过期
			        Intent it_01 = new Intent();    
			        it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);    
			        theFragment.startActivity(it_01);   
			        theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					/// 如果会话没有过期
					this.OnCommandFail(msg);
				}
			}
		}
	}
	
	/**
	 * Returns the fragment only while it is still referenced and attached to an activity;
	 * otherwise it returns null, so callers must check for null. OnLoadData01Succ calls it after
	 * its own checks to reach the package name.
	 */
	public HomeFunPage04Fragment getFragment()
	{
		HomeFunPage04Fragment theFragment = this.mFragment.get();
		if (theFragment != null)
		{
			if (theFragment.getActivity() == null)
			{
				theFragment = null;
			}
		}
		return theFragment;
	}
	
}
