package com.dralefen.passion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser list opened for a result. By the int extra "selection_type": 6 the share targets, 7 the
 * ways to add a picture (camera, gallery, text), 80 the delete actions of MyRecords. The picked
 * item's code word is returned by ProgramClickListener.
 */
public class ChooseProgramForShare extends Activity {

	/**
	 * One pick returns one code word under one key. The dashboard reads it as the selected type,
	 * MyRecords as the action, and ProgramClickListener writes it as the item's package name, so
	 * the three names are one extra.
	 */
	public static final String EXTRA_SELECTED_TYPE = "selected_type";
	public static final String EXTRA_ACTION = EXTRA_SELECTED_TYPE;
	public static final String EXTRA_PACKAGE_NAME = EXTRA_SELECTED_TYPE;

	List<ShareProgramItem> programList = new ArrayList<ShareProgramItem>();
	Bitmap shareBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_program_for_share);

		int selectionType = getIntent().getIntExtra("selection_type", 6);
		if (selectionType == 7) {
			addProgram(getString(R.string.menu_take_picture), "resimcek", android.R.drawable.ic_menu_camera);
			addProgram(getString(R.string.menu_choose_from_gallery), "galeridensec", android.R.drawable.ic_menu_gallery);
			addProgram(getString(R.string.choose_write_text), "yazigir", android.R.drawable.ic_menu_edit);
		} else if (selectionType == 80) {
			addProgram(getString(R.string.choose_remove_pon), "remove_pon", android.R.drawable.ic_menu_delete);
			addProgram(getString(R.string.choose_remove_all_markeds), "remove_all_markeds", android.R.drawable.ic_menu_delete);
			addProgram(getString(R.string.choose_remove_all_unmarkeds), "remove_all_unmarkeds", android.R.drawable.ic_menu_delete);
		} else {
			addProgram("Facebook", "Facebook", android.R.drawable.ic_menu_share);
			addProgram("Instagram", "Instagram", android.R.drawable.ic_menu_share);
			addProgram("Twitter", "Twitter", android.R.drawable.ic_menu_share);
			addProgram("WhatsApp", "WhatsApp", android.R.drawable.ic_menu_share);
			addProgram("Gmail", "Gmail", android.R.drawable.ic_menu_share);
		}

		ListView programListView = (ListView) findViewById(R.id.program_list);
		programListView.setAdapter(new CountryListAdapter(this, programList));
		programListView.setOnItemClickListener(new ProgramClickListener(this));
	}

	private void addProgram(String title, String value, int iconId) {
		programList.add(new ShareProgramItem(this, title, value, getResources().getDrawable(iconId)));
	}
}
