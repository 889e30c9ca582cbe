/*
 * Collects a feedback message and hands the sending to SendFeedbackRunnable. The message is a
 * name, an e-mail, a body, a type chosen in a spinner and a reply-wanted flag. onCreate attaches
 * the same ForbiddenWordFilter instance to all three text fields and wires the submit button to
 * SubmitClickListener. A separate button opens the spinner's dropdown. sendFeedback copies the
 * current inputs into fields of this activity and then posts the runnable with a reference to it.
 */
package com.dralefen.passion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;

public class OneriSikayet extends Activity implements View.OnClickListener {

		EditText nameInput, emailInput,bodyInput;
		CheckBox responseCheckBox;
		String response, name, email, body,responseFlag;
		Spinner feedbackTypeSpinner;
		HttpRequest feedbackSender;
		ProgressDialog progressDialog;
		Button spinnerButton;
		int selectedTypeIndex;
		TextView spinnerLabel;
		JSONObject reply = null;
		String forbiddenChars="~#^|$%&*()'";

		private InputFilter inputFilter= new ForbiddenWordFilter(this);


		/**
		 * Must run after onCreate has bound the inputs. responseFlag is "1" when the response box
		 * is checked and "0" otherwise, and selectedTypeIndex is the spinner position starting at
		 * 0. Called on the UI thread, the runnable runs at once.
		 */
		final void sendFeedback() {
			name = nameInput.getText().toString();
			email = emailInput.getText().toString();
			body = bodyInput.getText().toString();
			feedbackTypeSpinner = (Spinner) findViewById(R.id.SpinnerFeedbackType);
			selectedTypeIndex = feedbackTypeSpinner.getSelectedItemPosition();
			responseCheckBox = (CheckBox) findViewById(R.id.CheckBoxResponse);
			responseFlag="0";
			if (responseCheckBox.isChecked())
				responseFlag="1";

			runOnUiThread(new SendFeedbackRunnable(this));
		}

		@Override
		public void onClick(View v) {

			// Only the spinner button is handled; performClick opens the spinner's list.
			if (v.getId()==R.id.button_feedbackSpinner){
				Spinner feedbackTypeSpinner = (Spinner) findViewById(R.id.SpinnerFeedbackType);
				feedbackTypeSpinner.performClick();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_oneri_sikayet);
			ShowScheduler.log(null,"OneriSikayet","OneriSikayet geldi");

			feedbackTypeSpinner = (Spinner) findViewById(R.id.SpinnerFeedbackType);
			ShowScheduler.log(null,"oneri ","1");
			String [] items;
			items = getResources().getStringArray(R.array.feedbacktypelist);
			ShowScheduler.log(null,"oneri ","2");

			spinnerLabel = (TextView) findViewById(R.id.textView_feedbackSpinner);
			spinnerLabel.setEnabled(false);

			nameInput = (EditText) findViewById(R.id.EditTextName);
			// All three fields share one filter instance, so any state it keeps is shared across
			// them.
			nameInput.setFilters( new InputFilter[]{inputFilter} );

			emailInput = (EditText) findViewById(R.id.EditTextEmail);
			emailInput.setFilters( new InputFilter[]{inputFilter} );

			bodyInput = (EditText) findViewById(R.id.EditTextFeedbackBody);
			bodyInput.setFilters( new InputFilter[]{inputFilter} );

			// The spinner entries come from the feedbacktypelist array, in array order, using the
			// list_row layout.
			final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_row, items);
			ShowScheduler.log(null,"oneri ","3");
			feedbackTypeSpinner.setAdapter(adapter);
			ShowScheduler.log(null,"oneri ","4");

			Button sendMessageButton = (Button) findViewById(R.id.ButtonSendFeedback);
			sendMessageButton.setOnClickListener( new SubmitClickListener(this));

			getActionBar().setDisplayHomeAsUpEnabled(true);
			feedbackTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

			// spinner button
			spinnerButton = (Button) findViewById(R.id.button_feedbackSpinner);
			spinnerButton.setOnClickListener(this);
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without inflating anything, so no options items are added.
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();

			//noinspection SimplifiableIfStatement
			if (id == R.id.action_settings) {
				return true;
			}
			else if (id == android.R.id.home){
				finish();
				return true;
			}

			return super.onOptionsItemSelected(item);
		}

		@Override
		protected void onStop() {
			super.onStop();
			// progressDialog stays null unless some other code sets it.
			if (progressDialog!=null)
				progressDialog.dismiss();
		}
	}
