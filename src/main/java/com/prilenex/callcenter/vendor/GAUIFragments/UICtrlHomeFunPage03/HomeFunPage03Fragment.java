/*
 * Drives two paged product lists through HomeFunPage03Thread workers and a HomeFunPage03Handler
 * built in onCreateView. Each user action packs a command code and its parameters into a HashMap
 * and starts a new thread. AddDataRow01/02 append rows, and OnReloadData then refreshes both lists
 * and decides from row counts whether each shows its load-more row. Paging state is a current page
 * per list plus the row count before the last load; both are reset before a fresh query. Scan and
 * create-product screens report back through onActivityResult.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage03;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlAddCommodity01.AddCommodity01Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlScanner.ScannerActivity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter03;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter09;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun04Dialog;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun05Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Product management page. List 01 shows products found in the product dictionary (by name or
 * by a scanned barcode); selected rows are linked to the shop. List 02 shows the shop's own
 * products with price, list/delist and delete actions.
 * Activities that contain this fragment must implement the
 * {@link HomeFunPage03Fragment.OnFragmentInteractionListener} interface.
 */
public class HomeFunPage03Fragment extends Fragment implements View.OnClickListener
        , AdapterView.OnItemClickListener
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Page size for both lists: each request asks for 10 rows, and OnReloadData compares the rows
     * a load added against it.
     */
    private static final int nLoadRowCnt01 = 10;
    private static final int nLoadRowCnt02 = 10;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    private HomeFunPage03Handler handler = null;
    private Thread thread_01 = null;
    public Fun01Dialog dialog_01 = null;

    //字典商品查询关键字
    private EditText edittext_01 = null;
    //我的商品查询关键字
    public EditText edittext_02 = null;
    private Button button_01 = null;
    private Button button_02 = null;
    private Button button_03 = null;
    private Button button_04 = null;
    private Button button_05 = null;
    public RelativeLayout relativelayout_select_01 = null;
    public RelativeLayout relativelayout_select_02 = null;
    public ListView listview_data_01 = null;
    public ListView listview_data_02 = null;

    /**
     * Zero-based page counters: the request sends the counter plus one, so 0 asks for page 1.
     */
    public int nCurrPageOn01 = 0;
    public int nCurrPageOn02 = 0;
    /**
     * Row count before the latest request, recorded just before each load so OnReloadData can tell
     * how many rows arrived.
     */
    private int nOldRowCnt01 = 0;
    public int nOldRowCnt02 = 0;

    public HomeFunPage03Fragment() {
        // Required empty public constructor
    }

    /**
     * Stores both arguments in the fragment's Bundle so onCreate can read them back; either may be
     * null.
     */
    public static HomeFunPage03Fragment newInstance(String param1, String param2) {
        HomeFunPage03Fragment fragment = new HomeFunPage03Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Handler and busy dialog are created before the load at the end of this method starts the
        // first worker.
        handler = new HomeFunPage03Handler(this);
        dialog_01 = new Fun01Dialog(getActivity());
        dialog_01.setCanceledOnTouchOutside(false);

        View resview = inflater.inflate(R.layout.fragment_home_fun_page03, container, false);
        edittext_01 = (EditText) resview.findViewById(R.id.edittext_01);
        edittext_02 = (EditText) resview.findViewById(R.id.edittext_02);
        button_01 = (Button) resview.findViewById(R.id.button_01);
        button_02 = (Button) resview.findViewById(R.id.button_02);
        button_03 = (Button) resview.findViewById(R.id.button_03);
        button_04 = (Button) resview.findViewById(R.id.button_04);
        button_05 = (Button) resview.findViewById(R.id.button_05);
        relativelayout_select_01 = (RelativeLayout) resview.findViewById(R.id.relativelayout_select_01);
        relativelayout_select_02 = (RelativeLayout) resview.findViewById(R.id.relativelayout_select_02);
        listview_data_01 = (ListView) resview.findViewById(R.id.listview_data_01);
        listview_data_02 = (ListView) resview.findViewById(R.id.listview_data_02);

        button_01.setOnClickListener(this);
        button_02.setOnClickListener(this);
        button_03.setOnClickListener(this);
        button_04.setOnClickListener(this);
        button_05.setOnClickListener(this);

        // Starts with the first select bar visible; OnBtnFun04_Clicked restores this same state.
        relativelayout_select_01.setVisibility(View.VISIBLE);
        relativelayout_select_02.setVisibility(View.GONE);

        GAAdapter03 adapter_01 = new GAAdapter03(getActivity(), new ArrayList<HashMap<String, Object>>());
        // Both lists start empty with the load-more row off; OnReloadData turns it on once a full
        // page arrives.
        adapter_01.setbShowMore(false);
        listview_data_01.setAdapter(adapter_01);
        listview_data_01.setOnItemClickListener(this);

        GAAdapter09 adapter_02 = new GAAdapter09(getActivity(), new ArrayList<HashMap<String, Object>>());
        adapter_02.setbShowMore(false);
        // Row buttons are wired through the adapter; each listener reads the row index from the
        // clicked view's tag.
        adapter_02.setModifyPriceOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                OnModifyPrice_Clicked(sender);
            }
        });
        adapter_02.setProdUpOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                OnProdOption_Clicked(sender, HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_UP);
            }
        });
        adapter_02.setProdDownOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                OnProdOption_Clicked(sender, HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DOWN);
            }
        });
        adapter_02.setProdDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                OnProdDelete_Clicked(sender);
            }
        });
        listview_data_02.setAdapter(adapter_02);
        listview_data_02.setOnItemClickListener(this);

        //加载我的商品
        nOldRowCnt02 = adapter_02.getCount();
        OnLoadList02();

        return resview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Fails fast if the host activity does not implement the listener, naming the activity
            // in the message.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the fields set in onCreateView.
        if (view == button_01) {
            OnBtnFun01_Clicked(view);
        } else if (view == button_02) {
            OnBtnFun02_Clicked(view);
        } else if (view == button_03) {
            OnBtnFun03_Clicked(view);
        } else if (view == button_04) {
            OnBtnFun04_Clicked(view);
        } else if (view == button_05) {
            OnBtnFun05_Clicked(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches act only on RESULT_OK, so a cancelled scan or product screen changes
        // nothing; a created product makes my products reload from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == HOMEFUNPAGE03PARAMS.COMMAND_SCAN_PROD_CODE) {
            //按扫描到的条码查询商品字典
            String sScanCode = data.getExtras().getString("GAKEY_LOAD_DATA");
            // The code is also placed in the keyword field, so later page loads through
            // OnLoadList01 search by it.
            edittext_01.setText(sScanCode);
            GAAdapter03 adapter_01 = (GAAdapter03) listview_data_01.getAdapter();
            // Clears the dictionary list and resets its paging before the first page of the new
            // search.
            adapter_01.ClearData();
            nCurrPageOn01 = 0;
            nOldRowCnt01 = adapter_01.getCount();
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            // Uses COMMAND_LOADLIST_03_DATA rather than the keyword query command, always page 1
            // of 10 rows.
            map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_03_DATA);
            map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PRODUCT_KEY, sScanCode);
            map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO, nCurrPageOn01 + 1);
            map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGESIZE, nLoadRowCnt01);
            thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
            thread_01.start();
        } else if (resultCode == Activity.RESULT_OK && requestCode == HOMEFUNPAGE03PARAMS.COMMAND_CREATE_PRODUCT) {
            //新建商品后重新加载我的商品
            OnBtnFun04_Clicked(null);
        }
    }

    //查询商品字典
    public void OnBtnFun01_Clicked(View sender) {
        // A new keyword search: clear rows, reset the page counter and row baseline, then load
        // page 1.
        GAAdapter03 adapter_01 = (GAAdapter03) listview_data_01.getAdapter();
        adapter_01.ClearData();
        nCurrPageOn01 = 0;
        nOldRowCnt01 = adapter_01.getCount();
        OnLoadList01();
    }

    //扫描商品条码
    public void OnBtnFun02_Clicked(View sender) {
        Intent it_01 = new Intent();
        it_01.setClass(getActivity(), ScannerActivity.class);
        // The request code routes the scanned result back to onActivityResult.
        startActivityForResult(it_01, HOMEFUNPAGE03PARAMS.COMMAND_SCAN_PROD_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //新建商品
    public void OnBtnFun03_Clicked(View sender) {
        Intent it_01 = new Intent();
        it_01.setClass(getActivity(), AddCommodity01Activity.class);
        // The request code makes onActivityResult reload my products when creation returns OK.
        startActivityForResult(it_01, HOMEFUNPAGE03PARAMS.COMMAND_CREATE_PRODUCT);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //查询我的商品: the bar goes back from "link selected" (dictionary results) to "new product"
    public void OnBtnFun04_Clicked(View sender) {
        relativelayout_select_01.setVisibility(View.VISIBLE);
        relativelayout_select_02.setVisibility(View.GONE);
        GAAdapter09 adapter_02 = (GAAdapter09) listview_data_02.getAdapter();
        adapter_02.ClearData();
        nCurrPageOn02 = 0;
        // The baseline is taken after clearing, so it is the post-clear count.
        nOldRowCnt02 = adapter_02.getCount();
        OnLoadList02();
    }

    //关联选中的字典商品
    public void OnBtnFun05_Clicked(View sender) {
        // Collects the barcodes of every selected dictionary row; the load-more row has no data
        // and is skipped.
        ArrayList<String> arr_data_01 = new ArrayList<String>();
        GAAdapter03 adapter_01 = (GAAdapter03) listview_data_01.getAdapter();
        for (int i = 0; i < adapter_01.getCount(); i++) {
            HashMap<String, Object> tmp_data = (HashMap<String, Object>) adapter_01.getItem(i);
            if (tmp_data != null && (Boolean) tmp_data.get(GAAdapter03.KEY_IS_SELECTED)) {
                arr_data_01.add((String) tmp_data.get(GAAdapter03.KEY_PRODECT_BARCODE));
            }
        }
        // Nothing is sent when no row is selected.
        if (arr_data_01.size() > 0) {
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_CONNECT_PRODUCT);
            map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_CONNECT_PRODLIST, arr_data_01);
            thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
            thread_01.start();
        }
    }

    //修改价格
    private void OnModifyPrice_Clicked(View sender) {
        // The row index comes from the tag map on the clicked view and selects the row data from
        // list 02.
        int nIdx = (Integer) ((HashMap<String, Object>) sender.getTag()).get(GAAdapter09.KEY_ROW_IDX);
        HashMap<String, Object> map_data_01 = (HashMap<String, Object>) listview_data_02.getAdapter().getItem(nIdx);
        float fPrice = 0;
        // An unparsable or missing price falls back to 0, e.g. "abc" opens the dialog with 0.0.
        try {
            fPrice = Float.parseFloat((String) map_data_01.get(GAAdapter09.KEY_UNIT_PRICE));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Fun04Dialog dialog_04 = new Fun04Dialog(getActivity(), nIdx, (String) map_data_01.get(GAAdapter09.KEY_PRODUCT_ID), fPrice);
        dialog_04.setOkonclicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                // The OK view's tag carries the row index, product id and new price the dialog
                // collected; the worker gets all three.
                HashMap<String, Object> map_data_02 = (HashMap<String, Object>) sender.getTag();
                HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_SET_PRODUCT_PRICE);
                map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX, map_data_02.get(Fun04Dialog.KET_PROD_IDX));
                map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PROD_ID, map_data_02.get(Fun04Dialog.KET_PROD_ID));
                map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_MYPROD_PRICE, map_data_02.get(Fun04Dialog.KET_PROD_PRICE));
                thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
                thread_01.start();
            }
        });
        // The price request is started only from the dialog's OK listener.
        dialog_04.show();
    }

    //上架、下架
    private void OnProdOption_Clicked(View sender, int nCmdCode) {
        int nIdx = (Integer) ((HashMap<String, Object>) sender.getTag()).get(GAAdapter09.KEY_ROW_IDX);
        HashMap<String, Object> map_data_01 = (HashMap<String, Object>) listview_data_02.getAdapter().getItem(nIdx);
        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        // The list/delist command code comes straight from the caller, and the request starts at
        // once with no confirmation.
        map_param_01.put("GAKEY_COMMAND_CODE", nCmdCode);
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX, nIdx);
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PROD_ID, map_data_01.get(GAAdapter09.KEY_PRODUCT_ID));
        thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
        thread_01.start();
    }

    //删除商品
    private void OnProdDelete_Clicked(View sender) {
        int nIdx = (Integer) ((HashMap<String, Object>) sender.getTag()).get(GAAdapter09.KEY_ROW_IDX);
        HashMap<String, Object> map_data_01 = (HashMap<String, Object>) listview_data_02.getAdapter().getItem(nIdx);
        // Deletion waits for the confirmation dialog; only its OK listener starts the worker.
        Fun05Dialog dialog_05 = new Fun05Dialog(getActivity(), nIdx, (String) map_data_01.get(GAAdapter09.KEY_PRODUCT_ID));
        dialog_05.setOkonclicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                HashMap<String, Object> map_data_02 = (HashMap<String, Object>) sender.getTag();
                HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
                map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_PRODUCT_DELETE);
                map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_MYPROD_IDX, map_data_02.get(Fun05Dialog.KET_PROD_IDX));
                map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PROD_ID, map_data_02.get(Fun05Dialog.KET_PROD_ID));
                thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
                thread_01.start();
            }
        });
        dialog_05.show();
    }

    /**
     * A dictionary row toggles its selection (the scan result calls this for row 0 with a null
     * view); the "more" row of either list loads its next page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == listview_data_01) {
            GAAdapter03 adapter_01 = (GAAdapter03) listview_data_01.getAdapter();
            HashMap<String, Object> item = (HashMap<String, Object>) adapter_01.getItem(position);
            // A non-null item is a data row; null marks the load-more row.
            if (item != null) {
                // Flips the stored flag and the two image views kept in the row map directly,
                // without notifyDataSetChanged.
                boolean isSelected = !((Boolean) item.get(GAAdapter03.KEY_IS_SELECTED));
                item.put(GAAdapter03.KEY_IS_SELECTED, isSelected);
                ImageView imageview_01 = (ImageView) item.get(GAAdapter03.KEY_CTRL_IMAGE_01);
                ImageView imageview_02 = (ImageView) item.get(GAAdapter03.KEY_CTRL_IMAGE_02);
                // Either image may be absent from the map, so each is checked.
                if (imageview_01 != null) {
                    imageview_01.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }
                if (imageview_02 != null) {
                    imageview_02.setVisibility(isSelected ? View.GONE : View.VISIBLE);
                }
            } else {
                // Hides the load-more row and records the count before requesting the next page;
                // OnReloadData compares against this count.
                adapter_01.setbShowMore(false);
                nOldRowCnt01 = adapter_01.getCount();
                OnLoadList01();
            }
        } else if (parent == listview_data_02) {
            GAAdapter09 adapter_02 = (GAAdapter09) listview_data_02.getAdapter();
            // In list 02 only the load-more row reacts to a tap; data rows use their own buttons.
            if (adapter_02.getItem(position) == null) {
                adapter_02.setbShowMore(false);
                nOldRowCnt02 = adapter_02.getCount();
                OnLoadList02();
            }
        }
    }

    //加载字典商品的下一页
    private void OnLoadList01() {
        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_01_DATA);
        // The keyword is trimmed; the page sent is nCurrPageOn01 plus one.
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PRODUCT_KEY, edittext_01.getText().toString().trim());
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO, nCurrPageOn01 + 1);
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGESIZE, nLoadRowCnt01);
        thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
        thread_01.start();
    }

    //加载我的商品的下一页
    private void OnLoadList02() {
        HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE03PARAMS.COMMAND_LOADLIST_02_DATA);
        // My-products search uses the second keyword field, trimmed.
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PRODUCT_KEY, edittext_02.getText().toString().trim());
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGENO, nCurrPageOn02 + 1);
        map_param_01.put(HOMEFUNPAGE03PARAMS.KEY_PARAM_PAGESIZE, nLoadRowCnt02);
        // Each load starts a new worker; thread_01 keeps only the latest, and earlier ones are not
        // stopped.
        thread_01 = new Thread(new HomeFunPage03Thread(handler, map_param_01));
        thread_01.start();
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    //=====================================================================================================================
    // Add data row
    //=====================================================================================================================
    public void AddDataRow01(HashMap<String, Object> data) {
        GAAdapter03 adapter_01 = (GAAdapter03) listview_data_01.getAdapter();
        // Appends without refreshing the list; the rows appear once OnReloadData calls
        // notifyDataSetChanged.
        adapter_01.AppendData(data);
    }

    public void AddDataRow02(HashMap<String, Object> data) {
        GAAdapter09 adapter_02 = (GAAdapter09) listview_data_02.getAdapter();
        // Same for my products: appended rows wait for OnReloadData.
        adapter_02.AppendData(data);
    }

    //=====================================================================================================================
    // reload data
    //=====================================================================================================================
    public void OnReloadData() {
        GAAdapter03 adapter_01 = (GAAdapter03) listview_data_01.getAdapter();
        // The load-more row is reconsidered only when the count changed or the list is empty; an
        // unchanged non-empty count keeps the previous setting.
        if (adapter_01.getCount() != nOldRowCnt01 || adapter_01.getCount() == 0) {
            // Shown only if the load added a full page: 10 before and 20 after gives 10 >= 10,
            // shown; 15 after gives 5, hidden; an empty list gives 0, hidden.
            adapter_01.setbShowMore(adapter_01.getCount() - nOldRowCnt01 >= nLoadRowCnt01);
        }
        // The new count becomes the baseline for the next load.
        nOldRowCnt01 = adapter_01.getCount();
        adapter_01.notifyDataSetChanged();

        GAAdapter09 adapter_02 = (GAAdapter09) listview_data_02.getAdapter();
        // Same rule for my products with nLoadRowCnt02.
        if (adapter_02.getCount() != nOldRowCnt02 || adapter_02.getCount() == 0) {
            adapter_02.setbShowMore(adapter_02.getCount() - nOldRowCnt02 >= nLoadRowCnt02);
        }
        nOldRowCnt02 = adapter_02.getCount();
        adapter_02.notifyDataSetChanged();
    }
}
