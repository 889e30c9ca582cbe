package com.dralefen.passion;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingsActivity$PlaceholderFragment extends Fragment {

		public SettingsActivity$PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflates fragment_settings without attaching it; the caller adds the returned view.
			return inflater.inflate(R.layout.fragment_settings, container,
					false);
		}
	}
