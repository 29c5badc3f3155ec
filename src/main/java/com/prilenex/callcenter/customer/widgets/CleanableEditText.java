package com.prilenex.callcenter.customer.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.prilenex.callcenter.customer.R;

/**
 * EditText with a clear button drawn at its right end. The button shows while the field has focus
 * and holds text; touching it empties the field. Every change of the text is passed on to the
 * OnTextChangeListener as the whole new text.
 */
public class CleanableEditText extends EditText {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private Drawable mClearDrawable;
    private OnTextChangeListener mOnTextChangeListener;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(R.drawable.cleanable_clear);
        // A drawable set through setCompoundDrawables draws only within its bounds, so they must
        // be set before it is used.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText(""), so clearing with the button updates
                // the button and reaches the listener too.
                updateClearButton();
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.onTextChange(s.toString());
                }
            }
        });
        // Text from XML is set before the watcher is added, so the button state is set once here.
        updateClearButton();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    /**
     * Shows the clear button only while the field is focused and not empty, keeping the other
     * compound drawables the layout set.
     */
    private void updateClearButton() {
        // Calls can come before init() has loaded the drawable.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && getText().length() > 0;
        Drawable right = show ? mClearDrawable : null;
        // setCompoundDrawables asks for a new layout, so it runs only when the right drawable
        // actually changes.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only while the clear button shows; otherwise a touch at the right end is handled as
        // normal EditText input.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
            // The button spans the right padding and the drawable, full height.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
                // The up event is consumed and not passed on to EditText.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
