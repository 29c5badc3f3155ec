/*
 * Keeps one shared SQLite file for the app: the first open copies a bundled raw resource into the
 * app's data folder when the file is missing, then adds the shopping cart and location history
 * tables if they are absent. Address lookups read the Province, City, District, Towns and HotCity
 * tables, searched places go into history, and cart rows are keyed by customer, vendor and
 * product, with vendor lists kept alongside in AppInfo. Most methods reopen the connection when it
 * is closed and close it before returning, which lets one method call another, such as getCount.
 * Cart changes broadcast the customer's total item count.
 */
package com.prilenex.callcenter.customer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.prilenex.callcenter.customer.R;
import com.prilenex.callcenter.customer.appinfo.AppInfo;
import com.prilenex.callcenter.customer.model.AddressSelect;
import com.prilenex.callcenter.customer.model.Bussiness;
import com.prilenex.callcenter.customer.model.Commodity;
import com.prilenex.callcenter.customer.model.MyPoi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    public static final String PACKAGE_NAME = "com.prilenex.callcenter.customer";
    /**
     * With the usual Android data directory of /data this yields /data/data/ followed by the
     * package name, the app's private folder into which the file is copied.
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
    public static final String DB_NAME = "cts.db";
    /**
     * Size in bytes of each chunk read from the raw resource while copying the database.
     */
    private final int BUFFER_SIZE = 400000;
    /**
     * Single instance handed out by getInstance; every method is synchronized on it.
     */
    private static DatabaseManager dbManager;
    private Context context;
    /**
     * One connection field shared by all methods; it is closed after nearly every call and
     * reopened on demand, so no method may assume it is open.
     */
    private SQLiteDatabase database;
    private final String TAG = "DatabaseManager";
    private final String TABLE_SHOPPING_CART = "shopping_cart";
    private final String TABLE_HISTORY = "history";
    private final String TABLE_SHOPP = "shopp";

    /**
     * Price is declared as text so it can hold the price and the package fee joined by a comma;
     * Count is added to arithmetically in saveShoppingCart and summed in getCount.
     */
    private final String SHOPPING_CART_CREATE =
            "CREATE TABLE " + TABLE_SHOPPING_CART + " (" +
                    "  id INTEGER primary key autoincrement, " +
                    "  CustomerId VARCHAR2(50), " +
                    "  ProductId VARCHAR2(50), " +
                    "  Type  Integer, " +
                    "  Summary VARCHAR2(300), " +
                    "  VendorId VARCHAR2(50), " +
                    "  VendorName VARCHAR2(50), " +
                    "  Count VARCHAR2(50), " +
                    "  Price VARCHAR2(50), " +
                    "  DiscountPrice VARCHAR2(50), " +
                    "  MinPrice VARCHAR2(50), " + "" +
                    "  MaxPrice VARCHAR2(50), " +
                    "  Date VARCHAR2(50), " +
                    "  Pic VARCHAR2(500));";

    /**
     * Key is UNIQUE, and addPoiHistory also checks for an existing Key before inserting, so each
     * place is stored once.
     */
    private final String LOCATION_HISTORY =
            "CREATE TABLE " + TABLE_HISTORY + " (" +
                    "  id INTEGER primary key autoincrement, " +
                    "  Key VARCHAR2(50) NOT NULL UNIQUE, " +
                    "  City VARCHAR2(50), " +
                    "  District VARCHAR2(30)," +
                    "  Longitude DOUBLE," +
                    "  Latitude DOUBLE);";

    /**
     * Packs one lookup row into an AddressSelect; the numeric row id is stored in its string form.
     */
    private static synchronized AddressSelect getAddress(long id, String addressId, String addressName,
                                                         String parentId, int level) {
        AddressSelect a = new AddressSelect();
        a.setId(String.valueOf(id));
        a.setAddressId(addressId);
        a.setAddressName(addressName);
        a.setParentId(parentId);
        a.setLevel(level);
        return a;
    }

    /**
     * Creates the instance lazily; the context of the first caller is kept and used for every
     * later call.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DatabaseManager(context);
        }
        return dbManager;
    }

    /**
     * Opening first copies the bundled file if needed; createTable then closes the connection, so
     * a new instance starts closed.
     */
    private DatabaseManager(Context context) {
        this.context = context;
        database = openDatabase();
        createTable();
    }

    private synchronized SQLiteDatabase openDatabase() {
        String path = DB_PATH + "/" + DB_NAME;
        // The copy has to run before openOrCreateDatabase, because that call would otherwise
        // create an empty file, and writeDataBase skips any file that already exists, so the
        // bundled tables would never arrive.
        writeDataBase(path);
        return SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    private synchronized void createTable() {
        // tabIsExist closes the connection after each check, which is why each branch reopens it
        // before execSQL.
        if (!tabIsExist(TABLE_SHOPPING_CART)) {
            if (!database.isOpen()) {
                database = openDatabase();
            }
            database.execSQL(SHOPPING_CART_CREATE);
        }

        if (!tabIsExist(TABLE_HISTORY)) {
            if (!database.isOpen()) {
                database = openDatabase();
            }
            database.execSQL(LOCATION_HISTORY);
        }

        // Leaves the connection closed at the end, matching the rest of the class.
        if (database.isOpen()) {
            closeDatabase();
        }
    }

    /**
     * Copies only when the file is absent, so an existing database, with its cart and history
     * rows, survives later launches.
     */
    public synchronized void writeDataBase(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.cts);
                FileOutputStream fos = new FileOutputStream(path);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at the end of the stream, which also ends the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy removes the partial file, so the next open tries the copy again
            // instead of using a truncated database.
            new File(path).delete();
        }
    }

    public synchronized void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Counts the sqlite_master rows naming a table with the trimmed name; a count above zero means
     * the table exists, while a null name or a query error gives false.
     */
    public synchronized boolean tabIsExist(String tableName) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            Cursor cursor = database.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            closeDatabase();
        }
        // Closes the connection on the normal path as well, so a caller that needs it afterwards
        // must reopen it.
        closeDatabase();
        return result;
    }

    /**
     * Level picks the table: 1 reads Province with no filter, and 2, 3 and 4 read City, District
     * and Towns filtered by pcode equal to parentCode. Any other level leaves sql empty and
     * returns an empty list. For example, level 3 with parentCode P returns every District row
     * whose pcode is P.
     */
    public synchronized ArrayList<AddressSelect> getAddressList(int level, String parentCode) {
        if (!database.isOpen()) {
            database = openDatabase();
        }

        database.beginTransaction();
        try {
            ArrayList<AddressSelect> list = new ArrayList<AddressSelect>();

            String sql = "";
            String[] args = null;
            switch (level) {
                case 1:
                    sql = "select * from Province";
                    break;

                case 2:
                    sql = "select * from City where pcode=?";
                    // String.valueOf turns a null parentCode into the text null, so a text value
                    // is always bound.
                    args = new String[]{String.valueOf(parentCode)};
                    break;

                case 3:
                    sql = "select * from District where pcode=?";
                    args = new String[]{String.valueOf(parentCode)};
                    break;

                case 4:
                    sql = "select * from Towns where pcode=?";
                    args = new String[]{String.valueOf(parentCode)};
                    break;

                default:
                    break;
            }
            if (sql.length() > 0) {
                Cursor cursor = database.rawQuery(sql, args);
                while (cursor.moveToNext()) {

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));

                    // The id column must hold digits, since Long.parseLong throws otherwise; code
                    // and name come from the row, while parentCode and level come from the
                    // arguments.
                    list.add(getAddress(Long.parseLong(id), code, name, parentCode, level));
                }
            }

            return list;
        } finally {
            database.endTransaction();
            closeDatabase();
        }
    }

    /**
     * Returns the first row in the table for that level that matches code, and also pcode for
     * levels 2 to 4; returns null when code is null, empty or unmatched.
     */
    public synchronized AddressSelect getAddressByCode(int level, String code, String parentCode) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        if (code == null || code.length() == 0) {
            return null;
        }

        // These defaults make an unknown level fall back to a Province lookup by code.
        String sql = "select * from Province where code=?";
        String[] args = new String[]{code};
        switch (level) {
            case 1:
                sql = "select * from Province where code=?";
                args = new String[]{code};
                break;

            case 2:
                sql = "select * from City where code=? and pcode=?";
                args = new String[]{code, String.valueOf(parentCode)};
                break;

            case 3:
                sql = "select * from District where code=? and pcode=?";
                args = new String[]{code, String.valueOf(parentCode)};
                break;

            case 4:
                sql = "select * from Towns where code=? and pcode=?";
                args = new String[]{code, String.valueOf(parentCode)};
                break;

            default:
                break;
        }

        Cursor cursor = database.rawQuery(sql, args);
        if (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));

            // The result reuses the caller's code and parentCode rather than reading them back
            // from the row.
            AddressSelect a = getAddress(Long.parseLong(id), code, name, parentCode, level);
            cursor.close();
            closeDatabase();
            return a;
        }

        closeDatabase();
        return null;
    }

    /**
     * Stores a searched place only when its key is new; an existing entry keeps its old city and
     * coordinates.
     */
    public synchronized void addPoiHistory(String key, String city, String district, double latitude, double longitude) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        Cursor cursor = null;
        try {
            String sql = "select * from history where Key=?";
            cursor = database.rawQuery(sql, new String[]{key});
            if (cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("Key", key);
                values.put("City", city);
                values.put("District", district);
                values.put("Longitude", longitude);
                values.put("Latitude", latitude);
                database.insert(TABLE_HISTORY, null, values);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
    }

    /**
     * Returns the name column of every HotCity row, in the order the query yields them.
     */
    public synchronized ArrayList<String> getCityList() {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            String sql = "select * from HotCity";
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String city = cursor.getString(cursor.getColumnIndex("name"));
                list.add(city);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return list;
    }

    /**
     * Reads every history row into a MyPoi; the District column is not copied.
     */
    public synchronized ArrayList<MyPoi> getPoiList() {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        String sql = "select * from history";
        ArrayList<MyPoi> list = new ArrayList<MyPoi>();
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            MyPoi poiInfo = new MyPoi();
            poiInfo.name = cursor.getString(cursor.getColumnIndex("Key"));
            poiInfo.latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
            poiInfo.longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
            poiInfo.city = cursor.getString(cursor.getColumnIndex("City"));
            list.add(poiInfo);
        }
        closeDatabase();
        return list;
    }

    /**
     * Deletes every stored place; the table itself stays.
     */
    public synchronized void clearHistory() {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        String sql = "delete from history";
        database.execSQL(sql);
        closeDatabase();
    }

    //添加购物车的数据
    public synchronized long saveShoppingCart(String CustomerId, String ProductId,
                                              String Summary, String VendorId, String VendorName,
                                              int Count, float Price, float packageFee, float discountPrice,
                                              float MinPrice, float MaxPrice,
                                              String Date, String Pic, int Type, Context context) {

        // An empty vendor id, or the text null, becomes partner, so these rows and the AppInfo
        // vendor entry share one key.
        if (TextUtils.isEmpty(VendorId) || "null".equals(VendorId)) {
            VendorId = "partner";
        }
        // Registers the vendor before the write; getShoppingCartList later walks this vendor list
        // to group the cart.
        AppInfo.INSTANCE.addVendorInfo(context, VendorId, VendorName, CustomerId);

        // checkRowExist closes the connection when it obtained a cursor, so the isOpen check right
        // after it reopens the connection.
        boolean isExist = checkRowExist(database,
                TABLE_SHOPPING_CART, ProductId, CustomerId, VendorId);
        if (!database.isOpen()) {
            database = openDatabase();
        }
        // Stays 1 on the update path; on insert it becomes the new row id, or -1 if
        // SQLiteDatabase.insert fails.
        long num = 1;
        if (isExist) {
            Out.print("saveShoppingCart 修改：" + Summary + " ||" + ProductId);
            // Adds to the existing count instead of inserting a new row. Count is an int, so
            // splicing it into the SQL cannot inject text. The WHERE clause matches the product,
            // customer and vendor, so only this cart row changes.
            String sql = "update " + TABLE_SHOPPING_CART + " set Count=Count+" + Count +
                    " where ProductId=? and CustomerId=? and VendorId=?";
            database.execSQL(sql, new Object[]{ProductId, CustomerId, VendorId});
            closeDatabase();
        } else {
            Out.print("saveShoppingCart 添加：" + Summary);
            ContentValues values = new ContentValues();
            values.put("CustomerId", CustomerId);
            values.put("ProductId", ProductId);
            values.put("Summary", Summary);
            values.put("VendorId", VendorId);
            values.put("VendorName", VendorName);
            values.put("Count", Count);
            // Price and fee share one column: 12.5 and 1.0 are stored as 12.5,1.0, and
            // getShoppingCartList splits them again.
            String price_packageFee = Price + "," + packageFee;
            values.put("Price", price_packageFee);
            values.put("MinPrice", MinPrice);
            values.put("MaxPrice", MaxPrice);
            values.put("Date", Date);
            values.put("Pic", Pic);
            values.put("Type", Type);
            values.put("DiscountPrice", discountPrice);
            num = database.insert(TABLE_SHOPPING_CART, null, values);
            closeDatabase();
        }

        // Runs after either branch; getCount sums Count over all of the customer's rows, so rows
        // with counts 2 and 3 broadcast 5.
        Intent intent = new Intent("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update");
        int count = getCount(context, CustomerId);
        intent.putExtra("count", count);
        context.sendBroadcast(intent);
        return num;
    }

    /**
     * Sets Count to the given value rather than adding to it, then broadcasts the new total under
     * an action ending in count instead of update.
     */
    public synchronized void updateShoppingCartCount(Context context, String productId,
                                                     String customerId, String vendorId, int count) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        String sql = "update " + TABLE_SHOPPING_CART + " set Count=? where CustomerId=? and VendorId=? and ProductId=?";
        database.execSQL(sql, new String[]{count + "", customerId, vendorId, productId});
        closeDatabase();
        Intent intent = new Intent("com.prilenex.callcenter.customer.ui" +
                ".ShoppingCartFragment.count");
        int c = getCount(context, customerId);
        intent.putExtra("count", c);
        context.sendBroadcast(intent);
    }

    /**
     * True when a cart row has the same product, customer and vendor, the same keys the update in
     * saveShoppingCart uses; a query error is logged and gives false.
     */
    private synchronized boolean checkRowExist(SQLiteDatabase db, String tableName,
                                               String productId, String userId, String vendorId) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "select * from shopping_cart where ProductId=? and CustomerId=? and VendorId=?";
            // String.valueOf turns a null product id into the text null before binding.
            cursor = database.rawQuery(sql, new String[]{(String.valueOf(productId)), userId, vendorId});
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkColumnExists1..." + e.getMessage());
            return result;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
                closeDatabase();
            }
        }
        return result;
    }

    /**
     * Takes the customer's vendor list from AppInfo and fills each entry's commodityList with that
     * vendor's cart rows; a vendor with no rows gets an empty list. The list returned is the one
     * AppInfo supplied.
     */
    public synchronized List<Bussiness> getShoppingCartList(String CustomerId, Context context) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        List<Bussiness> bList = AppInfo.INSTANCE.getVendorIdList(context, CustomerId);
        Out.print(" AppInfo.INSTANCE.getVendorIdList getShoppingCartList bList:" + bList.size());
        database.beginTransaction();
        try {
            for (int i = 0; i < bList.size(); i++) {
                List<Commodity> list = new ArrayList<Commodity>();
                String sql = "select * from shopping_cart where CustomerId=? and VendorId=?";
                Cursor cursor = database.rawQuery(sql, new String[]{CustomerId, bList.get(i).getVendorId()});
                while (cursor.moveToNext()) {
                    Commodity c = new Commodity();
                    c.setCustomerID(cursor.getString(cursor.getColumnIndex("CustomerId")));
                    c.setId(cursor.getString(cursor.getColumnIndex("ProductId")));
                    c.setName(cursor.getString(cursor.getColumnIndex("Summary")));
                    c.setVendorID(cursor.getString(cursor.getColumnIndex("VendorId")));
                    c.setVendorName(cursor.getString(cursor.getColumnIndex("VendorName")));
                    c.setCount(cursor.getInt(cursor.getColumnIndex("Count")));
                    String price_packageFee = cursor.getString(cursor.getColumnIndex("Price"));
                    // A comma means price and package fee were stored together: 12.5,1.0 gives
                    // price 12.5 and fee 1.0, while a plain 12.5 gives price 12.5 and fee 0.
                    if (price_packageFee.contains(",")) {
                        String price_packageFee_s[] = price_packageFee.split(",");
                        String price_s = price_packageFee_s[0];
                        String packageFee_s = price_packageFee_s[1];
                        c.setPrice(Float.valueOf(price_s));
                        c.setPackageFee(Float.valueOf(packageFee_s));
                    } else {
                        c.setPrice(Float.valueOf(price_packageFee));
                        c.setPackageFee(0.0f);
                    }
                    c.setDiscountPrice(cursor.getFloat(cursor.getColumnIndex("DiscountPrice")));
                    c.setMaxPrice(cursor.getFloat(cursor.getColumnIndex("MaxPrice")));
                    c.setMinPrice(cursor.getFloat(cursor.getColumnIndex("MinPrice")));
                    c.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                    c.type = cursor.getInt(cursor.getColumnIndex("Type"));
                    List<String> l = new ArrayList<String>();
                    // Pic holds comma-separated image addresses, so a,b becomes a two-item preview
                    // list.
                    String ss1[] = cursor.getString(cursor.getColumnIndex("Pic")).split(",");
                    for (String p : ss1) {
                        l.add(p);
                    }

                    c.setImagePreviewURLList(l);
                    list.add(c);
                }
                bList.get(i).commodityList = list;
                cursor.close();
            }
        } finally {
            database.endTransaction();
            closeDatabase();
        }
        return bList;
    }

    /**
     * Totals item quantities, not rows: rows with Count 2 and 3 give 5, and a customer with no
     * rows gives 0.
     */
    public synchronized int getCount(Context context, String CustomerId) {
        if (!database.isOpen()) {
            database = openDatabase();
        }

        Cursor cursor = database.rawQuery("select * from shopping_cart where CustomerId=?",
                new String[]{String.valueOf(CustomerId)});
        int num = 0;
        while (cursor.moveToNext()) {
            num += cursor.getInt(cursor.getColumnIndex("Count"));
        }
        cursor.close();
        closeDatabase();
        return num;
    }

    /**
     * Removes each commodity's rows by product and customer, whatever the vendor, then drops the
     * vendor from AppInfo once none of its rows remain for this user.
     */
    public synchronized int delShoppingCartByProductId(Context context, List<Commodity> commodityList,
                                                       String userId) {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        int num = 0;
        try {
            for (Commodity commodity : commodityList) {
                database.execSQL("delete from shopping_cart where ProductId=? and CustomerId=?",
                        new String[]{commodity.getId(), userId});

                Cursor c = database.rawQuery("select * from shopping_cart where CustomerId=? and VendorId=? ",
                        new String[]{userId, commodity.getVendorID()});

                // Checked after the delete, so the vendor entry goes as soon as its last product
                // is removed.
                if (c.getCount() <= 0) {
                    AppInfo.INSTANCE.clearVendorShoppingCart(context, userId, commodity.getVendorID());
                }

                if (c != null) {
                    c.close();
                }

            }

            // A single broadcast after the loop carries the customer's remaining total.
            Intent intent = new Intent("com.prilenex.callcenter.customer.ui.ShoppingCartFragment.update");
            int count = getCount(context, userId);
            intent.putExtra("count", count);
            context.sendBroadcast(intent);
        } finally {
            closeDatabase();
        }
        return num;
    }

    /**
     * Counts are not merged: if the customer already had a row for the same product, both rows
     * remain under that customer, and getCount adds them together.
     */
    public synchronized void updateShoppingCart(Context context, String CustomerId) throws SQLException {
        if (!database.isOpen()) {
            database = openDatabase();
        }
        Out.print("updateShoppingCart CustomerId :" + CustomerId);
        // 把默认购物车的记录转到当前用户名下
        String sql = "update " + TABLE_SHOPPING_CART + " set CustomerId=? where CustomerId=?";
        database.execSQL(sql, new String[]{CustomerId, "default"});

        // AppInfo keeps its own per-customer vendor data, so it is updated for the same customer
        // the rows were moved to.
        AppInfo.INSTANCE.updateShoppingCartSp(context, CustomerId);
        closeDatabase();
    }


}
