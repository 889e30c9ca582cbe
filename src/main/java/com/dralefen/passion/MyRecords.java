/*
 * Shows the user's saved records in a drag-sortable, checkable list and keeps the local store in
 * step with it. onCreate reads the "myproducts_loaded" preference. When it is false,
 * fetchProductsFromServer runs a daily check and then LoadRecordsRunnable. When it is true,
 * setupList fills the static products list through loadProducts, attaches the adapter and
 * listeners, and restores the check marks. restoreCheckedStates matches list positions to store
 * rows in query order, so it depends on loadProducts having filled products first. A delete starts
 * in onActivityResult, which stores pendingAction and opens a confirmation dialog whose yes button
 * runs DeleteConfirmListener.
 */
package com.dralefen.passion;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MyRecords extends ListActivity {

	/**
	 * Holds AdRecord objects in display order. It is static, so the listener and runnable classes
	 * can reach it, and each loadProducts call replaces it with a new list.
	 */
	public static ArrayList products;
	/**
	 * Set from the result of request 80. showDeleteConfirmDialog matches it against "remove_pon",
	 * "remove_all_markeds" and "remove_all_unmarkeds", and any other value leaves the dialog title
	 * empty.
	 */
	String pendingAction;

	ProgressDialog progressDialog;
	CheckBox markAllCheckBox;
	CheckableProductAdapter adapter;
	AdRecord currentRecord;
	DragSortListView dragList;
	private View loginForm;
	private View loginStatus;
	private TextView loginStatusMessage;
	int selectedPosition =0;
	JSONObject serverReply = null;
	String userId="";
	String countryCode="";
	int checkedCount=0;

	/**
	 * Built with a reference to this activity when the activity is constructed; setupList attaches
	 * it and the remove listener to the list.
	 */
	private DragSortListView.DropListener dropListener =
			new RecordReorderListener(this);

		private DragSortListView.RemoveListener removeListener =
			new RecordRemoveListener(this);

		int markedCount = 0;
		int unmarkedCount = 0;
		int totalCount = 0;

		/**
		 * Upper-cases the code and scans the CountryCodes resource, whose entries hold a code and
		 * a name split on a comma. It returns the name from the first entry whose code matches,
		 * for example "tr" is compared as "TR". An empty code, or one not in the array, gives an
		 * empty string.
		 */
		private String getCountryName(String sSimCode){

			String sResult = "";

			if (!sSimCode.equals("")){
				String[] strings = getResources().getStringArray(R.array.CountryCodes);
				for (int i = 0; i < strings.length; i++) {
					String[] items = strings[i].split(",");
					if (items[0].equals(sSimCode.toUpperCase())){
						sResult = items[1];
						break;
					}
				}
			}
			return sResult;
		}

		/**
		 * Keeps the menu item and the checkbox in its action view in the same state, and switches
		 * the checkbox label between the unmark-all and mark-all strings. A null item is ignored.
		 */
		private void setMenuItemChecked(MenuItem item, boolean checked) {
			if (item != null) {
	            item.setChecked(checked);
	            CheckBox checkbox = (CheckBox) item.getActionView().findViewById(R.id.action_item_checkbox);
	            if (checkbox != null) {
    	        	checkbox.setChecked(checked);
    	        	if (checked) 
    	        		checkbox.setText( R.string.unmark_all );
    	        	else
    	        		checkbox.setText( R.string.mark_all );
    	        }
			}
		}

		/**
		 * Posts FetchServerRecordsRunnable only when the saved "reklam_update_date" differs from
		 * today in day of month, month or year, or is zero because it was never set. For example,
		 * a stamp from the 5th of last month matches on the day but differs on the month, so the
		 * fetch runs. The method does not write the date itself, and any exception is printed and
		 * swallowed.
		 */
		private void checkAdsUpdate(Boolean fReklamCek){
			try {

				Boolean fUpdate = false;
				Date dateNow = new Date(System.currentTimeMillis());

				SharedPreferences prefs = getSharedPreferences("activefan",MODE_MULTI_PROCESS);
				long lDate = prefs.getLong("reklam_update_date",0);
				if (lDate==0)
					fUpdate=true;
				else{
					Date dupdate = new Date(lDate);
					if (dateNow.getDate()!=dupdate.getDate())
						fUpdate = true;
					else if (dateNow.getMonth()!=dupdate.getMonth())
						fUpdate = true;
					else if (dateNow.getYear()!=dupdate.getYear())
						fUpdate = true;
				}
				ShowScheduler.log(null, "attemptGetMyProducts", "fReklamCek : " + String.valueOf(fUpdate));
				//reklam zaman kontrolü için force update yapıyoruz
				if (fUpdate){
					runOnUiThread(new FetchServerRecordsRunnable(this, fReklamCek));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Writes "myproducts_anyChanged" synchronously with commit. Only a true value also resets
		 * ShowScheduler's product show state.
		 */
		void setAnyChangedFlag(boolean bChanged){

			SharedPreferences prefs = getSharedPreferences("activefan",MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("myproducts_anyChanged", bChanged);
			editor.commit();

			if (bChanged)
				ShowScheduler.resetProductShowState(this);
		}

		/**
		 * Writes the current list order back to the store, keyed by each record's title, with
		 * 1-based numbers: the first item gets 1 and the third gets 3. Exceptions are only logged.
		 */
		final void saveProductOrder(){
			try {
				ActiveFanStore store = new ActiveFanStore(this);
				store.open();

					int nRecordOrder = 0;

					for (Object item : products) {
						AdRecord record = (AdRecord) item;
						nRecordOrder++;
						store.setProductOrder(record.getTitle(), nRecordOrder);
					}
				store.close();
			} catch (Exception e) {
				ShowScheduler.log(null,"Exception",e.getMessage());
			}
		}

		/**
		 * Looks in the app's private "imageDir" directory, which is the same place loadProducts
		 * decodes gallery images from.
		 */
		private boolean imageFileExists(String filename){

			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			File directory = cw.getDir("imageDir", MODE_MULTI_PROCESS);
			File fTest = new File(directory.getAbsolutePath(), filename);

			return fTest.exists();
		}

		 /**
		  * Builds the list only when loadProducts returns true, and otherwise attaches nothing in
		  * this call. restoreCheckedStates has to come after dragList is assigned, because it
		  * checks items on it.
		  */
		 final void setupList(){
			  if (loadProducts()){
				adapter = new CheckableProductAdapter(MyRecords.this, products);
				setListAdapter(adapter);
				dragList = getDragSortListView();
				dragList.setDropListener(dropListener);
				dragList.setRemoveListener(removeListener);
				dragList.setOnItemClickListener(new RecordItemClickListener(MyRecords.this));
				restoreCheckedStates();
				dragList.setOnItemLongClickListener(new RecordLongClickListener(this));
					}
		 		}


		 /**
		  * Deletes uproduct rows. "markeds" removes every checked row, "unmarkeds" every unchecked
		  * row, and any other value removes the row with that up_pr_id. Returns false only when the
		  * store throws.
		  */
		 final boolean deleteRecords(String sProduct){

			 try {

					ActiveFanStore store = new ActiveFanStore(this);
					store.open();
						if (sProduct.equals("markeds")){
							store.deleteRows("uproduct","up_checked = 1");
						}
						else if (sProduct.equals("unmarkeds")){
							store.deleteRows("uproduct","up_checked = 0");
						}else{
							// sqlEscapeString quotes the id and escapes it, so a value that
							// contains a quote stays one literal in the where clause.
							store.deleteRows("uproduct","up_pr_id = " + DatabaseUtils.sqlEscapeString(sProduct));
						}
					store.close();

				} catch (Exception e) {
					ShowScheduler.log(null,"Exception",e.getMessage());
					return false;
				}

		 return true;
		 }

		 /**
		  * Requires pendingAction to be set before the call, because it is compared with equals.
		  * The yes and no labels come from string resources.
		  */
		 private void showDeleteConfirmDialog(){

			ShowScheduler.log(null,"DeletePONS","OnClickListener onClick 1");
			String strExitTitle = "";

			if (pendingAction.equals("remove_pon"))
				strExitTitle = getResources().getText(R.string.pref_show_delete_button_dialog_text).toString();
			else if (pendingAction.equals("remove_all_markeds"))
				strExitTitle = getResources().getText(R.string.remove_all_markeds_question).toString();
			else if (pendingAction.equals("remove_all_unmarkeds"))
				strExitTitle = getResources().getText(R.string.remove_all_unmarkeds_question).toString();

			String strEvet = getResources().getText(R.string.evet).toString();
			String strHayir = getResources().getText(R.string.hayir).toString();

			AlertDialog.Builder builder = new AlertDialog.Builder(MyRecords.this);

			builder.setTitle(strExitTitle);
			builder.setPositiveButton(strEvet, new DeleteConfirmListener(this));
			builder.setNegativeButton(strHayir, new DialogDismissListener(this));

			builder.show();
		 }

		// loads the user's saved records from the database into products
		 final boolean loadProducts(){
			boolean fLoaded = false;
			// A new list replaces the shared one on each call, so anything still holding the old
			// reference keeps the old contents.
			products = new ArrayList();
			products.clear();

			ActiveFanStore store = new ActiveFanStore( this );
			try {

				store.open();
				// Each user row is read by column index. Column 0 is the id, 2 is the checked
				// flag, 3 is the object type, columns 1, 2, 5 and 8 are parsed as ints, and
				// columns 6 and 7 are passed as strings.
				Cursor cursorMyProduct = store.queryUserProducts(null);

				if ((cursorMyProduct != null) & (cursorMyProduct.getCount() > 0)) {
					cursorMyProduct.moveToFirst();

					while (!cursorMyProduct.isAfterLast()) {

						String iObjectType = cursorMyProduct.getString(3);
						ShowScheduler.log(null, "load", "up_pr_id = " + cursorMyProduct.getString(0) + ", checked = " + cursorMyProduct.getString(2) + ", iObjectType = " + iObjectType);

						//pr_objecttype 0->ürün
						if (Integer.valueOf(iObjectType) == 0) {

							// Type 0 takes its text fields from the products rows whose pr_id
							// equals the user row's id, and each matching row becomes one record.
							Cursor cursor = store.queryProducts(null, "pr_id = " + DatabaseUtils.sqlEscapeString(cursorMyProduct.getString(0)));

							if ((cursor != null) & (cursor.getCount() > 0)) {

								cursor.moveToFirst();

								while (!cursor.isAfterLast()) {
									try {
										currentRecord = new AdRecord(Integer.valueOf(cursorMyProduct.getString(1)), Integer.valueOf(cursorMyProduct.getString(2)), cursor.getString(0), cursor.getString(1), cursor.getString(4), cursor.getString(3), cursor.getString(2), iObjectType, Integer.valueOf(cursorMyProduct.getString(5)), Integer.valueOf(cursorMyProduct.getString(8)), cursorMyProduct.getString(6), cursorMyProduct.getString(7));
										products.add(currentRecord);
										cursor.moveToNext();
										fLoaded = true;
									} catch (Exception e) {
										// A record that fails to build is left out, and the load
										// goes on with the next row.
										break;
									}
								}//while
							}//cursor

							cursor.close();
						}
						//pr_objecttype 1->galeri
						else if (Integer.valueOf(iObjectType) == 1){

							//resim bilesenleri var mi kontrol ediliyor
							if (!imageFileExists(cursorMyProduct.getString(0))){
								//galeriden secilen resim eksikse tablodan cikartiliyor
								deleteRecords(cursorMyProduct.getString(0));
							}else{
								//resim lazim olmayabilir
								boolean fErrorBMP = false;
								// The decode with inSampleSize 8 (one eighth of width and height)
								// only tests that the file can be read, and the bitmap is
								// discarded. A missing file at the earlier check deletes the user
								// row instead of listing it.
								try {
									String filename = cursorMyProduct.getString(0);
									ContextWrapper cw = new ContextWrapper(getApplicationContext());
									File directory = cw.getDir("imageDir", MODE_MULTI_PROCESS);
									File f = new File(directory.getAbsolutePath(), filename);
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inSampleSize = 8;
									FileInputStream in = new FileInputStream(f);
									BitmapFactory.decodeStream(in, null, options);
									in.close();
								}
								catch (FileNotFoundException e){
									fErrorBMP = true;
									ShowScheduler.log(null,"error","hata galeri resim yukleme dosyasi bulunamadi !");
									e.printStackTrace();
								}
								catch (Exception e){
									fErrorBMP = true;
									ShowScheduler.log(null,"error","hata galeri resim yukleme :" + e.getMessage());
								}

								if (!fErrorBMP){
									try {
										// Gallery and type 2 records use the id for the first
										// three text fields and the literal strings "country" and
										// "maintype" for the next two.
										currentRecord = new AdRecord(Integer.valueOf(cursorMyProduct.getString(1)), Integer.valueOf(cursorMyProduct.getString(2)), cursorMyProduct.getString(0), cursorMyProduct.getString(0), cursorMyProduct.getString(0), "country", "maintype", iObjectType, Integer.valueOf(cursorMyProduct.getString(5)), Integer.valueOf(cursorMyProduct.getString(8)), cursorMyProduct.getString(6), cursorMyProduct.getString(7));

										products.add(currentRecord);
									} catch (Exception e) {
										// Left out, as above.
									}
									// Set even when building the record threw, so a true result
									// does not by itself mean products is non-empty.
									fLoaded = true;

								}
							}
						}
						else if (Integer.valueOf(iObjectType) == 2){
							try {
								// Type 2 has no file check and is built from the user row alone.
								// Any other type value adds nothing.
								currentRecord = new AdRecord(Integer.valueOf(cursorMyProduct.getString(1)), Integer.valueOf(cursorMyProduct.getString(2)), cursorMyProduct.getString(0), cursorMyProduct.getString(0), cursorMyProduct.getString(0), "country", "maintype", iObjectType, Integer.valueOf(cursorMyProduct.getString(5)), Integer.valueOf(cursorMyProduct.getString(8)), cursorMyProduct.getString(6), cursorMyProduct.getString(7));
								products.add(currentRecord);
							} catch (Exception e) {
								// Left out, as above.
							}
							fLoaded = true;
						}

						cursorMyProduct.moveToNext();

					}//while

				}

				cursorMyProduct.close();
				store.close();

			} catch (Exception e) {
				// A failure here ends the load. Records added so far stay in products, and fLoaded
				// keeps its value.
				ShowScheduler.log(null,"Exception",e.getMessage());
				store.close();
			}

			 return fLoaded;
		}

		 /**
		  * Checks list position x for each row flagged 1. The query returns the rows in the order
		  * that loadProducts added them, and a row whose id is not the next record's title was
		  * skipped there, so it takes no position. Always returns false.
		  */
		 final boolean restoreCheckedStates() {

			ActiveFanStore store = new ActiveFanStore(this);
				store.open();

				Cursor cursorMyProduct = store.queryUserProducts(null);

				if ((cursorMyProduct != null) & (cursorMyProduct.getCount() > 0)){

					int x=-1;

					cursorMyProduct.moveToFirst();

					while (!cursorMyProduct.isAfterLast()) {
						// Example: products holds titles A and C and the rows are A, B and C. A
						// takes position 0, B does not match C so x stays 0, and C takes position
						// 1.
						boolean listed = x + 1 < products.size() && ((AdRecord) products.get(x + 1)).getTitle().equals(cursorMyProduct.getString(0));
						if (listed) x++;
						ShowScheduler.log(null,"load","up_pr_id = " + cursorMyProduct.getString(0) + ", checked = " + cursorMyProduct.getString(2));
						// Only a flag of exactly 1 counts as checked, and only rows that have a
						// list position get checked.
						boolean checked = Integer.valueOf(cursorMyProduct.getString(2))==1;

						if(checked && listed){
							try {
								dragList.setItemChecked(x, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						cursorMyProduct.moveToNext();
					}

				}

			cursorMyProduct.close();
			store.close();

			return false;
		}

		/**
		 * Called from onCreate on the UI thread, where runOnUiThread runs its runnable at once.
		 * When the fetch is due, FetchServerRecordsRunnable therefore runs before
		 * LoadRecordsRunnable.
		 */
		private void fetchProductsFromServer(){

			ShowScheduler.log(null, "attemptGetMyProducts", "ReklamCekKontrol");
			checkAdsUpdate(true);
			ShowScheduler.log(null, "attemptGetMyProducts", "GetMyProductsFromServer");

			runOnUiThread(new LoadRecordsRunnable(this));

		}

		// DragSortListView related methods


		public DragSortListView getDragSortListView() {
			// The layout's list has to be a DragSortListView, or this cast throws.
			return (DragSortListView)super.getListView();
		}

		/**
		 * getDragSortListView calls super.getListView, so this override does not recurse, and
		 * every caller gets the DragSortListView.
		 */
		@Override public ListView getListView() { return getDragSortListView(); }


		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			  super.onActivityResult(requestCode, resultCode, intent);
			  ShowScheduler.log(this, "onActivityResult", String.valueOf(requestCode));
			  // Only request 80 with RESULT_OK is handled. The chosen action arrives in
			  // ChooseProgramForShare's EXTRA_ACTION extra and is put up for confirmation.
			  if (requestCode==80){
				  if (resultCode==RESULT_OK){
					  pendingAction = intent.getStringExtra(ChooseProgramForShare.EXTRA_ACTION);
					  showDeleteConfirmDialog();
				  }
			  }
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_records);
			ShowScheduler.log(null,"MyRecords","MyRecords");

			// Set up the login form.
			loginForm =  findViewById(R.id.login_form);
			loginStatus =  findViewById(R.id.login_status);
			loginStatusMessage = (TextView) findViewById(R.id.login_status_message);

			SharedPreferences prefs = getSharedPreferences("activefan",MODE_MULTI_PROCESS);
			boolean lLoaded = prefs.getBoolean("myproducts_loaded",false);

			ShowScheduler.log(null,"MyRecords","lLoaded : " + String.valueOf(lLoaded));

			// userid defaults to "0". countryCode is then replaced by the country name, which is
			// empty when no SIM code is stored.
			userId = prefs.getString("userid","0");
			countryCode = prefs.getString("simcountrycode", "");
			countryCode = getCountryName(countryCode);

			getActionBar().setDisplayHomeAsUpEnabled(true);

			// The loaded flag picks the path: false loads through the server runnables, and true
			// builds the list from the local store.
			if (!lLoaded) {
				fetchProductsFromServer();
			}
			else{
				setupList();
			}
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.actionmenu_with_checkbox, menu);

           // The item starts unchecked. Its checkbox then takes the item's title as its label, and
           // its clicks go to MenuItemClickListener.
           MenuItem item = menu.findItem(R.id.menu_action_logging);
           setMenuItemChecked(item, false);

           markAllCheckBox= (CheckBox) item.getActionView().findViewById(R.id.action_item_checkbox);

           if (markAllCheckBox!= null) {
        	   markAllCheckBox.setText( item.getTitle() );
        	   markAllCheckBox.setOnClickListener(new MenuItemClickListener(MyRecords.this, item));
           }
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			int id = item.getItemId();
			if (id == android.R.id.home){
				finish();
			}
			else if (id == R.id.menu_action_logging){
				int i = 0;
				ShowScheduler.log(null,"onOptionsItemSelected","MenuItem clicked : içerde");
				// Toggles the mark-all state, checks or unchecks positions 0 through size-1 to
				// match, then stores 1 or 0 for every row. Any exception, such as products still
				// being null, is swallowed.
				setMenuItemChecked(item, !item.isChecked());
				try {
					for (Object item2 : products) {
						dragList.setItemChecked(i, item.isChecked());
						i++;
					}

	        		ActiveFanStore store = new ActiveFanStore( this );
					store.open();

					if (item.isChecked())
						store.setCheckedForAll(1);
					else
						store.setCheckedForAll(0);

					store.close();
				} catch (Exception e) {
				}

			}else{
				return super.onOptionsItemSelected(item);
			}
			return true;
		}

		@Override
		protected void onResume() {
			super.onResume();
			setTitle(R.string.dashboard_myRecords );
		}

		@Override
		protected void onStop() {
			super.onStop();
			// progressDialog is null unless some other code has created one.
			if (progressDialog!=null)
				progressDialog.dismiss();
		}
	}
