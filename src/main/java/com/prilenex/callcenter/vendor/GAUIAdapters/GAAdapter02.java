/*
 * Feeds an Android list with rating rows, each built from a HashMap using the KEY_ constants at
 * the bottom, with an optional extra end row when bShowMore is set. Rows can be added with
 * AppendData, and ClearData empties the list and turns the end row off. getView fills each data
 * row with a user image, a star rating, an order id, a nickname cut to five characters, a date and
 * a remark.
 */
package com.prilenex.callcenter.vendor.GAUIAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GAAdapter02 extends BaseAdapter {

    /**
     * The list is kept by reference, so AppendData and ClearData also change the caller's list.
     */
    public GAAdapter02(Context context, ArrayList<HashMap<String, Object>> data){
        this.context = context;
        listContainer = LayoutInflater.from(context);
        listItems = data;
    }

    /**
     * With bShowMore set, the count is one more than the data size; for example 3 items gives 4
     * rows.
     */
    @Override
    public int getCount() {
        int nRowCnt = 0;

        if(!bShowMore)
        {
            nRowCnt = listItems.size();
        }
        else
        {
            nRowCnt = listItems.size()+1; //List end row
        }

        return nRowCnt;
    }

    @Override
    public Object getItem(int i) {
        Object reslutitem = null;

        if( !bShowMore || (bShowMore && i < listItems.size()) ) {
            reslutitem = listItems.get(i);
        }

        return reslutitem;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View return_v = null;
        LayoutInflater listContainer = LayoutInflater.from(context);

        // A position at or past the data size, with bShowMore on, gets the end-row layout and no
        // data.
        if(bShowMore && ((bShowMore && i >= listItems.size())) )  //List end row
        {
            return_v = listContainer.inflate(R.layout.listview_cell_type_0005, null);
        }
        else {
            return_v = listContainer.inflate(R.layout.listview_cell_type_0002, null);

            RatingBar ratingbar_01 = (RatingBar) return_v.findViewById(R.id.ratingbar_01);
            ImageView imageview_01 = (ImageView) return_v.findViewById(R.id.imageview_01);
            TextView textview_01 = (TextView) return_v.findViewById(R.id.textview_01);
            TextView textview_02 = (TextView) return_v.findViewById(R.id.textview_02);
            TextView textview_03 = (TextView) return_v.findViewById(R.id.textview_03);
            TextView textview_04 = (TextView) return_v.findViewById(R.id.textview_04);

            HashMap<String, Object> item = listItems.get(i);

            GAApplication application_01 = GAApplication.getInstance();
            if(application_01 != null) {
                application_01.SyncLoadImage(imageview_01, (String) item.get(KEY_USER_IMAGE_URL), R.mipmap.control_image_icon_00021, R.mipmap.control_image_icon_00021, R.mipmap.control_image_icon_00021);
            }

            // The star count is stored as a String and parsed to an int, so a non-numeric value
            // throws NumberFormatException.
            ratingbar_01.setRating(Integer.parseInt((String) item.get(KEY_STAR_CNT)));
            textview_01.setText((String) item.get(KEY_ORDER_ID));
            String sNickName = (String) item.get(KEY_USER_NAME);
            // Shorten long nicknames to 5 characters
            if(sNickName.length() > 5)
            {
                // A 7-character name keeps its first 5 characters plus "...", giving 8 characters;
                // names of 5 or fewer are shown as they are.
                sNickName = sNickName.substring(0, 5) + "...";
            }
            textview_02.setText(sNickName);
            textview_03.setText((String) item.get(KEY_DATETIME));
            textview_04.setText((String) item.get(KEY_REMARK));
        }

        return return_v;
    }

    public boolean isbShowMore() {
        return bShowMore;
    }

    public void setbShowMore(boolean bShowMore) {
        this.bShowMore = bShowMore;
    }

    public void AppendData(HashMap<String, Object> rowdata){
        listItems.add(rowdata);
    }

    /**
     * Resetting bShowMore here means an empty list reports zero rows instead of just the end row.
     */
    public void ClearData(){
        bShowMore = false;
        listItems.clear();
    }

    /* DATA MEMBER */
    private Context context = null;
    private ArrayList<HashMap<String, Object>> listItems = null;
    private boolean bShowMore = false;   // whether the 更多按鈕 row is shown
    private LayoutInflater listContainer = null;

    /* TAG */
    public final static String KEY_USER_NAME = "GAKEY_USER_NAME";
    public final static String KEY_USER_IMAGE_URL = "GAKEY_USER_IMAGE_URL";
    public final static String KEY_ORDER_ID = "GAKEY_ORDER_ID";
    public final static String KEY_STAR_CNT = "GAKEY_STAR_CNT";
    public final static String KEY_REMARK = "GAKEY_REMARK";
    public final static String KEY_DATETIME = "GAKEY_DATETIME";

    public final static String KEY_ORDER_JSONOBJECT = "GAKEY_ORDER_JSONOBJECT";

}
