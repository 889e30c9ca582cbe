/*
 * Shows a fixed set of question and answer pairs as an expandable list, where each question is a
 * group holding exactly one answer child. onCreate fills two parallel data lists through addFaq,
 * binds them with a SimpleExpandableListAdapter and attaches an ExclusiveExpandListener to group
 * expansion. onWindowFocusChanged then moves the group indicator near the right edge, and the home
 * button closes the screen.
 */
package com.dralefen.passion;

import android.app.ActionBar;
import android.app.ExpandableListActivity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class sss extends ExpandableListActivity {
	

	
	ExpandableListView expandableListView;
	private ExpandableListAdapter adapter;
	
	//FAQ questions and FAQ answers
	List groupData = new ArrayList();
	List childData = new ArrayList();	

	//Add FAQ elements to adapters.
	private void addFaq(String question, String answer)
	{
		// Each call appends one group map and one single-item child list, so position i in
		// groupData and childData always holds the same pair. The keys put here must match the
		// from-keys given to the adapter in onCreate, or rows show empty text.
		Map curGroupMap = new HashMap();
		groupData.add(curGroupMap);
		curGroupMap.put("soru", question);
		List children = new ArrayList();
		Map curChildMap = new HashMap();
		children.add(curChildMap);
		curChildMap.put("cevap", answer);
		childData.add(children);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sss);		

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		//Fill adapters with FAQ elements.
		addFaq(getResources().getText(R.string.sss_soru_1).toString(), getResources().getText(R.string.sss_cevap_1).toString());
		addFaq(getResources().getText(R.string.sss_soru_2).toString(), getResources().getText(R.string.sss_cevap_2).toString());
		addFaq(getResources().getText(R.string.sss_soru_3).toString(), getResources().getText(R.string.sss_cevap_3).toString());
		// The fourth answer is built from two strings joined by a comma.
		addFaq(getResources().getText(R.string.sss_soru_4).toString(), getResources().getText(R.string.evet).toString() + "," + getResources().getText(R.string.sss_cevap_4).toString());
		addFaq(getResources().getText(R.string.sss_soru_5).toString(), getResources().getText(R.string.sss_cevap_5).toString());
		addFaq(getResources().getText(R.string.sss_soru_7).toString(), getResources().getText(R.string.sss_cevap_7).toString());
		
	
		// Group rows bind the question key to textGroupItem and child rows bind the answer key to
		// checkedText_Child. Both lists are filled above, before the adapter is created.
		adapter = new SimpleExpandableListAdapter(
				this,
				groupData,
				R.layout.exp_list_group,
				new String[] {"soru"},new int[] {R.id.textGroupItem},
				childData,
				R.layout.exp_list_child,
				new String[] {"cevap"}, 
				new int[] {R.id.checkedText_Child});
		
		//Setup adapter for our ExpandableListActivty
		this.setListAdapter(adapter);	
		
		expandableListView = getExpandableListView();		
		expandableListView.setOnGroupExpandListener(new ExclusiveExpandListener(this));	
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
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    //Move the group indicator to the right edge; relative bounds are used from Android 4.3 on.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
	    {
	    	// This runs on focus change rather than in onCreate because the list has a width only
	    	// after layout. For a list 720 pixels wide whose right edge is at 720, the indicator
	    	// spans pixels 620 to 720.
	    	expandableListView.setIndicatorBounds(expandableListView.getRight()- 100, expandableListView.getWidth());
	    }
	    else
	    {	    	
	    	expandableListView.setIndicatorBoundsRelative(expandableListView.getRight()-100, expandableListView.getWidth());
	    }
	}	
}
