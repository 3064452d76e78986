/*
 * Runs the app's main menu: a loading layout is shown while SplashScreen prepares everything off
 * the UI thread, then the layout it returns is installed. The background step sets up preferences,
 * the typeface and the database, copying the database and the osmdroid asset tree on first run. It
 * then picks a city from the stored preference or the last known location, builds the menu
 * (search, offers and map buttons, a random offer, a city spinner) and may post an update
 * notification. It returns either that menu or a work-mode choice window that leads to it. The
 * menu handlers, the spinner, the city dialog and setPref all share the selectedCity field, which
 * setPref writes to preferences.
 */
package norravan.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.bar_list.BarListActivity;
import norravan.app.database.DataBaseSelect;
import norravan.app.map.MapActivity;
import norravan.app.offer_list.OffersListActivity;
import norravan.app.updater.Updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import logic.BarRecord;
import logic.City;
import logic.Constants;
import logic.ListOfCities;
import logic.Offer;

public class NorraVan extends BasicActivity {

	private LinearLayout mainLayout;
	DataBaseSelect dataBase;
	/**
	 * Stays null until a city comes from the preference, the last known location or the city
	 * dialog; setOffer and setPref skip their city work while it is null.
	 */
	City selectedCity = null;
	boolean ignoreSelectionOnCreate = true;

	int counter;
	Dialog dialog;

	WebView mWebView;

	public NotificationManager mNotificationManager;

	Spinner spinner;
	/**
	 * City names in spinner order, static so onResume can turn the stored city name back into a
	 * spinner position with indexOf.
	 */
	private static ArrayList<String> citiesStr;

	static String selectedCityStr;
	ListOfCities listOfCities;
	Location lastKnownLocation;

	/**
	 * The first mSpinnerCount onItemSelected calls only re-apply selectedCity to the spinner; only
	 * later calls are handled as the user's choice.
	 */
	private final int mSpinnerCount = 1;
	private int mSpinnerInitializedCount = 0;

	/**
	 * Set in doInBackground when there is no connection and online mode is stored or unset;
	 * onPostExecute shows the prompt and clears it.
	 */
	boolean showInernetPrompt = false;

	Handler handler2;

	TextView workModeDescrition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ekran_ladowania);
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The loading layout set above stays until onPostExecute replaces it with the layout that
		// doInBackground returns.
		new SplashScreen(this).execute(new String());

	}

	/**
	 * Puts the offer panel inside v into its no-offer state first, so an offer or click target
	 * from an earlier city cannot remain. Then, if a city is selected and the database returns a
	 * random offer for it, the panel is filled with the bar name and the offer's texts and made to
	 * open BarDetailsActivity for that offer's bar id.
	 */
	private void setOffer(View v) {
		TextView actualOffer = (TextView) v
				.findViewById(R.id.main_menu_actual_offer);
		actualOffer.setTypeface(tf);

		final TextView offer_title = (TextView) v
				.findViewById(R.id.main_menu_offer_title);
		TextView offer_time = (TextView) v
				.findViewById(R.id.main_menu_offer_time);
		TextView offer_barName = (TextView) v
				.findViewById(R.id.main_menu_offer_bar_name);
		TextView offer_descrip = (TextView) v
				.findViewById(R.id.main_menu_offer_descrip);

		final View view = v.findViewById(R.id.main_menu_offer);

		offer_title.setText(getString(R.string.no_offer_avalible));
		offer_title.setGravity(Gravity.LEFT);
		offer_title.setTypeface(tf);
		offer_barName.setVisibility(TextView.INVISIBLE);
		offer_descrip.setVisibility(TextView.INVISIBLE);
		offer_time.setVisibility(TextView.INVISIBLE);
		view.setOnClickListener(null);
		if (selectedCity != null) {
			String barName = null;
			final Offer offer = dataBase.selectBarOfferRandom(
					selectedCity.getName(), barName);
			if (offer != null) {
				final BarRecord barRecord = dataBase.selectBarByID(offer
						.getBarID());

				offer_barName.setText(barRecord.getName());
				offer_title.setText(offer.getNaglowek());
				offer_time.setText(offer.getOkres());
				offer_descrip.setText(offer.getOpis());
				
				
				offer_barName.setTypeface(tf);
				offer_descrip.setTypeface(tf);
				offer_time.setTypeface(tf);
				offer_title.setTypeface(tf);
				
				offer_barName.setVisibility(TextView.VISIBLE);
				offer_descrip.setVisibility(TextView.VISIBLE);
				offer_time.setVisibility(TextView.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseContext(),
								BarDetailsActivity.class);
						intent.putExtra("barId", offer.getBarID());

						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The offer is refreshed only when a view with id main_menu is in the current content
		// view, so this is skipped while another layout is showing.
		if (findViewById(R.id.main_menu) != null) {
			setOffer(findViewById(R.id.main_menu));
		}
		// Re-syncs the spinner with the stored city name, which the menu buttons and setPref
		// write; indexOf gives -1 if that name is not in citiesStr.
		if (selectedCity != null && spinner != null) {
			spinner.setSelection(NorraVan.getCitiesStr().indexOf(
					pref.getString("selectedCity", null)));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// The dialog field is reassigned on each call, and the accept listener below reads that
		// field to find its views and dismiss it.
		dialog = new Dialog(this);
		switch (id) {

		case Constants.ASK_ABOUT_CITY_DIALOG_CODE:
			dialog.setContentView(R.layout.list_of_cities22);
			dialog.setTitle(R.string.listOfAvailableCitiesTitle);

			RadioGroup listOfCitiesRadioGroup = (RadioGroup) dialog
					.findViewById(R.id.listOfCitiesRadioGroup);
			RadioButton rb;

			for (City city : listOfCities.getListOfCities()) {

				rb = new RadioButton(this);
				rb.setText(city.getName());

				rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				rb.setButtonDrawable(R.drawable.custom_radio_button);
				rb.setGravity(Gravity.CENTER_VERTICAL);
				// The first city is applied before the user chooses: it becomes selectedCity, is
				// shown in the spinner and is saved, so a city is stored even if accept is never
				// pressed. setSelected sets the view's selected state, not the RadioGroup's
				// checked button.
				if (city.equals(listOfCities.getListOfCities().get(0))) {
					rb.setSelected(true);
					String s = rb.getText().toString();
					selectedCity = city;
					Spinner ss = (Spinner) findViewById(R.id.spinner);
					ss.setSelection(listOfCities.getIndex(selectedCity));
					selectedCityStr = s;
					setPref();
				}

				listOfCitiesRadioGroup.addView(rb);
			}

			Button acceptButton = (Button) dialog
					.findViewById(R.id.ListofCitiesAccept);
			acceptButton.setTypeface(tf);

			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioGroup listOfCitiesRadioGroup = (RadioGroup) dialog
							.findViewById(R.id.listOfCitiesRadioGroup);
					RadioButton rb = (RadioButton) dialog
							.findViewById(listOfCitiesRadioGroup
									.getCheckedRadioButtonId());
					// With nothing checked, getCheckedRadioButtonId returns -1, findViewById then
					// returns null and the click does nothing, which leaves the non-cancelable
					// dialog open.
					if (rb != null) {
						String s = rb.getText().toString();
						selectedCity = listOfCities.getCityByName(s);

						Spinner ss = (Spinner) findViewById(R.id.spinner);
						ss.setSelection(listOfCities.getIndex(selectedCity));
						dialog.dismiss();
						selectedCityStr = s;

						setPref();
					}
				}
			});
			dialog.setCancelable(false);
			return dialog;

		default:
			break;
		}
		// Any id other than the city dialog yields no dialog.
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event of a press saves state; the event still goes on to the
		// superclass so the default back handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			onBackKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBackKeyPressed() {
		setPref();
		// Removes notification 1, the id used by the update notification posted in doInBackground.
		mNotificationManager.cancel(1);
		BasicActivity.sendUpdateIntent(this.activity);
	}

	/**
	 * Stores the current city name when there is one and, in every case, removes the stored dlug,
	 * szer and zoom keys. The commit writes synchronously before sendUpdateIntent is called.
	 */
	private void setPref() {
		if (selectedCity != null) {
			if (selectedCity.getName() != null) {
				editor.putString("selectedCity", selectedCity.getName());
			}
		}
		editor.remove("dlug");
		editor.remove("szer");
		editor.remove("zoom");
		editor.commit();
		BasicActivity.sendUpdateIntent(this.activity);
	}

	/**
	 * Wraps text in a small UTF-8 HTML page with one justified paragraph, e.g. "abc" ends as ...<p
	 * align="justify">abc</p> </body></head></html>; the text is inserted as given.
	 */
	String createWorkModeDescribeToWebView(String mode) {
		String webViewDisp = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><body><p align=\"justify\">";

		webViewDisp += mode + "</p> " + "</body></head></html>";
		return webViewDisp;
	}

	Button acceptButton;

	/**
	 * Set by the work-mode radio buttons; it starts true, so accepting without clicking either
	 * button saves online mode.
	 */
	Boolean workingModeOnline = true;

	boolean showWorkModeWindow;

	LinearLayout workModeChoseLayout;
	RadioButton buttonOnline;
	RadioButton buttonOffline;
	CheckBox checkBox;

	/**
	 * Does the startup work in doInBackground and returns the layout to show; onPostExecute
	 * installs it and then opens the internet prompt or the city dialog.
	 */
	private class SplashScreen extends AsyncTask<String, Void, Object> {
		Context context;

		public SplashScreen(Context context) {
			this.context = context;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				setContentView((LinearLayout) result);
			}
			// Compared by reference: the follow-up prompt or dialog comes only when the main menu
			// itself was returned. When the work-mode window was returned, its accept button runs
			// the same checks after the user confirms.
			if (result == mainLayout) {
				if (showInernetPrompt) {
					showInernetPrompt(getString(R.string.promptInternetInfo));
					showInernetPrompt = false;
				} else if (showDialog) {
					showDialog(Constants.ASK_ABOUT_CITY_DIALOG_CODE);
					showDialog = false;
				}
			}
		}

		@Override
		protected Object doInBackground(String... params) {

			// An AsyncTask worker thread has no Looper of its own; one is prepared so that new
			// Handler() further down can be created on this thread.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			// pref, editor and tf are set here before setOffer, setPref and the view setup below
			// use them.
			pref = getSharedPreferences(getString(R.string.preferencesxml), MODE_PRIVATE);
			editor = pref.edit();
			tf = Typeface.createFromAsset(getAssets(), "fonts/PaytoneOne.ttf");

			showWorkModeWindow = false;
			dataBase = new DataBaseSelect(getBaseContext());
			// First run, when no database exists. It is copied from assets, the defaults are
			// written, the osmdroid asset tree is copied to external storage and the work mode
			// window is forced.
			if (!dataBase.checkDataBase()) {
				dataBase.copyDataBaseFromAssets();
				dataBase.close();

				editor.putBoolean(
						getString(R.string.ask_for_wok_mode_on_app_start), true);
				editor.putBoolean(getString(R.string.pref_save_tile), true);
				editor.commit();
				copyFileOrDir(OSMDROID);
				// Together with the preference written above, this forces the work-mode window on
				// a first run.
				showWorkModeWindow = true;// displays work mode chose window
			} else {
				dataBase.reloadDatabaseFromAssetIfNeed();
			}
			// Not committed here; the commit inside setPref below writes it.
			editor.putBoolean(getString(R.string.pref_online_cb_enabled), true);
			listOfCities = new ListOfCities(getBaseContext());
			Bundle extras = getIntent().getExtras();

			selectedCityStr = null;

			if (extras != null) {
				selectedCityStr = (String) extras.get("selectedCity");
			}
			selectedCityStr = pref.getString("selectedCity", null);

			if (selectedCityStr != null) {
				selectedCity = listOfCities.getCityByName(selectedCityStr);
			}

			lastKnownLocation = findLastBestLocation();
			// The key defaults to true, so the window is shown when it has never been stored.
			if (pref.getBoolean(getString(R.string.ask_for_wok_mode_on_app_start), true)) {
				showWorkModeWindow = true;
			}
			// A location inside a city's area replaces the city from the preference. The loop does
			// not stop at a match, so if several cities contain the point the last one in list
			// order is kept.
			if (lastKnownLocation != null) {
				for (City city : listOfCities.getListOfCities()) {
					if (city.isPointInCity(lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude())) {

						selectedCity = listOfCities.getCityByName(city
								.getName());
						selectedCityStr = selectedCity.getName();
					}
				}
			}
			// With no city from the preference or the location, the city dialog is shown. It cannot
			// be cancelled, so a city must be picked.
			if (selectedCity == null) {
				showDialog = true;
			} else {
				showDialog = false;
			}
			// Saves the city just worked out, or leaves the stored one if none was found, before
			// the menu is built.
			setPref();
			if(!checkInternetConnection() &&  pref.getBoolean(getString(R.string.workModeOnlineMode), true)){
				showInernetPrompt = true;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			mainLayout = (LinearLayout) inflater.inflate(R.layout.main_menu,
					null);
			
			TextView tv2 = (TextView) mainLayout.findViewById(R.id.upperBarText);
			tv2.setTypeface(tf);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			Button buttonSearch = (Button) mainLayout
					.findViewById(R.id.buttonSearch);

			buttonSearch.setTypeface(tf);

			// The big tag renders the label larger than the 14sp set on the next lines.
			buttonSearch.setText(Html
					.fromHtml("<big>" + getString(R.string.main_menu_search)
							+ "</big>"));
			buttonSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonSearch.setGravity(Gravity.CENTER);

			buttonSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(),
							BarListActivity.class);
					// Commits the menu's current city so the stored preference matches it when
					// BarListActivity starts.
					editor.putString("selectedCity",
							selectedCity.getName());
					editor.commit();
					startActivity(intent);
				}
			});
			Button buttonOffer = (Button) mainLayout
					.findViewById(R.id.buttonOffer);
			buttonOffer.setTypeface(tf);
			buttonOffer.setText(Html.fromHtml("<big>"
					+ getString(R.string.main_menu_discover) + "</big>"));
			buttonOffer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonOffer.setGravity(Gravity.CENTER);

			buttonOffer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(),
							OffersListActivity.class);
					// Same commit as the search button, done before OffersListActivity starts.
					editor.putString("selectedCity",
							selectedCity.getName());
					editor.commit();
					startActivity(intent);
				}
			});
			Button buttonMap = (Button) mainLayout.findViewById(R.id.buttonMap);
			buttonMap.setTypeface(tf);
			buttonMap.setText(Html.fromHtml("<big> "
					+ getString(R.string.main_menu_look_over) + " </big>"));
			buttonMap.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			buttonMap.setGravity(Gravity.CENTER);

			buttonMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(),
							MapActivity.class);
					// If the last known location from startup lies inside the selected city, the
					// map opens there at zoom 15 with the user icon. Otherwise it opens at the
					// city's getCentrumSzerokosc and getCentrumDlugosc values at zoom 11 without
					// it. In the extras, szer always carries the latitude and dlug the longitude.
					if (lastKnownLocation != null
							&& selectedCity.isPointInCity(
									lastKnownLocation.getLatitude(),
									lastKnownLocation.getLongitude())) {
						intent.putExtra("szer", lastKnownLocation.getLatitude());
						intent.putExtra("dlug",
								lastKnownLocation.getLongitude());
						intent.putExtra("zoom", 15);
						intent.putExtra("showUserIconOnMap", true);
					} else {
						intent.putExtra("szer",
								selectedCity.getCentrumSzerokosc());
						intent.putExtra("dlug",
								selectedCity.getCentrumDlugosc());
						intent.putExtra("zoom", 11);
						intent.putExtra("showUserIconOnMap", false);
					}
					startActivity(intent);

				}
			});
			// Runs before setOffer, so the random offer is drawn only after deleteOldOffers has
			// run.
			dataBase.deleteOldOffers();
			setOffer(mainLayout);

			// Filled before the adapter is built, because spinner positions index into this list.
			setCitiesStr(listOfCities.toArrayList());

			spinner = (Spinner) mainLayout.findViewById(R.id.spinner);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The first call only restores selectedCity and increments the counter; from
					// the second call on, the chosen position is saved through setPref and the
					// offer is redrawn.
					if (mSpinnerInitializedCount < mSpinnerCount) {
						mSpinnerInitializedCount++;
						if (selectedCity != null) {
							spinner.setSelection(listOfCities
									.getIndex(selectedCity));
						}
					} else {

						// Depends on citiesStr and listOfCities.getIndex using the same order,
						// e.g. position 2 must name the city whose getIndex is 2.
						String citystr = getCitiesStr().get(position);
						selectedCity = listOfCities.getCityByName(citystr);

						setPref();
						setOffer(mainLayout);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			MyArrayAdapter sp = new MyArrayAdapter(getBaseContext(),
					R.layout.custom_spinner_layout, getCitiesStr());
			sp.setDropDownViewResource(R.layout.custom_dropdownlist);
			spinner.setAdapter(sp);
			

			// Triggers the first onItemSelected call that the counter above absorbs.
			if (selectedCity != null) {
				spinner.setSelection(listOfCities.getIndex(selectedCity));
			}
			
			
			// check for updates and, if there are any, show a notification about them
			if(checkInternetConnection()){
				Updater updater = new Updater(context);
				// A positive checkUpdate result posts notification id 1, which onBackKeyPressed
				// cancels; tapping it opens NotificationActivity.
				if(updater.checkUpdate() > 0){
					int icon = R.drawable.icon;        // icon from resources
					CharSequence tickerText = getString(R.string.update_header);              // ticker-text
					long when = System.currentTimeMillis();         // notification time
					
					CharSequence contentTitle = getString(R.string.update_notif_title);  // message title
					CharSequence contentText = getString(R.string.update_notif_description);      // message text
					
					Intent notificationIntent = new Intent(context, NotificationActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					
					Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
							.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
					mNotificationManager.notify(1, notification);
				}
			}
			if (showWorkModeWindow) {
				workModeChoseLayout = (LinearLayout) inflater.inflate(
						R.layout.ekran_wyboru_trybu_pracy, null);
				
				TextView tv = (TextView) workModeChoseLayout.findViewById(R.id.TypeOfWorkModeTitle);
				TextView tv22 = (TextView) workModeChoseLayout.findViewById(R.id.upperBarText);
				TextView tv3 = (TextView) workModeChoseLayout.findViewById(R.id.workModeAcceptInfo);
				RadioButton rb1 = (RadioButton) workModeChoseLayout.findViewById(R.id.radioButtonModeSelectOnline);
				RadioButton rb2 = (RadioButton) workModeChoseLayout.findViewById(R.id.radioButtonModeSelectOffline);
				CheckBox cb = (CheckBox) workModeChoseLayout.findViewById(R.id.workModeCheckBox);
				Button b = (Button) workModeChoseLayout.findViewById(R.id.workModeAcceptButton);
				
				tv.setTypeface(tf);
				tv22.setTypeface(tf);
				tv22.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				
				rb1.setTypeface(tf);
				rb2.setTypeface(tf);
				cb.setTypeface(tf);
				b.setTypeface(tf);
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv3.setTypeface(tf);

				// Creating a Handler here needs the Looper prepared at the start of
				// doInBackground.
				if (handler2 == null) {
					handler2 = new Handler();
				}
				// The WebView is built inside a Runnable posted to handler, not on this background
				// thread, and starts with the online description.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LinearLayout mWebViewContainer = (LinearLayout) workModeChoseLayout
								.findViewById(R.id.workModeDescription);
						mWebView = new WebView(getApplication());
						mWebView.getSettings().setJavaScriptEnabled(false);
						mWebView.loadData(createWorkModeDescribeToWebView(getString(R.string.workModeOnlineDescribe)),
								"text/html", "utf-8");
						mWebViewContainer.addView(mWebView);
					}
				});
				

				buttonOnline = (RadioButton) workModeChoseLayout
						.findViewById(R.id.radioButtonModeSelectOnline);
				buttonOffline = (RadioButton) workModeChoseLayout
						.findViewById(R.id.radioButtonModeSelectOffline);
				acceptButton = (Button) workModeChoseLayout
						.findViewById(R.id.workModeAcceptButton);
				checkBox = (CheckBox) workModeChoseLayout
						.findViewById(R.id.workModeCheckBox);
				pref = getSharedPreferences(getString(R.string.preferencesxml),
						MODE_PRIVATE);
				editor = pref.edit();
				buttonOffline.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each radio button unchecks the other and checks itself by hand, records
						// the mode and loads the matching description into the WebView.
						if (buttonOnline.isChecked()) {
							buttonOnline.setChecked(false);
						}
						buttonOffline.setChecked(true);
						workingModeOnline = false;

						mWebView.loadData(createWorkModeDescribeToWebView(getString(R.string.workModeOfflineDescribe)),
								"text/html", "utf-8");

					}
				});
				buttonOnline.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (buttonOffline.isChecked()) {
							buttonOffline.setChecked(false);
						}
						buttonOnline.setChecked(true);
						workingModeOnline = true;

						mWebView.loadData(createWorkModeDescribeToWebView(getString(R.string.workModeOnlineDescribe)),
								"text/html", "utf-8");

					}
				});
				acceptButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A checked box stores false for the ask-on-start key, so later launches
						// skip this window unless the database is missing again, which forces the
						// key back to true.
						if (checkBox.isChecked()) {
							editor.putBoolean(
									getString(R.string.ask_for_wok_mode_on_app_start),
									false);
						} else  {
							editor.putBoolean(
									getString(R.string.ask_for_wok_mode_on_app_start),
									true);
						}
						if (workingModeOnline) {
							editor.putBoolean(
									getString(R.string.workModeOnlineMode), true);
						} else {

							editor.putBoolean(
									getString(R.string.workModeOnlineMode), false);
						}
						editor.commit();
						// Switches to the menu built earlier in doInBackground.
						setContentView(mainLayout);

						workModeWindowActive = false;
						
						// Repeats onPostExecute's follow-up with the mode just saved: choosing
						// offline suppresses the internet prompt even without a connection, and
						// the city dialog opens instead if one is pending.
						if(!checkInternetConnection() &&  pref.getBoolean(getString(R.string.workModeOnlineMode), true)){
							showInernetPrompt(getString(R.string.promptInternetInfo));
							showInernetPrompt = false;
						} else if (showDialog) {
							showDialog(Constants.ASK_ABOUT_CITY_DIALOG_CODE);
							showDialog = false;
						} 
					}
				});
				// Set before the window is returned, while it is still the layout about to be
				// shown.
				workModeWindowActive = true;
				return workModeChoseLayout;
			}
			return mainLayout;

		}

	}

	/**
	 * Asset path copied to external storage on first run by copyFileOrDir.
	 */
	private final String OSMDROID = "osmdroid";

	/**
	 * AssetManager.list returns an empty array for a file, so an empty result is copied as a
	 * single file. Otherwise the path is a directory that is mirrored under external storage.
	 */
	private void copyFileOrDir(String path) {
		AssetManager assetManager = this.getAssets();
		String assets[] = null;
		try {
			assets = assetManager.list(path);
			// For example, with an asset tree osmdroid/tiles/t.png, this call creates the osmdroid
			// directory, recurses into osmdroid/tiles to create that directory, then copies
			// osmdroid/tiles/t.png. mkdir makes only one level, which works because each parent is
			// created before its children are visited.
			if (assets.length == 0) {
				copyFile(path);
			} else {
				String fullPath = Environment.getExternalStorageDirectory() + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists())
					dir.mkdir();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i]);
				}
			}
		} catch (IOException ex) {
			// A list failure here stops this level only; each recursive call catches its own
			// exceptions, so a failing child leaves its siblings to be copied.
			Log.e("tag", "I/O Exception", ex);
			ex.printStackTrace();
			Log.e("osm", ex.getMessage());
		}

	}

	/**
	 * Copies one asset to the same relative path under external storage in 1024-byte chunks,
	 * replacing any existing file there. Its parent directory must already exist, which the
	 * visiting order in copyFileOrDir provides.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(filename);
			String newFileName = Environment.getExternalStorageDirectory() + "/" + filename;
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Log.e("tag", "I/O Exception", e);
			e.printStackTrace();
			Log.e("osm", e.getMessage());
		} finally {
			// Streams a failure left open are closed here.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				Log.e("osm", e.getMessage());
			}
		}

	}

	/**
	 * Called by SplashScreen before the spinner adapter is built; until then getCitiesStr returns
	 * null.
	 */
	public static void setCitiesStr(ArrayList<String> citiesStr) {
		NorraVan.citiesStr = citiesStr;
	}

	/**
	 * onResume reads this only once spinner is set, which happens after setCitiesStr in
	 * doInBackground.
	 */
	public static ArrayList<String> getCitiesStr() {
		return citiesStr;
	}

}
