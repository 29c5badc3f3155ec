/*
 * Drives the vendor app's product screens under Robolectric against the in-memory API server. Each
 * test starts from a fresh device, logs a vendor on and opens the 商品 page through productPage. The
 * helpers galleryPhoto, pickPhoto and scanned stand in for the gallery, crop screen and barcode
 * scanner: each answers the intent a screen started with a result, and settle then lets the screen
 * handle it. fill drives the add-commodity form through its category, unit and discount menus.
 * Checks read the on-screen list rows, and in one test the server's own product records through
 * call.
 */
package com.prilenex.callcenter.vendor;

import static com.prilenex.callcenter.AppDriver.call;
import static com.prilenex.callcenter.AppDriver.click;
import static com.prilenex.callcenter.AppDriver.freshDevice;
import static com.prilenex.callcenter.AppDriver.lastToast;
import static com.prilenex.callcenter.AppDriver.json;
import static com.prilenex.callcenter.AppDriver.next;
import static com.prilenex.callcenter.AppDriver.settle;
import static com.prilenex.callcenter.AppDriver.tapRow;
import static com.prilenex.callcenter.AppDriver.texts;
import static com.prilenex.callcenter.AppDriver.withText;
import static com.prilenex.callcenter.vendor.VendorScreen.alert;
import static com.prilenex.callcenter.vendor.VendorScreen.dialog;
import static com.prilenex.callcenter.vendor.VendorScreen.pick;
import static com.prilenex.callcenter.vendor.VendorScreen.returnTo;
import static com.prilenex.callcenter.vendor.VendorScreen.row;
import static com.prilenex.callcenter.vendor.VendorScreen.shown;
import static com.prilenex.callcenter.vendor.VendorScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlAddCommodity01.AddCommodity01Activity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlCommodityDetail02.CropImageActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlHome.HomeActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlScanner.ScannerActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSearchProdNull.SearchProdNullActivity;
import com.prilenex.callcenter.vendor.GAUIActivitys.UICtrlSelectMenu02.SelectMenu02Activity;
import com.prilenex.callcenter.vendor.GAUtils.CropUtil;
import com.prilenex.callcenter.server.ApiServer;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Vendor jobs: product page, add a commodity, category picker, scanner and crop results. */
@RunWith(RobolectricTestRunner.class)
public class VendorProductsTest {

    /**
     * The dictionary product the shop does not carry at first; row finds it by this exact text, so
     * it must match the listed name.
     */
    private static final String TEA = "康师傅冰红茶 500ml";

    @Before
    public void device() {
        // Runs before every test, so screens and data left by an earlier test do not carry over.
        freshDevice();
        VendorScreen.mountedStorage();
    }

    /**
     * Logs a vendor on through VendorFlow and taps 商品; the returned home activity holds both
     * product lists the tests read.
     */
    private static HomeActivity productPage() {
        HomeActivity home = VendorFlow.logOn();
        click(home, "商品");
        return home;
    }

    @Test
    public void dictionaryProductIsLinkedPricedListedAndDeleted() {
        HomeActivity home = productPage();
        // listview_data_02 holds the shop's own products, and listview_data_01 holds the
        // dictionary search results.
        ListView mine = shown(home, R.id.listview_data_02);
        assertNotNull("my products are listed", row(mine, "可口可乐 330ml"));
        // The tea is absent at the start, so finding it later shows that linking added it.
        assertNull(row(mine, TEA));

        // search the dictionary, select the tea and link it to the shop
        type(home.getWindow().getDecorView(), R.id.edittext_01, "冰红茶");
        click(home, "搜索");
        ListView dict = shown(home, R.id.listview_data_01);
        // 选择 inside the tea's row only marks it; nothing is linked until 关联选中商品 is tapped.
        click(withText(row(dict, TEA), "选择"));
        click(home, "关联选中商品");
        assertTrue(alert(), alert().contains("商品关联成功！"));
        View tea = row(mine, TEA);
        assertNotNull("the linked product is in my products", tea);

        // change its price
        click(shown(tea, R.id.button_01));
        type(dialog(), R.id.edittext_01, "3.80");
        click(withText(dialog(), "确定"));
        // The row is looked up again rather than reused, so the check reads the view the list
        // shows now.
        assertEquals("3.80", ((android.widget.Button) shown(row(mine, TEA), R.id.button_01)).getText().toString());

        // put it on sale: the server now lists it as published at the new price
        click(shown(row(mine, TEA), R.id.imagebutton_03));
        click(home, "查询");
        tea = row(mine, TEA);
        // The reloaded price may read 3.8 rather than 3.80, so contains("3.8") matches either
        // form.
        assertTrue(texts(tea).toString(), texts(tea).contains("3.8"));
        assertEquals(View.VISIBLE, tea.findViewById(R.id.imagebutton_02).getVisibility());
        assertEquals(View.GONE, tea.findViewById(R.id.imagebutton_03).getVisibility());

        // delete it
        click(shown(tea, R.id.imagebutton_04));
        click(withText(dialog(), "删除"));
        // The row leaves the list at once. The second check, after 查询 reloads the list, shows the
        // deletion reached the server too.
        assertNull(row(mine, TEA));
        click(home, "查询");
        assertNull("the server no longer has it", row(mine, TEA));
    }

    /** A photo in the phone's gallery: a real PNG, as the picker would hand back. */
    static Uri galleryPhoto() throws Exception {
        // Paints a solid 120x90 image and writes it as photo.png in the app's cache directory;
        // each call overwrites the same file.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.ORANGE);
        g.fillRect(0, 0, 120, 90);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        javax.imageio.ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    /** On a screen that asks for a picture: gallery, then the crop screen, whose file comes back. */
    static void pickPhoto(Activity screen) throws Exception {
        // pick answers the picture-source menu. The screen must then have started ACTION_PICK,
        // which is answered with the photo's Uri as the result data.
        pick("从相册选择");
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        // settle lets the screen handle the result and start the crop screen, which next fetches;
        // returnTo hands the crop's result back to the screen.
        settle();
        CropImageActivity crop = next(screen, CropImageActivity.class);
        click(crop, "保存");
        returnTo(screen, crop);
    }

    /** The add-commodity form filled in: category, name, size, units, count, price and discount. */
    private static void fill(AddCommodity01Activity add, String name, String price, String discount) {
        // The category picker walks down the levels until one has no children
        click(shown(add, R.id.button_01));
        // Each tapRow descends one level of the picker; 碳酸饮料 ends the walk, and the chosen path
        // comes back on button_01 joined by '/'.
        SelectMenu02Activity menu = next(add, SelectMenu02Activity.class);
        tapRow(shown(menu, R.id.listview_01), "食品饮料");
        tapRow(shown(menu, R.id.listview_01), "酒水饮料");
        tapRow(shown(menu, R.id.listview_01), "碳酸饮料");
        returnTo(add, menu);
        assertEquals("食品饮料/酒水饮料/碳酸饮料", ((TextView) shown(add, R.id.button_01)).getText().toString());

        type(add.getWindow().getDecorView(), R.id.edittext_01, name);
        type(add.getWindow().getDecorView(), R.id.edittext_03, "245ml");
        // The size unit comes from the menu opened by 选择. button_04 and button_05 open the
        // package-unit and discount menus, and pick answers each one.
        click(add, "选择");
        pick("ml");
        click(shown(add, R.id.button_04));
        pick("罐");
        type(add.getWindow().getDecorView(), R.id.edittext_04, "24");
        type(add.getWindow().getDecorView(), R.id.edittext_05, price);
        click(shown(add, R.id.button_05));
        pick(discount);
    }

    /** A level that failed to load leaves no trace in the category path picked after it. */
    @Test
    public void categoryPathLeavesOutALevelThatFailedToLoad() {
        HomeActivity home = productPage();
        click(home, "新建商品");
        AddCommodity01Activity add = next(home, AddCommodity01Activity.class);
        click(shown(add, R.id.button_01));
        SelectMenu02Activity menu = next(add, SelectMenu02Activity.class);
        // With the server down, the first tap on 食品饮料 cannot load its children. The finally block
        // restarts the server even if tapRow throws, and start serves the data that stop kept.
        ApiServer.stop();
        try {
            tapRow(shown(menu, R.id.listview_01), "食品饮料");
        } finally {
            ApiServer.start();
        }
        // The same top level is tapped again once the server is back. The expected path has
        // exactly three names, with no extra or empty segment left by the failed load.
        tapRow(shown(menu, R.id.listview_01), "食品饮料");
        tapRow(shown(menu, R.id.listview_01), "酒水饮料");
        tapRow(shown(menu, R.id.listview_01), "碳酸饮料");
        returnTo(add, menu);
        assertEquals("食品饮料/酒水饮料/碳酸饮料", ((TextView) shown(add, R.id.button_01)).getText().toString());
    }

    @Test
    public void newCommodityWithCategoryUnitsAndPhotoShowsInMyProducts() throws Exception {
        HomeActivity home = productPage();
        click(home, "新建商品");
        AddCommodity01Activity add = next(home, AddCommodity01Activity.class);
        fill(add, "椰树椰汁 245ml", "4.5", "9折");

        // without a picture the form refuses
        click(add, "保存");
        assertTrue(alert(), alert().contains("请设置商品的图片！"));

        click(add, "选择图片");
        pickPhoto(add);
        click(add, "保存");
        assertEquals("商品保存成功！", lastToast());
        returnTo(home, add);
        View row = row(shown(home, R.id.listview_data_02), "椰树椰汁 245ml");
        assertNotNull("the new product is in my products", row);
        assertTrue(texts(row).toString(), texts(row).contains("4.5"));

        // the discount list's first choice, "无折扣", saves the product at its full price
        click(home, "新建商品");
        add = next(home, AddCommodity01Activity.class);
        fill(add, "健力宝 330ml", "3", "无折扣");
        click(add, "选择图片");
        pickPhoto(add);
        click(add, "保存");
        assertEquals("商品保存成功！", lastToast());
        returnTo(home, add);
        assertNotNull(row(shown(home, R.id.listview_data_02), "健力宝 330ml"));
        // Reads the product straight from the server with the shop's token, searching by keyword
        // and taking the first entry of Data.
        JsonObject saved = call("Vendor/GetVendorProducts", ServerCalls.shopToken(), json("keyWords", "健力宝"))
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        // DiscountPrice is the price after the discount: 3 with 无折扣 stays 3.0, and 4.5 at 9折 gives
        // 4.5 × 0.9 = 4.05. The 0.001 delta absorbs floating-point error.
        assertEquals(3.0, saved.get("DiscountPrice").getAsDouble(), 0.001);
        JsonObject coconut = call("Vendor/GetVendorProducts", ServerCalls.shopToken(), json("keyWords", "椰树"))
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals(4.05, coconut.get("DiscountPrice").getAsDouble(), 0.001);
    }

    /** What the scanner screen hands back once its camera has read a code. */
    static void scanned(Activity screen, String code) {
        // The screen must have started ScannerActivity; the result carries the code in the
        // GAKEY_LOAD_DATA extra, as the scanner would return it.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = new Intent();
        result.putExtra("GAKEY_LOAD_DATA", code);
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
        settle();
    }

    @Test
    public void scannedBarcodeFindsTheDictionaryProductAndTheCropScreenWritesItsFile() throws Exception {
        HomeActivity home = productPage();
        ListView mine = shown(home, R.id.listview_data_02);

        // on the new-commodity screen the code fills the bar-code field, and the crop screen saves a 300x300 picture
        click(home, "新建商品");
        AddCommodity01Activity add = next(home, AddCommodity01Activity.class);
        // button_02 opens the scanner and afterwards shows the scanned code as its text.
        click(shown(add, R.id.button_02));
        scanned(add, "6901234567892");
        assertEquals("6901234567892", ((TextView) shown(add, R.id.button_02)).getText().toString());
        click(add, "选择图片");
        pickPhoto(add);
        click(add, "返回");
        // After 返回 leaves the form, the crop screen's file must hold a 300x300 image, although the
        // gallery photo was 120x90.
        java.awt.image.BufferedImage cropped = javax.imageio.ImageIO.read(new File(CropUtil.getRealFilePath()));
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        // an unknown code opens the "not found" screen
        click(home, "扫码");
        // A code the dictionary lacks opens SearchProdNullActivity instead of filling the
        // dictionary list.
        scanned(home, "6900000000000");
        next(home, SearchProdNullActivity.class);

        // a known code is looked up and selected, ready to link
        click(home, "扫码");
        // A known code puts the tea in the dictionary list already selected, so 关联选中商品 links it
        // without a 选择 tap.
        scanned(home, "6920459905166");
        assertNotNull(row(shown(home, R.id.listview_data_01), TEA));
        click(home, "关联选中商品");
        assertNotNull("the scanned product is linked", row(mine, TEA));
    }
}
