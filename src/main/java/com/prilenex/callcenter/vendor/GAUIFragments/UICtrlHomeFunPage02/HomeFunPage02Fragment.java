/*
 * Shows a paged list of comment rows and drives their loading. Each load, whether the first one in
 * onCreateView, a pull-to-refresh or a tap on the trailing "more" row, builds a parameter map with
 * the command code, the next page number and the page size, and runs it on a new
 * HomeFunPage02Thread. Results come back through HomeFunPage02Handler, which calls AddDataRow01
 * for each row and then OnReloadData. The page counter and the row count taken before a load are
 * the state shared with the handler. Tapping a data row opens Remark01Activity with that row's
 * original JSON.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage02;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlRemark01.Remark01Activity;
import com.prilenex.callcenter.vendor.GAUIAdapters.GAAdapter02;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFunPage02Fragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class HomeFunPage02Fragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page size sent with every request, and also the threshold OnReloadData uses: a load that
     * adds fewer rows than this is taken as the last page.
     */
    private static final int nLoadRowCnt01 = 10;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout swiperefreshlayout_01 = null;
    private ListView listview_data_01 = null;
    /**
     * Created in onCreateView on the main thread, so messages from the loader threads are handled
     * there in the order they were sent.
     */
    private HomeFunPage02Handler handler = null;
    private Thread thread_01 = null;
    /**
     * Public so the handler can show and dismiss it around each load.
     */
    public Fun01Dialog dialog_01 = null;
    /**
     * Last page loaded successfully, 0 before any. Requests ask for this plus one, and only the
     * handler's success path advances it, so a failed load leaves it in place and the next tap
     * retries the same page.
     */
    public int nCurrPageOn01 = 0;

    /**
     * Adapter row count taken just before a load starts; OnReloadData subtracts it to learn how
     * many rows the load added.
     */
    private int nOldRowCnt01 = 0;

    public HomeFunPage02Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFunPage02Fragment.
     */
    public static HomeFunPage02Fragment newInstance(String param1, String param2) {
        HomeFunPage02Fragment fragment = new HomeFunPage02Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The handler and dialog are set up before the thread starts, because the thread's first
     * message asks the handler to show the dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //init msg handler
        handler = new HomeFunPage02Handler(this);

        //Create Run Dialog
        dialog_01 = new Fun01Dialog(getActivity());
        // Touching outside does not close the dialog; the stop-animation message the thread sends
        // when it finishes dismisses it.
        dialog_01.setCanceledOnTouchOutside(false);

        // Inflate the layout for this fragment
        View resview = inflater.inflate(R.layout.fragment_home_fun_page_02, container, false);
        swiperefreshlayout_01 = (SwipeRefreshLayout) resview.findViewById(R.id.swiperefreshlayout_01);
        listview_data_01 = (ListView) resview.findViewById(R.id.listview_data_01);
        //set color
        swiperefreshlayout_01.setColorSchemeColors(0xFFF0F8FF, 0xFFDC143C, 0xFF32CD32, 0xFF00008B);
        swiperefreshlayout_01.setProgressBackgroundColorSchemeColor(0xFFFF8C00);
        swiperefreshlayout_01.setOnRefreshListener(this);

        ArrayList<HashMap<String,Object>> arr_data_01 = new ArrayList<HashMap<String,Object>>();

        GAAdapter02 adapter_01 = new GAAdapter02(getActivity(), arr_data_01);
        adapter_01.setbShowMore(false);
        listview_data_01.setAdapter(adapter_01);
        listview_data_01.setOnItemClickListener(this);

        // The list starts empty, so the baseline count is 0 and the first request is for page 1 of
        // nLoadRowCnt01 rows.
        nOldRowCnt01 = arr_data_01.size();
        nCurrPageOn01 = 0;
        //call load data thread
        HashMap<String,Object> map_param_01 = new HashMap<String,Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_DATA);
        map_param_01.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO,nCurrPageOn01+1);
        map_param_01.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGESIZE,nLoadRowCnt01);
        thread_01 = new Thread(new HomeFunPage02Thread(handler,map_param_01));
        thread_01.start();

        return resview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching throws a
     * ClassCastException naming the activity.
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GAAdapter02 adapter_01 = (GAAdapter02)parent.getAdapter();
        // A null item marks the "more" row. Any other item is a row map whose
        // GAKEY_ORDER_JSONOBJECT entry is the JSON object the thread parsed, passed on as a string
        // under GAKEY_INITDATA.
        if(parent.getAdapter().getItem(position) != null){
            Intent it_01 = new Intent();
            Bundle bundle_01 = new Bundle();
            bundle_01.putString("GAKEY_INITDATA",((JSONObject)((HashMap<String,Object>)adapter_01.getItem(position)).get("GAKEY_ORDER_JSONOBJECT")).toString());
            it_01.putExtras(bundle_01);
            it_01.setClass(getActivity(), Remark01Activity.class);
            startActivity(it_01);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left );
        }else{
            // "more" row: load the next page
            adapter_01.setbShowMore(false);

            // This count and the one OnReloadData reads are both taken while the flag is off, so
            // their difference is the number of rows the load added.
            nOldRowCnt01 = adapter_01.getCount();
            //call load data thread
            HashMap<String,Object> map_param_01 = new HashMap<String,Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_DATA);

            // Asks for the page after the last successful one, for example page 2 once page 1 has
            // loaded.
            map_param_01.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO,nCurrPageOn01+1);
            map_param_01.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGESIZE,nLoadRowCnt01);
            thread_01 = new Thread(new HomeFunPage02Thread(handler,map_param_01));
            thread_01.start();
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //=====================================================================================================================
    // swipe refresh
    //=====================================================================================================================
    @Override
    public void onRefresh() {
        // Hides the pull spinner at once; the dialog shown by the thread's start message marks the
        // load instead.
        swiperefreshlayout_01.setRefreshing(false);

        GAAdapter02 adapter_01 = (GAAdapter02)listview_data_01.getAdapter();
        adapter_01.setbShowMore(false);
        // A refresh discards all rows and restarts from page 1. The baseline becomes the emptied
        // count, and the page counter goes back to 0 before the request is built.
        adapter_01.ClearData();
        nOldRowCnt01 = adapter_01.getCount();

        //call load data thread
        HashMap<String,Object> map_param_01 = new HashMap<String,Object>();
        map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE02PARAMS.COMMAND_LOADLIST_DATA);
        nCurrPageOn01 = 0;
        map_param_01.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGENO,nCurrPageOn01+1);
        map_param_01.put(HOMEFUNPAGE02PARAMS.KEY_PARAM_PAGESIZE,nLoadRowCnt01);
        thread_01 = new Thread(new HomeFunPage02Thread(handler,map_param_01));
        thread_01.start();
    }
    //=====================================================================================================================
    // Add data row
    //=====================================================================================================================
    public void AddDataRow01(HashMap<String, Object>data) {
        //add record
        GAAdapter02 adapter_01 = (GAAdapter02)this.listview_data_01.getAdapter();

        // Called by the handler once per row of a page; OnReloadData then refreshes the list once
        // for the whole batch.
        adapter_01.AppendData(data);

    }
    //=====================================================================================================================
    // reload data
    //=====================================================================================================================
    public void OnReloadData() {
        GAAdapter02 adapter_01 = (GAAdapter02)listview_data_01.getAdapter();
        // Fewer rows than a full page means the server has no more, so the "more" row is hidden.
        // With a baseline of 10 and 17 rows now, 7 < 10 hides it, while 20 rows gives 10 and shows
        // it. A load that adds no rows also hides it.
        if(adapter_01.getCount() - nOldRowCnt01 < nLoadRowCnt01){
            adapter_01.setbShowMore(false);
        }else{
            adapter_01.setbShowMore(true);
        }
        adapter_01.notifyDataSetChanged();

    }
}
