/*
 * Wraps one writable connection to the schema built by ActiveFanDbHelper and exposes the app's
 * reads and writes: catalogue and user-product rows, daily usage counters, the single-row variable
 * and settings tables, and ads. open must run before any other method, since it creates the helper
 * and the connection that every method uses; close releases them. Writers on the single-row tables
 * update without a WHERE clause, and hasSettings seeds those rows through insertDefaultRows when
 * they are missing. Query methods hand back open cursors that the caller must close.
 */
package com.dralefen.passion;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ActiveFanStore {

	/**
	 * Both fields stay null until open runs.
	 */
	private ActiveFanDbHelper dbHelper;
	private SQLiteDatabase database;
	private final Context context;

	public ActiveFanStore(Context c) {
		context = c;
	}

	public ActiveFanStore open() {
		dbHelper = new ActiveFanDbHelper(context);
		// getWritableDatabase runs the helper's onCreate or onUpgrade when the file is new or
		// older, so the schema is current once open returns.
		database = dbHelper.getWritableDatabase();		
		return this;
	
	}
	
	public void close(){
		try{
			// Closing the helper closes the connection it handed out; the database field still
			// refers to it, so the store must be opened again before further calls.
			dbHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public SQLiteDatabase getDatabase(){
		return database;
	}
	

	// IMPORT FUNCTIONS
	public long insertProduct(int pr_id, String pr_name, int pr_type_main, int pr_type_sub, String pr_country_code, int pr_gnOrder, int pr_gOrder, int pr_cOrder, String pr_file_src){
		ContentValues initialValues = new ContentValues();
		
		initialValues.put("pr_id", pr_id);
		initialValues.put("pr_name", pr_name);
		initialValues.put("pr_type_main", pr_type_main);
		initialValues.put("pr_type_sub", pr_type_sub);
		initialValues.put("pr_country_code", pr_country_code);
		initialValues.put("pr_gnOrder", pr_gnOrder);
		initialValues.put("pr_gOrder", pr_gOrder);
		initialValues.put("pr_cOrder", pr_cOrder);		
		initialValues.put("pr_file_src", pr_file_src);
		
		// Returns the new row id, or -1 when the insert fails, for example when pr_id already
		// exists, because SQLiteDatabase.insert reports conflicts that way.
		return database.insert("product", null, initialValues);
	}
	
	/**
	 * The show progress keys are reset and committed before the row is written, so the reset
	 * happens even if the insert fails.
	 */
	public long insertUserProduct(Context c, String up_pr_id, int up_order, int up_checked, int up_type, byte[] bmpData, String up_text, int up_text_line, String up_txt_font, String up_txt_color, int up_portrait){
		
		SharedPreferences settings = c.getSharedPreferences("activefan", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edWn = settings.edit();
		edWn.putString("gosterilen_urun", "");
		edWn.putBoolean("gosteri_turarasibeklet", false);
		edWn.putInt("gosteri_turarasi_counter", 0);
		edWn.putInt("gosteri_BlankOrder", 0);
		edWn.putInt("gosteri_move_counter", 0);
		edWn.putBoolean("gosteri_ShowBlank", false);		
		edWn.commit();

		ContentValues initialValues = new ContentValues();
		
		initialValues.put("up_pr_id", up_pr_id);
		// Every row is written for user id 1.
		initialValues.put("up_us_id", 1);
		initialValues.put("up_order", up_order);
		initialValues.put("up_checked", up_checked);
		initialValues.put("up_type", up_type);
		
		// Without image data the up_image column is left out and stays NULL.
		if (bmpData!=null) initialValues.put("up_image", bmpData);
		
		// up_text, up_text_font and up_text_color are NOT NULL columns, so a null for any of them
		// makes the insert fail and return -1.
		initialValues.put("up_text", up_text);
		initialValues.put("up_text_line", up_text_line);
		initialValues.put("up_text_font", up_txt_font);
		initialValues.put("up_text_color", up_txt_color);		
		
		initialValues.put("up_portrait", up_portrait);
		
		return database.insert("uproduct", null, initialValues);
	}

	public long setShareFaceForProduct(String pr_id, int val) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

		updatedValues.put("up_share_face", val);
		// Every uproduct row with this product id gets the value; the update count is returned,
		// and 0 means no such row exists.
		String where = "up_pr_id = ?";

		// do the update
		return database.update("uproduct", updatedValues, where, new String[] { String.valueOf(pr_id) });
	}

	public long setShareFaceForAll(int val) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

		// With no WHERE clause the update reaches every uproduct row, and the count of rows
		// changed is returned.
		updatedValues.put("up_share_face", val);

		// do the update
		return database.update("uproduct", updatedValues, null, null);
	}

	public long setCheckedForProduct(String pr_id, int chk) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

		updatedValues.put("up_checked", chk);
		// Matches rows exactly as setShareFaceForProduct does and returns the number of rows
		// changed.
		String where = "up_pr_id = ?";
		// do the update
		return database.update("uproduct", updatedValues, where, new String[] { String.valueOf(pr_id) });
	}

	public long setProductOrder(String pr_id, int order) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

        updatedValues.put("up_order", order);
		String where = "up_pr_id = ?";
		// do the update
		return database.update("uproduct", updatedValues, where, new String[] { String.valueOf(pr_id) });
	}

	
	public long setCheckedForAll(int chk) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

		// Applies to every uproduct row at once.
		updatedValues.put("up_checked", chk);

		// do the update
		return database.update("uproduct", updatedValues, null, null);
	}
	
	public Cursor rawQuery(String query){
		// The SQL runs as given with no bound arguments, so callers must pass a complete statement
		// with any values already quoted.
		return database.rawQuery(query, null);
	}



	public Cursor queryProducts(String orderBy, String selection){
		// Cursor indexes follow this array, 0 pr_id through 6 pr_cOrder; selection is raw SQL, and
		// a null orderBy leaves row order to SQLite.
		String[] columns = new String[]{ "pr_id","pr_name","pr_type_main","pr_type_sub","pr_file_src", "pr_country_code", "pr_cOrder"};		
		return database.query("product", columns, selection, null, null, null, orderBy);
	}

	public Cursor queryUserProducts(String selection){
		String[] columns = new String[]{	"up_pr_id","up_order","up_checked","up_type","up_text","up_text_line","up_text_font","up_text_color","up_portrait" };		
		
		// Rows come sorted by up_order ascending, with columns 0 up_pr_id through 8 up_portrait in
		// this array's order.
		return database.query("uproduct", columns, selection, null, null, null, "up_order");

	}
	// sipariş türünü de parametrik olarak veriyoruz.
	public Cursor queryUserProductsOrdered(String selection,String order){
		String[] columns = new String[]{	"up_pr_id","up_order","up_checked","up_type","up_text","up_text_line","up_text_font","up_text_color","up_portrait" };		
		
		// Same columns as queryUserProducts, but the ORDER BY clause comes from the caller, and
		// null leaves rows unsorted.
		return database.query("uproduct", columns, selection, null, null, null, order);

	}
	
	//// REKLAM İŞLEMLERİ	
	public boolean hasAd(int reklam_id){
		Boolean bid = false;
		String[] columns = new String[]{ "_id" };	
		
		// The id is an int, so concatenation produces a plain numeric comparison.
		String selection = "_id = "+reklam_id; 
		Cursor c = database.query("reklam", columns, selection, null, null, null, null);
		int numRows = c.getCount();
		// True when at least one ad row has that id.
		if (c != null & numRows > 0) {
			bid = true;			
		} 
		c.close();
		return bid;
	}

	public long saveAdvert(int ccc_rekid,int ccc_rakId,int ccc_gsyno,int ccc_gsysr,String ccc_bsltml,String ccc_btstml,int ccc_gbsltsat,int ccc_gbsltdk,int ccc_gbtsst,int ccc_gbtsdk,String ccc_fname,int ccc_ftype){		
		ContentValues initialValues = new ContentValues();
		
		// The row key comes from ccc_rakId, while ccc_rekid only chooses between insert and update
		// below. status and gosterilme_sayisi are never written here, so a new ad starts at their
		// defaults of 0 and an update keeps the showings already counted.
		initialValues.put("_id", ccc_rakId);
		initialValues.put("gosterilecek_sayi", ccc_gsyno);
		initialValues.put("gosterim_suresi", ccc_gsysr);
		initialValues.put("baslama_zamani", ccc_bsltml);
		initialValues.put("bitis_zamani", ccc_btstml);
		initialValues.put("gosterilecek_baslama_saat", ccc_gbsltsat);
		initialValues.put("gosterilecek_baslama_dakika", ccc_gbsltdk);
		initialValues.put("gosterilecek_bitis_saat", ccc_gbtsst);
		initialValues.put("gosterilecek_bitis_dakika", ccc_gbtsdk);
		initialValues.put("file_name", ccc_fname);
		initialValues.put("file_type", ccc_ftype);
		
		long id;
		// A zero ad id inserts a new row, anything else updates the existing one.
		if (ccc_rekid == 0) id = database.insert("reklam", null, initialValues);
		else id = database.update("reklam", initialValues, "_id = "+ccc_rakId, null);		
		
		// The result means different things: the new row id, or -1 on conflict, after an insert,
		// and the number of changed rows after an update. For example, saveAdvert(0, 42, ...)
		// inserts row 42, while saveAdvert(5, 42, ...) updates row 42 and returns 1, or 0 if that
		// row does not exist.
		return id;
	}

	
	//// USAGE TIMES
		public Cursor queryUsageTimes() {
			String[] columns = new String[] { "ut_pr_id",  "ut_gosterim_tarihi", "ut_gosterim_suresi" };
			// Sorting by product id keeps each product's daily rows next to each other in the
			// cursor.
			return database.query("utimes", columns, null, null, null, null,
					"ut_pr_id");
		} 

	public boolean hasUserProduct(String pr_id) {		
		Boolean bid = false;

		String[] columns = new String[] { "up_pr_id" };
		String selection = "up_pr_id = ?";
		
		// Only presence is tested; the cursor is closed before the result is returned.
		Cursor c = database.query("uproduct", columns, selection, new String[] { String.valueOf(pr_id) }, null,
				null, null);

		int numRows = c.getCount();
		if (c != null & numRows > 0) {
			bid = true;
		}
		// Make sure to close the cursor
		c.close();

		return bid;
	}

	public Boolean hasTimeRecord(String pr_id, String date) {		
		Boolean bid = false;
		String[] columns = new String[] { "ut_gosterim_suresi" };
		int igosterim_suresi = 0;

		String selection = "ut_pr_id = ? and ut_gosterim_tarihi = ?";
		Cursor c = database.query("utimes", columns, selection, new String[] { String.valueOf(pr_id), String.valueOf(date) }, null,	null, null);

		int numRows = c.getCount();
		if (c != null & numRows > 0) {
			bid = true;
			c.moveToFirst();
			// The stored count of the first matching row is read only for the log lines below and
			// does not affect the result.
			igosterim_suresi = Integer.parseInt(c.getString(0));
		}
		// Make sure to close the cursor
		c.close();
		
		ShowScheduler.log(null, "CheckUtimeRecord", pr_id +" > CheckProductRecord :" + bid);
		ShowScheduler.log(null, "CheckUtimeRecord", pr_id +" > igosterim_suresi :" + String.valueOf(igosterim_suresi));		

		return bid;
	}
	public void recordUsage(String pr_id, String date) {
		// The first showing of a product on a date creates its row with count 1, and each later
		// showing adds 1 in SQL. For example, three calls with the same id and date string leave
		// one row holding 3. Because the date is matched as exact text, callers must pass it in
		// one consistent format.
		if (!hasTimeRecord(pr_id, date)) {

			ContentValues initialValues = new ContentValues();

			initialValues.put("ut_pr_id",pr_id);
			initialValues.put("ut_gosterim_tarihi", date);
			initialValues.put("ut_gosterim_suresi", 1);

			database.insert("utimes", null, initialValues);
		} else {
			database.execSQL("UPDATE utimes SET ut_gosterim_suresi=ut_gosterim_suresi+1 WHERE ut_pr_id = ? and ut_gosterim_tarihi = ?",
					new Object[] { String.valueOf(pr_id), String.valueOf(date) });
		}
	}
	public void setGlobalVar(String var, String val) {

		ContentValues updatedValues = new ContentValues();

		// var names the globvars column to set; the value is bound as text, and every globvars row
		// receives it.
		updatedValues.put(var, val);

		// do the update
		database.update("globvars", updatedValues, null, null);
	}
	
	// GLOBALVARS
	public void updateDeviceRegistration(int device_registered, String error_no, String error_txt, String kusid, String lang){
		ContentValues updatedValues = new ContentValues();

		updatedValues.put("device_registered", device_registered);
		updatedValues.put("device_reg_errornum", error_no);
		updatedValues.put("device_reg_errorexp", error_txt);
		// kusid is a string going into the INTEGER column device_userid; SQLite's type affinity
		// stores numeric text there as an integer.
		updatedValues.put("device_userid", kusid);
		updatedValues.put("device_usercountry", lang);
		
		// Null error arguments clear the two error columns, which allow NULL; every globvars row
		// is overwritten.
		database.update("globvars", updatedValues, null, null);
		
	}

	public Cursor queryUserVars() {
		// Cursor indexes: 0 _id, 1 user_loginstatus, 2 user_lang, 3 user_country_code, 4
		// user_country_name, 5 user_country_tel_code.
		String[] columns = new String[] { "_id", "user_loginstatus",
				"user_lang", "user_country_code", "user_country_name",	"user_country_tel_code" };
		return database.query("uservars", columns, null, null, null, null,
				null);
	}
	public void updateUserLanguage(String lang){
		ContentValues updatedValues = new ContentValues();

		updatedValues.put("user_lang", lang);
		
		// Every uservars row gets the new language.
		database.update("uservars", updatedValues, null, null);
		
	}
	public Cursor queryGlobalVars() {
		// Cursor order differs from the table's column order: device_unavailable sits at index 4,
		// after the two error columns.
		String[] columns = new String[] { "_id", "device_registered",
				"device_reg_errornum", "device_reg_errorexp","device_unavailable", "device_userid", "device_usercountry"  };
		return database.query("globvars", columns, null, null, null, null, null);
	}

	public void insertDefaultRows(int tables){
		// tables selects what to seed: 0 seeds all three tables, 1 only globvars, 2 uservars and
		// usettings, and any other value nothing. Each row uses _id 1, so if one already exists
		// execSQL throws and setTransactionSuccessful is skipped. endTransaction then rolls back
		// every insert of this call, and the exception reaches the caller.
		database.beginTransaction();
		try
		{
			if (tables == 0 || tables == 1)
			{
				// The globvars columns left out here take their schema defaults.
				database.execSQL("INSERT INTO `globvars` (`_id`,`device_registered`,`device_userid`,`device_usercountry`) VALUES (1,0,0,'');");
			}
			if (tables == 0 || tables == 2)
			{
				database.execSQL("INSERT INTO `uservars` (`_id`,`user_loginstatus`) VALUES (1,0);");
				// Only _id is given, so every setting starts at its schema default.
				database.execSQL("INSERT INTO `usettings` (`_id`) VALUES (1);");			
			}
			database.setTransactionSuccessful();	
		}
		finally
		{
			database.endTransaction();
		}
	}
	public void deleteRows(String table,String where){
		
		// A null table clears product, uproduct, utimes, globvars and reklam with the same where
		// clause and leaves uservars and usettings alone. The clause may name only columns shared
		// by all five tables, and a null where empties each of them.
		if (table == null) {
			database.delete("product", where, null);
			database.delete("uproduct", where, null);
			database.delete("utimes", where, null);
			database.delete("globvars", where, null);
			database.delete("reklam", where, null);		
		}
		else database.delete(table, where, null);
	}
	
	public void recreateAdTable(){
		// Dropping the table removes every stored ad and its show counts; the CREATE below must
		// match the reklam definition in ActiveFanDbHelper.onCreate.
		database.execSQL("DROP TABLE IF EXISTS reklam;");
		
		database.execSQL("CREATE TABLE IF NOT EXISTS reklam ("
				+ "_id INTEGER PRIMARY KEY DEFAULT 0, status INTEGER NOT NULL default 0, gosterilme_sayisi INTEGER NOT NULL default 0, "
				+ "gosterilecek_sayi INTEGER NOT NULL default 0, gosterim_suresi INTEGER NOT NULL default 0, "
				+ "baslama_zamani TEXT DEFAULT NULL, bitis_zamani TEXT DEFAULT NULL, gosterilecek_baslama_saat INTEGER NOT NULL default 20, gosterilecek_baslama_dakika INTEGER NOT NULL default 30, gosterilecek_bitis_saat INTEGER NOT NULL default 23, gosterilecek_bitis_dakika INTEGER NOT NULL default 59, "
				+ "file_type INTEGER NOT NULL default 0, file_name TEXT DEFAULT NULL);"
		);
	}

	public Boolean hasSettings() {
		Boolean bid = false;
		String[] columns = new String[] { "_id" };
		Cursor c = database.query("usettings", columns, null, null, null,	null, null);

		int numRows = c.getCount();
		if (c != null & numRows > 0) {
			bid = true;
		}
		// Make sure to close the cursor
		c.close();
		
		// An empty usettings table is seeded through insertDefaultRows(2), which also inserts the
		// uservars row, and is then counted again. If uservars already holds _id 1, that insert
		// throws and the exception propagates out of this method.
		if (!bid){
			insertDefaultRows(2);
			c = database.query("usettings", columns, null, null, null,	null, null);

			numRows = c.getCount();
			if (c != null & numRows > 0) {
				bid = true;
			}
			// Make sure to close the cursor
			c.close();

		}
		

		return bid;		
	}	
	
	// SETTINGS
	public Cursor querySettings() {
		
		// Cursor indexes follow this array, not the table: index 1 is gosterim_acik, which
		// DashboardCoverClickListener reads, calisma_suresi moves to 10, and productshow_running
		// ends at 17.
		String[] columns = new String[] { "_id", "gosterim_acik",
				"calisma_sekli", "bekleme_suresi", "zaman_sinirlamasi",
				"baslama_saat", "baslama_dak", "bitis_saat",
				"bitis_dak","preview_size","calisma_suresi","hide_helper", "pil_seviyesi", "start_on_boot",
				"start_auto","company_code", "proximity_help", "productshow_running"};
		return database.query("usettings", columns, null, null, null, null,
				null);
	}
	
	public void updateSetting(String strFName, int iValue) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

		// strFName goes into the statement as a column name, so it must be one of usettings'
		// columns or the update throws; every settings row changes.
		updatedValues.put(strFName, iValue);

		// do the update
		database.update("usettings", updatedValues, null, null);
	}
	
	public void setSettingText(String strFName, String sValue) {
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();

		// Text counterpart of updateSetting, for columns such as company_code.
		updatedValues.put(strFName, sValue);

		// do the update
		database.update("usettings", updatedValues, null, null);
	}

	/**
	 * Products of one country (code compared case-insensitively), in queryProducts' columns.
	 */
	public Cursor queryProductsOfCountry(String countryCode, String orderBy){
		String[] columns = new String[]{ "pr_id","pr_name","pr_type_main","pr_type_sub","pr_file_src", "pr_country_code", "pr_cOrder"};
		// SQLite's upper() folds only ASCII letters, so the case-insensitive match covers plain
		// Latin country codes.
		return database.query("product", columns, "upper(pr_country_code) = upper(?)", new String[] { countryCode }, null, null, orderBy);
	}

	/**
	 * Ads whose date range (yyyy-MM-dd) holds today and that have showings left, by _id. Columns:
	 * 0 _id, 1-2 start hour and minute, 3-4 end hour and minute of the daily window.
	 */
	public Cursor queryDueAds(String today){
		String[] columns = new String[]{ "_id", "gosterilecek_baslama_saat", "gosterilecek_baslama_dakika", "gosterilecek_bitis_saat", "gosterilecek_bitis_dakika" };
		// Comparing text works as date comparison only because yyyy-MM-dd strings sort in date
		// order. Ads with a null start or end never match, and an ad drops out once
		// gosterilme_sayisi reaches gosterilecek_sayi, for example after the third countAdShown
		// when the target is 3.
		return database.query("reklam", columns, "baslama_zamani <= ? and bitis_zamani >= ? and gosterilme_sayisi < gosterilecek_sayi", new String[] { today, today }, null, null, "_id");
	}

	public void countAdShown(int reklam_id){
		// This increment is what eventually removes an ad from queryDueAds results.
		database.execSQL("UPDATE reklam SET gosterilme_sayisi = gosterilme_sayisi + 1 WHERE _id = ?", new Object[] { reklam_id });
	}
}
