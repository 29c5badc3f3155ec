/*
 * Drill-down picker over administrative regions read from a local database. It lists the areas at
 * currentLevel under currentParent. Each tap records the choice, appends its name to the header
 * text, and loads the next level. Choices collect in selectedList, which goes to the newInstance
 * listener after a tap at level 4, or when the next level has no entries. Queries run in an
 * AsyncTask, and the list and adapter are swapped on the main thread.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.model.AddressSelect;
import com.prilenex.callcenter.customer.utils.DatabaseManager;
import com.prilenex.callcenter.customer.utils.FragmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政区域表
 */
public class AddressFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private static FragmentReturnValueListener returnValueListener;
    private AddressAdapter addressAdapter;
    private List<AddressSelect> addressList;
    private TextView txtSelectedAddress;
    /**
     * Starts at 1 and rises by one per tap up to 4; it is the level passed to the database query.
     */
    private int currentLevel;
    /**
     * Id of the last chosen area; the empty string means the top level.
     */
    private String currentParent;
    private PullToRefreshListView addressListView;
    /**
     * Chosen areas in tap order, handed to the listener unchanged.
     */
    private List<AddressSelect> selectedList;

    public static AddressFragment newInstance(FragmentReturnValueListener fragmentReturnValueListener) {
        returnValueListener = fragmentReturnValueListener;
        AddressFragment addressFragment = new AddressFragment();
        return addressFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        view.setOnClickListener(this);
        view.findViewById(R.id.btn_address_back).setOnClickListener(this);
        addressListView = (PullToRefreshListView) view.findViewById(R.id.listview_address);
        addressListView.setOnRefreshListener(this);
        // BOTH enables pulling from either end, but a refresh does not query again (see
        // requestSearch(false)).
        addressListView.setMode(PullToRefreshBase.Mode.BOTH);

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one for the list's header row, so tapping the third
                // visible row gives position 3 and entry 2.
                currentParent=addressList.get(position-1).getAddressId();
                // Names are joined without a separator, so the header grows into the full path as
                // the user drills down.
                txtSelectedAddress.setText(txtSelectedAddress.getText()+addressList.get(position - 1).getAddressName());
                txtSelectedAddress.setVisibility(View.VISIBLE);
                selectedList.add(addressList.get(position-1));
                // Taps at levels 1 to 3 load the next level. With four taps, currentLevel goes 1,
                // 2, 3, 4, and the fourth tap closes the picker with four entries in selectedList.
                if(currentLevel<4){
                    currentLevel++;
                    requestSearch(true);
                }else {
                    mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                    if(returnValueListener!=null){
                        returnValueListener.fragmentReturnValue(selectedList);
                    }
                }
            }
        });

        txtSelectedAddress = (TextView) view.findViewById(R.id.txt_selected_address);
        txtSelectedAddress.setVisibility(View.GONE);

        // State is reset before the first query, which loads level 1 under the empty parent.
        currentLevel = 1;
        currentParent = "";
        addressList = new ArrayList<>();
        selectedList = new ArrayList<>();
        requestSearch(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_address_back:
                mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        requestSearch(false);
    }

    public void requestSearch(final Boolean isFirst) {
        new AsyncTask<Void, Void, Boolean>() {
            // read in the background, shown on the main thread: the adapter reads addressList
            private List<AddressSelect> found;

            @Override
            protected Boolean doInBackground(Void... params) {
                // Only a first load queries the database; a refresh leaves found null.
                if (isFirst) {
                    found = DatabaseManager.getInstance(mContext).getAddressList(currentLevel, currentParent);
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (isFirst) {
                    // The new list must be assigned before the adapter is built, because the
                    // adapter reads addressList on every call.
                    addressList = found;
                    addressAdapter = new AddressAdapter();
                    addressListView.setAdapter(addressAdapter);
                    // An empty next level means the previous tap was the last possible choice, so
                    // the picker closes and returns what was picked so far.
                    if(addressList!=null&&addressList.size()==0){
                        mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
                        if(returnValueListener!=null){
                            returnValueListener.fragmentReturnValue(selectedList);
                        }
                    }
                } else {
                    // A refresh only redraws the unchanged list. It must call onRefreshComplete,
                    // or the pull indicator keeps spinning.
                    addressAdapter.notifyDataSetChanged();
                    addressListView.onRefreshComplete();
                }
            }
        }.execute();
    }

    public class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AddressSelect address = addressList.get(position);
            if (convertView == null)
                convertView = View.inflate(getActivity(), R.layout.item_select_address, null);
            TextView txtAddress = ViewHolder.get(convertView, R.id.txt_address);
            txtAddress.setText(address.getAddressName());

            return convertView;
        }
    }
}
