/*
 * Shows the user's system notices in a list. onCreateView creates an empty messageList, requests
 * the first page of up to 20 notices, and then builds the list view with a MessageAdapter over
 * that same list. The response callback turns each JSON entry into a Message, appends it, and
 * posts bindData to handler so the adapter learns of the new rows. The back button pops the
 * fragment.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Message;
import com.prilenex.callcenter.customer.utils.APIManager;
import com.prilenex.callcenter.customer.utils.FragmentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserNotifyFragment extends BaseFragment implements View.OnClickListener {

    private ListView notifyCenterListView;
    private MessageAdapter messageAdapter;
    private List<Message> messageList;

    /**
     * Posted through handler, so notifyDataSetChanged runs on the handler's thread rather than on
     * the network callback's.
     */
    Runnable bindData = new Runnable() {
        public void run() {
            messageAdapter.notifyDataSetChanged();
        }
    };
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * fragment, and bindData runs on that thread.
     */
    private Handler handler = new Handler();

    public static UserNotifyFragment newInstance() {
        return new UserNotifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_user_notify_center, container, false);
        // The list must exist before the request, because the callback appends to it and the
        // adapter reads it. The adapter itself is created in initView right after.
        messageList = new ArrayList<Message>();
        // Page and size are passed as strings. Only page "1" with 20 items is requested, and
        // nothing here loads further pages.
        messageGetDailyNews("1", "20");
        initView(mRoot);
        return mRoot;
    }

    public void initView(View rootView) {
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.btn_user_notifycenter_back).setOnClickListener(this);
        messageAdapter = new MessageAdapter();
        notifyCenterListView = (ListView) rootView.findViewById(R.id.listview_notifycenter);
        notifyCenterListView.setAdapter(messageAdapter);
    }

    public void messageGetDailyNews(String pageNo, String pageSize) {
        APIManager.messageGetDailyNews(pageNo, pageSize, AppInfo.INSTANCE.getToken(mContext), new ResponseCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    super.onResponse(response);
                    JSONObject rspObj = new JSONObject(response);
                    String statusCode = rspObj.getString("StatusCode");
                    // Message is read before the status check, so a reply without it is treated as
                    // a parse error.
                    String message = rspObj.getString("Message");


                    if (statusCode.equals("200")) {
                        JSONArray dataArray = rspObj.getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Every field is read with getString, so a missing key throws. Entries
                            // parsed before it stay in messageList, but the refresh below is never
                            // posted.
                            JSONObject data = dataArray.getJSONObject(i);
                            Message msgSend = new Message();
                            msgSend.setId(data.getString("Id"));
                            msgSend.setTitle(data.getString("Title"));
                            msgSend.setMessage(data.getString("Content"));
                            String dateStr = data.getString("PublishedDate");
                            msgSend.setDate(dateStr);

                            // The type is stored as the raw string from the reply, with no
                            // conversion.
                            String typeStr = data.getString("MessageType");
                            msgSend.setType((typeStr));
                            messageList.add(msgSend);
                        }
                        // A short-lived thread posts the refresh; handler.post only queues
                        // bindData on handler's Looper.
                        new Thread() {
                            public void run() {
                                handler.post(bindData);
                            }
                        }.start();

                    } else {
                        showThreadToast(message);
                    }
                } catch (Exception e) {
                    showThreadToast("解析系统消息通知异常：" + e.getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_notifycenter_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
        }
    }

    public class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int i) {
            return messageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Message mMessage = (Message) getItem(i);
            // Android passes a recycled row when one is available, and a new row is inflated only
            // when none is passed.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_notifycenter, null);
            }

            TextView date = ViewHolder.get(view, R.id.txt_notifycenter_date);
            TextView content = ViewHolder.get(view, R.id.txt_notifycenter_content);

            // Only date and content are shown. Id, Title and type are kept on the Message but not
            // displayed.
            date.setText(mMessage.getDate());
            content.setText(mMessage.getMessage());

            return view;
        }
    }
}
