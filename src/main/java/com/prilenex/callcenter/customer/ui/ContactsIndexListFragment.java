/*
 * Lists every phone entry from the device's contacts under pinyin section letters and returns the
 * tapped contact to a caller. onViewCreated runs initData before initView: initData reads the
 * title and a type code from the arguments and fills contactList from the contacts provider, then
 * initView hands that list to the adapter. Tapping an entry outside the left image area pops this
 * fragment. If a listener was supplied through newInstance, it then receives a Bundle with the
 * name, phoneNumber and type code.
 */
package com.prilenex.callcenter.customer.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.base.BaseFragment;
import com.prilenex.callcenter.customer.listener.FragmentReturnValueListener;
import com.prilenex.callcenter.customer.utils.FragmentType;
import com.beldara.example.adapter.ExampleContactAdapter;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.pinyin.CharacterParser;
import com.beldara.view.ExampleContactListView;
import com.beldara.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人索引列表界面
 */
public class ContactsIndexListFragment extends BaseFragment {
    /**
     * Filled in initData each time the view is created, and indexed directly by list position in
     * the click handler.
     */
    private List<ContactItemInterface> contactList;
    private FragmentReturnValueListener mFragmentReturnValueListener;
    /**
     * Only this factory sets a listener; fragments from the other two still pop back on a tap but
     * return nothing.
     */
    public static ContactsIndexListFragment newInstance(Bundle data, FragmentReturnValueListener fragmentReturnValueListener) {
    	ContactsIndexListFragment fragment = new ContactsIndexListFragment();
        fragment.setFragmentReturnValueListener(fragmentReturnValueListener);
        fragment.setArguments(data);
        return fragment;
    }

    public static ContactsIndexListFragment newInstance(Bundle data) {
    	ContactsIndexListFragment fragment = new ContactsIndexListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    public static ContactsIndexListFragment newInstance() {
    	ContactsIndexListFragment fragment = new ContactsIndexListFragment();
        return fragment;
    }
    
    private void setFragmentReturnValueListener(FragmentReturnValueListener fragmentReturnValueListener) {
    	mFragmentReturnValueListener = fragmentReturnValueListener;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
    /**
     * Passed back unchanged in the result Bundle; it stays 0 when no arguments are given.
     */
    private int mType;
	private String mTitle;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
    	contactList = new ArrayList<ContactItemInterface>();
    	Bundle bundle = getArguments();
    	if(bundle!=null){
    		mType = bundle.getInt("type");
    		mTitle = bundle.getString("title");
    	}
        // Queries phone rows, one per number, so a contact with two numbers appears twice.
        // PhoneLookup.DISPLAY_NAME names the same display_name column that those rows carry.
        Cursor cursor = mContext.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);
        while (cursor.moveToNext()) {               
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ExampleContactItem contactItem = new ExampleContactItem(name, number);
            contactItem.setSortLetters(getContactSortLetters(name));
            contactList.add(contactItem);
        }
        cursor.close();
    }

    
    /**
     * The first pinyin letter, upper-cased, becomes the section letter. Anything outside A to Z is
     * grouped under "#". A missing name or an empty pinyin string is also grouped under "#".
     */
    private String getContactSortLetters(String name){
    	String sortLetters = null;
    	String pinyin = name == null ? null : CharacterParser.getInstance().getSelling(name);
        if (pinyin == null || pinyin.isEmpty()) {
        	return "#";
        }
        // For example, pinyin starting with "zhang" gives "Z", while pinyin text starting with a
        // digit gives "#".
        String sortString = pinyin.substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
        	sortLetters = sortString.toUpperCase();
        } else {
        	sortLetters = "#";
        }
        return sortLetters;
    }
    /**
     * Bound in onCreateView, before onViewCreated uses them.
     */
    @Bind(R.id.listview_contacts)
    ExampleContactListView listviewContacts;
    @Bind(R.id.btn_back)
    Button btnBack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    /**
     * Needs initData to have run first, since it uses mTitle and contactList.
     */
    public void initView(){
    	txtTitle.setText(mTitle);
    	ExampleContactAdapter adapter = new ExampleContactAdapter(
                getActivity(), R.layout.example_contact_item, contactList);
    	listviewContacts.setFastScrollEnabled(true);
        listviewContacts.setAdapter(adapter);
        listviewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {

            	List<ContactItemInterface> searchList = contactList;
                
                // The X of the last touch-down on the list decides which part of the row was hit.
                float touchPositionX =listviewContacts.getScroller().getLastTouchDownEventX();
                
                ExampleContactItem contactItem;
                // touches in the left area hit the user image
                if (touchPositionX<45.0F && touchPositionX>-1){
                    // For example, a touch at x 30 only shows this toast and returns nothing,
                    // while x 200 falls to the branch below.
                    Toast.makeText(mContext, "User image is clicked ( "
                    + searchList.get(position).getItemForIndex() + ")", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(mContext, "Nickname: " + searchList.get(position).getItemForIndex(),
                            Toast.LENGTH_SHORT).show();
                    
                    // Entries built by initData are all ExampleContactItem, so this check passes
                    // for each of them.
                    if (searchList.get(position) instanceof ExampleContactItem){
                    	contactItem = (ExampleContactItem) searchList.get(position);
						// The fragment is popped before the result is delivered, so the listener
						// runs after the back navigation has been requested.
						mFragmentChangeListener.changeFragment(
								FragmentType.PopBack, null, null);
						if (mFragmentReturnValueListener != null) {
							// The result keys are name, phoneNumber and type; type echoes mType
							// from the arguments.
							Bundle bundle =new Bundle();
							bundle.putString("name",  contactItem.getNickName());
							bundle.putString("phoneNumber",  contactItem.getPhonenumber());
							bundle.putInt("type", mType);
							mFragmentReturnValueListener.fragmentReturnValue(bundle);
						}
                    }
                }
            }
        });
    }
    
    @OnClick({ R.id.btn_back })
    public void onClick(View view) {
        switch (view.getId()) {
		case R.id.btn_back:
			  // Back pops this fragment without returning anything.
			  mFragmentChangeListener.changeFragment(FragmentType.PopBack, null, null);
			break;
		}
    }

    /**
     * 处理Handle事件
     * @param msg
     */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound list, button and title fields.
        ButterKnife.unbind(this);
    }
}
