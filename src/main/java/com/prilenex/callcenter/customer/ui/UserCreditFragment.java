/*
 * Lists credit records in a ListView from ten Credit entries built locally rather than fetched:
 * ids "0" to "9", credits "100" to "109", one fixed date string and one status. onCreateView fills
 * creditList before initView attaches CreditAdapter, so the list is never read while it is null,
 * and each new view builds it again. The back button pops the fragment.
 */
package com.prilenex.callcenter.customer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cts.commonlibrary.view.ViewHolder;
import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.model.Credit;
import com.prilenex.callcenter.customer.utils.FragmentType;

import java.util.ArrayList;
import java.util.List;

public class UserCreditFragment extends BaseFragment implements View.OnClickListener {
	private ListView creditListview;
	private List<Credit> creditList;

	public static UserCreditFragment newInstance() {
		return new UserCreditFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_credit,
				container, false);
		initData();
		initView(rootView);
		return rootView;
	}

	public void initView(View rootView) {
		// The root gets a click listener so taps on its blank area are handled here; its id falls
		// to the default case and does nothing.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.btn_credit_back).setOnClickListener(this);
		creditListview = (ListView) rootView.findViewById(R.id.listview_credit);
		creditListview.setAdapter(new CreditAdapter());
	}

	public void initData() {
		creditList = new ArrayList<Credit>();
		// With i = 3 the entry gets id "3" and credit "103", which the adapter shows as "+103".
		for (int i = 0; i < 10; i++) {
			Credit credit = new Credit();
			credit.setId("" + i);
			credit.setCredit("" + (100 + i));
			credit.setDate("2015-1-2 19:00");
			credit.setStatus("消费成功");
			creditList.add(credit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_credit_back:
			mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows each Credit's status, date and credit in one item_credit row, reading creditList by
	 * position.
	 */
	public class CreditAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return creditList.size();
		}

		@Override
		public Object getItem(int position) {
			return creditList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Credit credit = creditList.get(position);
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_credit,
						null);
			}
			TextView status = ViewHolder.get(convertView,
					R.id.txt_credit_status);
			TextView date = ViewHolder.get(convertView, R.id.txt_credit_date);
			TextView creditText = ViewHolder.get(convertView, R.id.txt_credit);
			status.setText(credit.getStatus());
			date.setText(credit.getDate());
			// The credit string is shown with a leading plus sign.
			creditText.setText("+" + credit.getCredit());
			return convertView;
		}
	}

}
