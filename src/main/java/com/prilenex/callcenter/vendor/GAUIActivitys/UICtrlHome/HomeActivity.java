/*
 * Hosts four fragment pages in one frame and switches between them with the bottom tab labels. A
 * fragment is kept once it has been added. onCreate first looks fragments up by their "home_page_"
 * tags, so pages the FragmentManager restored after a configuration change are reused rather than
 * added twice. It then shows page 0.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage01.HomeFunPage01Fragment;
import com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage02.HomeFunPage02Fragment;
import com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage03.HomeFunPage03Fragment;
import com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage04.HomeFunPage04Fragment;
import com.prilenex.callcenter.vendor.R;

/**
 * Vendor home screen, opened after log-on: the four home pages (orders, reviews, products, mine)
 * behind bottom tabs. Each page is created on first use and then only shown or hidden.
 */
public class HomeActivity extends Activity implements View.OnClickListener
        , HomeFunPage01Fragment.OnFragmentInteractionListener
        , HomeFunPage02Fragment.OnFragmentInteractionListener
        , HomeFunPage03Fragment.OnFragmentInteractionListener
        , HomeFunPage04Fragment.OnFragmentInteractionListener
{
    /**
     * The same index in textview_tabs and fragments refers to the same tab.
     */
    private TextView[] textview_tabs = new TextView[4];
    private Fragment[] fragments = new Fragment[4];
    /**
     * A value of -1 means no tab is shown yet, so the first OnSelectTab(0) call is not skipped by
     * the early return.
     */
    private int nTabIdx = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        textview_tabs[0] = (TextView) findViewById(R.id.textview_hometab_01);
        textview_tabs[1] = (TextView) findViewById(R.id.textview_hometab_02);
        textview_tabs[2] = (TextView) findViewById(R.id.textview_hometab_03);
        textview_tabs[3] = (TextView) findViewById(R.id.textview_hometab_04);
        for (int i = 0; i < textview_tabs.length; i++) {
            textview_tabs[i].setOnClickListener(this);
        }
        for (int i = 0; i < fragments.length; i++) {
            // A slot stays null when no fragment with that tag exists yet, and that page is then
            // created on first selection.
            fragments[i] = getFragmentManager().findFragmentByTag("home_page_" + i);
        }

        OnSelectTab(0);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < textview_tabs.length; i++) {
            if (view == textview_tabs[i]) {
                OnSelectTab(i);
            }
        }
    }

    //切换页面
    private void OnSelectTab(int nIdx) {
        // Tapping the tab that is already shown does nothing and starts no transaction.
        if (nIdx == nTabIdx) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Every other existing page is hidden rather than removed, so its views and state survive
        // the switch.
        for (int i = 0; i < fragments.length; i++) {
            if (i != nIdx && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // A page is built only when its tab is first chosen. It is added under the same tag that
        // onCreate searches for.
        if (fragments[nIdx] == null) {
            if (nIdx == 0) {
                fragments[nIdx] = HomeFunPage01Fragment.newInstance("", "");
            } else if (nIdx == 1) {
                fragments[nIdx] = HomeFunPage02Fragment.newInstance("", "");
            } else if (nIdx == 2) {
                fragments[nIdx] = HomeFunPage03Fragment.newInstance("", "");
            } else {
                fragments[nIdx] = HomeFunPage04Fragment.newInstance("", "");
            }
            transaction.add(R.id.framelayout_home_01, fragments[nIdx], "home_page_" + nIdx);
        } else {
            transaction.show(fragments[nIdx]);
        }
        // commit is asynchronous, so the add, show and hide calls take effect on a later pass of
        // the main thread.
        transaction.commit();

        for (int i = 0; i < textview_tabs.length; i++) {
            // The chosen tab is drawn orange (255, 85, 0) and the others dark grey (51, 51, 51).
            textview_tabs[i].setTextColor(i == nIdx ? Color.rgb(255, 85, 0) : Color.rgb(51, 51, 51));
        }
        // The index is recorded only after the transaction is committed and the colours are set.
        nTabIdx = nIdx;
    }

    /**
     * Required by the four fragment listener interfaces; calls from the pages are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
