/*
 * Seeds the t_params table with six default rows, keyed by group_id and funtion_id, with sort_seq
 * giving their order inside each group. The sign-in group gets a blank username and password and
 * "false" for remember-password and auto-login; the server group gets a base URL; the software
 * group gets firstrun set to "true". The caller must pass a database that already has t_params
 * with these columns.
 */
package com.prilenex.callcenter.vendor.GAUtils;

import android.database.sqlite.SQLiteDatabase;

public class SOFTWAREData01 {
	
	public static void InsertData(SQLiteDatabase db) {
		// ----------------------- login ------------------------------
		String sSQL_01 = "insert into t_params(";
		sSQL_01 += " group_id, funtion_id, sort_seq, txtvalue_01";
		sSQL_01 += ") values(";
		sSQL_01 += "'sginuppage', 'username', '1', ''";
		sSQL_01 += ");";
		// execSQL throws on a failed statement, and rows already inserted stay unless a caller's
		// transaction rolls them back. Nothing here checks for existing rows before inserting.
		db.execSQL(sSQL_01);
		
		String sSQL_02 = "insert into t_params(";
		sSQL_02 += " group_id, funtion_id, sort_seq, txtvalue_01";
		sSQL_02 += ") values(";
		sSQL_02 += "'sginuppage', 'userpwd', '2', ''";
		sSQL_02 += ");";
		db.execSQL(sSQL_02);
		
		String sSQL_03 = "insert into t_params(";
		sSQL_03 += " group_id, funtion_id, sort_seq, txtvalue_01";
		sSQL_03 += ") values(";
		sSQL_03 += "'sginuppage', 'remenberpwd', '3', 'false'";
		sSQL_03 += ");";
		db.execSQL(sSQL_03);
		
		String sSQL_04 = "insert into t_params(";
		sSQL_04 += " group_id, funtion_id, sort_seq, txtvalue_01";
		sSQL_04 += ") values(";
		sSQL_04 += "'sginuppage', 'autologin', '4', 'false'";
		sSQL_04 += ");";
		db.execSQL(sSQL_04);
		
		String sSQL_05 = "insert into t_params(";
		sSQL_05 += " group_id, funtion_id, sort_seq, txtvalue_01";
		sSQL_05 += ") values(";
		sSQL_05 += "'server', 'baseurl', '1', 'https://api.vendor-server.example:2381'";
		sSQL_05 += ");";
		db.execSQL(sSQL_05);

		String sSQL_06 = "insert into t_params(";
		sSQL_06 += " group_id, funtion_id, sort_seq, txtvalue_01";
		sSQL_06 += ") values(";
		sSQL_06 += "'software', 'firstrun', '1', 'true'";
		sSQL_06 += ");";
		db.execSQL(sSQL_06);
	}
}
