/*
 * Lists offers for one city from the local database, with the city kept in preferences under
 * selectedCity. onCreate restores the city, fills the list, links the search field to the adapter
 * filter and lets the spinner reload the list and save the new city. fillData swaps the cursor,
 * DataBaseSelect and adapter fields together, closing the previous ones, and onDestroy closes the
 * last pair. The update button runs Updater on a background thread, while onResume and the menu
 * grey it out and replace its listener with a toast when the stored mode is not online or there is
 * no connection.
 */
package norravan.app.offer_list;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import norravan.app.BasicActivity;
import norravan.app.CommonListOfBars;
import norravan.app.NorraVan;
import norravan.app.MyArrayAdapter;
import norravan.app.R;
import norravan.app.database.DataBaseSelect;
import norravan.app.updater.Updater;

import java.util.ArrayList;

import logic.OfferRecord;

public class OffersListActivity extends BasicActivity {

	Activity activity = this;
	LayoutInflater inflater;
	/**
	 * Static, so it is read from NorraVan once when the class loads and shared by all instances.
	 */
	static ArrayList<String> citiesStr = NorraVan.getCitiesStr();
	ArrayList<OfferRecord> listOfOffersALL;
	String selectedCityStr;
	EditText searchField;
	private ListView listView;
	private TextWatcher textWatcher;
	private DataBaseSelect dataBase;
	private Cursor cursor = null;
	public OffersListSimpleCursorAdapter listAdapter;
	int i;
	/**
	 * Stays -1 until an update finishes, then carries updateOffers' result to the UI-thread
	 * dialog.
	 */
	int updateOffers = -1;
	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_list);
		
		tf = Typeface.createFromAsset( getAssets(), "fonts/PaytoneOne.ttf");

		//NAGLOWEK
		TextView tv2 = (TextView)findViewById(R.id.upperBarText);
		tv2.setTypeface(tf);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
		
		//UPDATE
		Button buttonUpdate = (Button)findViewById(R.id.offers_list_button_update);
		buttonUpdate.setTypeface(tf);
		
		// pref and editor are not declared here, so they come from BasicActivity.
		pref = getSharedPreferences(getString(R.string.preferencesxml), MODE_PRIVATE);
		editor = pref.edit();
		
		//pobranie zapisanego selectedCity
		selectedCityStr = pref.getString("selectedCity", "");
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Must run before the text watcher is attached, because the watcher uses listAdapter,
		// which fillData creates.
		loadOffersFromCity(selectedCityStr);
		
		searchField = (EditText)findViewById(R.id.offers_list_search_field);

		//filtrowanie
		textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				// Reads listAdapter at each change, so after a reload the filter acts on the
				// newest adapter.
				listAdapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};
		searchField.addTextChangedListener(textWatcher);

		buttonUpdate.setOnClickListener(new ButtonUpdateOnClickListener());

		MyArrayAdapter adapter = new MyArrayAdapter(this, R.layout.custom_spinner_layout, citiesStr);
		adapter.setDropDownViewResource(R.layout.custom_dropdownlist) ;
		Spinner s = (Spinner) findViewById(R.id.spinner);
		s.setAdapter(adapter);
		// The saved city is matched by name; an empty or unknown name gives index -1 from indexOf.
		s.setSelection(citiesStr.indexOf(selectedCityStr));

		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the same citiesStr list that backs the spinner adapter.
				selectedCityStr = citiesStr.get(position);
				
				loadOffersFromCity(selectedCityStr);
				
				setPref();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		searchField.removeTextChangedListener(textWatcher);
		unregisterForContextMenu(listView);

		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		if (dataBase != null)
			dataBase.close();
	}

	@Override
	protected void onResume() {
		
		// The list is refilled on every resume, and again below when CommonListOfBars asks for a
		// refresh, which also saves preferences and clears the flag.
		fillData(selectedCityStr);
		
		if(CommonListOfBars.isNeedRefresh()){
			loadOffersFromCity(selectedCityStr);
			setPref();
			CommonListOfBars.setNeedRefresh(false);
		}
		
		// True unless online mode is stored and a connection exists, i.e. !(online && connected).
		if((pref.getBoolean(getString(R.string.workModeOnlineMode), false) && !checkInternetConnection()) || !pref.getBoolean(getString(R.string.workModeOnlineMode), false)){
			Button buttonUpdate = (Button)findViewById(R.id.offers_list_button_update);
			buttonUpdate.setBackgroundResource(R.drawable.grey_background);
			buttonUpdate.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					showToast( getString(R.string.gallery_toast));

				}
			});
		}
	
		super.onResume();
	}
	
	/**
	 * Each call looks up the list view again before fillData needs it and registers it for the
	 * context menu.
	 */
	private void loadOffersFromCity(String cityStr){

			listView = (ListView) findViewById(R.id.listViewOffers);

			fillData(cityStr);

			registerForContextMenu(listView);
			
	}

	/**
	 * The previous cursor and DataBaseSelect are closed before new ones replace them. from and to
	 * are empty, so the adapter binds rows itself.
	 */
	private void fillData(String cityStr) {
		// Get all of the offers from the database and create the item list
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
		if(dataBase != null)
			dataBase.close();
		dataBase = new DataBaseSelect(this);
		// The new cursor holds only offers for cityStr and becomes the source of the adapter built
		// below.
		cursor = dataBase.fetchOffers(cityStr);

		String[] from = new String[] {};

		int[] to = new int[] {};

		listAdapter = new OffersListSimpleCursorAdapter(this, R.layout.offers_list_record_offer, cursor, from, to, cityStr);
		listView.setAdapter(listAdapter);
	}

	public class ButtonUpdateOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// The dialog is not cancelable, so it stays until the worker dismisses it.
			dialogProgress = ProgressDialog.show(activity, "", getString(R.string.updating), false, false);

			new Thread(new Runnable() {

				// The update runs off the UI thread; the dialog is shown on the UI thread.
				public void run() {
					Updater updater = new Updater(getBaseContext());
					updateOffers = updater.updateOffers();
					// The flag is set true and then cleared by this worker just after the result
					// dialog is queued, not after it is shown.
					CommonListOfBars.setNeedRefresh(true);
					dialogProgress.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							showUpdateFinishDialog(updateOffers);
						}
					});
					CommonListOfBars.setNeedRefresh(false);
				}
			}).start();
		}
	}

	/**
	 * commit writes synchronously; the dlug, szer and zoom keys are removed whenever the city is
	 * saved, then sendUpdateIntent is called.
	 */
	private void setPref() {
		editor.putString("selectedCity", selectedCityStr);
		editor.remove("dlug");
		editor.remove("szer");
		editor.remove("zoom");
		editor.commit();
		
		BasicActivity.sendUpdateIntent(activity);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bottom_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_on_off_line:
			Button buttonUpdate = (Button)findViewById(R.id.offers_list_button_update);
			
			// The mode is read as stored here, before super.onOptionsItemSelected runs: online
			// greys the button out, offline with a connection restores it and its update listener,
			// offline without one shows a prompt.
			if(pref.getBoolean(getString(R.string.workModeOnlineMode), false) ){
				buttonUpdate.setBackgroundResource(R.drawable.grey_background);
				buttonUpdate.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						showToast( getString(R.string.gallery_toast));

					}
				});		
			}else{
				if(checkInternetConnection()){
					buttonUpdate.setBackgroundResource(R.drawable.custom_button_small);
					buttonUpdate.setOnClickListener(new ButtonUpdateOnClickListener());
				}else{
					showInernetPrompt(getString(R.string.promptInternetInfo));
				}
			}		        
			
			return super.onOptionsItemSelected(item);
			
		default:

			return super.onOptionsItemSelected(item);
		}
	}
	
}
