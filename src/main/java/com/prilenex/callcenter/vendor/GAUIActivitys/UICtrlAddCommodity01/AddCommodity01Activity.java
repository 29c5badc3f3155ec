/*
 * A vendor screen for adding a commodity. The category comes from SelectMenu02Activity and the
 * barcode from ScannerActivity, both through onActivityResult. Packaging, unit and discount come
 * from three list dialogs built from JSON arrays held in GAApplication params. Up to five images
 * are taken through a five-page ViewPager whose current page picks the mImgs slot to fill. Saving
 * checks the fields in a fixed order, packs them under ADDCOMMODITY01PARAMS keys with
 * COMMAND_SAVE, and runs AddCommodity01Thread on a new thread that reports to the activity's
 * handler.
 */
package com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlAddCommodity01;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02.CropImageActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02.FormFile;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlScanner.ScannerActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu02.SelectMenu02Activity;
import com.prilenex.callcenter.vendor.GAUIAdapters.DetailImageAdapter;
import com.prilenex.callcenter.vendor.GAUIDialogs.Fun01Dialog;
import com.prilenex.callcenter.customer.utils.CameraUtil;
import com.prilenex.callcenter.vendor.GAUtils.CropUtil;
import com.prilenex.callcenter.vendor.GAUtils.GAApplication;
import com.prilenex.callcenter.vendor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class AddCommodity01Activity extends Activity implements DialogInterface.OnClickListener{

    /**
     * Holds the most recently started save thread. Each successful save replaces it.
     */
    private Thread thread_01=null;
    /**
     * Created once in onCreate and handed to every AddCommodity01Thread, which reports its results
     * through it.
     */
    private AddCommodity01Handler handler=null;
    /**
     * Public and created in onCreate with outside-touch cancelling turned off.
     */
    public Fun01Dialog dialog_01=null;

    //选择拍照或者从相册选取，对话框
    private AlertDialog dialog_02 = null;
    //选择商品包装，对话框
    private AlertDialog dialog_03 = null;
    //设置商品包装数量单位，对话框
    private AlertDialog dialog_04 = null;
    //设置商品包装折扣，对话框
    private AlertDialog dialog_05 = null;

    //设置商品类目
    private Button button_01 = null;
    //商品类目标识，保存商品时使用
    private String sProdClassId = null;
    //商品条形码
    private Button button_02 = null;
    //包装计量单位
    private EditText mEtUnit = null;
    //包装单位
    private Button button_04 = null;
    //包装折扣
    private Button button_05 = null;
    //商品名称
    private EditText edittext_01 = null;
    //商品品牌
    private EditText edittext_02 = null;
    //商品规格
    private EditText edittext_03 = null;
    //商品数量
    private EditText edittext_04 = null;
    //商品价格
    private EditText edittext_05 = null;
    //商品其它属性
    private EditText edittext_06 = null;



    /**
     * One inflated page per image slot. The list index matches the pager position.
     */
    private ViewPager mVpImage;
    private List<View> mViewList;
    /**
     * Runs parallel to mViewList: slot i belongs to page i. A slot stays null until a cropped
     * image is returned for that page.
     */
    private FormFile[] mImgs;

    /**
     * The same placeholder is shown while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions options;

    // 运行系统相机的requestCode
    private static final int REQEST_CODE_CAMERA = 100;
    // 从相册选取照片的requestCode
    private static final int REQEST_CODE_ALBUM = 101;
    // 拍照后去裁剪图片的requestCode
    private static final int REQEST_CODE_CROP = 102;
    // 编辑裁剪后图片的requestCode
    private static final int REQEST_CODE_CROP_RESULT = 103;

    /**
     * Built lazily on the first openImgSelect call and reused after that.
     */
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_commodity_01);
        // Keeps the soft keyboard hidden when the form first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.control_image_icon_00050)
                .showImageForEmptyUri(R.mipmap.control_image_icon_00050)
                .showImageOnFail(R.mipmap.control_image_icon_00050)
                .build();

        //初始化handler
        handler=new AddCommodity01Handler(this);
        dialog_01=new Fun01Dialog(this);
        //不能点击屏幕其它地方退出
        dialog_01.setCanceledOnTouchOutside(false);

        // The camera or album chooser. The shared onClick tells the dialogs apart by comparing
        // references, so each dialog must be stored in its own field.
        AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
        builder_01.setItems(new String[]{"相机拍照", "从相册选取"},this);
        dialog_02=builder_01.create();

        // Each of the three blocks parses a JSON string array from the application params into
        // dialog items. For example, a stored value of ["A","B"] gives the items A and B, and
        // tapping B reports which=1. If reading or parsing throws, the error is only printed and
        // that dialog field stays null.
        try {
            GAApplication application_01=(GAApplication)this.getApplication();
            JSONArray res_json_arr_01=new JSONArray(application_01.getParams("GAKEY_PACKAGEUNIT_LIST"));
            String[] sSelItem=new String[res_json_arr_01.length()];
            for(int i_01=0;i_01<res_json_arr_01.length();i_01++){
                sSelItem[i_01]=res_json_arr_01.getString(i_01);
            }
            AlertDialog.Builder builder_02=new AlertDialog.Builder(this);
            builder_02.setItems(sSelItem, this);
            dialog_03=builder_02.create();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            GAApplication application_01=(GAApplication)this.getApplication();
            JSONArray res_json_arr_01=new JSONArray(application_01.getParams("GAKEY_CALCULATE_UNIT_LIST"));
            String[] sSelItem=new String[res_json_arr_01.length()];
            for(int i_01=0;i_01<res_json_arr_01.length();i_01++){
                sSelItem[i_01]=res_json_arr_01.getString(i_01);
            }
            AlertDialog.Builder builder_02=new AlertDialog.Builder(this);
            builder_02.setItems(sSelItem, this);
            dialog_04=builder_02.create();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            GAApplication application_01=(GAApplication)this.getApplication();
            JSONArray res_json_arr_01=new JSONArray(application_01.getParams("GAKEY_DISCOUNT_LIST"));
            String[] sSelItem=new String[res_json_arr_01.length()];
            for(int i_01=0;i_01<res_json_arr_01.length();i_01++){
                sSelItem[i_01]=res_json_arr_01.getString(i_01);
            }
            AlertDialog.Builder builder_02=new AlertDialog.Builder(this);
            builder_02.setItems(sSelItem, this);
            dialog_05=builder_02.create();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        //设置商品类目
        button_01=(Button)this.findViewById(R.id.button_01);

        button_02=(Button)this.findViewById(R.id.button_02);
        // An EditText looked up under the button_03 id. Its text can be typed or filled from
        // dialog_04.
        mEtUnit =(EditText)findViewById(R.id.button_03);
        button_04=(Button)this.findViewById(R.id.button_04);
        button_05=(Button)this.findViewById(R.id.button_05);

        edittext_01=(EditText)this.findViewById(R.id.edittext_01);
        edittext_02=(EditText)this.findViewById(R.id.edittext_02);
        edittext_03=(EditText)this.findViewById(R.id.edittext_03);
        edittext_04=(EditText)this.findViewById(R.id.edittext_04);
        edittext_05=(EditText)this.findViewById(R.id.edittext_05);
        edittext_06=(EditText)this.findViewById(R.id.edittext_06);

        mVpImage = (ViewPager) findViewById(R.id.vpImages);
        // With exactly five pages, a limit of 5 keeps every page built. The views in mViewList
        // then stay live for the lookups in onActivityResult.
        mVpImage.setOffscreenPageLimit(5);
        mViewList = new ArrayList<View>();
        mImgs =new FormFile[5];
        // Every page's camera button opens the same chooser. Which slot receives the image is
        // decided later by the pager page that is current when the result arrives.
        for (int i = 0; i < 5; i++) {
            View view = View.inflate(this, R.layout.image_item_layout, null);
            mViewList.add(view);
            ImageButton imageView = (ImageButton) view.findViewById(R.id.ibCamera);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImgSelect();

                }
            });
        }
        // The adapter is passed the mImgs array itself, the same reference that onActivityResult
        // fills.
        DetailImageAdapter adapter = new DetailImageAdapter(mViewList, mImgs);
        mVpImage.setAdapter(adapter);



    }


    /**
     * `which` is the index of the tapped item within the dialog that raised the click.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which){
        if (dialogInterface == dialog_02) {
            if (which == 0) {
                Intent intent=new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, ADDCOMMODITY01PARAMS.COMMAND_SELECT_CAMER);
            }
            else if(which==1){
                 /*使用系统图库的单选功能*/
                Intent it_01=new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(it_01, ADDCOMMODITY01PARAMS.COMMAND_SELECT_PICTURE);
            }
        }
        else if(dialogInterface==dialog_03){

            // The same JSON list is parsed again and the element at `which` is read, so the button
            // text matches the tapped item at that index. On an error the exception is printed and
            // the text is left unchanged.
            try{
                GAApplication application_01=(GAApplication)this.getApplication();
                JSONArray res_json_arr_01=new JSONArray(application_01.getParams("GAKEY_PACKAGEUNIT_LIST"));
                button_04.setText(res_json_arr_01.getString(which));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        else if(dialogInterface==dialog_04){
            try {
                GAApplication application_01 = (GAApplication) this.getApplication();
                JSONArray res_json_arr_01 = new JSONArray(application_01.getParams("GAKEY_CALCULATE_UNIT_LIST"));
                mEtUnit.setText(res_json_arr_01.getString(which));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else if(dialogInterface==dialog_05){
            try{
                GAApplication application_01=(GAApplication)this.getApplication();
                JSONArray res_json_arr_01=new JSONArray(application_01.getParams("GAKEY_DISCOUNT_LIST"));
                button_05.setText(res_json_arr_01.getString(which));
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Item 0 opens the album with REQEST_CODE_ALBUM. Item 1 opens the camera with
     * REQEST_CODE_CROP, so the photo goes on to cropping. Later calls show the cached dialog only
     * when it is not already visible, so dialogs never stack.
     */
    private void openImgSelect() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).setItems(R.array.selectImage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            startActivityForResult(CameraUtil.selectImage(), REQEST_CODE_ALBUM);
                            break;
                        case 1:
                            startActivityForResult(CameraUtil.getCameraIntent(), REQEST_CODE_CROP);
                            break;

                    }
                }
            }).show();
        } else {
            if (!alertDialog.isShowing())
                alertDialog.show();
        }
    }

    /**
     * Only RESULT_OK is handled. The album and camera paths both lead to CropImageActivity, and
     * its REQEST_CODE_CROP_RESULT return is the step that actually fills an image slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            // The target page is read at result time. If the user swipes before the result comes
            // back, the image lands in the newly current slot.
            View view = mViewList.get(mVpImage.getCurrentItem());
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            switch (requestCode) {
                case REQEST_CODE_CAMERA:
                    // 系统相机返回
                    final String fileName = CameraUtil.getRealFilePath();
                    final File    file = new File(fileName);
                    if (file.exists()) {
                        ImageLoader.getInstance().displayImage("file://"+fileName, imageView, options);
                    }
                    break;
                case REQEST_CODE_ALBUM:
                    // 系统相册返回
                    if (data != null) {

                        String path = CameraUtil.getPath(this, data.getData());
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("PATH", "file://"+path);
                        startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
                    }
                    break;
                case REQEST_CODE_CROP:
                    // 用户完成拍照,去裁剪
                    final String fileName3 = CameraUtil.getRealFilePath();
                    final File file1 = new File(fileName3);
                    // If no photo file exists at the camera path, no crop starts and the slot is
                    // left as it was.
                    if (file1.exists()) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("PATH", "file://"+fileName3);
                        startActivityForResult(intent, REQEST_CODE_CROP_RESULT);
                    }

                    break;
                case REQEST_CODE_CROP_RESULT:
                    // 裁剪结果返回
                    if (mImgs[mVpImage.getCurrentItem()] == null) {
                        // The first image for a slot creates a FormFile named from the current
                        // millis, so a clock value of 1000 gives "1000.jpg". A later replacement
                        // keeps that name and only updates filePath.
                        FormFile formFile = new FormFile();
                        formFile.fileName = System.currentTimeMillis() + ".jpg";
                        mImgs[mVpImage.getCurrentItem()] = formFile;
                    }
                    // filePath is set even when the file is missing. The preview is only loaded
                    // when the file exists.
                    mImgs[mVpImage.getCurrentItem()].filePath = CropUtil.getRealFilePath();
                    if (new File(mImgs[mVpImage.getCurrentItem()].filePath).exists()) {
                        ImageLoader.getInstance().displayImage("file://"+mImgs[mVpImage.getCurrentItem()].filePath, imageView, options);
                    }
                    break;
           }

            // These codes come from the category picker and the scanner, which the switch above
            // does not handle. Both branches read extras from data without a null check.
            if(requestCode==ADDCOMMODITY01PARAMS.COMMAND_SELECT_PROD_CLASS){
                // The category id is kept apart from the display name and is the first thing the
                // save checks.
                Bundle bundle_01=data.getExtras();
                //获取类目id及类目名称
                sProdClassId=bundle_01.getString("GAKEY_NODE_ID");
                button_01.setText(bundle_01.getString("GAKEY_NODE_NAME"));
            }
            else if(requestCode==ADDCOMMODITY01PARAMS.COMMAND_SCAN_PROD_CODE){
                // The scanned text shown on button_02 is what gets saved as the barcode.
                String sSanCode=data.getExtras().getString("GAKEY_LOAD_DATA");
                button_02.setText(sSanCode);
            }
        }

    }


    /**
     * The slide animation is applied right after finish so the screen leaves toward the right.
     */
    public void OnBtnBack_Clicked(View sender){
        this.finish();

        //添加动画
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //保存商品信息
    public void OnBtnFun01_Clicked(View sender){

        // Checks run in this order: category, name, specification, packaging, count, price,
        // discount. The first failure shows an error dialog and nothing more. Brand, unit, barcode
        // and other info are not checked. Packaging and discount count as unset while their
        // buttons still show "请选择".
        if(sProdClassId==null){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请选择商品类目！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else if(edittext_01.getText().toString().trim().length()<1){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请设置商品名称！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else if(edittext_03.getText().toString().trim().length()<1){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请设置商品规格！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else if(button_04.getText().toString().trim().equals("请选择")){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请设置商品包装！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else if(edittext_04.getText().toString().trim().length()<1){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请设置商品数量！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else if(edittext_05.getText().toString().trim().length()<1){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请设置商品单价！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else if(button_05.getText().toString().trim().equals("请选择")){
            AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
            builder_01.setTitle("错误");
            builder_01.setMessage("请设置商品折扣！");
            builder_01.setNegativeButton("知道了",null);
            AlertDialog dialog_01=builder_01.create();
            dialog_01.show();
        }
        else{
            // The thread reads this map. The command code tells it to save.
            HashMap<String,Object> map_param_01=new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", ADDCOMMODITY01PARAMS.COMMAND_SAVE);
            //是否设置了商品图片
            boolean isAdd = false;
            // At least one non-null slot is required. The whole five-slot array, including null
            // slots, is sent under "pictures".
            for(FormFile formFile : mImgs){
                if(formFile!=null){
                    isAdd = true;
                    break;
                }
            }
            //上传商品的图片(必须上传)
            if(isAdd){
                map_param_01.put("pictures",mImgs);
            }
            else{
                AlertDialog.Builder builder_01=new AlertDialog.Builder(this);
                builder_01.setTitle("错误");
                builder_01.setMessage("请设置商品的图片！");
                builder_01.setNegativeButton("知道了",null);
                AlertDialog dialog_01=builder_01.create();
                dialog_01.show();
                // Returning here means no thread starts without an image.
                return;
            }
            //商品类目标识
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_CLASS,sProdClassId);
            //商品条形码
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_BARCODE, button_02.getText().toString().trim());
            //商品名称
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_NAME, edittext_01.getText().toString().trim());
            //商品品牌
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_BRAND,edittext_02.getText().toString().trim());
            //商品规格
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_STANDARD, edittext_03.getText().toString().trim());

            //商品单位
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_UNIT, mEtUnit.getText().toString().trim());

            //商品包装
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_PACK, button_04.getText().toString().trim());
            //商品数量
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_COUNT, edittext_04.getText().toString().trim());
            //商品价格
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_PRICE, edittext_05.getText().toString().trim());
            //商品折扣
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_DISCOUNT, button_05.getText().toString().trim());
            //商品其它属性
            map_param_01.put(ADDCOMMODITY01PARAMS.KEY_PROD_OTHER_INFO,edittext_06.getText().toString().trim());

            //启动后台线程
            thread_01=new Thread(new AddCommodity01Thread(handler, map_param_01));
            // Each save that passes the checks starts a fresh thread, and its outcome arrives
            // through the handler.
            thread_01.start();


        }
    }

    //选取商品图片
    public void OnBtnFun02_Clicked(View sender){
        openImgSelect();
    }

    //选择商品类目
    public void OnBtnFun03_Clicked(View sender){
        // Empty parent id and name make SelectMenu02Activity open at its top level. The picked
        // node comes back through COMMAND_SELECT_PROD_CLASS.
        Intent it_01=new Intent();
        Bundle bundle_01=new Bundle();
        //系统会根据该参数，来跳转到对应的层级目录
        bundle_01.putString("GAKEY_PARENT_NODE_ID","");
        bundle_01.putString("GAKEY_PARENT_NODE_NAME", "");
        it_01.putExtras(bundle_01);
        it_01.setClass(this, SelectMenu02Activity.class);
        startActivityForResult(it_01, ADDCOMMODITY01PARAMS.COMMAND_SELECT_PROD_CLASS);
        //添加动画
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //扫描商品条码
    public void OnBtnFun04_Clicked(View sender){
        Intent it_01=new Intent();
        it_01.setClass(this, ScannerActivity.class);
        // The scanned code returns under GAKEY_LOAD_DATA with COMMAND_SCAN_PROD_CODE.
        startActivityForResult(it_01, ADDCOMMODITY01PARAMS.COMMAND_SCAN_PROD_CODE);
        //添加动画
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //选择商品数量单位
    public void OnBtnFun05_Clicked(View sender){
        // Picking an item runs the dialog_04 branch of onClick, which writes the unit into
        // mEtUnit.
        dialog_04.show();
    }

    //选择商品包装
    public void OnBtnFun06_Clicked(View sender){
        // Picking an item writes the packaging into button_04.
        dialog_03.show();
    }

    //商品折扣
    public void OnBtnFun07_Clicked(View sender){
        // Picking an item writes the discount into button_05.
        dialog_05.show();
    }





}
