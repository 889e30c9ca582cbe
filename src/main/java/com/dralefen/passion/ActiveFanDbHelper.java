/*
 * Defines the local SQLite schema that ActiveFanStore reads and writes: a product catalogue, the
 * user's chosen products, per-day usage counts, single-row device, user and settings tables, and
 * an ad table. onCreate builds everything with IF NOT EXISTS and then adds further columns with
 * ALTER statements whose failures are caught, so running it on an existing database only adds what
 * is missing. onUpgrade re-runs onCreate, so every step in it has to stay repeatable on a database
 * that already holds data.
 */
package com.dralefen.passion;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ActiveFanDbHelper extends SQLiteOpenHelper{
	public ActiveFanDbHelper(Context c)
	{
		// The database file name and schema version 17; when this number is higher than the one
		// stored in an existing file, SQLiteOpenHelper calls onUpgrade on the next open, and that
		// is how the ALTER steps reach installed databases.
		super(c, "activefan_main", null, 17);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// pr_id is the row key, so inserting a product whose id is already present conflicts
		// instead of adding a second row.
		db.execSQL("CREATE TABLE IF NOT EXISTS `product` (" +
				"`pr_id` INTEGER PRIMARY KEY DEFAULT 0," +
				"`pr_name` TEXT DEFAULT NULL," +				 
				"`pr_file_src` TEXT DEFAULT NULL," +
				"`pr_country_code` TEXT DEFAULT NULL," +
				"`pr_type_main` INTEGER DEFAULT 0," +
				"`pr_type_sub` INTEGER DEFAULT 0," +
				"`pr_gnOrder` INTEGER DEFAULT 0," +	//GENEL DEĞERLER				
				"`pr_gOrder` INTEGER DEFAULT 0," + //MARKA SIRASI DEĞERLER
				"`pr_cOrder` INTEGER DEFAULT 0);"); //ÜLKE 1.SIRA DEĞERLER
		
		
		// These indexes back lookups by name and sorting by the three order columns; IF NOT EXISTS
		// keeps the re-run from onUpgrade from failing on indexes that already exist.
		db.execSQL("CREATE INDEX IF NOT EXISTS product_idx0 ON product(pr_id);");
		db.execSQL("CREATE INDEX IF NOT EXISTS product_idx1 ON product(pr_name);");
		db.execSQL("CREATE INDEX IF NOT EXISTS product_idx2 ON product(pr_gnOrder);");
		db.execSQL("CREATE INDEX IF NOT EXISTS product_idx4 ON product(pr_gOrder);");
		db.execSQL("CREATE INDEX IF NOT EXISTS product_idx3 ON product(pr_cOrder);");
		

		// up_pr_id stores product ids as TEXT, and the store always matches it through string
		// arguments; up_order falls back to 9999 only when an insert leaves it out.
		db.execSQL("CREATE TABLE IF NOT EXISTS `uproduct` (" +
				"`up_id` INTEGER PRIMARY KEY DEFAULT 0," + 
				"`up_us_id` INTEGER NOT NULL," + 
				"`up_pr_id` TEXT NOT NULL," + 
				"`up_order` INTEGER NOT NULL DEFAULT 9999," + 
				"`up_checked` INTEGER NOT NULL DEFAULT 0," +
				"`up_type` INTEGER NOT NULL DEFAULT 0);");
		
		// The store keeps one row per product id and date string, with ut_gosterim_suresi used as
		// a counter that it increments; ut_gosterim_tarihi is matched by exact equality with the
		// caller's text.
		db.execSQL("CREATE TABLE IF NOT EXISTS `utimes` (" +
				"`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +				 
				"`ut_pr_id` TEXT NOT NULL," +
				"`ut_gosterim_tarihi` DATE NOT NULL default CURRENT_DATE, " +
				"`ut_gosterim_suresi` INTEGER NOT NULL default 0 );");
		
		// globvars, uservars and usettings each hold the row with _id 1 that the store's
		// insertDefaultRows creates; the store updates them with no WHERE clause, so every row
		// present changes together.
		db.execSQL("CREATE TABLE IF NOT EXISTS globvars (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"device_unavailable INTEGER NOT NULL default 0, " +  
				"device_registered INTEGER NOT NULL default 0, " +  
				"device_reg_errornum TEXT DEFAULT NULL, " +  
				"device_reg_errorexp TEXT DEFAULT NULL," +  
				"device_userid INTEGER NOT NULL default 0, " +  
				"device_usercountry TEXT DEFAULT NULL);");

		db.execSQL("CREATE TABLE IF NOT EXISTS uservars (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"user_loginstatus INTEGER NOT NULL default 0, " +  
				"user_lang TEXT NOT NULL default 'XX', " +  
				"user_country_code TEXT DEFAULT NULL, " +  
				"user_country_name TEXT DEFAULT NULL, " +  
				"user_country_tel_code TEXT DEFAULT NULL);");

		
		
		// Every column has a default, so inserting a row with only _id, as insertDefaultRows does,
		// yields a complete settings row.
		db.execSQL("CREATE TABLE IF NOT EXISTS usettings (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"gosterim_acik INTEGER NOT NULL default 0, " +
				"calisma_sekli INTEGER NOT NULL default 0, " +
				"calisma_suresi INTEGER NOT NULL default 10, " +
				"hide_helper INTEGER NOT NULL default 0, " +
				"bekleme_suresi INTEGER NOT NULL default 3, " +
				"zaman_sinirlamasi INTEGER NOT NULL default 0, " +
				"baslama_saat INTEGER NOT NULL default 19, " +
				"baslama_dak INTEGER NOT NULL default 0, " +
				"bitis_saat INTEGER NOT NULL default 6, " +
				"bitis_dak INTEGER NOT NULL default 0, " +
				"preview_size INTEGER NOT NULL default 7);");
		
		// Columns added in later versions; an existing column makes ALTER fail, which is ignored.
		try{db.execSQL("ALTER TABLE usettings ADD COLUMN pil_seviyesi INTEGER NOT NULL default 5;");}catch(SQLException e){}
		try{db.execSQL("ALTER TABLE usettings ADD COLUMN start_on_boot INTEGER NOT NULL default 1;");}catch(SQLException e){}
		try{db.execSQL("ALTER TABLE usettings ADD COLUMN start_auto INTEGER NOT NULL default 1;");}catch(SQLException e){}		
		try{db.execSQL("ALTER TABLE uproduct ADD COLUMN up_image BLOB;");}catch(SQLException e){}
		try{db.execSQL("ALTER TABLE uproduct ADD COLUMN up_share_face INTEGER NOT NULL default 0;");}catch(SQLException e){}		
		try{db.execSQL("ALTER TABLE uproduct ADD COLUMN up_yan INTEGER NOT NULL default 0;");}catch(SQLException e){}
		// If the first ALTER in this block throws, the statements after it in the same block are
		// skipped, so these columns are only added while the first one is still missing.
		try{
			db.execSQL("ALTER TABLE uproduct ADD COLUMN up_text TEXT NOT NULL default '';");
			db.execSQL("ALTER TABLE uproduct ADD COLUMN up_text_line INTEGER NOT NULL default 1;");
		}catch(SQLException e){}
		// Same grouping: a failure on up_text_font also skips up_text_color and up_portrait.
		try{
			db.execSQL("ALTER TABLE uproduct ADD COLUMN up_text_font TEXT NOT NULL default '';");
			db.execSQL("ALTER TABLE uproduct ADD COLUMN up_text_color TEXT NOT NULL default '';");
			db.execSQL("ALTER TABLE uproduct ADD COLUMN up_portrait INTEGER NOT NULL default 1;");
		}catch(SQLException e){}		
		try{db.execSQL("ALTER TABLE usettings ADD COLUMN company_code TEXT NOT NULL default '---';");}catch(SQLException e){}
		try{db.execSQL("ALTER TABLE usettings ADD COLUMN proximity_help INTEGER NOT NULL default 0;");}catch(SQLException e){}
		try{db.execSQL("ALTER TABLE usettings ADD COLUMN productshow_running INTEGER NOT NULL default 0;");}catch(SQLException e){}
		
		// reklam's _id is not autoincrement; saveAdvert supplies it explicitly. The same
		// definition is repeated in ActiveFanStore.recreateAdTable, so any change here has to be
		// made there too.
		db.execSQL("CREATE TABLE IF NOT EXISTS reklam ("
				+ "_id INTEGER PRIMARY KEY DEFAULT 0, status INTEGER NOT NULL default 0, gosterilme_sayisi INTEGER NOT NULL default 0, "
				+ "gosterilecek_sayi INTEGER NOT NULL default 0, gosterim_suresi INTEGER NOT NULL default 0, "
				+ "baslama_zamani TEXT DEFAULT NULL, bitis_zamani TEXT DEFAULT NULL, gosterilecek_baslama_saat INTEGER NOT NULL default 20, gosterilecek_baslama_dakika INTEGER NOT NULL default 30, gosterilecek_bitis_saat INTEGER NOT NULL default 23, gosterilecek_bitis_dakika INTEGER NOT NULL default 59, "
				+ "file_type INTEGER NOT NULL default 0, file_name TEXT DEFAULT NULL);"
		);
		
		/*
gosterilecek_sayi - Kaç kez gösterilmesi gerektiği
gosterilme_sayisi - Şu ana kadar kaç kere gösterilmiş
gosterim_suresi - Her gösterimde kaç sn süreyle gösterilmeli
baslama_zamani - Reklamın başlama zamanı
bitis_zamani - reklamın bitim zamanı
gosterilecek_baslama_saat - Hangi saatte gösterime başlamalı
gosterilecek_bitis_saat - Hangi saatte gösterimi bitirmelidir
		 */
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only a higher new version triggers work; onCreate drops nothing, so existing rows
		// survive, and the caught ALTER failures let it add only the columns the old schema lacks.
		if (oldVersion<newVersion) onCreate(db);
	}

}
