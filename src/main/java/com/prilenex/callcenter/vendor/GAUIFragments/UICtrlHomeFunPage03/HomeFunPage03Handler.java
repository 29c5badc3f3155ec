/*
 * Receives result messages for the product page and applies them to HomeFunPage03Fragment's two
 * lists, its selection layouts and its progress dialog. Each message carries a HashMap whose
 * GAKEY_COMMAND_CODE selects one handler: list 01 and list 03 results append rows to
 * listview_data_01, while the list 02, connect, price, shelve, unshelve and delete results act on
 * listview_data_02, where rows are found by their KEY_MYPROD_IDX position. Every handler that
 * touches the fragment first resolves it from a weak reference and returns if it is gone or
 * detached. Failures share one path: error code "401" opens TimeoutLogOnActivity, and any other
 * code shows GAKEY_ERROR_MESSAGE in a toast. A successful connect clears the selections in list
 * 01, empties list 02 and starts a HomeFunPage03Thread to reload its first page.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage03;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSearchProdNull.SearchProdNullActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlTimeoutLogOn.TimeoutLogOnActivity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter03;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter09;
import com.prilenex.callcenter.vendor.GAUtils.GAPARAMS;
import com.prilenex.callcenter.vendor.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HomeFunPage03Handler extends Handler
{
	/**
	 * Held weakly so that messages still queued on this handler do not keep a closed fragment
	 * reachable; get() returns null once the fragment has been collected.
	 */
	private WeakReference<HomeFunPage03Fragment> mFragment;

	// 构造函数
	public HomeFunPage03Handler(HomeFunPage03Fragment fra)
	{
		mFragment= new WeakReference<HomeFunPage03Fragment>(fra);
	}

	/**
	 * 处理各种信息
	 */
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		// msg.obj must be a HashMap holding an Integer under GAKEY_COMMAND_CODE, or the cast or
		// the unboxing throws. Codes that match no branch, including the 8193-and-up request codes
		// from HOMEFUNPAGE03PARAMS, are ignored without any effect.
		int nCmdCode= (Integer) ((HashMap<String, Object>) msg.obj).get("GAKEY_COMMAND_CODE");
		// 257 and 258 come from GAPARAMS, not HOMEFUNPAGE03PARAMS; keep them outside the
		// 4097..4114 result range used below.
		if (nCmdCode == GAPARAMS.COMMAND_START_ANIMATION) // 开始动画
		{
			OnStartAnim(msg);
		}
		else if (nCmdCode == GAPARAMS.COMMAND_STOP_ANIMATION) // 结束动画
		{
			OnStopAnim(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_SUCCESS) // 加载商品列表成功
		{
			// List 01 and list 03 results both land in listview_data_01; they differ only in what
			// happens after the rows are added.
			OnLoadList01Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_FAIL) // 加载商品列表失败
		{
			OnLoadList01Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_SUCCESS) // 加载我商品列表成功
		{
			OnLoadList02Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_FAIL) // 加载商品列表失败
		{
			OnLoadList02Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_SUCCESS) // 加载硬件扫描到的商品列表成功
		{
			OnLoadList03Succ(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_FAIL) // 加载硬件扫描到的商品列表失败
		{
			OnLoadList03Fail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_SUCCESS) // 商品关联成功
		{
			OnConnectProductSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT_FAIL) // 商品关联失败
		{
			OnConnectProductFail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_SUCCESS) // 商品取消关联成功
		{
			OnDisonnectProductSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_DISCONNECT_PRODUCT_FAIL) // 商品取消关联失败
		{
			OnDisconnectProductFail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_SUCCESS) // 商品设置价格成功
		{
			OnsetPriceSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE_FAIL) // 商品设置价格失败
		{
			OnsetPriceFail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_SUCCESS) // 商品上架成功
		{
			OnProdUpSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP_FAIL) // 商品上架失败
		{
			OnProdUpFail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_SUCCESS) // 商品下架成功
		{
			OnProdDownSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN_FAIL) // 商品下架失败
		{
			OnProdDownFail(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_SUCCESS) // 商品删除成功
		{
			OnProdDeleteSucc(msg);
		}
		else if (nCmdCode == HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE_FAIL) // 商品删除失败
		{
			OnProdDeleteFail(msg);
		}
	}

	// 开始动画
	private void OnStartAnim(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		// The getActivity() check skips fragments that are still referenced but no longer
		// attached, so no dialog is shown for a page that is off screen.
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		theFragment.dialog_01.show();
	}

	// 结束动画
	private void OnStopAnim(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// Paired with OnStartAnim; both work on the same dialog_01 instance that the fragment
		// owns.
		theFragment.dialog_01.dismiss();
	}

	// 指令成功
	private void OnCommandSucc(Message msg)
	{
	}

	// 指令失败
	private void OnCommandFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		// Reached only from failure handlers that have already checked the fragment and its
		// activity, so neither is re-checked here. The application context lets the toast outlive
		// the activity, and the text is whatever string the result map holds under
		// GAKEY_ERROR_MESSAGE.
		Toast toast_01= Toast.makeText(theFragment.getActivity().getApplicationContext(), (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_MESSAGE"), Toast.LENGTH_LONG);
		toast_01.setGravity(Gravity.CENTER, 0, 0);
		toast_01.show();
	}

	// 加载列表01成功
	private void OnLoadList01Succ(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// GAKEY_LOAD_DATA must be a non-null list of row maps. An empty list adds nothing, but the
		// reload and the page update below still run.
		HashMap<String, Object> params= (HashMap<String, Object>) msg.obj;
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data= (ArrayList<HashMap<String, Object>>) params.get("GAKEY_LOAD_DATA");
		// Rows are appended to what list 01 already holds, so successive pages accumulate rather
		// than replace each other.
		for (int i= 0; i < arr_data.size(); i++)
		{
			theFragment.AddDataRow01(arr_data.get(i));
		}
		
		// Called once after all rows are added, so the list views refresh a single time per loaded
		// page.
		theFragment.OnReloadData();
		
		// Stores the page number echoed back in the result as the last page loaded. For example, a
		// result for page 3 sets nCurrPageOn01 to 3, so the next request can ask for page 4. A
		// missing value would throw NullPointerException on unboxing.
		theFragment.nCurrPageOn01= (Integer) params.get(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO);

		// Hides the first selection layout and shows the second once list 01 has data.
		theFragment.relativelayout_select_01.setVisibility(View.GONE);
		theFragment.relativelayout_select_02.setVisibility(View.VISIBLE);		
	}

	// 加载列表01失败
	private void OnLoadList01Fail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		// The error code must be present as a String; a null code would throw on equals. Only the
		// exact text "401" is treated as an expired session.
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			// overridePendingTransition must come right after startActivity to apply the slide
			// animation to that transition.
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			// Every code other than "401" falls through to the toast with the server's error
			// message.
			OnCommandFail(msg);
		}
	}

	// 加载列表02成功
	private void OnLoadList02Succ(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		HashMap<String, Object> params= (HashMap<String, Object>) msg.obj;
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data= (ArrayList<HashMap<String, Object>>) params.get("GAKEY_LOAD_DATA");
		for (int i= 0; i < arr_data.size(); i++)
		{
			theFragment.AddDataRow02(arr_data.get(i));
		}

		theFragment.OnReloadData();
		
		// Same rule as for list 01: the page number in the result becomes the last loaded page of
		// list 02.
		theFragment.nCurrPageOn02= (Integer) params.get(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO);
	}

	// 加载列表02失败
	private void OnLoadList02Fail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	// 加载列表03成功
	private void OnLoadList03Succ(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// The layouts switch before the rows are added, so they change even when the result has no
		// rows.
		theFragment.relativelayout_select_01.setVisibility(View.GONE);
		theFragment.relativelayout_select_02.setVisibility(View.VISIBLE);

		HashMap<String, Object> params= (HashMap<String, Object>) msg.obj;
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> arr_data= (ArrayList<HashMap<String, Object>>) params.get("GAKEY_LOAD_DATA");
		for (int i= 0; i < arr_data.size(); i++)
		{
			// Scan results go into list 01 through AddDataRow01, the same path that list 01 loads
			// use.
			theFragment.AddDataRow01(arr_data.get(i));
		}

		theFragment.OnReloadData();
		
		// The page number is updated before the emptiness check, so an empty scan result still
		// advances nCurrPageOn01.
		theFragment.nCurrPageOn01= (Integer) params.get(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO);	
		
		// A size below 1 means the scan matched no product; then SearchProdNullActivity opens
		// instead of a row being selected.
		if (arr_data.size() < 1)
		{
			// 未搜索到商品
				Intent it_01= new Intent();
				it_01.setClass(theFragment.getActivity(), SearchProdNullActivity.class);
				theFragment.startActivity(it_01);
				theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			// Calls the fragment's item-click callback as if row 0 of list 01 had been tapped,
			// with a null row view and id 0, so the first scanned product becomes the selected
			// one.
			theFragment.onItemClick(theFragment.listview_data_01, null, 0, 0);
		}
	}

	// 加载列表03失败
	private void OnLoadList03Fail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	// 商品关联成功
	private void OnConnectProductSucc(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}
		{
			// 提示使用者本次操作成功
			AlertDialog.Builder builder= new AlertDialog.Builder(theFragment.getActivity());
			builder.setTitle("提示");
			builder.setMessage("商品关联成功！");
			// A null listener means the button only closes the dialog.
			builder.setPositiveButton("知道了", null);
			builder.create().show();
		}		

		// 界面变化
		GAAdapter03 adapter= (GAAdapter03) theFragment.listview_data_01.getAdapter();

		// 清除列表01中的选中状态
		GAAdapter03 tmpadapter_01= (GAAdapter03) theFragment.listview_data_01.getAdapter();
		// Walks every row in list 01's adapter and skips null items.
		for (int i= 0; i < tmpadapter_01.getCount(); i++)
		{
			HashMap<String, Object> tmp_data= (HashMap<String, Object>) tmpadapter_01.getItem(i);
			if (tmp_data != null)
			{
				// Each non-null row must hold a Boolean under GAKEY_IS_SELECTED, or the unboxing
				// throws.
				boolean bIsSelected= (Boolean) tmp_data.get("GAKEY_IS_SELECTED");
				if (bIsSelected == true)
				{
					tmp_data.put("GAKEY_IS_SELECTED", false);
					// The row map keeps references to its own ImageViews. Hiding image 01 and
					// showing image 02 undoes the selected look without rebuilding the list, and
					// either view may be null if the row has never been displayed.
					ImageView imageview_01= (ImageView) tmp_data.get("GAKEY_CTRL_IMAGE_01");
					ImageView imageview_02= (ImageView) tmp_data.get("GAKEY_CTRL_IMAGE_02");
					if (imageview_01 != null)
					{
						imageview_01.setVisibility(View.GONE);
					}
					if (imageview_02 != null)
					{
						imageview_02.setVisibility(View.VISIBLE);
					}
				}
			}
		}		
		
		// Empties list 02 so the connected product list is reloaded from page 1 instead of being
		// appended to stale rows.
		GAAdapter09 adapter_02= (GAAdapter09) theFragment.listview_data_02.getAdapter();
		adapter_02.ClearData();
		adapter_02.setbShowMore(false);
		// Resets the page counter so the request below asks for page 0 + 1 = 1.
		theFragment.nCurrPageOn02= 0;
		// Records the row count right after clearing; the fragment compares against nOldRowCnt02.
		theFragment.nOldRowCnt02= adapter_02.getCount();
		
		
		// 请求加载列表被动加载任务内容
		HashMap<String, Object> map_param_01= new HashMap<>();
		// The request map uses the request code COMMAND_LOADLIST_02_DATA (8194), not a result
		// code; the matching result arrives as COMMAND_LOADLIST_02_SUCCESS or
		// COMMAND_LOADLIST_02_FAIL.
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_DATA);
		map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO, theFragment.nCurrPageOn02 + 1);
		// Asks for 10 rows per page, filtered by the trimmed text of edittext_02, so the current
		// search keyword is kept after a reload.
		map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGESIZE, 10);
		map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PRODUCT_KEY, theFragment.edittext_02.getText().toString().trim());
		// The load runs on a new thread, and this handler is passed to it together with the
		// request map.
		Thread thread_01= new Thread(new HomeFunPage03Thread(this, map_param_01));
		thread_01.start();		
	}

	// 商品关联失败
	private void OnConnectProductFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	// 商品取消关联成功
	private void OnDisonnectProductSucc(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		HashMap<String, Object> map_data= (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("GAKEY_LOAD_DATA");
	}

	// 商品取消关联失败
	private void OnDisconnectProductFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	// 商品设置价格成功
	private void OnsetPriceSucc(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// The result map nests a second map under GAKEY_LOAD_DATA that carries the row position
		// and the new price.
		HashMap<String, Object> res_params= (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("GAKEY_LOAD_DATA");
		// nIdx is a position in listview_data_02's adapter and must still be valid when the result
		// arrives.
		int nIdx= (Integer) res_params.get(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX);
		float fPrice= (Float) res_params.get(HOMEFUNPAGE03PARAMS.KEY_MYPROD_PRICE);
		
		GAAdapter09 adapter_01= (GAAdapter09) theFragment.listview_data_02.getAdapter();
		HashMap<String, Object> map_data_02= (HashMap<String, Object>) adapter_01.getItem(nIdx);
		// Stores the price as display text with two decimals; for example 12.3f becomes "12.30".
		map_data_02.put("GAKEY_UNIT_PRICE", String.format("%.2f", fPrice));
		
		JSONObject arr_json_data_01= (JSONObject) map_data_02.get("GAKEY_ORDER_JSONOBJECT");
		try
		{
			// The float is turned into a double through its decimal text so the JSON keeps the
			// short value. For example 12.3f becomes 12.3, while a direct widening would give
			// 12.300000190734863.
			arr_json_data_01.put("Price", Double.parseDouble(Float.toString(fPrice)));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}		
		
		// 设置价格成功
		Button button_01= (Button) ((HashMap<String, Object>) theFragment.listview_data_02.getAdapter().getItem(nIdx)).get("GAKEY_CTRL_UNIT_PRICE_01");
		button_01.setText(String.format("%.2f", fPrice));	
	}

	// 商品设置价格失败
	private void OnsetPriceFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	
	// 商品上架成功
	private void OnProdUpSucc(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// The shelve result carries only the row position, under KEY_MYPROD_IDX inside
		// GAKEY_LOAD_DATA.
		HashMap<String, Object> res_params= (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("GAKEY_LOAD_DATA");
		int nIdx= (Integer) res_params.get(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX);
		
		GAAdapter09 adapter_01= (GAAdapter09) theFragment.listview_data_02.getAdapter();
		HashMap<String, Object> map_data_02= (HashMap<String, Object>) adapter_01.getItem(nIdx);
		// Marks the row as enabled in its data map, so GAKEY_ISENABLE matches the buttons shown
		// below.
		map_data_02.put("GAKEY_ISENABLE", true);
		
		// 上架按钮变成下架
		HashMap<String, Object> map_data_03= (HashMap<String, Object>) theFragment.listview_data_02.getAdapter().getItem(nIdx);
		map_data_03.put("GAKEY_ISENABLE", true);
		// The enable and disable ImageButtons are kept in the row map. Once shelved, the enable
		// button shows and the disable button hides; either may be null if the row view does not
		// exist.
		ImageButton imagebutton_02= (ImageButton) map_data_03.get("GAKEY_CTRL_ENABLE");
		ImageButton imagebutton_03= (ImageButton) map_data_03.get("GAKEY_CTRL_DISABLE");
		if (imagebutton_02 != null)
		{
			imagebutton_02.setVisibility(View.VISIBLE);
		}
		if (imagebutton_03 != null)
		{
			imagebutton_03.setVisibility(View.GONE);
		}
	}

	// 商品上架失败
	private void OnProdUpFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	// 商品下架成功
	private void OnProdDownSucc(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// Mirror of OnProdUpSucc: the same row lookup, with GAKEY_ISENABLE set to false.
		HashMap<String, Object> res_params= (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("GAKEY_LOAD_DATA");
		int nIdx= (Integer) res_params.get(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX);
		
		GAAdapter09 adapter_01= (GAAdapter09) theFragment.listview_data_02.getAdapter();
		HashMap<String, Object> map_data_02= (HashMap<String, Object>) adapter_01.getItem(nIdx);
		map_data_02.put("GAKEY_ISENABLE", false);		
		
		// 下架按钮变成上架
		HashMap<String, Object> map_data_03= (HashMap<String, Object>) theFragment.listview_data_02.getAdapter().getItem(nIdx);
		map_data_03.put("GAKEY_ISENABLE", false);
		ImageButton imagebutton_02= (ImageButton) map_data_03.get("GAKEY_CTRL_ENABLE");
		ImageButton imagebutton_03= (ImageButton) map_data_03.get("GAKEY_CTRL_DISABLE");
		if (imagebutton_02 != null)
		{
			imagebutton_02.setVisibility(View.GONE);
		}
		if (imagebutton_03 != null)
		{
			imagebutton_03.setVisibility(View.VISIBLE);
		}
		
	}

	// 商品下架失败
	private void OnProdDownFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}

	// 商品删除成功
	private void OnProdDeleteSucc(Message msg)
	{
		OnCommandSucc(msg);

		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		HashMap<String, Object> res_params= (HashMap<String, Object>) ((HashMap<String, Object>) msg.obj).get("GAKEY_LOAD_DATA");
		// Position of the deleted product in listview_data_02, taken from the nested result map.
		int nIdx= (Integer) res_params.get(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX);
		
		// 删除该行数据
		GAAdapter09 adapter_01= (GAAdapter09) theFragment.listview_data_02.getAdapter();
		// Removes the row from list 02's adapter, then OnReloadData refreshes the views so the
		// deleted product disappears from the screen.
		adapter_01.RemoveItem(nIdx);
		theFragment.OnReloadData();
	}

	// 商品删除失败
	private void OnProdDeleteFail(Message msg)
	{
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return;
		}

		// Same handling of the "401" code as the other failure handlers.
		String szErrorCode= (String) ((HashMap<String, Object>) msg.obj).get("GAKEY_ERROR_CODE");
		if (szErrorCode.equals("401"))
		{
			// 超时重新登陆
			Intent it_01= new Intent();
			it_01.setClass(theFragment.getActivity(), TimeoutLogOnActivity.class);
			theFragment.startActivity(it_01);
			theFragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			OnCommandFail(msg);
		}
	}
	
	// 取得Fragment实例
	public HomeFunPage03Fragment getFragment()
	{
		// Returns null both when the fragment has been collected and when it is no longer attached
		// to an activity, so callers get the fragment only while it can be used.
		HomeFunPage03Fragment theFragment= (HomeFunPage03Fragment) mFragment.get();
		if (theFragment == null || theFragment.getActivity() == null)
		{
			return null;
		}
		return theFragment;
	}
}
