/*
 * Shows the signed-in user's refunds in a vertical list. Once the view exists, the views are
 * bound, an empty list and its adapter are set up, and refundList asks the API for refunds using
 * the stored token. The callback parses the JSON into Refund objects and sends them through
 * mHandler as a SUCCESS message. onReceiveMessage then appends them to mRList and refreshes the
 * adapter, so the list and adapter are changed only in that handler step.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.adapter.RefundAdapter;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.vo.Refund;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundFragment extends BaseFragment{

    /**
     * Message code that onReceiveMessage matches to recognise the parsed refund list sent by
     * refundList.
     */
    private final int SUCCESS = 1;
    private ArrayList<Refund> mRList;
    private RefundAdapter mAdapter;

    @Bind(R.id.btnBack)
    Button mBtnBack;

    @Bind(R.id.rvRefund)
    RecyclerView mRvRefund;

    public static RefundFragment newInstance() {
        RefundFragment fragment = new RefundFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refund,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding has to come first, because initData uses mRvRefund straight away.
        ButterKnife.bind(this, view);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initData(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvRefund.setLayoutManager(linearLayoutManager);
        // Each time the view is created the list starts empty. This same list object is given to
        // the adapter and later extended by onReceiveMessage.
        mRList = new ArrayList<>();
        mAdapter = new RefundAdapter(mContext, mRList);
        mRvRefund.setAdapter(mAdapter);
        refundList();
    }

    @OnClick(R.id.btnBack)
    public void back(){
        popback();
    }

    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        switch(msg.what){
            case SUCCESS:
                if(msg.obj!=null){
                    // Items are appended and never replace existing ones, so every further call of
                    // refundList adds its results after the earlier ones.
                    mRList.addAll((Collection)msg.obj);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void refundList(){
        APIManager.GetMyRefundList(AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack(false) {
            @Override
            public void onResponse(String json) {
                try {
                    super.onResponse(json);
                    JSONObject joReturn = new JSONObject(json);
                    String statusCode = joReturn.getString("StatusCode");
                    String msg = joReturn.getString("Message");
                    // Any status other than the string "200" ends here with the server's Message
                    // shown. No message is sent, so the list stays as it was.
                    if (!statusCode.equals("200")) {
                        showThreadToast(msg);
                        return;
                    }
                    // optJSONArray gives null when Data is missing or is not an array, and that
                    // case is reported instead of throwing.
                    JSONArray jaData = joReturn.optJSONArray("Data");
                    if (jaData == null) {
                        showThreadToast("返回数据异常");
                        return;
                    }

                    ArrayList<Refund> list = new ArrayList<Refund>();
                    for (int i = 0; i < jaData.length(); i++) {
                        Refund order = new Refund();
                        JSONObject jb = jaData.getJSONObject(i);
                        // Missing fields fall back to defaults: a missing PayAmount becomes 0.0f
                        // and a missing VendorName an empty string. OrderNo and OrderStateName use
                        // optString's own empty default.
                        order.setAmount((float) jb.optDouble("PayAmount", 0));
                        order.setbName(jb.optString("VendorName", ""));
                        order.setOrderNo(jb.optString("OrderNo"));
                        order.setStatus(jb.optString("OrderStateName"));
                        list.add(order);
                    }
                    Message message = mHandler.obtainMessage(SUCCESS);
                    message.obj = list;
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    showThreadToast("解析附近商户数据异常：" + e.getMessage());
                }
            }
        });
    }


}
