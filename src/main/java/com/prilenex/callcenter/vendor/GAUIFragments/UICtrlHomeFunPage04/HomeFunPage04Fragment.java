/*
 * Shows a vendor's account screen as four tabs: store and bank details with an image, contact
 * persons, a pull-to-refresh paged notice list, and a trade/settlement panel. Every load or save
 * is a HashMap whose GAKEY_COMMAND_CODE picks the work; it goes with the shared
 * HomeFunPage04Handler to a HomeFunPage04Thread started on a new Thread. Most edits open dialogs
 * or sub-activities started for a result, and onActivityResult copies the returned IDs, names,
 * coordinates and cropped image path into fields that the submit buttons later read. nTabIdx
 * records the visible tab so each tab button can hide the previous one, and nAccountStatus decides
 * which fields may be edited.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage04;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02.CropImageActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlConfig.ConfigActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlMap.MapActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlNotifyDetail.NotifyDetailActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu01.SelectMenu01Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu03.SelectMenu03Activity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter08;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun06Dialog;
import com.prilenex.callcenter.customer.utils.CameraUtil;
import com.prilenex.callcenter.vendor.GAUtils.CropUtil;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, list item clicks, swipe refresh, dialog item picks and
 * date picks, so each callback first works out which widget or dialog fired by comparing
 * references.
 */
public class HomeFunPage04Fragment extends Fragment implements OnClickListener,OnItemClickListener,SwipeRefreshLayout.OnRefreshListener,DialogInterface.OnClickListener,DatePickerDialog.OnDateSetListener{
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Service type code sent as "Property" on save. The dialog_03 handler sets it to "1", "2" or
     * "3" for items 0, 1 and 2, and the default "3" matches the last, combined item.
     */
    public String sServerType="3";
    
    /**
     * Filled from the arguments bundle in onCreate; stays null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Local path of the cropped store image. Within this class only the crop-result branch of
     * onActivityResult assigns it, and OnBtnFun19_Clicked refuses to submit while it is empty.
     */
    public String mImgPath;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so onButtonPressed only forwards to
     * it while attached.
     */
    private OnFragmentInteractionListener mListener;

    /* 图片显示选项 */
    private DisplayImageOptions options;
    
    /* 经度 */
    public String sLongitude = null;
    /* 纬度 */
    public String sLatitude = null;
    
    /* 行业 */
    public TextView textview_01=null;
    /* 店铺名称 */
    public TextView textview_02=null;
    /* 服务电话 */
    public TextView textview_03=null;
    /* 详细地址 */
    public TextView textview_04=null;
    /* 服务区域 */
    public TextView textview_05=null;
    /* 开户行 */
    public TextView textview_06=null;
    /* 账号 */
    public TextView textview_07=null;
    /* 收款人 */
    public TextView textview_08=null;
    /* 联系人 */
    public TextView textview_09=null;
    /* 联系电话 */
    public TextView textview_10=null;
    /* 紧急联系人 */
    public TextView textview_11=null;
    /**
     * These four views, like textview_0212 and textview_0214, are looked up in the fourth
     * sub-layout (view_04) and get no click listener here.
     */
    public TextView textview_12=null;
    public TextView textview_13=null;
    public TextView textview_14=null;
    public TextView textview_15=null;
    /* 配送费 */
    public TextView delivery_fee=null;
    /* 启送费 */
    public TextView start_delivery_price=null;
    public TextView textview_0212=null;
    public TextView textview_0214=null;
    /* 所在区域 */
    public TextView textview_16=null;
    /* 服务类型 */
    public TextView textview_17=null;

    /* 审批状态 */
    public LinearLayout linearlayout_status_01=null;
    /* 审批状态 */
    public ImageView imageview_status_01=null;
    /* 审批状态 */
    public ImageView imageview_status_02=null;
    /* 审批状态 */
    public ImageView imageview_status_03=null;
    /* 审批状态 */
    public ImageView imageview_status_04=null;
    
    
    /* 提交店铺信息 */
    public Button button_01=null;
    /* 提交联系人 */
    public Button button_02=null;
    /* 交易明细-查询 */
    public Button button_0103=null;
    /* 商户充值 */
    public Button button_0203=null;
    /* 图片 */
    public ImageView imageview_01=null;
    /**
     * Ten level icons looked up in view_02; onCreateView hides all of them, so only code that
     * changes their visibility later can show them.
     */
    public ImageView imageview_level_01=null;
    public ImageView imageview_level_02=null;
    public ImageView imageview_level_03=null;
    public ImageView imageview_level_04=null;
    public ImageView imageview_level_05=null;
    public ImageView imageview_level_06=null;
    public ImageView imageview_level_07=null;
    public ImageView imageview_level_08=null;
    public ImageView imageview_level_09=null;
    public ImageView imageview_level_10=null;

    /* 对话框 */
    public Fun01Dialog dialog_01=null;
    
    /* 单选按钮组 */
    public RadioGroup radiogroup=null;

    /* 单选按钮组 */
    public RadioButton radiobutton_01=null;
    
    /* 单选按钮组 */
    public RadioButton radiobutton_02=null;

    /**
     * Rows of the notice list in tab 3. Each row is a map whose GAKEY_ORDER_JSONOBJECT entry is
     * read on item click; rows are appended by AddDataRow01 and shown by OnReloadData.
     */
    public ArrayList<HashMap<String,Object>> arr_data_01=null;
    public ArrayList<HashMap<String,Object>> arr_data_02=null;
    
    /* 行业ID */
    public String sIndustryId=null;
    /* 厂商在服务器上的ID */
    public String sVendorId=null;

    /* 已加载的页数 */
    public int nCurrPageOn01=0;

    /* 省份ID */
    public String sProvinceId=null;
    /* 城市 */
    public String sCityId=null;
    /* 区域ID */
    public String sDistrictId=null;
    /* 乡镇ID */
    public String sTownsId=null;
    /* 账户状态(-1:新户，1:审批中，2：个人，3：正式)*/
    public int nAccountStatus=0;

	/**
	 * Kept as a field, but onCreateView uses the inflater it is given.
	 */
	private LayoutInflater layoutinflater_01=null;
    
	/* 按钮组(我的) */
    private TextView textview_tabtitle_01=null;
    /* 按钮组(设置) */
    private TextView textview_tabtitle_02=null;
    /* 按钮组(通知) */
    private TextView textview_tabtitle_03=null;
    /* 按钮组(结算) */
    private TextView textview_tabtitle_04=null;
    /**
     * Image button in the first sub-layout; a click goes to OnBtnFun18_Clicked, which opens the
     * image picker.
     */
    private ImageButton imagebutton_01=null;

	/* tab分页控件 */
    private TextView textview_tabbar_01=null;
	/* tab分页控件 */
    private TextView textview_tabbar_02=null;
	/* tab分页控件 */
    private TextView textview_tabbar_03=null;
	/* tab分页控件 */
    private TextView textview_tabbar_04=null;
    
	/* 控件(滚动视图) */
    private ScrollView scrollview_01=null;
	/* 控件(线性布局) */
    private LinearLayout linearlayout_01=null;
	/* 控件(滚动视图) */
    private ScrollView scrollview_02=null;
	/* 控件(线性布局) */
    private LinearLayout linearlayout_02=null;
    
    /* GA处理句柄 */
	private HomeFunPage04Handler handler=null;
	
    /* 处理线程 */
    private Thread thread_01=null;
	
    /**
     * Two-item chooser (camera, album) whose picks reach onClick(DialogInterface, int); it is told
     * apart from dialog_03 by reference.
     */
    private AlertDialog dialog_02=null;
    
    /**
     * Three-item service-type chooser opened by OnBtnFun22_Clicked; its index becomes sServerType
     * and the textview_17 label.
     */
    private AlertDialog dialog_03=null;
    
    /* 刷新组件 */
    private SwipeRefreshLayout swiperefreshlayout_01=null;

    /* 订单通知列表 */
    private ListView listview_01=null;
    
    /* 控件(滚动视图) */
    private ScrollView scrollview_03=null;
    /* 控件(线性布局) */
    private LinearLayout linearlayout_03=null;
    
    /* 控件(线性布局) */
    private LinearLayout linearlayout_trade=null;
    /* 控件(线性布局) */
    private LinearLayout linearlayout_settle=null;
    
	/* 当前页索引 */
	private int nTabIdx=-1;

	private Boolean isSelectImage1 = false;

	/* 设置 */
	private ImageButton imgbtn_01=null;

	/**
	 * Root view returned by onCreateView, kept for later access.
	 */
	private View maimView=null;

    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFunPage04Fragment.
     */
    public static HomeFunPage04Fragment newInstance(String param1, String param2) {
    	// Creates the fragment through the no-arg constructor and passes the parameters as
    	// arguments, so the framework can rebuild it with the same values after recreation.
    	HomeFunPage04Fragment fragment = new HomeFunPage04Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework calls this no-argument constructor when it recreates the fragment, so it must
     * stay public and empty.
     */
    public HomeFunPage04Fragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was made with the plain constructor, so the
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Builds the whole UI once: it creates the handler and lists before any thread can use them,
     * wires every listener, and ends by starting the initial load thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		/* 声明GA处理句柄 */
    	handler=new HomeFunPage04Handler(this);
    	
    	// Tapping outside this dialog does not close it.
    	dialog_01=new Fun01Dialog(getActivity());
    	dialog_01.setCanceledOnTouchOutside(false);
    
    	// New, empty lists on each view creation, so rows loaded before an earlier view was
    	// destroyed are dropped.
    	arr_data_01=new ArrayList<HashMap<String,Object>>();
    	arr_data_02=new ArrayList<HashMap<String,Object>>();
    	
        /* 根据layout文件fragment_home_fun_page_04.xml来创建View对象 */
        View resview = inflater.inflate(R.layout.fragment_home_fun_page_04, container, false);
        
		// Four sub-layouts are inflated separately and then added to the tab containers; each
		// widget below must be looked up in the sub-layout that holds its id, or findViewById
		// returns null.
		View view_01=inflater.inflate(R.layout.fragment_home_fun_page_040101, container, false);

		View view_02=inflater.inflate(R.layout.fragment_home_fun_page_040102, container, false);
		
		View view_03=inflater.inflate(R.layout.fragment_home_fun_page_040201, container, false);
		
		View view_04=inflater.inflate(R.layout.fragment_home_fun_page_0404, container, false);
		
		// Only the root is kept; the sub-layout views are reached through the widget fields.
		maimView=resview;
        
        textview_tabtitle_01=(TextView)resview.findViewById(R.id.textview_tabtitle_01);
        textview_tabtitle_02=(TextView)resview.findViewById(R.id.textview_tabtitle_02);
        textview_tabtitle_03=(TextView)resview.findViewById(R.id.textview_tabtitle_03);
        textview_tabtitle_04=(TextView)resview.findViewById(R.id.textview_tabtitle_04);
        textview_tabbar_01=(TextView)resview.findViewById(R.id.textview_tabbottombar_01);
        textview_tabbar_02=(TextView)resview.findViewById(R.id.textview_tabbottombar_02);
        textview_tabbar_03=(TextView)resview.findViewById(R.id.textview_tabbottombar_03);
        textview_tabbar_04=(TextView)resview.findViewById(R.id.textview_tabbottombar_04);

        scrollview_01=(ScrollView)resview.findViewById(R.id.scrollview_01);
        scrollview_02=(ScrollView)resview.findViewById(R.id.scrollview_02);
        scrollview_03=(ScrollView)resview.findViewById(R.id.scrollview_03);
        linearlayout_01=(LinearLayout)resview.findViewById(R.id.linearlayout_01);
        linearlayout_02=(LinearLayout)resview.findViewById(R.id.linearlayout_02);
        linearlayout_03=(LinearLayout)resview.findViewById(R.id.linearlayout_03);
                
        /* 刷新组件 */
        swiperefreshlayout_01=(SwipeRefreshLayout)resview.findViewById(R.id.swiperefreshlayout_01);
		/* 订单通知列表 */
        listview_01=(ListView)resview.findViewById(R.id.listview_01);
        /* 设置 */
        imgbtn_01=(ImageButton)resview.findViewById(R.id.imgbtn_01);
        
        // The trade and settlement panels both sit in view_04 and are switched by the radio
        // buttons, with one visible at a time.
        linearlayout_trade=(LinearLayout)view_04.findViewById(R.id.trade);
        linearlayout_settle=(LinearLayout)view_04.findViewById(R.id.settle);

        // Tab 1 holds view_01 and view_02 stacked in one scroll view, tab 2 holds view_03, and tab
        // 4 holds view_04; tab 3 is the swipe-refresh list in the root layout.
        linearlayout_01.addView(view_01);
        linearlayout_01.addView(view_02);
        
        linearlayout_02.addView(view_03);
        
        // Sub-layouts must be attached before they are shown, but lookups inside them work either
        // way, since each is searched from its own view.
        linearlayout_03.addView(view_04);
        
        // Store fields from view_01: image button, industry, name, service phone, address, service
        // area, region and service type.
        imagebutton_01=(ImageButton)view_01.findViewById(R.id.imagebutton_01);
        textview_01=(TextView)view_01.findViewById(R.id.textview_01);
        textview_02=(TextView)view_01.findViewById(R.id.textview_02);
        textview_03=(TextView)view_01.findViewById(R.id.textview_03);
        textview_04=(TextView)view_01.findViewById(R.id.textview_04);
        textview_05=(TextView)view_01.findViewById(R.id.textview_05);

        textview_16=(TextView)view_01.findViewById(R.id.textview_16);
        textview_17=(TextView)view_01.findViewById(R.id.textview_17);

        // Bank and fee fields from view_02; delivery_fee and start_delivery_price are handled
        // directly in onClick, not through an OnBtnFun method.
        textview_06=(TextView)view_02.findViewById(R.id.textview_06);
        delivery_fee=(TextView)view_02.findViewById(R.id.delivery_fee);
        start_delivery_price=(TextView)view_02.findViewById(R.id.start_delivery_price);
        textview_07=(TextView)view_02.findViewById(R.id.textview_07);
        textview_08=(TextView)view_02.findViewById(R.id.textview_08);

        // Contact fields from view_03, saved together by OnBtnFun20_Clicked.
        textview_09=(TextView)view_03.findViewById(R.id.textview_09);
        textview_10=(TextView)view_03.findViewById(R.id.textview_10);
        textview_11=(TextView)view_03.findViewById(R.id.textview_11);
        
        // Summary labels and the trade/settlement radio group come from view_04.
        textview_12=(TextView)view_04.findViewById(R.id.textview_12);
        textview_13=(TextView)view_04.findViewById(R.id.textview_13);
        textview_14=(TextView)view_04.findViewById(R.id.textview_14);
        textview_15=(TextView)view_04.findViewById(R.id.textview_15);
        textview_0212=(TextView)view_04.findViewById(R.id.textview_0212);
        textview_0214=(TextView)view_04.findViewById(R.id.textview_0214);

        radiogroup=(RadioGroup)view_04.findViewById(R.id.radiogroup_01);
        radiobutton_01=(RadioButton)view_04.findViewById(R.id.radiobutton_01);
        radiobutton_02=(RadioButton)view_04.findViewById(R.id.radiobutton_02);
        
        /* 账号状态控件 */
        linearlayout_status_01=(LinearLayout)view_01.findViewById(R.id.linearlayout_status_01);
        imageview_status_01=(ImageView)view_01.findViewById(R.id.imageview_status_01);
        imageview_status_02=(ImageView)view_01.findViewById(R.id.imageview_status_02);
        imageview_status_03=(ImageView)view_01.findViewById(R.id.imageview_status_03);
        imageview_status_04=(ImageView)view_01.findViewById(R.id.imageview_status_04);
        
        button_01=(Button)view_02.findViewById(R.id.button_01);
        button_02=(Button)view_03.findViewById(R.id.button_02);

        button_0103=(Button)view_04.findViewById(R.id.button_0103);
        button_0203=(Button)view_04.findViewById(R.id.button_0203);

        /* 图片 */
        imageview_01=(ImageView)view_01.findViewById(R.id.imageview_01);
        
        // Each level icon is looked up in view_02; a missing id there would make the setVisibility
        // calls below fail.
        imageview_level_01=(ImageView)view_02.findViewById(R.id.imageview_level_01);
        imageview_level_02=(ImageView)view_02.findViewById(R.id.imageview_level_02);
        imageview_level_03=(ImageView)view_02.findViewById(R.id.imageview_level_03);
        imageview_level_04=(ImageView)view_02.findViewById(R.id.imageview_level_04);
        imageview_level_05=(ImageView)view_02.findViewById(R.id.imageview_level_05);
        imageview_level_06=(ImageView)view_02.findViewById(R.id.imageview_level_06);
        imageview_level_07=(ImageView)view_02.findViewById(R.id.imageview_level_07);
        imageview_level_08=(ImageView)view_02.findViewById(R.id.imageview_level_08);
        imageview_level_09=(ImageView)view_02.findViewById(R.id.imageview_level_09);
        imageview_level_10=(ImageView)view_02.findViewById(R.id.imageview_level_10);

        imageview_level_01.setVisibility(View.GONE);
        imageview_level_02.setVisibility(View.GONE);
        imageview_level_03.setVisibility(View.GONE);
        imageview_level_04.setVisibility(View.GONE);
        imageview_level_05.setVisibility(View.GONE);
        imageview_level_06.setVisibility(View.GONE);
        imageview_level_07.setVisibility(View.GONE);
        imageview_level_08.setVisibility(View.GONE);
        imageview_level_09.setVisibility(View.GONE);
        imageview_level_10.setVisibility(View.GONE);
        

        // Initial state matches nTabIdx = 1: only tab 1's scroll view is visible, and the tab 3
        // list and the tabs 2 and 4 scroll views are hidden.
        scrollview_01.setVisibility(View.VISIBLE);
        swiperefreshlayout_01.setVisibility(View.GONE);

        scrollview_02.setVisibility(View.GONE);
        scrollview_03.setVisibility(View.GONE);
        
        // All clickable widgets share this fragment as listener; onClick dispatches on the view
        // reference, so a widget registered here but missing from that chain does nothing.
        textview_tabtitle_01.setOnClickListener(this);
        textview_tabtitle_02.setOnClickListener(this);
        textview_tabtitle_03.setOnClickListener(this);
        textview_tabtitle_04.setOnClickListener(this);
        
        imagebutton_01.setOnClickListener(this);
        
        textview_01.setOnClickListener(this);
        textview_02.setOnClickListener(this);
        textview_03.setOnClickListener(this);
        textview_04.setOnClickListener(this);
        textview_05.setOnClickListener(this);

        textview_06.setOnClickListener(this);
        textview_07.setOnClickListener(this);
        textview_08.setOnClickListener(this);
        
        delivery_fee.setOnClickListener(this);
        start_delivery_price.setOnClickListener(this);
        
        textview_09.setOnClickListener(this);
        textview_10.setOnClickListener(this);
        textview_11.setOnClickListener(this);
        
        textview_16.setOnClickListener(this);
        textview_17.setOnClickListener(this);

        /* 设置 */
        imgbtn_01.setOnClickListener(this);
        
        button_0103.setOnClickListener(this);
        button_0203.setOnClickListener(this);
        
        button_01.setOnClickListener(this);
        button_02.setOnClickListener(this);

        // Fires on check changes, so picking the already checked button again triggers no reload;
        // OnBtnFun04_Clicked calls the trade handler directly for that reason.
        radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup check_group, int check_id) {
					// Compares ids, not positions, so the two branches only depend on the radio
					// button ids in the layout.
					if(check_id==radiobutton_01.getId())
					{
						HomeFunPage04Fragment.this.onRadioButton01_Clicked();
					}else if(check_id==radiobutton_02.getId())
					{
						HomeFunPage04Fragment.this.onRadioButton02_Clicked();
					}
				}
		});
        
        // Built once here and shown later; its item index maps to the service type codes in
        // onClick(DialogInterface, int).
        AlertDialog.Builder builder_01=new AlertDialog.Builder(getActivity());
		builder_01.setTitle("服务性质");
		// Item order matters: indexes 0, 1 and 2 map to codes "1", "2" and "3" in the dialog
		// handler.
		final String[] changename=new String[]{"上门","到店","上门、到店"};
		builder_01.setItems(changename, this);
		dialog_03=builder_01.create();

        // Camera is item 0 and album item 1; the dialog handler depends on that order.
        AlertDialog.Builder builder_02=new AlertDialog.Builder(getActivity());
        final String []items={"相机拍照","从相册选取"};
        builder_02.setItems(items, this);
        dialog_02=builder_02.create();
        
        /* 设置图片显示选项 */
        options=new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.control_image_icon_00029)
        .showImageForEmptyUri(R.mipmap.control_image_icon_00029)
        .showImageOnFail(R.mipmap.control_image_icon_00029)
        .build();

        /* 刷新动画 */
        swiperefreshlayout_01.setColorSchemeColors(0xFFF0F8FF,0xFFDC143C,0xFF32CD32,0xFF00008B);
        /* 设置下拉进度圆形颜色 */
        swiperefreshlayout_01.setProgressBackgroundColorSchemeColor(0xFFFF8C00);
        // Pulling the list down calls onRefresh, which clears and reloads from page 1.
        swiperefreshlayout_01.setOnRefreshListener(this);
        
        // The approval status row starts hidden and is only shown by code that later changes its
        // visibility.
        linearlayout_status_01.setVisibility(View.GONE);
        
        // Marks tab 1 as current so the first tab click hides it correctly; before this point
        // nTabIdx is -1 and matches no branch.
        nTabIdx = 1;
        	
		// Command maps carry GAKEY_COMMAND_CODE plus optional parameters; this one has only the
		// initial-load code.
		HashMap<String,Object> map_param_01=new HashMap<String,Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_INIT_DATA);
		/* 启动处理线程 */
		thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
		// Started after every field is assigned, since the handler built with this fragment may
		// touch any widget once the thread reports back.
		thread_01.start();
		
        return resview;
    }

	/**
	 * Shows the trade panel, marks its button active by color, and requests today's trade data.
	 */
	private void onRadioButton01_Clicked()
	{
        linearlayout_trade.setVisibility(View.VISIBLE);
        radiobutton_01.setTextColor(Color.parseColor("#ff5500"));
        linearlayout_settle.setVisibility(View.GONE);
        radiobutton_02.setTextColor(Color.parseColor("#333333"));

    	// Calendar months are zero-based, so 1 is added; for example, month index 0 is written as
    	// "01" in the yyyy-MM-dd string.
    	Calendar calendar_01=Calendar.getInstance();
    	// Uses the same format as onDateSet, so the thread receives one date format whether today
    	// or a picked day is requested.
    	String sDate=String.format("%04d-%02d-%02d", calendar_01.get(Calendar.YEAR),calendar_01.get(Calendar.MONTH)+1,calendar_01.get(Calendar.DAY_OF_MONTH));
		
		HashMap<String,Object> map_param_01=new HashMap<String,Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04);
		map_param_01.put("GAKEY_DATETIME", sDate);
		/* 启动处理线程 */
		thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
		thread_01.start();
	}
	
	/**
	 * Shows the settlement panel and requests its data; unlike the trade side it sends no date.
	 */
	private void onRadioButton02_Clicked()
	{
        linearlayout_trade.setVisibility(View.GONE);
        radiobutton_01.setTextColor(Color.parseColor("#333333"));
        linearlayout_settle.setVisibility(View.VISIBLE);
        radiobutton_02.setTextColor(Color.parseColor("#ff5500"));
        
		// Each request starts a new thread and overwrites thread_01; earlier threads are not
		// stopped and may still be running.
		HashMap<String,Object> map_param_01=new HashMap<String,Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_05);
		/* 启动处理线程 */
		thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
		thread_01.start();
        
	}
	
    /**
     * Forwards the URI only while a host is attached; after onDetach mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast when the host does not implement OnFragmentInteractionListener, rethrowing with
     * the host's name so the cause is clear.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the host reference so the fragment does not keep a detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * One if/else chain routes each registered widget to its handler; the first matching reference
     * wins and unmatched views are ignored.
     */
    @Override
    public void onClick(View view) {
        if(view==textview_tabtitle_01)
        {
            this.OnBtnFun01_Clicked(view);
        }else if(view==textview_tabtitle_02)
        {
            this.OnBtnFun02_Clicked(view);
        }else if(view==textview_tabtitle_03)
        {
            this.OnBtnFun03_Clicked(view);
        }else if(view==textview_tabtitle_04)
        {
            this.OnBtnFun04_Clicked(view);
        }else if(view==imgbtn_01)
        {
            this.OnBtnFun05_Clicked(view);
        }else if(view==button_0103)
        {
        	this.OnBtnFun06_Clicked(view);
        }else if(view==button_0203)
        {
        	this.OnBtnFun23_Clicked(view);
        }else if(view==imagebutton_01)
        {
        	this.OnBtnFun18_Clicked(view);
        }else if(view==textview_01)
        {
        	this.OnBtnFun07_Clicked(view);
        }else if(view==textview_02)
        {
        	this.OnBtnFun08_Clicked(view);
        }else if(view==textview_03)
        {
        	this.OnBtnFun09_Clicked(view);
        }else if(view==textview_04)
        {
        	this.OnBtnFun10_Clicked(view);
        }else if(view==textview_05)
        {
        	this.OnBtnFun11_Clicked(view);
        }else if(view==textview_06)
        {
        	this.OnBtnFun12_Clicked(view);
        }else if(view==textview_07)
        {
        	this.OnBtnFun13_Clicked(view);
        }else if(view==textview_08)
        {
        	this.OnBtnFun14_Clicked(view);
        }else if(view==delivery_fee)
        {
        	// Fee fields are editable only for status -1 or 3, the same gate used by the other
        	// store fields; the local dialog_01 shadows the Fun01Dialog field.
        	if(nAccountStatus == -1 || nAccountStatus == 3)
			{
				Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)view,"请输入\"配送费\" !");
				dialog_01.show();
			}
        }else if(view==start_delivery_price)
        {
        	if(nAccountStatus == -1 || nAccountStatus == 3)
			{
				Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)view,"请输入\"启送费\" !");
				dialog_01.show();
			}
        }else if(view==textview_09)
        {
        	this.OnBtnFun15_Clicked(view);
        }else if(view==textview_10)
        {
        	this.OnBtnFun16_Clicked(view);
        }else if(view==textview_11)
        {
        	this.OnBtnFun17_Clicked(view);
        }else if(view==textview_16)
		{
		    this.OnBtnFun21_Clicked(view);
		}else if(view==textview_17)
		{
		    this.OnBtnFun22_Clicked(view);
		}else if(view==button_01)
		{
        	this.OnBtnFun19_Clicked(view);
		}else if(view==button_02)
		{
        	this.OnBtnFun20_Clicked(view);
		}
    }

	/**
	 * Handles item picks for both shared chooser dialogs; dialogs built elsewhere with their own
	 * listener do not reach here.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int nIndex) {
        // Item 0 starts the camera and item 1 the gallery picker, each with its own request code
        // so the results can be told apart.
        if(dialogInterface==dialog_02)
        {
            if(nIndex==0)
            {
					//相机拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent,HOMEFUNPAGE04PARAMS.COMMAND_SELECT_CAMER);
            
            }else if(nIndex==1)
            {
					//从相册选取
				Intent it_01 = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(it_01, HOMEFUNPAGE04PARAMS.COMMAND_SELECT_PICTURE);
            
            }

        }else if(dialogInterface==dialog_03)
        {
        	// Sets both the code sent on save and the visible label; indexes outside 0 to 2 change
        	// nothing.
        	if (nIndex == 0)
        	{
        		sServerType="1";
				textview_17.setText("上门");
        	} else if (nIndex == 1)
			{
				sServerType="2";
				textview_17.setText("到店");
			} else if (nIndex == 2)
			{
				sServerType="3";
				textview_17.setText("上门、到店");
			}
        }
	}

	/**
	 * Resets paging: the list is cleared and nCurrPageOn01 and nOldRowCnt01 are set to 0, so the
	 * request asks for page 1 with nLoadRowCnt01 (10) rows.
	 */
	@Override
	public void onRefresh() {
		//禁用刷新，避免重复刷新
		swiperefreshlayout_01.setRefreshing(false);
		
		// The rows are cleared before the request, so the list holds only freshly loaded rows once
		// OnReloadData runs.
		arr_data_01.clear();
		/* 界面显示数据索引0为起始 */
		nCurrPageOn01=0;
		/* 数据条数 */
		nOldRowCnt01=arr_data_01.size();

		// Same request as the first load in OnBtnFun03_Clicked: page nCurrPageOn01 + 1 with a page
		// size of nLoadRowCnt01.
		HashMap<String,Object> map_param_01=new HashMap<String,Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03);
		/* 当前页码 */
		map_param_01.put("GAKEY_PARAM_PAGENO", nCurrPageOn01+1);
		/* 页的容量 */
		map_param_01.put("GAKEY_PARAM_PAGESIZE", nLoadRowCnt01);
		/* 启动处理线程 */
		thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
		thread_01.start();
	}
	
	/**
	 * A real row opens its detail screen; a null item, the extra "load more" row of GAAdapter08,
	 * requests the next page instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int nIndex, long ID) {
		
		// GAAdapter08 returns null for the trailing "load more" row, which is how this branch
		// tells it apart from data rows.
		if(adapterview.getAdapter().getItem(nIndex)!=null)
		{
			// The cast assumes the list adapter is always the GAAdapter08 set in OnReloadData.
			GAAdapter08 adapter_01=(GAAdapter08)adapterview.getAdapter();
			HashMap<String,Object> map_item_01=(HashMap<String,Object>)adapter_01.getItem(nIndex);
			JSONObject json_obj_01=(JSONObject)map_item_01.get("GAKEY_ORDER_JSONOBJECT");

			Intent it_01 = new Intent();
			it_01.setClass(getActivity(), NotifyDetailActivity.class);
			Bundle bundle_01 = new Bundle();
			bundle_01.putString("GAKEY_LOAD_DATA", json_obj_01.toString());
			it_01.putExtras(bundle_01);
			startActivity(it_01);
			
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}else
		{
			/* 数据条数 */
			nOldRowCnt01=arr_data_01.size();
	
			HashMap<String,Object> map_param_01=new HashMap<String,Object>();
			map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03);
			/* 当前页码 */
			map_param_01.put("GAKEY_PARAM_PAGENO", nCurrPageOn01+1);
			/* 页的容量 */
			map_param_01.put("GAKEY_PARAM_PAGESIZE", nLoadRowCnt01);
			/* 启动处理线程 */
			thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
			thread_01.start();
		}
	}

	/**
	 * Builds the image chooser once and later reuses it, showing it again only when it is not
	 * already on screen.
	 */
	private  void openImgSelect(){
		if(alertDialog == null){
			alertDialog = new AlertDialog.Builder(getActivity())
					.setItems(R.array.selectImage,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The literal codes line up with the constants below: 101 is
							// REQEST_CODE_ALBUM and 102 is REQEST_CODE_CROP, so item 0 goes to the
							// album branch and item 1 to the branch that crops the camera file.
							switch (which){
								case 0:
									startActivityForResult(CameraUtil.selectImage(),101);
									break;
								case 1:
									startActivityForResult(CameraUtil.getCameraIntent(),102);
									break;
								default:
									break;
							}
						}
					}).show();
		}else {
			// Guards against showing the same dialog twice when the button is tapped while it is
			// open.
			if(!alertDialog.isShowing()){
				alertDialog.show();
			}
		}
	}

	/**
	 * Request codes for the image flow; onActivityResult switches on these values.
	 */
	private static final int REQEST_CODE_CAMERA = 100;
	private static final int REQEST_CODE_ALBUM = 101;
	private static final int REQEST_CODE_CROP = 102;
	private static final int REQEST_CODE_CROP_RESULT = 103;
	/**
	 * Created lazily by openImgSelect and then kept for reuse.
	 */
	private AlertDialog alertDialog;


	/**
	 * Handles two groups of results: the switch covers the image flow (codes 100 to 103), then the
	 * if/else chain covers industry, area and map picks; both need RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results skip the image switch and also fail every RESULT_OK check
		// below, so nothing changes.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode){
				// Shows the file at CameraUtil.getRealFilePath() directly without cropping, and
				// does not set mImgPath.
				case REQEST_CODE_CAMERA:
					String fileName=CameraUtil.getRealFilePath();
					if(new File(fileName).exists()){
						ImageLoader.getInstance().displayImage("file://"+fileName,imageview_01,options);
					}else {
						return;
					}
					break;
				// Resolves the picked content URI to a file path and sends it to
				// CropImageActivity; the image is shown only once the crop result returns.
				case REQEST_CODE_ALBUM:
					if(data!=null){
						String path=CameraUtil.getPath(getActivity(),data.getData());
						Intent intent = new Intent(getActivity(), CropImageActivity.class);
						intent.putExtra("PATH","file://"+path);
						startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
					}
					break;
				// Reached from the camera item of openImgSelect; crops the photo saved at
				// CameraUtil.getRealFilePath(), and returns if no file was written.
				case REQEST_CODE_CROP:
					String fileName1=CameraUtil.getRealFilePath();
					if(new File(fileName1).exists()){


						Intent intent = new Intent(getActivity(), CropImageActivity.class);
						intent.putExtra("PATH","file://"+fileName1);
						startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
					}else {
						return;
					}
					break;
				// Final step of both crop paths: records the cropped file path and shows it in
				// imageview_01 through ImageLoader with the placeholder options.
				case REQEST_CODE_CROP_RESULT:
					// Assigned before the existence check, so a missing file still leaves mImgPath
					// non-empty.
					mImgPath=CropUtil.getRealFilePath();
					if(new File(mImgPath).exists()){
						ImageLoader.getInstance().displayImage("file://"+mImgPath,imageview_01,options);
					}else {
						return;
					}
					break;
			}
		}

		/* 主行业菜单 */
		if(resultCode==Activity.RESULT_OK&&requestCode==HOMEFUNPAGE04PARAMS.COMMAND_SELECT_INDUSTRY_CLASS)
		{
			/* 从Bundle中取出参数 */
			Bundle bundle_01 = data.getExtras();
			// The selection screen returns the chosen node id and name; the id is kept for saving
			// and the name is only displayed.
			sIndustryId=bundle_01.getString("GAKEY_NODE_ID");
			textview_01.setText(bundle_01.getString("GAKEY_NODE_NAME"));

		}else if(resultCode==Activity.RESULT_OK&&requestCode==HOMEFUNPAGE04PARAMS.COMMAND_SELECT_AREA_CLASS)
		{
			// The result is a JSON array of up to four levels: province, city, district and town.
			String sjson=data.getExtras().getString("GAKEY_LOAD_DATA");
			
	    	try {
	        	// Any parse or key error is caught at the end, so IDs assigned before the failure
	        	// keep their new values while the label is left unchanged.
	        	JSONArray res_json_data_01=new JSONArray(sjson);
	        	JSONObject json_obj_01=null;
	        	
	        	StringBuilder sb_01=new StringBuilder();
	        	
	    		// Each level is read only if the array is long enough; for a 3-element array
	    		// sTownsId keeps its previous value and the label reads "A,B,C" with the three
	    		// names.
	    		if(res_json_data_01.length() >0)
	    		{
	    			json_obj_01=res_json_data_01.getJSONObject(0);
	    			sProvinceId=json_obj_01.getString("GAKEY_NODE_ID");
	    			sb_01.append(json_obj_01.getString("GAKEY_NODE_NAME"));
	    		}
	    		
	    		// A comma goes before every name except the first, so the names come out in
	    		// province, city, district, town order.
	    		if(res_json_data_01.length() >1)
	    		{
	    			json_obj_01=res_json_data_01.getJSONObject(1);
	    			sCityId=json_obj_01.getString("GAKEY_NODE_ID");
	    			sb_01.append(",");
	    			sb_01.append(json_obj_01.getString("GAKEY_NODE_NAME"));
	    		}

	    		if(res_json_data_01.length() >2)
	    		{
	    			json_obj_01=res_json_data_01.getJSONObject(2);
	    			sDistrictId=json_obj_01.getString("GAKEY_NODE_ID");
	    			sb_01.append(",");
	    			sb_01.append(json_obj_01.getString("GAKEY_NODE_NAME"));
	    		}

	    		if(res_json_data_01.length()>3)
	    		{
	    			json_obj_01=res_json_data_01.getJSONObject(3);
	    			sTownsId=json_obj_01.getString("GAKEY_NODE_ID");
	    			sb_01.append(",");
	    			sb_01.append(json_obj_01.getString("GAKEY_NODE_NAME"));
	    		}
	    		
	    		// Shows the joined names; the IDs are sent separately by OnBtnFun19_Clicked.
	    		textview_16.setText(sb_01.toString());
	    		
	        } catch (Exception e) {}
		}else if(resultCode==Activity.RESULT_OK&&requestCode==HOMEFUNPAGE04PARAMS.COMMAND_MAP_DETAIL_ADDRESS)
		{
			/* 从Bundle中取出参数 */
			Bundle bundle_01 = data.getExtras(); 
			/* 取出生成的百度地址 */
			String sDetailAddress=bundle_01.getString("GAKEY_BAIDU_ADDRESS");
			/* 取出经纬度 */
			sLongitude=bundle_01.getString("GAKEY_BAIDU_LONGITUDE");
			// Picked coordinates take priority in OnBtnFun19_Clicked; without a pick they stay
			// null and the application-level coordinates are used instead.
			sLatitude=bundle_01.getString("GAKEY_BAIDU_LATITUDE");
			/* 详细地址 */
			textview_04.setText(sDetailAddress);
		}
	}

	/**
	 * Receives the date chosen in OnBtnFun06_Clicked and reloads the trade details for that day.
	 */
	@Override
	public void onDateSet(DatePicker datePicker, int nYear, int nMonth,
			int nDay) {
		// DatePicker months are zero-based like Calendar, so 1 is added to get the 01 to 12 range
		// the request expects.
		String sDate=String.format("%04d-%02d-%02d", nYear,nMonth+1,nDay);
		
		HashMap<String,Object> map_param_01=new HashMap<String,Object>();
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_04);
		map_param_01.put("GAKEY_DATETIME", sDate);
		/* 启动处理线程 */
		thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
		thread_01.start();
	}

    /* 本次加载前的数据条数 */
    private int nOldRowCnt01=0;
    /* 子级菜单每次加载的行数 */
    private static final int nLoadRowCnt01 = 10;

	/**
	 * Appends one row without refreshing the list; OnReloadData must run afterwards for it to
	 * show.
	 */
	public void AddDataRow01(HashMap<String,Object> data)
	{
		arr_data_01.add(data);		
	}

	/**
	 * Rebuilds the adapter over arr_data_01 and decides whether to offer "load more" from how many
	 * rows the last page added.
	 */
	public void OnReloadData()
	{
		// Rows added since the request is size minus nOldRowCnt01; with 10 old rows, 15 now gives
		// 5, fewer than 10, so no more rows are offered, while 20 gives 10 and keeps "load more".
		GAAdapter08 adapter_01=new GAAdapter08(getActivity(),arr_data_01);
		//当前页是否显示加载更多
		if(arr_data_01.size()-nOldRowCnt01<nLoadRowCnt01)
		{
			adapter_01.setbShowMore(false);
		}else
		{
			adapter_01.setbShowMore(true);
		}

		/* 显示数据 */
		listview_01.setAdapter(adapter_01);
		
		// Set again on each reload; the listener stays this fragment, so repeating it has no other
		// effect.
		listview_01.setOnItemClickListener(this);
	}

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with a URI for the host to act on.
         */
        public void onFragmentInteraction(Uri uri);
    }

	/**
	 * Switches to tab 1: hides whichever tab nTabIdx names, then shows tab 1 and highlights its
	 * title; tapping the current tab returns early.
	 */
	public void OnBtnFun01_Clicked(View sender)
	{
		// Each tab switch method follows this pattern, and the hide branch for tab 3 must hide
		// both the swipe layout and the list.
		if(nTabIdx==1)
		{
			// 重复点击-正式开发时，加些控制
			return;
		}else if(nTabIdx==2)
		{
			scrollview_02.setVisibility(View.GONE);
			textview_tabtitle_02.setTextColor(0xFF333333);
			textview_tabbar_02.setVisibility(View.GONE);
		}else if(nTabIdx==3)
		{
			swiperefreshlayout_01.setVisibility(View.GONE);
			listview_01.setVisibility(View.GONE);
			textview_tabtitle_03.setTextColor(0xFF333333);
			textview_tabbar_03.setVisibility(View.GONE);
		}else if(nTabIdx==4)
		{
			scrollview_03.setVisibility(View.GONE);
			textview_tabtitle_04.setTextColor(0xFF333333);
			textview_tabbar_04.setVisibility(View.GONE);
		}
		
		// Updated before showing the new tab so the next switch hides the right one.
		nTabIdx=1;
		
		scrollview_01.setVisibility(View.VISIBLE);
		textview_tabtitle_01.setTextColor(0xFFFF5500);
		textview_tabbar_01.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Switches to tab 2 with the same hide-then-show pattern; tab 2 shows only already loaded data
	 * and starts no request.
	 */
	public void OnBtnFun02_Clicked(View sender)
	{
		if(nTabIdx==1)
		{
			scrollview_01.setVisibility(View.GONE);
			textview_tabtitle_01.setTextColor(0xFF333333);
			textview_tabbar_01.setVisibility(View.GONE);
		}else if(nTabIdx==2)
		{
			// 重复点击-正式开发时，加些控制
			return;
		}else if(nTabIdx==3)
		{
			swiperefreshlayout_01.setVisibility(View.GONE);
			listview_01.setVisibility(View.GONE);
			textview_tabtitle_03.setTextColor(0xFF333333);
			textview_tabbar_03.setVisibility(View.GONE);
		}else if(nTabIdx==4)
		{
			scrollview_03.setVisibility(View.GONE);
			textview_tabtitle_04.setTextColor(0xFF333333);
			textview_tabbar_04.setVisibility(View.GONE);
		}
		
		nTabIdx=2;
		
		scrollview_02.setVisibility(View.VISIBLE);
		textview_tabtitle_02.setTextColor(0xFFFF5500);
		textview_tabbar_02.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to tab 3, the notice list, and loads the first page only when the list is still
	 * empty.
	 */
	public void OnBtnFun03_Clicked(View sender)
	{
		if(nTabIdx==1)
		{
			scrollview_01.setVisibility(View.GONE);
			textview_tabtitle_01.setTextColor(0xFF333333);
			textview_tabbar_01.setVisibility(View.GONE);
		}else if(nTabIdx==2)
		{
			scrollview_02.setVisibility(View.GONE);
			textview_tabtitle_02.setTextColor(0xFF333333);
			textview_tabbar_02.setVisibility(View.GONE);
		}else if(nTabIdx==3)
		{
			// 重复点击-正式开发时，加些控制
			return;
		}else if(nTabIdx==4)
		{
			scrollview_03.setVisibility(View.GONE);
			textview_tabtitle_04.setTextColor(0xFF333333);
			textview_tabbar_04.setVisibility(View.GONE);
		}
		
		// From here tab 3 is current, so onRefresh and the item clicks are the only paths that
		// load more rows.
		nTabIdx=3;

		// Both the swipe layout and the list are made visible, because the hide branches hide them
		// separately.
		swiperefreshlayout_01.setVisibility(View.VISIBLE);
		listview_01.setVisibility(View.VISIBLE);
		textview_tabtitle_03.setTextColor(0xFFFF5500);
		textview_tabbar_03.setVisibility(View.VISIBLE);
		
		/* 数据量为0时载入默认数据 */
		if(arr_data_01.size()<1)
		{
			/* 数据条数 */
			nOldRowCnt01=arr_data_01.size();

			// Sets nOldRowCnt01 to 0 first, so OnReloadData counts every row of this first page as
			// new.
			HashMap<String,Object> map_param_01=new HashMap<String,Object>();
			map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_LOAD_DATA_03);
			/* 当前页码 */
			map_param_01.put("GAKEY_PARAM_PAGENO", nCurrPageOn01+1);
			/* 页的容量 */
			map_param_01.put("GAKEY_PARAM_PAGESIZE", nLoadRowCnt01);
			/* 启动处理线程 */
			thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
			thread_01.start();
		}
	}

	/**
	 * Switches to tab 4 and always loads today's trade details through onRadioButton01_Clicked,
	 * even if the trade button is already checked.
	 */
	public void OnBtnFun04_Clicked(View sender)
	{
		if(nTabIdx==1)
		{
			scrollview_01.setVisibility(View.GONE);
			textview_tabtitle_01.setTextColor(0xFF333333);
			textview_tabbar_01.setVisibility(View.GONE);
		}else if(nTabIdx==2)
		{
			scrollview_02.setVisibility(View.GONE);
			textview_tabtitle_02.setTextColor(0xFF333333);
			textview_tabbar_02.setVisibility(View.GONE);
		}else if(nTabIdx==3)
		{
			swiperefreshlayout_01.setVisibility(View.GONE);
			listview_01.setVisibility(View.GONE);
			textview_tabtitle_03.setTextColor(0xFF333333);
			textview_tabbar_03.setVisibility(View.GONE);
		}else if(nTabIdx==4)
		{
			// 重复点击-正式开发时，加些控制
			return;
		}

		// Tab 4 becomes current before the load starts, so any reply arrives with tab 4 already
		// visible.
		nTabIdx=4;

		scrollview_03.setVisibility(View.VISIBLE);
		textview_tabtitle_04.setTextColor(0xFFFF5500);
		textview_tabbar_04.setVisibility(View.VISIBLE);
		
		/* 默认显示当天的交易明细 */
		this.onRadioButton01_Clicked();
    	
	}

	/**
	 * Opens the settings screen with the same slide animation used by the other screens this
	 * fragment starts.
	 */
	public void OnBtnFun05_Clicked(View sender)
	{
		
		Intent it_01 = new Intent();
		it_01.setClass(getActivity(), ConfigActivity.class);
		
		startActivity(it_01);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}

	/**
	 * Opens a date picker set to today; onDateSet receives the choice, since this fragment is the
	 * listener.
	 */
	public void OnBtnFun06_Clicked(View sender)
	{
		Calendar calendar_01=Calendar.getInstance();
		
		DatePickerDialog dialog_01=new DatePickerDialog(getActivity(),this,calendar_01.get(Calendar.YEAR),calendar_01.get(Calendar.MONTH),calendar_01.get(Calendar.DAY_OF_MONTH));
		dialog_01.show();
	}

	/**
	 * Industry is editable only for status -1 or 3 (see nAccountStatus); with the default status 0
	 * nothing happens.
	 */
	public void OnBtnFun07_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Intent it_01 = new Intent();
			it_01.setClass(getActivity(), SelectMenu01Activity.class);
			startActivityForResult(it_01, HOMEFUNPAGE04PARAMS.COMMAND_SELECT_INDUSTRY_CLASS);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
	}

	/**
	 * OnBtnFun08 to OnBtnFun14 share one shape: if the status is -1 or 3, a Fun06Dialog opens for
	 * the tapped TextView with a field-specific prompt.
	 */
	public void OnBtnFun08_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"店铺名称\" !");
			dialog_01.show();
		}
	}

	public void OnBtnFun09_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"服务电话\" !");
			dialog_01.show();
		}
		
	}

	public void OnBtnFun10_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Intent it_01 = new Intent();
			it_01.setClass(getActivity(), MapActivity.class);
			Bundle bundle_01 = new Bundle();
			/* 把详细地址复制给bundle_01 */
			bundle_01.putString("GAKEY_DETAIL_ADDRESS", textview_04.getText().toString().trim());
			
			it_01.putExtras(bundle_01);
			startActivityForResult(it_01, HOMEFUNPAGE04PARAMS.COMMAND_MAP_DETAIL_ADDRESS);
			
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Same gate and dialog as the fields above, with the service-area prompt.
	 */
	public void OnBtnFun11_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"服务小区\" !");
			dialog_01.show();
		}
	}

	public void OnBtnFun12_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"开户行\" !");
			dialog_01.show();
		}
	}

	public void OnBtnFun13_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"账号\" !");
			dialog_01.show();
		}
	}

	public void OnBtnFun14_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"收款人\" !");
			dialog_01.show();
		}
	}

	/**
	 * Contact fields (OnBtnFun15 to OnBtnFun17) open their input dialog regardless of account
	 * status.
	 */
	public void OnBtnFun15_Clicked(View sender)
	{
		Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"店铺联系人\" !");
		dialog_01.show();
	}

	public void OnBtnFun16_Clicked(View sender)
	{
		Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"联系电话\" !");
		dialog_01.show();
	}

	public void OnBtnFun17_Clicked(View sender)
	{
		Fun06Dialog dialog_01=new Fun06Dialog(getActivity(),(TextView)sender,"请输入\"紧急联系人\" !");
		dialog_01.show();
	}

	/**
	 * Unlike the text fields, the image can also be changed at status 1; OnBtnFun19_Clicked then
	 * sends the image-only save command.
	 */
	public void OnBtnFun18_Clicked(View sender)
	{
		/* 账户状态( -1:新户, 1:审批中, 2：个人, 3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3||nAccountStatus==1)
		{

			openImgSelect();
		}
	}
	
	/**
	 * Collects every store field into one map and submits it only when an image path is set;
	 * otherwise it shows a notice and sends nothing.
	 */
	public void OnBtnFun19_Clicked(View sender)
	{
		/* 厂商数据 */
		HashMap<String,Object> map_data_01=new HashMap<String,Object>();
		
		// Only needed for the fallback coordinates used when no location was picked on the map.
		GAApplication application_01=(GAApplication)getActivity().getApplication();
		
		map_data_01.put("VendorId", sVendorId);
		map_data_01.put("IndustryId", sIndustryId);
		map_data_01.put("Name", textview_02.getText().toString().trim());
		map_data_01.put("ServicePhone", textview_03.getText().toString().trim());
		map_data_01.put("StreetDetails", textview_04.getText().toString().trim());
		map_data_01.put("ServiceArea", textview_05.getText().toString().trim());
		map_data_01.put("StartDeliveryPrice", start_delivery_price.getText().toString().trim());
		map_data_01.put("DeliveryFee", delivery_fee.getText().toString().trim());
		map_data_01.put("BankName", textview_06.getText().toString().trim());
		map_data_01.put("BankNo", textview_07.getText().toString().trim());
		map_data_01.put("Payee", textview_08.getText().toString().trim());
		map_data_01.put("Province", sProvinceId);
		map_data_01.put("City", sCityId);
		map_data_01.put("District", sDistrictId);
		map_data_01.put("Town", sTownsId);
		map_data_01.put("Property", sServerType);

		// Both coordinates must be set; with only one set, the stored application values are used
		// for both.
		if(sLongitude!=null&&sLatitude!=null)
		{
			String strValues_01=String.format("%s,%s", sLongitude,sLatitude);
			/* 默认使用刚拾取的经纬度 */
			map_data_01.put("LocationPoint", strValues_01);
			
		}else
		{
			// A missing application value is formatted as the text "null" inside the
			// "longitude,latitude" string.
			String strValues_01=String.format("%s,%s", application_01.getParams("GAKEY_BAIDU_LONGITUDE"),application_01.getParams("GAKEY_BAIDU_LATITUDE"));
			/* 否则使用程序中保存的经纬度 */
			map_data_01.put("LocationPoint", strValues_01);
		}

        // Requires an image path; the picture sent is taken from imageview_01's drawing cache, not
        // read from that file.
        if(!TextUtils.isEmpty(mImgPath)){
            // The drawing cache is enabled only long enough to build a bitmap from it, and that
            // bitmap goes into the submitted map.
            imageview_01.setDrawingCacheEnabled(true);
            Bitmap bitmap_01 = Bitmap.createBitmap(imageview_01.getDrawingCache());
            imageview_01.setDrawingCacheEnabled(false);

            map_data_01.put("ImageIcon", bitmap_01);
            HashMap<String,Object> map_param_01=new HashMap<String,Object>();
            // Status 1 sends the image-save command and every other status the full store-save
            // command; the same data map goes with either.
            if(nAccountStatus==1)
            {
                map_param_01.put("GAKEY_COMMAND_CODE",HOMEFUNPAGE04PARAMS.COMMAND_SAVE_IMAGE);
            }else
            {
                map_param_01.put("GAKEY_COMMAND_CODE",HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_01);
            }
            map_param_01.put("GAKEY_SUBMIT_DATA", map_data_01);
            /* 启动处理线程 */
            thread_01 = new Thread(new HomeFunPage04Thread(handler, map_param_01));
            thread_01.start();
        }else {
            // This map is never submitted in the empty-image case; only the notice dialog is
            // shown.
            map_data_01.put("ImageIcon", null);
            AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage(getActivity().getResources().getString(R.string.text_value_00253));
            builder.setPositiveButton("知道了", null);
            builder.create().show();
        }
	}
	
	/**
	 * Saves the three contact fields with no status check and no empty-value check; unlike the
	 * store save, the values are not trimmed.
	 */
	public void OnBtnFun20_Clicked(View sender)
	{
		/* 厂商数据 */
		HashMap<String,Object> map_data_01=new HashMap<String,Object>();
		map_data_01.put("VendorId", sVendorId);
		map_data_01.put("Contacts", textview_09.getText().toString());
		map_data_01.put("MainPhone", textview_10.getText().toString());
		map_data_01.put("SecondPhone", textview_11.getText().toString());
        
		HashMap<String,Object> map_param_01=new HashMap<String,Object>();
		/* 修改用户资料 */
		map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE04PARAMS.COMMAND_SAVE_DATA_02);
		map_param_01.put("GAKEY_SUBMIT_DATA", map_data_01);
		/* 启动处理线程 */
		thread_01=new Thread(new HomeFunPage04Thread(handler,map_param_01));
		thread_01.start();
	}

	/**
	 * Region is editable only for status -1 or 3; the selection returns to the
	 * COMMAND_SELECT_AREA_CLASS branch of onActivityResult.
	 */
	public void OnBtnFun21_Clicked(View sender)
	{
		/* 账户状态(-1:新户，1:审批中，2：个人，3：正式)*/
		if(nAccountStatus==-1||nAccountStatus==3)
		{
			
			Intent it_01 = new Intent();
			it_01.setClass(getActivity(), SelectMenu03Activity.class);
			startActivityForResult(it_01, HOMEFUNPAGE04PARAMS.COMMAND_SELECT_AREA_CLASS);
			
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Opens the prebuilt service-type chooser; the pick is handled in onClick(DialogInterface,
	 * int).
	 */
	public void OnBtnFun22_Clicked(View sender)
	{
        dialog_03.show();
	}

	/**
	 * True only for text that parses as a number above zero: "12.5" gives true, while "0", "-3"
	 * and "abc" give false.
	 */
	private static boolean isPositiveAmount(String sData)
	{
		try {
			// A parsed NaN compares false, so it is rejected like other non-positive input.
			return Double.parseDouble(sData)>0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Opens a custom recharge dialog whose own buttons close it or submit the amount.
	 */
	public void OnBtnFun23_Clicked(View sender)
	{
			// Inflated with a null parent because the dialog, not a view in this fragment, will
			// hold the layout.
			LayoutInflater dialog_inflater = getActivity().getLayoutInflater();
			View layout1 = dialog_inflater.inflate(R.layout.dialog_fun_08, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(layout1);

	    /* 商户充值 */
	    final EditText editText = (EditText) layout1.findViewById(R.id.edittext_01);

        /* 显示对话框 */
        final AlertDialog dialog = builder.show();

        // The layout's own buttons replace the standard dialog buttons, so each one must dismiss
        // the dialog itself.
        View btn0 = layout1.findViewById(R.id.button_01);//取消
        btn0.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        // Submits only after validation; invalid input shows a toast and leaves the dialog open
        // for another try.
        View btn1 = layout1.findViewById(R.id.button_02);//充值
        btn1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Final so the inner listener can use it; the text as typed is sent, since
                // isPositiveAmount only checks it.
                final String sData=editText.getText().toString();

                /* 未输入或金额不大于0时提示 */
                if (TextUtils.isEmpty(sData)||!isPositiveAmount(sData))
                {
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.text_value_00249) ,Toast.LENGTH_SHORT).show();

                }else
                {
                    // Closed before the request starts, so a second tap cannot send the same
                    // recharge again.
                    dialog.dismiss();

                    HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                    /* 充值申请 */
                    map_param_01.put("GAKEY_COMMAND_CODE",HOMEFUNPAGE04PARAMS.COMMAND_SUBMIT_DATA_01);
                    /* 充值金额 */
                    map_param_01.put("GAKEY_SUBMIT_DATA", sData);
                    /* 启动处理线程 */
                    thread_01 = new Thread(new HomeFunPage04Thread(handler, map_param_01));
                    thread_01.start();
                }
            }
        });

	}

}
