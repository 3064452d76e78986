/*
 * Builds the details screen for one bar. onCreate reads the "barId" intent extra and loads that
 * bar's record, details and offers from the local database. It then adds four tabs (description,
 * offers, prices and opening hours), and each tab's view is built by one of the inner
 * TabContentFactory classes. The header texts and action buttons share one typeface, and the
 * buttons open the web page, the menu, the dialer, a share chooser, the map or the gallery.
 * setTabLayout restyles every tab indicator after setup and again on each tab change, so the
 * highlight follows the selected tab. The map button writes three preference keys, and the back
 * key removes them.
 */
package norravan.app.bar_details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import norravan.app.BasicActivity;
import norravan.app.R;
import norravan.app.database.DataBaseSelect;
import norravan.app.map.MapActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import logic.BarDetails;
import logic.BarRecord;
import logic.Offer;

import org.osmdroid.util.GeoPoint;

public class BarDetailsActivity extends BasicActivity {
	/**
	 * Loaded once in onCreate; the click listeners and the opening-hours tab read it afterwards.
	 */
	BarRecord barRecord;
	/**
	 * Found by the same view id as buttonWww, so both fields refer to one widget.
	 */
	TextView www;
	Button buttonWww;
	TabHost tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bar_details);

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so the launching intent must
		// supply "barId"; getInt returns 0 only if the bundle exists but lacks the key.
		final int id = extras.getInt("barId");

		DataBaseSelect dataBaseAccess = new DataBaseSelect(this);
		// The details and offers below are queried with this record's own id, so both lookups
		// depend on this one having found a bar.
		this.barRecord = dataBaseAccess.selectBarByID(id);
		final BarDetails barDetails = dataBaseAccess
				.selectBarDetailsByBarId(barRecord.getId());
		final ArrayList<Offer> listOfBarOffers = dataBaseAccess
				.selectBarOfferByBarId(barRecord.getId());

		// pref, editor and tf are not declared in this class, so they come from BasicActivity;
		// they are assigned here before any listener or tab factory reads them.
		pref = getSharedPreferences(this.getString(R.string.preferencesxml),
				MODE_PRIVATE);
		editor = pref.edit();

		tf = Typeface.createFromAsset(getAssets(), "fonts/PaytoneOne.ttf");

		tabs = (TabHost) findViewById(android.R.id.tabhost);
		// setup() has to run before addTab when the TabHost is found with findViewById rather than
		// hosted by a TabActivity.
		tabs.setup();
		// Konfiguracja opisu
		TabHost.TabSpec tspec;
		tspec = tabs.newTabSpec("Zero Tab");
		Resources res = getResources();
		tspec.setIndicator(this.getString(R.string.bar_details_tab_desc),
				res.getDrawable(R.drawable.tab_icon_desc));
		// The TabHost calls each factory's createTabContent to build the tab view; the factory
		// takes the data it needs in its constructor.
		tspec.setContent(new InfoTabView(barDetails.getOpis()));
		tabs.addTab(tspec);

		// Konfiguracja oferty
		tspec = tabs.newTabSpec("First Tab");
		tspec.setIndicator(this.getString(R.string.bar_details_tab_offers),
				res.getDrawable(R.drawable.tab_icon_offer));
		tspec.setContent(new OffersTabView(listOfBarOffers));
		tabs.addTab(tspec);

		// Konfiguracja ceny
		tspec = tabs.newTabSpec("Second Tab");
		tspec.setIndicator(this.getString(R.string.bar_details_tab_prices),
				res.getDrawable(R.drawable.tab_icon_prices));
		tspec.setContent(new PricesTabView(barDetails));
		tabs.addTab(tspec);

		// Konfiguracja godzin otwarcia
		tspec = tabs.newTabSpec("Third Tab");
		tspec.setIndicator(
				this.getString(R.string.bar_details_tab_opening_hours),
				res.getDrawable(R.drawable.tab_icon_hours));
		tspec.setContent(new OpenHoursTabView(barRecord));
		tabs.addTab(tspec);

		// Runs once all four indicators exist, because it walks every one of them; the listener
		// below repeats it so the green highlight moves with the selected tab.
		setTabLayout(tabs, true); // set tab layout
		// ensure current tab is the description tab
		tabs.setCurrentTab(0);
		tabs.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				setTabLayout(tabs, true);
			}
		});

		TextView tv2 = (TextView) findViewById(R.id.upperBarText);
		tv2.setTypeface(tf);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

		Button buttonTell_friend = (Button) findViewById(R.id.bar_details_tell_friend);
		buttonTell_friend.setTypeface(tf);
		buttonTell_friend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		Button buttonGoToMenu = (Button) findViewById(R.id.bar_details_go_to_menu);
		buttonGoToMenu.setTypeface(tf);
		buttonGoToMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		Button buttonCall = (Button) findViewById(R.id.bar_details_call);
		buttonCall.setTypeface(tf);
		buttonCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		
		Button buttonGo_to_map = (Button) findViewById(R.id.bar_details_go_to_map);
		buttonGo_to_map.setTypeface(tf);
		buttonGo_to_map.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		Button buttonGallery = (Button) findViewById(R.id.bar_details_gallery);
		buttonGallery.setTypeface(tf);
		buttonGallery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		buttonWww = (Button) findViewById(R.id.bar_details_www);
		buttonWww.setTypeface(tf);
		buttonWww.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		TextView name = (TextView) findViewById(R.id.bar_details_name);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setTypeface(tf);
		TextView profile = (TextView) findViewById(R.id.bar_details_profile);
		TextView address = (TextView) findViewById(R.id.bar_details_address);
		www = (TextView) findViewById(R.id.bar_details_www);

		name.setText(barRecord.getName());
		profile.setText(barRecord.getProfile());
		profile.setGravity(Gravity.CENTER_HORIZONTAL);

		// With no saved city, the empty-string default makes the text start with ", " before the
		// address.
		address.setText(pref.getString("selectedCity", "") + ", "
				+ barRecord.getAddress());

		profile.setTypeface(tf);
		address.setTypeface(tf);

		buttonWww.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri parsedLink = Uri.parse("http://" + barRecord.getWebSite());
				Intent i = new Intent(Intent.ACTION_VIEW, parsedLink);
				startActivity(i);

			}
		});

		buttonGoToMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty link shows the no-menu alert. A present link also needs online
				// mode, which defaults to false when unset, and a working connection; otherwise
				// only a toast appears.
				if (barDetails.getMenu_link() != null
						&& barDetails.getMenu_link().length() > 0) {

					if (pref.getBoolean(
							BarDetailsActivity.this
									.getString(R.string.workModeOnlineMode),
							false) && checkInternetConnection()) {
						Intent i = new Intent(getBaseContext(), BarMenu.class);
						// BarMenu receives the full URL, scheme included, in the "link" extra.
						i.putExtra("link", "http://" + barDetails.getMenu_link());
						startActivity(i);
					} else {
						showToast(getString(R.string.gallery_toast));
					}
				} else {
					showAlert();
				}

			}
		});

		buttonCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The +48 country code is put before the stored number, so a stored 123456789
				// becomes tel:+48123456789.
				Uri parsedPhoneNumber = Uri.parse("tel:+48"
						+ barRecord.getTelephone());
				Intent i = new Intent(Intent.ACTION_VIEW, parsedPhoneNumber);
				startActivity(i);
			}
		});
		
		buttonTell_friend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_SEND with plain text lets any sharing app take the Polish recommendation
				// text, and createChooser shows the app picker on every press.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "Polecam restauracj\u0119 "
						+ barRecord.getName() + ". Zobacz ich stron\u0119 na "
						+ barRecord.getWww1() + " , albo zadzwo\u0144: "
						+ barRecord.getTelephone());
				startActivity(Intent.createChooser(intent, "Share with"));
			}
		});

		buttonGo_to_map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), MapActivity.class);

				// getLatitudeE6 and getLongitudeE6 give degrees times one million as ints, so a
				// latitude of 52.23 is saved as 52230000.
				GeoPoint geoPoint = new GeoPoint(barRecord
						.getSzerokosc(), barRecord.getDlugosc());
				// The map position is passed through shared preferences rather than the intent, so
				// commit() has to finish before startActivity. onBackKeyPressed removes these same
				// three keys.
				editor.putInt("szer", geoPoint.getLatitudeE6());
				editor.putInt("dlug", geoPoint.getLongitudeE6());
				editor.putInt("zoom", 15);
				editor.commit();
				// The user-icon flag and the bar id go in the intent, unlike the map position
				// written to preferences above.
				intent.putExtra("showUserIconOnMap", false);
				intent.putExtra("ballon_id", barRecord.getId());
				startActivity(intent);
			}
		});

		buttonGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same gate as the menu button: online mode must be on and checkInternetConnection
				// must succeed, otherwise the gallery toast is shown.
				if (pref.getBoolean(
						BarDetailsActivity.this
								.getString(R.string.workModeOnlineMode), false)
						&& checkInternetConnection()) {
					Intent intent = new Intent(getBaseContext(), BarGallery.class);
					intent.putExtra("barId", barRecord.getId());
					startActivity(intent);
				} else {
					showToast(getString(R.string.gallery_toast));
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Inflates R.layout.tabs and puts the given icon and label into it, giving a tab indicator
	 * view.
	 */
	private View prepareTabView(String text, int resId) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabs, null);
		ImageView iv = (ImageView) view.findViewById(R.id.TabImageView);
		TextView tv = (TextView) view.findViewById(R.id.TabTextView);
		iv.setImageResource(resId);
		tv.setText(text);
		return view;
	}

	/**
	 * Shown when the bar has no menu link; the OK button does nothing beyond dismissing the
	 * dialog.
	 */
	protected void showAlert() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage(getString(R.string.bar_details_alert_dialog_no_menu));

		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});

		alert.show();

	}

	/**
	 * Restyles every tab indicator: strip drawables, text colour, padding and background, with the
	 * current tab painted green. setPadding only decides whether the label typeface and colour are
	 * applied.
	 */
	private void setTabLayout(TabHost tabhost, boolean setPadding) {
		// for bottom line color
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Reaches TabWidget's private strip fields by reflection. getDeclaredField throws when the
		// platform's TabWidget lacks them; the catch logs that, and the loops below still run.
		try {
			Field mBottomLeftStrip = tabWidget.getClass().getDeclaredField(
					"mBottomLeftStrip");
			Field mBottomRightStrip = tabWidget.getClass().getDeclaredField(
					"mBottomRightStrip");
			if (mBottomLeftStrip != null && mBottomLeftStrip.isAccessible() == false) {
				mBottomLeftStrip.setAccessible(true);
			}

			if (mBottomRightStrip != null && mBottomRightStrip.isAccessible() == false) {
				mBottomRightStrip.setAccessible(true);
				mBottomLeftStrip.set(tabWidget, getResources().getDrawable(
						R.drawable.tab_divider));
				mBottomRightStrip.set(tabWidget, getResources().getDrawable(
						R.drawable.tab_divider));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Every indicator must be a RelativeLayout holding android.R.id.icon and
		// android.R.id.title views, or the cast or the setTextColor call fails. The icon gets -5
		// top and 5 bottom padding, which shifts it up by five pixels.
		for(int i=0;i<tabWidget.getChildCount();i++){
		    View v= tabWidget.getChildAt(i);
		    RelativeLayout root=(RelativeLayout)v;
		    ImageView imageView= (ImageView) root.findViewById(android.R.id.icon);
		    TextView textView = (TextView) root.findViewById(android.R.id.title);
		    textView.setTextColor(getResources().getColor(R.color.bar_low));
		    imageView.setPadding(0,-5,0,5);
		    textView.setPadding(0,0,0,0);
		}
		
		int i;
		// set backgrounds for tab items
		for (i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			View tab = tabhost.getTabWidget().getChildAt(i);
			tab.setBackgroundResource(R.color.transparent);
			if (setPadding) {
				// set typeface and text color of the tab label
				View label = tab.findViewById(R.id.TabTextView);
				if (label != null) {
					// Comparing classes with equals matches only a plain TextView and not any
					// subclass of it.
					if (label.getClass().equals(TextView.class)) {
						TextView tv = (TextView) label;
						tv.setTypeface(tf);
						 tv.setTextColor(getResources().getColor(R.color.bar_low));
					}
				}
			}
			tabhost.getTabWidget()
					.getChildAt(i)
					.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.white));
		}

		// set current tab background
		tabhost.getTabWidget()
				.getChildAt(tabhost.getCurrentTab())
				.setBackgroundResource(R.drawable.custom_button_green);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key clears the map keys. Returning super's result
		// keeps the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.onBackKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes the map position that the map button stored; commit writes the change synchronously.
	 */
	public void onBackKeyPressed() {
		editor.remove("dlug");
		editor.remove("szer");
		editor.remove("zoom");
		editor.commit();
	}

	/**
	 * The offer list must not be null, since createTabContent calls size() on it directly.
	 */
	private class OffersTabView implements TabContentFactory {
		ArrayList<Offer> listOfBarOffer;

		public OffersTabView(ArrayList<Offer> listOfBarOffer) {
			this.listOfBarOffer = listOfBarOffer;
		}

		public View createTabContent(String tag) {
			View view;

			// An empty list shows a centred no-offers message instead of an empty table.
			if (this.listOfBarOffer.size() > 0) {
				ScrollView scrollView = new ScrollView(getBaseContext());
				view = scrollView;

				TableLayout tableRoot = new TableLayout(getBaseContext());
				tableRoot.setPadding(6, 6, 6, 6);
				scrollView.addView(tableRoot);

				LayoutInflater inflater = (LayoutInflater) BarDetailsActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				for (Offer bo : this.listOfBarOffer) {

					// Each offer gets its own inflated row with header, period and description,
					// added in list order.
					TableRow row = (TableRow) inflater.inflate(
							R.layout.bar_detalis_tab_offer_row, null);

					TextView tittle = (TextView) row
							.findViewById(R.id.bar_detalis_tab_offer_row_tittle);
					TextView time = (TextView) row
							.findViewById(R.id.bar_detalis_tab_offer_row_time);
					TextView descrip = (TextView) row
							.findViewById(R.id.bar_detalis_tab_offer_row_description);

					tittle.setText(bo.getNaglowek());
					time.setText(bo.getOkres());
					descrip.setText(bo.getOpis());
					// The description is widened to the full display width in pixels, read through
					// Display.getWidth.
					descrip.setWidth(getWindowManager().getDefaultDisplay()
							.getWidth());
					tableRoot.addView(row);

				}
			} else {
				TextView textView = new TextView(getBaseContext());
				textView.setText(getString(R.string.bar_detalis_tab_offers_no_offers));
				textView.setGravity(Gravity.CENTER);
				textView.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

				view = textView;
			}

			return view;
		}

	}

	/**
	 * Shows price ranges for starters, main courses and desserts; each of the three rows checks
	 * only its lower bound.
	 */
	private class PricesTabView implements TabContentFactory {
		private final BarDetails barDetails;

		public PricesTabView(BarDetails barDetails) {
			this.barDetails = barDetails;
		}

		public View createTabContent(String tag) {

			LayoutInflater inflater = (LayoutInflater) BarDetailsActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout root = (LinearLayout) inflater.inflate(
					R.layout.bar_detalis_tab_prices, null);

			// A zero lower bound shows "?" even when the upper bound is set. Otherwise a literal
			// "0" is appended to each number as text, so values printed as 12.5 and 30.5 appear as
			// "from 12.50 to 30.50 zł" with the localised from and to words.
			if (barDetails.getCena_przystawki_od() != 0) {
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_starter))
						.setText(getString(R.string.from) + " "
								+ barDetails.getCena_przystawki_od() +"0"
								+ " " + getString(R.string.to) + " "
								+ barDetails.getCena_przystawki_do() + "0" + " z\u0142");
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_starter))
						.setGravity(Gravity.BOTTOM);
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_starter))
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_starter))
						.setText("?");
			}

			// Main courses follow the same rule: a zero lower bound gives "?".
			if (barDetails.getCena_dania_glownego_od() != 0) {
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_entree))
						.setText(getString(R.string.from) + " "
								+ barDetails.getCena_dania_glownego_od() + "0"
								+ " " + getString(R.string.to) + " "
								+ barDetails.getCena_dania_glownego_do()
								+ "0" + " z\u0142");
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_entree))
						.setGravity(Gravity.BOTTOM);
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_entree))
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_entree))
						.setText("?");
			}

			// Desserts follow the same rule: a zero lower bound gives "?".
			if (barDetails.getCena_deseru_od() != 0) {
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_dessert))
						.setText(getString(R.string.from) + " "
								+ barDetails.getCena_deseru_od() + "0" + " "
								+ getString(R.string.to) + " "
								+ barDetails.getCena_deseru_do() + "0" + " z\u0142");
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_dessert))
						.setGravity(Gravity.BOTTOM);
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_dessert))
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
				((TextView) root.findViewById(R.id.bar_detalis_tab_prices_dessert))
						.setText("?");
			}

			return root;
		}
	}

	private class InfoTabView implements TabContentFactory {

		String descritption;

		public InfoTabView(String descritption) {
			this.descritption = descritption;
		}

		public View createTabContent(String tag) {
			View view;
			// A null, empty or literal "null" string counts as missing, so a description stored as
			// the word null is never displayed.
			if (descritption != null && descritption.length() > 0
					&& !descritption.contentEquals("null")) {
				LayoutInflater inflater = (LayoutInflater) BarDetailsActivity.this
						.getSystemService(BarDetailsActivity.LAYOUT_INFLATER_SERVICE);
				ScrollView scrollView = (ScrollView) inflater.inflate(
						R.layout.bar_details_tab_info, null);

				view = scrollView;
				TextView textView2 = (TextView) scrollView
						.findViewById(R.id.bar_details_tab_info_textView);
				textView2.setText(descritption);
				textView2.setTextColor(Color.BLACK);
			} else {
				TextView textView = new TextView(getBaseContext());
				textView.setGravity(Gravity.CENTER);
				textView.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setText(getString(R.string.bar_detalis_tab_no_descrpition));
				view = textView;
			}
			return view;
		}

	}

	/**
	 * Each opening-hours getter must return a non-null string, since length() is called on it
	 * directly; the text "null" is treated like an empty value.
	 */
	private class OpenHoursTabView implements TabContentFactory {
		BarRecord br;

		public OpenHoursTabView(BarRecord barRecord) {
			this.br = barRecord;
		}

		public View createTabContent(String tag) {
			// The inflated layout is wrapped in a ScrollView so that all seven day rows can scroll
			// on short screens.
			ScrollView rootScrollview = new ScrollView(getBaseContext());
			rootScrollview.setForegroundGravity(Gravity.CENTER);
			rootScrollview.setPadding(0, 6, 0, 0);

			LayoutInflater inflater = (LayoutInflater) BarDetailsActivity.this
					.getSystemService(BarDetailsActivity.LAYOUT_INFLATER_SERVICE);
			LinearLayout root = (LinearLayout) inflater.inflate(
					R.layout.bar_detalis_tab_open_hours, null);
			root.setGravity(Gravity.CENTER);

			// Monday to Friday are shown only when both the Monday and Friday values are present.
			// Tuesday to Thursday then show "?" when their own value is absent. If either value is
			// absent, all five days show "?".
			if (br.getGodziny_otwarcia_pn().length() > 0
					&& br.getGodziny_otwarcia_pt().length() > 0
					&& !br.getGodziny_otwarcia_pn().contentEquals("null")
					&& !br.getGodziny_otwarcia_pt().contentEquals("null")) {
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_monday))
						.setText(br.getGodziny_otwarcia_pn());
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_tuesday))
						.setText(br.getGodziny_otwarcia_wt().length() > 0 && !br.getGodziny_otwarcia_wt().contentEquals("null") ? br.getGodziny_otwarcia_wt() : "?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_wednesday))
						.setText(br.getGodziny_otwarcia_sr().length() > 0 && !br.getGodziny_otwarcia_sr().contentEquals("null") ? br.getGodziny_otwarcia_sr() : "?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_thurstday))
						.setText(br.getGodziny_otwarcia_cz().length() > 0 && !br.getGodziny_otwarcia_cz().contentEquals("null") ? br.getGodziny_otwarcia_cz() : "?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_friday))
						.setText(br.getGodziny_otwarcia_pt());
			} else {
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_monday))
						.setText("?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_tuesday))
						.setText("?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_wednesday))
						.setText("?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_thurstday))
						.setText("?");
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_friday))
						.setText("?");
			}

			// Saturday and Sunday are each checked on their own, apart from the Monday-to-Friday
			// rule above.
			if (br.getGodziny_otwarcia_sb().length() > 0
					&& !br.getGodziny_otwarcia_sb().contentEquals("null")) {
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_saturday))
						.setText(br.getGodziny_otwarcia_sb());
			} else {
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_saturday))
						.setText("?");
			}

			if (br.getGodziny_otwarcia_nd().length() > 0
					&& !br.getGodziny_otwarcia_nd().contentEquals("null")) {
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_sunday))
						.setText(br.getGodziny_otwarcia_nd());
			} else {
				((TextView) root
						.findViewById(R.id.bar_details_tab_open_h_sunday))
						.setText("?");
			}

			rootScrollview.addView(root);

			return rootScrollview;
		}

	}

}
