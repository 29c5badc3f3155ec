/*
 * Backs a list of selectable product rows, each a HashMap keyed by the KEY_ constants, with an
 * optional load-more row at the end. getView builds every row from scratch. It fills in the text,
 * the selection icons and a remote image, then stores the row's view references back into that
 * row's map under the KEY_CTRL_ keys. onClick finds the row through the position tag on its button
 * and uses those stored views to flip KEY_IS_SELECTED without rebuilding the row. The list object
 * is shared with the caller, so AppendData and ClearData change the caller's list as well.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter03  extends BaseAdapter implements View.OnClickListener {
    /**
     * When true, getCount reports one row past the data, getView draws that row with the load-more
     * layout, and getItem returns null for it.
     */
    private boolean bShowMore = false;   // 用于指定是否显示加载更多

    private Context context = null;
    /**
     * This is the list object the caller passed in, not a copy. Each map needs a String under
     * KEY_PRODECT_DETIAL and a non-null Boolean under KEY_IS_SELECTED before its row is drawn.
     */
    private ArrayList<HashMap<String, Object>> listItems = null;
    private LayoutInflater listContainer = null;

    // 加载HashMap<String, Object>各字段的定义
    public static final String KEY_ORDER_JSONOBJECT     = "GAKEY_ORDER_JSONOBJECT";
    public static final String KEY_PRODECT_ID           = "GAKEY_PRODECT_ID";
    public static final String KEY_PRODECT_BARCODE      = "GAKEY_PRODECT_BARCODE";
    public static final String KEY_IS_SELECTED          = "GAKEY_IS_SELECTED";
    public static final String KEY_PRODECT_DETIAL       = "GAKEY_PRODECT_DETIAL";
    public static final String KEY_PRODECT_IMAGE_URL    = "GAKEY_PRODECT_IMAGE_URL";

    /**
     * These keys are written by getView, not by the caller: they hold the row's current ImageViews
     * and TextView so onClick can update them in place.
     */
    public static final String KEY_CTRL_IMAGE_01        = "GAKEY_CTRL_IMAGE_01";
    public static final String KEY_CTRL_IMAGE_02        = "GAKEY_CTRL_IMAGE_02";
    public static final String KEY_CTRL_IMAGE_03        = "GAKEY_CTRL_IMAGE_03";
    public static final String KEY_CTRL_TEXT_01         = "GAKEY_CTRL_TEXT_01";

    public GAAdapter03(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context=context;
        listContainer= LayoutInflater.from(context);
        listItems = data;
    }

    public int getCount() {
        int nRowCnt = 0;
        if (false == bShowMore)
        {
            nRowCnt = listItems.size();
        }
        else
        {
            // Example: 10 data rows with bShowMore set gives 11 rows, the last being the load-more
            // row at position 10.
            nRowCnt = listItems.size() + 1;
        }
        return nRowCnt;
    }

    public Object getItem(int position) {
        Object reslutitem = null;
        // The extra row at position size() has no backing map, so null is returned for it.
        if ((false == bShowMore)
                ||
                (true == bShowMore && position < listItems.size()))
        {
            reslutitem = listItems.get(position);
        }
        return reslutitem;
    }

    public long getItemId(int position) {
        return position;
    }

    // 创建View方法
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater listContainer = LayoutInflater.from(context);

        if (false == bShowMore
                ||
                (true == bShowMore && position < listItems.size()))
        {
            // convertView is replaced rather than reused, so every call inflates a fresh cell and
            // overwrites the view references stored in the row map.
            convertView = listContainer.inflate(R.layout.listview_cell_type_0003, null);

            Button button_01 = (Button)convertView.findViewById(R.id.button_01);
            ImageView imageview_01 = (ImageView)convertView.findViewById(R.id.imageview_01);
            ImageView imageview_02 = (ImageView)convertView.findViewById(R.id.imageview_02);
            ImageView imageview_03 = (ImageView)convertView.findViewById(R.id.imageview_03);
            TextView textview_01 = (TextView)convertView.findViewById(R.id.textview_01);

            HashMap<String, Object> item = listItems.get(position);
            item.put(KEY_CTRL_IMAGE_01, imageview_01);
            item.put(KEY_CTRL_IMAGE_02, imageview_02);
            item.put(KEY_CTRL_IMAGE_03, imageview_03);
            item.put(KEY_CTRL_TEXT_01, textview_01);

            // The position tag is how onClick maps a tap back to its row map.
            button_01.setTag(position);
            button_01.setOnClickListener(this);

            textview_01.setText((String)item.get(KEY_PRODECT_DETIAL));
            // The cast and unboxing mean KEY_IS_SELECTED must hold a Boolean. imageview_01 marks a
            // selected row and imageview_02 an unselected one, and exactly one of them is visible.
            if ((Boolean)item.get(KEY_IS_SELECTED))
            {
                imageview_01.setVisibility(View.VISIBLE);
                imageview_02.setVisibility(View.GONE);
            }
            else
            {
                imageview_01.setVisibility(View.GONE);
                imageview_02.setVisibility(View.VISIBLE);
            }

            // The image is only requested when the application instance exists, and the same
            // placeholder resource is passed for all three image states.
            GAApplication application_01 = GAApplication.getInstance();
            if (application_01 != null)
            {
                application_01.SyncLoadImage(imageview_03, (String)item.get(KEY_PRODECT_IMAGE_URL),
                        R.mipmap.control_image_icon_00020,
                        R.mipmap.control_image_icon_00020,
                        R.mipmap.control_image_icon_00020);
            }
        }
        else
        {
            convertView = listContainer.inflate(R.layout.listview_cell_type_0005, null);
        }

        return convertView;
    }

    public boolean isbShowMore() {
        return bShowMore;
    }

    public void setbShowMore(boolean bShowMore) {
        this.bShowMore = bShowMore;
    }

    @Override
    public void onClick(View view) {
        // Reads the row index set in getView. The ImageViews come from the map, so they are the
        // ones from the last cell built for this row.
        int nViewIdx = (Integer)view.getTag();

        HashMap<String, Object> item = listItems.get(nViewIdx);
        ImageView imageview_01 = (ImageView)item.get(KEY_CTRL_IMAGE_01);
        ImageView imageview_02 = (ImageView)item.get(KEY_CTRL_IMAGE_02);

        boolean isSelected = ((Boolean)item.get(KEY_IS_SELECTED));
        isSelected = !isSelected;
        // The new state is written back into the map so the next getView draws the row the same
        // way.
        item.put(KEY_IS_SELECTED, isSelected);
        if (isSelected)
        {
            imageview_01.setVisibility(View.VISIBLE);
            imageview_02.setVisibility(View.GONE);
        }
        else
        {
            imageview_01.setVisibility(View.GONE);
            imageview_02.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds to the caller's list. The list view shows the new row only after notifyDataSetChanged
     * is called.
     */
    public void AppendData(HashMap<String, Object> rowdata){
        listItems.add(rowdata);
    }

    public void ClearData(){
        // Also turns off the load-more row, so a cleared adapter reports zero rows.
        bShowMore = false;
        listItems.clear();
    }
}
