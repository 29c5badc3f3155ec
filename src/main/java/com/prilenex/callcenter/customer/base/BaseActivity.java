/*
 * Provides fragment navigation for activities that host screens: fragments are added into the
 * layout_container view with a slide animation picked by a flag and pushed onto the back stack, so
 * popback undoes the last addition. Touches that no view consumes dismiss the soft keyboard. The
 * static loadingDialog is shared with every BaseFragment.ResponseCallBack.
 */
package com.prilenex.callcenter.customer.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.prilenex.callcenter.customer.R;

public class BaseActivity extends FragmentActivity {

    /**
     * One loading dialog tracked across all fragments, so overlapping requests reuse it rather
     * than stacking dialogs; null means none is tracked.
     */
    public static Dialog             loadingDialog;




    /**
     * The caller supplies the transaction, which is committed here and must not be committed
     * again; no tag is set, so findFragmentByTag cannot locate this fragment.
     */
    protected void addFragment(FragmentTransaction mTransaction, Fragment mFragment, boolean isLeft) {
        setAnimations(mTransaction,isLeft);
        mTransaction.add(R.id.layout_container, mFragment);
        mTransaction.addToBackStack(null);
        // Unlike commit, this does not throw after onSaveInstanceState, but the change can be lost
        // if the activity state is later restored.
        mTransaction.commitAllowingStateLoss();
    }

    public void addFragment(Fragment mFragment, boolean isLeft) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        setAnimations(mTransaction,isLeft);
        // The tag is the simple class name, e.g. "LoginFragment", so two instances of one class
        // share a tag.
        mTransaction.add(R.id.layout_container, mFragment,mFragment.getClass().getSimpleName());
        mTransaction.addToBackStack(null);
        mTransaction.commitAllowingStateLoss();
    }
    public void popback(){
        getSupportFragmentManager().popBackStack();
    }
    /**
     * The four animations are enter, exit, popEnter and popExit: isLeft gives horizontal slides,
     * otherwise vertical ones.
     */
    protected void setAnimations(FragmentTransaction mTransaction, boolean isLeft){
        if(isLeft) {
            mTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left);
        }else{
            mTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom, R.anim.slide_in_top, R.anim.slide_out_top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean f = false;
        // Only touches no child view handled reach here; with a focused view the result is whether
        // the keyboard was actually hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            f = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            f = super.onTouchEvent(event);
        }
        return f;
    }

}
