/*
 * Opens the app's SQLite database and, when the file is first created, builds three text tables
 * (parameters, temporary variables and areas) and then fills them through
 * SOFTWAREData01.InsertData. The shorter constructors supply version 1 and a null cursor factory
 * before calling the SQLiteOpenHelper constructor.
 */
package com.prilenex.callcenter.vendor.GAUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GADBHelper  extends SQLiteOpenHelper
{
    /**
     * onUpgrade does nothing, so raising this number leaves the existing tables as they are.
     */
    private static final int VERSION = 1;
    public GADBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                      int version)
    {
        super(context, name, factory, version);
    }

    public GADBHelper(Context context, String name)
    {
        this(context, name, VERSION);
    }

    public GADBHelper(Context context, String name, int version)
    {
        this(context, name, null, version);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist. The tables are
     * created before the seed data so the inserts have tables to write to.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //system assist info
        StringBuffer sbSQL_01 = new StringBuffer();
        // No column has a primary key or unique constraint, so SQLite does not reject rows with
        // duplicate function ids.
        sbSQL_01.append("create table t_params(");
        sbSQL_01.append("group_id varchar(128) not null, ");             //功能组编号
        sbSQL_01.append("funtion_id varchar(128) not null, ");           //功能编号（唯一）
        sbSQL_01.append("sort_seq varchar(128), ");                      //排序
        sbSQL_01.append("txtvalue_01 varchar(256), ");                   //文本1
        sbSQL_01.append("txtvalue_02 varchar(256), ");                   //文本2
        sbSQL_01.append("txtvalue_03 varchar(256));");                   //文本3
        db.execSQL(sbSQL_01.toString());

        //temp variable
        StringBuffer sbSQL_02 = new StringBuffer();
        sbSQL_02.append("create table t_temp_variable(");
        sbSQL_02.append("var_name varchar(128) not null, ");              //变量名称
        sbSQL_02.append("var_value varchar(256) not null);");             //变量内容
        db.execSQL(sbSQL_02.toString());

        //area info
        StringBuffer sbSQL_03 = new StringBuffer();
        // Every column here has text affinity, so a level inserted as 2 is stored as the text "2"
        // and compares and sorts as text.
        sbSQL_03.append("create table t_area(");
        sbSQL_03.append("area_id varchar(128), ");                      //地区ID
        sbSQL_03.append("area_name varchar(128), ");                    //地区名称
        sbSQL_03.append("parent_id varchar(128), ");                    //上级ID，若为0则为省
        sbSQL_03.append("area_level varchar(128));");                    //地区级别（1：国家；2：省、自治区直辖市；3：地级市、州；4：市、县、县级市、自治县、旗、自治旗、市辖区、林区、特区；5：乡、民族乡、镇）
        db.execSQL(sbSQL_03.toString());

        //--------insert data 01------------
        SOFTWAREData01.InsertData(db);
    }

    /**
     * Empty, so a higher version only updates the stored version number and changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

}
