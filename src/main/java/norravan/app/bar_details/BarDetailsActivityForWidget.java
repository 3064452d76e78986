/*
 * Shows one bar's details, loaded from the local database using the integer "barId" intent extra.
 * The screen has a header with name, profile and a city-prefixed address, four tabs built by inner
 * TabContentFactory classes, and a row of action buttons. onCreate loads the bar record first,
 * then its details and offers using that record's id, and hands each to a tab factory. The TabHost
 * calls that factory to build the tab's view. setTabLayout restyles the tab strip once at start
 * and again on every tab change, so only the current tab carries the highlight. The map button
 * writes coordinates and zoom into shared preferences, and the back key removes those same keys.
 */
package norravan.app.bar_details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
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

public class BarDetailsActivityForWidget extends BasicActivity
{
	/**
	 * Kept as a field because the tab-change listener passes it back into setTabLayout after
	 * onCreate has returned.
	 */
	TabHost tabs;
	/**
	 * Loaded once in onCreate; every click listener reads it later, so it must be set before any
	 * button can be pressed.
	 */
	BarRecord barRecord;
	/**
	 * Assigned from the same view id as buttonWww, so both fields point at one view.
	 */
	TextView www;
	Button buttonWww;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bar_details);
		
		Bundle extras = getIntent().getExtras();
		// getInt falls back to 0 when the extra is absent, so a missing id becomes a lookup for
		// bar 0.
		int barId = extras.getInt("barId");
		
		DataBaseSelect dataBaseAccess = new DataBaseSelect(this);
		barRecord =  dataBaseAccess.selectBarByID(barId);
		// Details and offers are looked up by the id from the loaded record, so the record query
		// must run first.
		BarDetails barDetails = dataBaseAccess.selectBarDetailsByBarId(barRecord.getId());
		ArrayList<Offer> listOfBarOffers = dataBaseAccess.selectBarOfferByBarId(barRecord.getId());

		// pref, editor and tf are not declared here; they are assigned in this method and used
		// later by setTabLayout, the listeners and onBackKeyPressed.
		pref = this.getSharedPreferences(getString(R.string.preferencesxml), MODE_PRIVATE);
		editor = pref.edit();	

		tf = Typeface.createFromAsset(getAssets(),"fonts/PaytoneOne.ttf");

		tabs=(TabHost)findViewById(android.R.id.tabhost);		
		tabs.setup();
		TabSpec tspec0 = tabs.newTabSpec("Zero Tab");
		Resources res = getResources(); // Resource object to get Drawables
		tspec0.setIndicator(getString(R.string.bar_details_tab_desc),
				      res.getDrawable(R.drawable.tab_icon_desc));				
		// Each TabSpec gets a factory holding its data, and the TabHost calls createTabContent on
		// that factory to produce the tab's view.
		tspec0.setContent(new InfoTabView(barDetails.getOpis()));		
		tabs.addTab(tspec0);
		TabSpec tspec1 = tabs.newTabSpec("First Tab");
		tspec1.setIndicator(getString(R.string.bar_details_tab_offers),res.getDrawable(R.drawable.tab_icon_offer));
		tspec1.setContent(new OffersTabView(listOfBarOffers));
		tabs.addTab(tspec1);
		TabSpec tspec2 = tabs.newTabSpec("Second Tab");
		tspec2.setIndicator(getString(R.string.bar_details_tab_prices),res.getDrawable(R.drawable.tab_icon_prices));
		tspec2.setContent(new PricesTabView(barDetails));
		tabs.addTab(tspec2);
		TabSpec tspec3 = tabs.newTabSpec("Third Tab");		
		tspec3.setIndicator(getString(R.string.bar_details_tab_opening_hours),res.getDrawable(R.drawable.tab_icon_hours));
		tspec3.setContent(new OpenHoursTabView(barRecord));		
		tabs.addTab(tspec3);					
		// This styles the tabs once before the listener is attached, because setting the current
		// tab here would not go through a listener.
		setTabLayout(tabs, true);		
		tabs.setCurrentTab(0);
		tabs.setOnTabChangedListener(new OnTabChangeListener() {
			public void onTabChanged(String arg0) {
				// The styling runs again so the highlight background moves from the previous tab
				// to the newly selected one.
				setTabLayout(tabs, true); 	
			}
		});			

		TextView tv2 = (TextView) findViewById(R.id.upperBarText);		
		tv2.setTypeface(tf);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		Button buttonTell_friend= (Button) findViewById(R.id.bar_details_tell_friend);
		buttonTell_friend.setTypeface(tf);
		buttonTell_friend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		
		Button buttonGoToMenu= (Button) findViewById(R.id.bar_details_go_to_menu);
		buttonGoToMenu.setTypeface(tf);
		buttonGoToMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		Button buttonCall= (Button) findViewById(R.id.bar_details_call);
		buttonCall.setTypeface(tf);
		buttonCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		Button buttonGo_to_map= (Button) findViewById(R.id.bar_details_go_to_map);
		buttonGo_to_map.setTypeface(tf);
		buttonGo_to_map.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		Button buttonGallery= (Button) findViewById(R.id.bar_details_gallery);
		buttonGallery.setTypeface(tf);
		buttonGallery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		buttonWww= (Button) findViewById(R.id.bar_details_www);
		buttonWww.setTypeface(tf);
		buttonWww.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		
		// nazwa baru		
		TextView name = (TextView) findViewById(R.id.bar_details_name);
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		name.setTypeface(tf);

		TextView profile = (TextView) findViewById(R.id.bar_details_profile);
		
		// Adres i link
		TextView address = (TextView) findViewById(R.id.bar_details_address);
		www = (TextView) findViewById(R.id.bar_details_www);

		name.setText(barRecord.getName());				
		profile.setText(barRecord.getProfile());
		profile.setGravity(Gravity.CENTER_HORIZONTAL);
		// If "selectedCity" was never stored, the default "" makes the text start with ", " before
		// the address.
		address.setText(pref.getString("selectedCity", "") + ", "+ barRecord.getAddress());

		profile.setTypeface(tf);
		address.setTypeface(tf);
		
		// listenery
		// ********************************************************
		buttonWww.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The stored site is prefixed with the http scheme, and ACTION_VIEW lets the
				// system pick the app that opens it.
				Uri parsedLink = Uri.parse("http://"+barRecord.getWebSite()); 				
				// ACTION_VIEW raczej pomoze wyswietlic zapyta uzytkownikowi w co ma otworzyc
				Intent i = new Intent(Intent.ACTION_VIEW, parsedLink);
				startActivity(i);
			}
		});		
		buttonGoToMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The menu link is checked first, so a bar without a menu gets the alert even when
				// offline. The toast appears only when a link exists but online mode is off or the
				// connection check fails.
				if(barDetails.getMenu_link() != null && barDetails.getMenu_link().length() > 0)
				{
					if (pref.getBoolean(BarDetailsActivityForWidget.this.getString(R.string.workModeOnlineMode),false))		
					{
						if(BarDetailsActivityForWidget.this.checkInternetConnection())
						{
							final Intent i = new Intent(BarDetailsActivityForWidget.this.getBaseContext(),BarMenu.class);
							i.putExtra("link", barDetails.getMenu_link());
							startActivity(i);
						}
					else
					 	showToast(getString(R.string.gallery_toast));						
					}
				else
					showToast(getString(R.string.gallery_toast));
				}
				else
					showAlert();
			}
		});		
		buttonCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The number is built by literal concatenation of "tel:", "+48" and the stored
				// telephone, with no validation. ACTION_VIEW opens it in a dialer rather than
				// calling directly.
				Uri parsedPhoneNumber = Uri.parse("tel:"+"+48"+barRecord.getTelephone());
				Intent i = new Intent(Intent.ACTION_VIEW, parsedPhoneNumber);									
				startActivity(i);
			}
		});	
		buttonTell_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Intent intent = new  Intent (Intent.ACTION_SEND);  
				intent.setType("text/plain");  
				// The shared text joins fixed wording with the bar's name, getWww1 value and
				// telephone. A chooser lets the user pick the target app.
				intent.putExtra(Intent.EXTRA_TEXT, "Polecam restauracj\u0119 " + barRecord.getName() + ". Zobacz ich stron\u0119 na " + barRecord.getWww1() + " , albo zadzwo\u0144: " +  barRecord.getTelephone());  
				startActivity(Intent.createChooser(intent, "Share with"));	
			}
		});	
		buttonGo_to_map.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getBaseContext(),MapActivity.class);
				// GeoPoint stores degrees, and getLatitudeE6 and getLongitudeE6 return them times
				// one million as ints. For example, 52.2297 degrees becomes 52229700.
				GeoPoint geoPoint = new GeoPoint(barRecord.getSzerokosc(),barRecord.getDlugosc());				
				editor.putInt("szer", geoPoint.getLatitudeE6());
				editor.putInt("dlug", geoPoint.getLongitudeE6());
				editor.putInt("zoom", 15);
				// The values are committed synchronously before startActivity, so the next
				// activity can read "szer", "dlug" and "zoom" from the same preferences file.
				editor.commit();
				intent.putExtra("showUserIconOnMap", false);
				intent.putExtra("ballon_id", barRecord.getId());
				startActivity(intent);
			}
		});
		buttonGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The gallery opens only when online mode is on and the connection check passes.
				// Both failure cases show the same toast.
				if (pref.getBoolean(BarDetailsActivityForWidget.this.getString(R.string.workModeOnlineMode),false))
				{
					if(BarDetailsActivityForWidget.this.checkInternetConnection())
					{
						Intent intent = new Intent(getBaseContext(),BarGallery.class);
						intent.putExtra("barId", barRecord.getId());
						startActivity(intent);	
					}
					else
					 	showToast(getString(R.string.gallery_toast));
				}
				else
					showToast(getString(R.string.gallery_toast));	
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();			
	}
	
	// tworzenie stylu i customalizcja zakladki - wyglad tekstu 
	private View prepareTabView(String text , int resdId) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.tabs, null);	
		ImageView iv = (ImageView) view.findViewById(R.id.TabImageView);	
		TextView tv = (TextView) view.findViewById(R.id.TabTextView);
		iv.setImageResource(resdId);
		tv.setText(text);
		return view;
	}
	
	// wyswietlanie komunikatu w przypadku braku menu
	protected void showAlert() {
		// The OK button has an empty handler, so pressing it only dismisses the dialog, and
		// nothing else changes.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getString(R.string.bar_details_alert_dialog_no_menu));
		alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// nic nie rob jesli wcisniety zostal ok
			}
		});
		alert.show();
	}
	
	/**
	 * Tu mamy metode ktorej celem jest ustawienie obramowania i koloru
	 * @param tabhost -taby dla ktorych ma sie to dziac
	 * @param setPadding -czy ustawiamy czcionke i kolor tekstu zakladek
	 */
	private void setTabLayout(final TabHost tabhost, final boolean setPadding){
	    // The widget is found by the platform's tabs id rather than taken from the tabhost
	    // argument; both loops below walk the same children.
	    final TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
	    try {
        	//Change layout of tab widget
	        Field mBottomLeftStrip;
	        Field mBottomRightStrip;
	        // The two divider strip fields are private in TabWidget and reached by reflection. If
	        // either lookup or set fails, the exception is printed and the rest of the styling
	        // still runs.
	        mBottomLeftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
	        mBottomRightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
	        if(!mBottomLeftStrip.isAccessible()){
	            mBottomLeftStrip.setAccessible(true);
	        }
	        if(!mBottomRightStrip.isAccessible()){
	        	mBottomRightStrip.setAccessible(true);
	        }
	        mBottomLeftStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.tab_divider));
	        mBottomRightStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.tab_divider));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Each tab child is cast to RelativeLayout and expected to hold the platform icon and
	    // title ids. The title text gets the bar_low colour.
	    for(int i=0; i<tabWidget.getChildCount(); i++){
            final RelativeLayout tabLayout = (RelativeLayout) tabWidget.getChildAt(i);
            final ImageView imageView = (ImageView) tabLayout.findViewById(android.R.id.icon);
            final TextView textView = (TextView) tabLayout.findViewById(android.R.id.title);
            textView.setTextColor(getResources().getColor(R.color.bar_low));
            
            // The negative top and positive bottom padding shift the icon up by 5 pixels within
            // the tab.
            imageView.setPadding(0, - 5, 0, 5);
            textView.setPadding(0, 0, 0, 0);
	    }
	    for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
	        final View tab = tabhost.getTabWidget().getChildAt(i);
	        tab.setBackgroundResource(R.color.transp);
	        if(setPadding){
                final View label = tab.findViewById(R.id.TabTextView);
                // Only a view whose class is exactly TextView is styled; a subclass fails the
                // equals check and is left unchanged.
                if(label != null && label.getClass().equals(TextView.class)){
                    final TextView tv = (TextView) label;
                    tv.setTypeface(tf);
                    tv.setTextColor(getResources().getColor(R.color.bar_low));
                }
            }
			tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white));
	    }
	    // This runs after the loop has made every tab white, so only the current tab ends up with
	    // the green background.
	    tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundResource(R.drawable.custom_button_green);
	}
	
	/* "back" back button press method */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The check on getRepeatCount() == 0 means a held back key clears the map keys once, not
		// on every repeat. The event is still passed to super, so normal back handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackKeyPressed();
		}
		return super.onKeyDown(keyCode, event);
	}		
	public void onBackKeyPressed() {
		// Removes the three keys written by the map button, so stale coordinates and zoom do not
		// outlive this screen.
		editor.remove("dlug");
		editor.remove("szer");
		editor.remove("zoom");
		editor.commit();
	}
	
	/** ************************************************************************** */	
	// glupie proste karty
	/** ************************************************************************** */
	private class InfoTabView implements TabContentFactory{
		/**
		 * The description given to the Zero Tab.
		 */
		String descritption;
		public InfoTabView(final String descritption)
		{
			this.descritption  = descritption;
		}
		
		@Override
		public View createTabContent(final String tag) {	
			final TextView textView = new TextView(BarDetailsActivityForWidget.this.getBaseContext());
			textView.setGravity(Gravity.CENTER);
			textView.setHeight(LayoutParams.FILL_PARENT);
			textView.setWidth(LayoutParams.FILL_PARENT);
			// Null, an empty string and the literal text "null" all count as no description and
			// show the placeholder string. Black text is set only for a real description.
			if(descritption == null || descritption.length() == 0 || descritption.contentEquals("null"))
				textView.setText(getString(R.string.bar_detalis_tab_no_descrpition));
			else			
			{
				textView.setText(descritption);
				textView.setTextColor(getResources().getColor(R.color.black));
			}
			return textView;
		}	
	}
	private class OffersTabView implements TabContentFactory{
		ArrayList<Offer> listOfBarOffer;
		public OffersTabView(final ArrayList<Offer> listOfBarOffer)
		{
			this.listOfBarOffer  = listOfBarOffer;
		}
		@Override
		public View createTabContent(final String tag) {
			// An empty list shows a centred placeholder. Otherwise each offer becomes one inflated
			// row in a TableLayout inside a ScrollView.
			if(listOfBarOffer.size() > 0)
			{
				TextView tittle,time,descrip;
				final ScrollView scrollView = new ScrollView(BarDetailsActivityForWidget.this.getBaseContext());
				final TableLayout tableRoot = new TableLayout(BarDetailsActivityForWidget.this.getBaseContext());
				scrollView.addView(tableRoot);

				final LayoutInflater inflater = (LayoutInflater)  BarDetailsActivityForWidget.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				TableRow row;
				for(Offer bo: listOfBarOffer)
				{
					row = (TableRow) inflater.inflate(R.layout.bar_detalis_tab_offer_row, null);						
					tittle = (TextView) row.findViewById(R.id.bar_detalis_tab_offer_row_tittle);
					time = (TextView) row.findViewById(R.id.bar_detalis_tab_offer_row_time);
					descrip = (TextView) row.findViewById(R.id.bar_detalis_tab_offer_row_description);

					tittle.setText(bo.getNaglowek());
					time.setText(bo.getOkres());
					descrip.setText(bo.getOpis());
					// The description width is set to the display width in pixels, so long offer
					// text wraps at the screen edge.
					descrip.setWidth(BarDetailsActivityForWidget.this.getWindowManager().getDefaultDisplay().getWidth());
					tableRoot.addView(row);
				}
				return scrollView;
			}
			else
			{
				TextView textView = new TextView(BarDetailsActivityForWidget.this.getBaseContext());
				textView.setText(getString(R.string.bar_detalis_tab_offers_no_offers));
				textView.setGravity(Gravity.CENTER);
				textView.setHeight(LayoutParams.FILL_PARENT);
				textView.setWidth(LayoutParams.FILL_PARENT);
				return textView;
			}	
		}	
	}
	private class PricesTabView implements TabContentFactory{
		private final BarDetails barDetails;
		public PricesTabView( final BarDetails barDetails){
			this.barDetails = barDetails;
		}
		@Override
		public View createTabContent(final String tag) {
			LayoutInflater inflater = (LayoutInflater) BarDetailsActivityForWidget.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.bar_detalis_tab_prices, null);
					
			// Only the "from" value is tested. A nonzero value shows both bounds, each followed by
			// a literal "0", with the currency suffix after the upper one. If the getter returns
			// 12.5, the lower bound reads "12.50". A zero value shows "?".
			if(barDetails.getCena_przystawki_od() != 0)
			{
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_starter)).
				setText(getString(R.string.from) + " "+barDetails.getCena_przystawki_od()+"0 "+ getString(R.string.to)+" "+barDetails.getCena_przystawki_do()+"0 z\u0142");
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_starter)).setGravity(Gravity.BOTTOM);
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_starter)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			else				
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_starter)).setText("?");
			
			// Follows the same rule as the starter row: nonzero "from" selects the range text, and
			// zero selects "?".
			if(barDetails.getCena_dania_glownego_od() != 0)
			{
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_entree)).
				setText(getString(R.string.from) + " "+barDetails.getCena_dania_glownego_od()+"0 "+ getString(R.string.to)+" "+barDetails.getCena_dania_glownego_do()+"0 z\u0142");
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_entree)).setGravity(Gravity.BOTTOM);
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_entree)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			else
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_entree)).setText("?");
			
			// Follows the same rule for desserts; the "to" value is printed as is, even if it is
			// zero.
			if(barDetails.getCena_deseru_od() != 0)
			{
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_dessert)).
				setText(getString(R.string.from) + " "+barDetails.getCena_deseru_od()+"0 "+ getString(R.string.to)+" "+barDetails.getCena_deseru_do()+"0 z\u0142");
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_dessert)).setGravity(Gravity.BOTTOM);
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_dessert)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			else
				((TextView)root.findViewById(R.id.bar_detalis_tab_prices_dessert)).setText("?");
			
			return root;
		}
	}
	private class OpenHoursTabView implements TabContentFactory{
		/**
		 * The bar record passed to the Third Tab.
		 */
		BarRecord br;
		public OpenHoursTabView(final BarRecord barRecord){
			br = barRecord;
		}
		@Override
		public View createTabContent(final String tag) {
			final ScrollView rootScrollview = new ScrollView(BarDetailsActivityForWidget.this.getBaseContext());
			// The content is centred, and the 4 px top padding keeps it clear of the tab
			// strip.
			rootScrollview.setForegroundGravity(Gravity.CENTER);
			rootScrollview.setPadding(0, 4, 0, 0);
			
			LayoutInflater inflater = (LayoutInflater) BarDetailsActivityForWidget.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.bar_detalis_tab_open_hours, null);
			// Centring the inflated layout and the scroll view's foreground together keeps the
			// hours block centred.
			root.setGravity(Gravity.CENTER);
			// monday,tuesday,wednesday,thurstday, friday 
			if(br.getGodziny_otwarcia_pn().length() > 0 && br.getGodziny_otwarcia_pt().length() > 0 && !br.getGodziny_otwarcia_pn().contentEquals("null") && !br.getGodziny_otwarcia_pt().contentEquals("null"))
			{
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_monday)).setText(br.getGodziny_otwarcia_pn());
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_tuesday)).setText(br.getGodziny_otwarcia_wt().length() > 0 && !br.getGodziny_otwarcia_wt().contentEquals("null") ? br.getGodziny_otwarcia_wt() : "?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_wednesday)).setText(br.getGodziny_otwarcia_sr().length() > 0 && !br.getGodziny_otwarcia_sr().contentEquals("null") ? br.getGodziny_otwarcia_sr() : "?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_thurstday)).setText(br.getGodziny_otwarcia_cz().length() > 0 && !br.getGodziny_otwarcia_cz().contentEquals("null") ? br.getGodziny_otwarcia_cz() : "?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_friday)).setText(br.getGodziny_otwarcia_pt());
			}
			else
			{
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_monday)).setText("?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_tuesday)).setText("?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_wednesday)).setText("?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_thurstday)).setText("?");
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_friday)).setText("?");
			}

			// saturday		
			if(br.getGodziny_otwarcia_sb().length() > 0 && !br.getGodziny_otwarcia_sb().contentEquals("null"))
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_saturday)).setText(br.getGodziny_otwarcia_sb());
			else
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_saturday)).setText("?");
			
			// sunday
			if(br.getGodziny_otwarcia_nd().length() > 0 && !br.getGodziny_otwarcia_nd().contentEquals("null"))
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_sunday)).setText(br.getGodziny_otwarcia_nd());
			else
				((TextView)root.findViewById(R.id.bar_details_tab_open_h_sunday)).setText("?");
								
			// The hours layout is wrapped in a ScrollView so all seven days stay reachable on
			// short screens.
			rootScrollview.addView(root);	
			return rootScrollview;
		}
	}
}
