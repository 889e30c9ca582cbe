/*
 * Runs the store screen: action bar tabs tied to a ViewPager whose pages are list fragments of
 * products, each with a search box that filters by name. onCreate stores the shared preferences,
 * then builds the tabs at once when the saved market date is today, or otherwise goes through
 * loadMarketData, which checks the ad date and posts load runnables to the UI thread. Each page
 * fragment copies one group of product lists held statically in ShowScheduler, picked by its page
 * number, filters the copies and hands them to a ProductListAdapter.
 */
package com.dralefen.passion;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class store extends SherlockFragmentActivity implements ActionBar.TabListener {
	    
	    /**
	     * Shared by all instances and cleared to null whenever a page fragment's activity is
	     * created.
	     */
	    static String searchQuery = null;
	    /**
	     * Static and assigned in onCreate before setupTabs or checkAdUpdate read it;
	     * isMarketUpdatedToday opens its own local handle instead.
	     */
	    static SharedPreferences prefs;
	    
	    JSONObject productsJson = null; 
	    
		ArrayListPagerAdapter pagerAdapter = null;

		ViewPager pager;
		ProgressDialog progressDialog;
	
		int tabIndex = 0;
		static int pageCount = 0;
		int currentPage = 0;
		int loginIndex = 0;
		
		private View loginForm;
		private View loginStatus;
		private TextView loginStatusMessage;
	
		/**
		 * One pager page: a list fragment whose page number mNum selects which group of
		 * ShowScheduler product lists it shows, with a search action in its options menu.
		 */
		public static class ArrayListFragment extends
		        SherlockListFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Object> {
			int mNum;
			String query;
			ProductListAdapter itemAdapter;
			
			/**
			 * Create a new fragment for the given page, providing "num" as an
			 * argument.
			 */
			static ArrayListFragment newInstance(int num) {
				ArrayListFragment f = new ArrayListFragment();
	
				Bundle args = new Bundle();
				// The number is kept in the arguments bundle so that onCreate can read it back,
				// and the framework keeps arguments when it recreates a fragment.
				args.putInt("num", num);
				f.setArguments(args);
	
				return f;
			}
	
			/**
			 * Called when a previously created loader is being reset; only logged.
			 */
			@Override
			public void onLoaderReset(android.support.v4.content.Loader<Object> arg0) {
				Log.i("onLoaderReset", "onLoaderReset arg0 :" + arg0);
			}
	
			/**
			 * Called when a loader is requested; no loader is created, the call is only logged.
			 */
			@Override
			public android.support.v4.content.Loader<Object> onCreateLoader(int id,
			        Bundle args) {
				Log.i("onCreateLoader", "onCreateLoader arg0 :" + id
				        + ",arg1 :" + args);
				return null;
			}
	
			@Override
			public void onLoadFinished(android.support.v4.content.Loader<Object> loader, Object data) {
				logLoadFinished(loader, (String) data);
			}

			public void logLoadFinished(android.support.v4.content.Loader<Object> loader, String data) {
				Log.i("onLoadFinished", "onLoadFinished loader :" + loader + ",data :" + data);
			}
			
			/**
			 * Suppresses the lint check on the locale-less toLowerCase calls in the filter loop.
			 */
			@SuppressLint("DefaultLocale")
			public void loadItems(String cFilter)
			{
				ArrayList<Integer> cPdIds = null;
				ArrayList<String> cPdNames = null;
				ArrayList<String> cPdImagePaths = null;
				ArrayList<String> cPdThumbPaths =  null;
				
				ShowScheduler.log(null, "load", "basladi mNum : " + mNum);
				// Page numbers 0 to 4 each select one group of four parallel lists. The lists are
				// cloned, which for ArrayList is a shallow copy, so removing entries while
				// filtering leaves the lists in ShowScheduler unchanged.
				if (mNum == 0) {
					cPdIds = (ArrayList<Integer>) ShowScheduler.worldProductIds.clone();
					cPdNames = (ArrayList<String>)ShowScheduler.worldProductNames.clone();
					cPdImagePaths = (ArrayList<String>)ShowScheduler.worldImagePaths.clone();
					cPdThumbPaths =  (ArrayList<String>)ShowScheduler.worldThumbPaths.clone();
				} else if (mNum == 1) {
					cPdIds = (ArrayList<Integer>)ShowScheduler.countryOrderProductIds.clone();
					cPdNames = (ArrayList<String>)ShowScheduler.countryOrderProductNames.clone();
					cPdImagePaths = (ArrayList<String>)ShowScheduler.countryOrderImagePaths.clone();
					cPdThumbPaths =  (ArrayList<String>)ShowScheduler.countryOrderThumbPaths.clone();
				} else if (mNum == 2) {
					cPdIds = (ArrayList<Integer>) ShowScheduler.gOrderProductIds.clone();
					cPdNames = (ArrayList<String>)ShowScheduler.gOrderProductNames.clone();
					cPdImagePaths = (ArrayList<String>)ShowScheduler.gOrderImagePaths.clone();
					cPdThumbPaths =  (ArrayList<String>)ShowScheduler.gOrderThumbPaths.clone();
				} else if (mNum == 3) {
					cPdIds = (ArrayList<Integer>) ShowScheduler.countryIdProductIds.clone();
					cPdNames = (ArrayList<String>)ShowScheduler.countryIdProductNames.clone();
					cPdImagePaths = (ArrayList<String>)ShowScheduler.countryIdImagePaths.clone();
					cPdThumbPaths =  (ArrayList<String>)ShowScheduler.countryIdThumbPaths.clone();
				} else if (mNum == 4) {
					cPdIds = (ArrayList<Integer>)ShowScheduler.idOrderProductIds.clone();
					cPdNames = (ArrayList<String>)ShowScheduler.idOrderProductNames.clone();
					cPdImagePaths = (ArrayList<String>)ShowScheduler.idOrderImagePaths.clone();
					cPdThumbPaths =  (ArrayList<String>)ShowScheduler.idOrderThumbPaths.clone();
				} 

				try {
			    // A null or empty filter keeps every item.
			    if (!TextUtils.isEmpty(cFilter)) {
				Log.i("LoadFilter", "cFilter : " + cFilter);

				// code to delete from array
				boolean bRemoved = true;
					
				// Each pass removes the first name that does not contain the filter, ignoring
				// case, and removes the same index from all four lists, then starts over; the loop
				// ends after a pass with no removal. For names Alpha, beta, Gamma and filter ga,
				// Alpha goes, then beta, then Gamma matches and the loop stops.
				while (bRemoved) {
					bRemoved = false;
				    for (int s = 0; s < cPdNames.size(); s++) {
				        String chName = cPdNames.get(s).toLowerCase();
				        if (!chName.contains(cFilter.toLowerCase())) {
				        	cPdNames.remove(s); 
				        	cPdIds.remove(s);
				        	cPdThumbPaths.remove(s);
				        	cPdImagePaths.remove(s);	        
				        	bRemoved = true;
				            break;
				        }
				    }
				}
				// code ends
				}
					} catch (Exception ex)
					{
						// An exception during filtering is only printed; whatever entries remain
						// are still shown.
						ex.printStackTrace();
					}

				// All four lists become arrays in the same order, so index i still describes one
				// product across every array.
				Integer[] pid = cPdIds.toArray(new Integer[cPdIds.size()]);
				String[] pnam = cPdNames
						.toArray(new String[cPdNames.size()]);
				String[] pdth = cPdThumbPaths
						.toArray(new String[cPdThumbPaths.size()]);
				String[] pdim = cPdImagePaths
						.toArray(new String[cPdImagePaths.size()]);			
				ShowScheduler.log(null, "load", "yukleniyor");
				itemAdapter = null;
				itemAdapter = new ProductListAdapter(
						getActivity(), pid, pnam,	pnam, pdim, pdth);

				setListAdapter(itemAdapter);
				ShowScheduler.log(null, "load", "bitti");				
			}
	
			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
							
				ShowScheduler.log(null, "ArrayListFragment", "--!! onActivityCreated --!! --!! --!! --!! ");				
				// Without this, onCreateOptionsMenu below is not called and the search item is
				// never added.
				setHasOptionsMenu(true);
				// Clears searchQuery, then starts a load task with no filter.
				searchQuery = null;
				new ArrayListLoadTask(this, null).execute();
				// Registers this fragment as the callbacks for loader id 0; onCreateLoader here
				// returns null.
				getLoaderManager().initLoader(0, null, this);

			}
	
			/**
			 * When creating, retrieve this instance's number from its arguments.
			 */
			public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);								
				// With no arguments the page defaults to number 1.
				mNum = getArguments() != null ? getArguments().getInt("num") : 1;				
			}
	
			@Override
			public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
				
				// The search item is added in code and shows in the action bar when there is room.
				MenuItem searchItem = menu.add("Search");
				searchItem.setIcon(android.R.drawable.ic_menu_search);
				searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

				//get the search view
				View filterView = android.support.v4.widget.SearchViewCompat
						.newSearchView(getActivity());
						        			    
				// SearchViewCompat can return null where the platform has no SearchView; in that
				// case the item keeps only its icon.
				if (filterView != null) {
					android.support.v4.widget.SearchViewCompat
					        .setOnQueryTextListener(filterView, new SearchQueryListener(this));
					searchItem.setActionView(filterView);
				}
			}
	
			/**
			 * The Fragment's UI shows its instance number in a text view.
			 */
			@Override
			public View onCreateView(LayoutInflater inflater,
			        ViewGroup container, Bundle savedInstanceState) {
				View v = inflater.inflate(R.layout.fragment_pager_list,
				        container, false);
				((TextView) v.findViewById(R.id.text)).setText("Fragment #" + mNum);
				return v;
			}
								
			@Override
			public void onListItemClick(ListView l, View v, int position, long id) {
				// Clicks are only logged, with the item id, the item's text and the page number.
				Log.i("FragmentList",
				        "Item clicked: " + id + " , " + l.getItemAtPosition(position).toString() + ", page : " + mNum);
			}			
		}	

		/**
		 * Titles for the five pages, upper-cased in the default locale; any other position gives
		 * null.
		 */
		private CharSequence getPageTitle(int position) {
			
			Locale l = Locale.getDefault();
			
			switch (position) {
			case 0:
				return getString(R.string.title_section0).toUpperCase(l);
			case 1:
				return getString(R.string.title_section1).toUpperCase(l);
			case 2:
				return getString(R.string.title_section2).toUpperCase(l);
			case 3:
				return getString(R.string.title_section3).toUpperCase(l);
			case 4:
				return getString(R.string.title_section4).toUpperCase(l);
			}
						
			return null;
		}
		
		
	    final void setupTabs() {
	    	
	    	// Asks ShowScheduler to load product lists with the saved preferences first. The tabs
	    	// and the pager are then linked both ways: page changes go to ActionBarPageListener
	    	// and tab selections go to onTabSelected.
	    	ShowScheduler.loadProductLists(new ActiveFanStore(this), prefs);
	    					
	    	final ActionBar actionBar = getActionBar();
	
	    	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    	actionBar.setDisplayHomeAsUpEnabled(true);

	    	ShowScheduler.log(null, "FragmentPagerMarket", "LoadRest 1");
			pagerAdapter = new ArrayListPagerAdapter(
					getSupportFragmentManager());

			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);
			
			ShowScheduler.log(null, "FragmentPagerMarket", "LoadRest 2");
			pager.setOnPageChangeListener(new ActionBarPageListener(this, actionBar));
			
			// For each of the sections in the app, add a tab to the action bar.
        	for (int i = 0; i < pagerAdapter.getCount(); i++) {
        		// The check skips only index 999, so every page below that gets a tab.
        		if (i != 999)
        		{
        			// Create a tab with text corresponding to the page title and
        			// this Activity as its TabListener.
        			actionBar.addTab(actionBar.newTab().setTabListener(this).setText(
                               getPageTitle(i)));
        		}
            	}
	    	
	    	// currentPage starts at 0, so the first page shows unless the value was changed before
	    	// this call.
	    	pager.setCurrentItem(currentPage);
	    }
	    
	    /**
	     * Compares the day, month and year of the saved ad update time with now, using the default
	     * time zone of the Date getters; a saved value of 0 counts as not updated. ReloadRunnable
	     * is posted with force only when the dates differ. For example, a time saved at 23:59 and
	     * a check at 00:01 the next day fall on different dates, so the reload runs.
	     */
	    private void checkAdUpdate(Boolean force)
	    {
	    	try 
	    	{
	    		Boolean adsUpdatedToday = false;
	    		Date dt = new Date(System.currentTimeMillis());
	    		
		    	long lastUpDate = prefs.getLong("reklam_update_date",0);
				if (lastUpDate == 0)
				{
					adsUpdatedToday = false;
				}
				else
				{
					Date ddt1 = new Date(lastUpDate);
					if ((dt.getDate() != ddt1.getDate()) ||
							(dt.getMonth() != ddt1.getMonth()) ||
									(dt.getYear() != ddt1.getYear()))
					{
						adsUpdatedToday = false;
					}
					else
					{
						adsUpdatedToday = true;
					}
				}
	    		
				if (!adsUpdatedToday)
				{	
					runOnUiThread(new ReloadRunnable(this, force));
				}
			} catch (Exception e) {
				// Any exception, including one from reading prefs, is printed and the reload is
				// skipped.
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Uses the same date test on the market update time: true only when that time falls on
	     * today's date, and false for 0 or a missing value.
	     */
	    private Boolean isMarketUpdatedToday()
	    {
	    	Boolean dbLoadedAlready = true;
	    	SharedPreferences prefs = getSharedPreferences("activefan",
					Context.MODE_MULTI_PROCESS);
	    	Date dt = new Date(System.currentTimeMillis());
			long lastUpDate = prefs.getLong("market_update_date",0);
			if (lastUpDate == 0)
			{
				dbLoadedAlready = false;
			}
			else
			{
				Date ddt1 = new Date(lastUpDate);
				if ((dt.getDate() != ddt1.getDate()) ||
						(dt.getMonth() != ddt1.getMonth()) ||
								(dt.getYear() != ddt1.getYear()))
				{
					dbLoadedAlready = false;
				}
				else
				{
					dbLoadedAlready = true;
				}
			}
						
			return dbLoadedAlready;
	    }
	    
	    /**
	     * Runs the ad check with force set, then posts StartLoadRunnable to the UI thread;
	     * onCreate calls this only when the market data is not from today.
	     */
	    private void loadMarketData()
	    {
			checkAdUpdate(true);
			runOnUiThread(new StartLoadRunnable(this));
	    }
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			ShowScheduler.log(null, "FragmentPagerMarket", "onCreate once");		
			// Window features have to be requested before any content is set, so this call comes
			// before setContentView.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			super.onCreate(savedInstanceState);
			ShowScheduler.log(null, "FragmentPagerMarket", "onCreate sonra");
		
	        setContentView(R.layout.store);
	                
	        ShowScheduler.log(null, "FragmentPagerMarket", "onCreate setContentView den sonra 1");
	        // Assigned here before any later path reads it, since setupTabs and loadMarketData
	        // both depend on it.
	        prefs = getSharedPreferences("activefan",
					Context.MODE_MULTI_PROCESS);
	        loginForm = findViewById(R.id.login_form);
	        ShowScheduler.log(null, "FragmentPagerMarket", "onCreate setContentView den sonra 2");
	        loginStatus = findViewById(R.id.login_status);
	        loginStatusMessage = (TextView) findViewById(R.id.login_status_message);
	        loginStatusMessage.setText(R.string.please_wait);
	        ShowScheduler.log(null, "FragmentPagerMarket", "=========== onCreated 3 =========== " + prefs.getString("marketType", ""));
	        // Builds the tabs at once when the market date is today; otherwise loadMarketData runs
	        // and onCreate never calls setupTabs.
	        if (isMarketUpdatedToday()==true)
	        {
	        	setupTabs();
	        }
	        else
	        {
	        	loadMarketData();
	        }	        
		}		
							
		@Override
		protected void onPostResume() {
			super.onPostResume();
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {	           
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	    }
		
		/**
		 * Runs on every return to the screen, so the store title is set again each time.
		 */
		@Override
	    protected void onResume() {
	        super.onResume();
	      //Take care of title
			setTitle(R.string.dashboard_Store);
	    }
		
		@Override
		protected void onStop() {
			super.onStop();
			// Dismissed when the activity stops, if one was created.
			if (progressDialog != null)
				progressDialog.dismiss();
	    }
		
	    

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Keeps the pager in step with the tab, since tab position and page index are the
			// same.
			pager.setCurrentItem(tab.getPosition());
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
						
		}
	} // sinif sonu
