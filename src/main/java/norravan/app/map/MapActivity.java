package norravan.app.map;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import norravan.app.BasicActivity;
import norravan.app.NotificationActivity;
import norravan.app.PreferencesActivity;
import norravan.app.R;
import norravan.app.database.DataBaseSelect;
import norravan.app.map.ballon.BarOverlayItem;
import norravan.app.map.ballon.MyBallon;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.util.constants.MapViewConstants;

public class MapActivity extends BasicActivity implements MapViewConstants{

	private Dialog dialog;

	private ArrayList<Integer> listaZaznaczonych;

	private MapView mapView;
	MyBallon ballon = null;
	private MapController mapController;
	List<Overlay> mapOverlays;

	static ArrayList<BarOverlayItem> barsArrayList;

	private String selectedCityStr;

	Bundle extras;

	int ballonId = -1;

	protected ArrayList<String> listaFiltrow = null;

	/** czas ostatniego dotnięcia dowolnego balona wyrażony w milisekundach.
	 * @see ItemizedIconOverlay.OnItemGestureListener */
	public static long czasOstatniegoDotknieciaBalona=-1;
	/** Obiekt pobierający dane z bazy danych. */

	DataBaseSelect dataBaseSelect;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		pref = getSharedPreferences(getString(R.string.preferencesxml), MODE_PRIVATE);
		editor = pref.edit();
		selectedCityStr = pref.getString("selectedCity", "");
		GeoPoint mapCeneterGeoPoint = readMapCenterGeoPoint();
		int mapZoom = readMapZoom();

		setContentView(R.layout.map);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapController = mapView.getController();
		mapController.setZoom(mapZoom);
		mapController.setCenter(mapCeneterGeoPoint);
		mapOverlays = mapView.getOverlays();

		setMapPreferences();

		if (pref.getBoolean(getString(R.string.workModeOnlineMode), false)==false){
			showToast(getString(R.string.map_offline_mode_Toast), Toast.LENGTH_LONG);
		}

		dataBaseSelect = new DataBaseSelect(this);
		// Field initialisers have already run, so the first query gets listaFiltrow null and
		// maxPriceOfMeal -1, which means no cuisine or price filter.
		barsArrayList = dataBaseSelect.selectBarsByCity(selectedCityStr, listaFiltrow, maxPriceOfMeal, null);
		
		ballonId = findBallonIDfromBarID();

		ballon = new MyBallon<OverlayItem>(new ArrayList<OverlayItem>(barsArrayList), resizeDrawable(mapView.getZoomLevel()),
			new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

				@Override
				public boolean onItemLongPress(int index, OverlayItem item) {
					return false;
				}

				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem item) {	
					/* Czas który minał od ostatniego wciśniecia dowolnego balona. */
					if (czasOstatniegoDotknieciaBalona <0) ballon.onTap(index); // jezeli nie bylo jeszcze żadnego wcisniecia na jakikolwiek balon
					else{ // jezeli bylo
						long czas = System.currentTimeMillis();
						if ((czas - czasOstatniegoDotknieciaBalona)>750){	ballon.onTap(index); czasOstatniegoDotknieciaBalona=-1; }
					}
					return true;
				}
			},
			new DefaultResourceProxyImpl(this), mapView, null);
		mapOverlays.add (ballon);
		mapView.postInvalidate();

		/** W przypadku, gdy mapa ma wyswietlic jakis bar za pomoca ID <br>
		 *  znajdujemy w liscie balonów bar na ktory chcemy zwrócic uwage.<br>
		 * Zmieniamy jego obrazek na gwiazdke. */
		if (ballonId> -1){
			// ballonId is an index into barsArrayList and is used as the item index of the overlay
			// built from that same list.
			OverlayItem item = ballon.getItem(ballonId);
			item.setMarker(getResources().getDrawable(android.R.drawable.btn_star));
			ballon.onTap(ballonId);
		}


		/** Ustawia nasluchiwanie na zmiany zoom-a mapy.
		 * Jezeli tak sie stanie , wykona sie metoda <br> do ponownego narysowania listy ikon. */
		mapView.setMapListener(new MapListener() {

			public boolean onZoom(final ZoomEvent e) {

				// Marker size depends on zoom, so every zoom change rebuilds the whole overlay
				// with a freshly scaled icon.
				refreshBarsOverlay();

				ballon.refreshBallons();
				mapView.postInvalidate();

				return true;
			}

			public boolean onScroll(final ScrollEvent e) {
				return false;
			}});


		/* Dodaje ikonę pozycji użytkownika na mapie. */
		if( extras.getBoolean("showUserIconOnMap")){
			final ArrayList<OverlayItem> userPositionItem = new ArrayList<OverlayItem>();
			// The user icon is placed at the user's position from the intent, while the starting
			// map centre may come from the saved preferences.
			userPositionItem.add( new OverlayItem(getString(R.string.star2), getString(R.string.star2), new GeoPoint(extras.getDouble("szer"), extras.getDouble("dlug"))));
			ItemizedIconOverlay<OverlayItem> itemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(userPositionItem,
					getResources().getDrawable(android.R.drawable.btn_star_big_on),
					new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem item) {
					Toast.makeText( MapActivity.this.getApplicationContext(), getString(R.string.star1)+" "+item.mTitle, Toast.LENGTH_LONG).show();
					return true;
				}
				@Override
				public boolean onItemLongPress(int index, OverlayItem item) {
					Toast.makeText( MapActivity.this.getApplicationContext(), getString(R.string.star1)+" "+item.mTitle, Toast.LENGTH_LONG).show();
					return false;
				}
			}, new DefaultResourceProxyImpl(getApplicationContext()));
			mapOverlays.add(itemizedIconOverlay);
		}

		Button btnFilter = (Button) findViewById(R.id.mapview_ButtonFilter);
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
	}


	private Object zapamietanaCena;
	/**
	 * Runs before each display of dialog 0. It snapshots the checked row indices and the selected
	 * price tag so that cancelling can restore them and the price limit.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0:
			listaZaznaczonych = new ArrayList<Integer>();
			TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.filter_dialog_tableLayout);
			for (int i=0; i< tableLayout.getChildCount(); i++){
				TableRow tableRow = (TableRow)tableLayout.getChildAt(i);
				CheckBox ctv = (CheckBox) tableRow.getChildAt(0);
				if (ctv.isChecked()){
					listaZaznaczonych.add(i);
					ctv.setTextAppearance(getBaseContext(), R.style.MyTextAppearance);
				}else{
					ctv.setTextAppearance(getBaseContext(), R.style.TextGray);
				}
			}
			RelativeLayout radioGroup = (RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group); 
			for (int i=0; i< radioGroup.getChildCount(); i++){
				RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
				if (rb.isChecked())
					zapamietanaCena = rb.getTag();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Metoda ktora uaktywnia się po każdym
	 * wywołaniu okna {@link PreferencesActivity}
	 * Sczeguólnie zmniana prefencji wpływać będzie na to czy map sie zapisuje w
	 * pamieci fizycznej oraz czy ma używać połaczenia do pobierania nowych map.
	 */
	private void setMapPreferences() {
		// Odczytuje czy mapa ma być pobierana z neta
		if ( pref.getBoolean(getString(R.string.workModeOnlineMode), false)  ) {
			mapView.setUseDataConnection(true);
		} else {
			mapView.setUseDataConnection(false);
		}
		// Odczytuje czy mapa ma sie zapisywac na powamieci fizycznej
		if (pref.getBoolean( getString(R.string.pref_save_tile), true )){
			((SavingTileProvider) mapView.getTileProvider()).setMapSaving(true);
		}else{
			((SavingTileProvider) mapView.getTileProvider()).setMapSaving(false);
		}
	}


	/**
	 * 
	 * Metoda odczytuje extras bundla.<br>
	 * Jezeli go tam nie bedzie zwróci -1.
	 * Gdy nie to, odczytuje ID_Baru wciśniętego
	 * na liscie balonów.
	 * 
	 * @return Odczytane ID balonu , ktory ma zostac pokazany na ekranie
	 */
	private int findBallonIDfromBarID() {
		// getInt returns 0 when the key is absent, so 0 means no bar was requested. The result is
		// a list index, not a bar ID, or -1 if the bar is not in the current list.
		int barId = extras.getInt("ballon_id");
		if (barId != 0){
			for (int i = 0;i<barsArrayList.size();i++){
				if (barsArrayList.get(i).getBarID()==barId){
					return i;
				}
			}
		}
		return -1;

	}


	/**
	 * Metoda która odświerza wyświetlanie balonów na mapie.
	 * Gdy lista barów nie istnieje, pobiera aktualną z bazy danych,
	 * zależnie od przekazanych przez użytkownika danych.
	 */
	protected void refreshBarsOverlay() {
		// Accept in the filter dialog sets the list to null so that the next refresh queries again
		// with the new filters.
		if (barsArrayList ==null){
			barsArrayList = dataBaseSelect.selectBarsByCity(selectedCityStr, listaFiltrow, maxPriceOfMeal, null);
		}
		Drawable icon = resizeDrawable(mapView.getZoomLevel());
		ballon = new MyBallon<OverlayItem>(new ArrayList<OverlayItem>(barsArrayList), icon,
			new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

				@Override
				public boolean onItemLongPress(int index, OverlayItem item) {
					return false;
				}

				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem item) {	
					/* Czas który minał od ostatniego wciśniecia dowolnego balona. */
					if (czasOstatniegoDotknieciaBalona <0) ballon.onTap(index); // jezeli nie bylo jeszcze żadnego wcisniecia na jakikolwiek balon
					else{ // jezeli bylo
						long czas = System.currentTimeMillis();
						if ((czas - czasOstatniegoDotknieciaBalona)>750){	ballon.onTap(index); czasOstatniegoDotknieciaBalona=-1; }
					}
					return true;				}	
			}, new DefaultResourceProxyImpl(getBaseContext()), mapView, ballon.getBallonViewsHM());
		mapOverlays = mapView.getOverlays();
		// Szuka czy jest string o kluczu ballon id ,
		// który przesłaliśmy z intentem jesli tak to 
		// oblicza jego index w tablicy 
		ballonId = findBallonIDfromBarID();
		if (ballonId > -1){
			OverlayItem item = ballon.getItem(ballonId);
			item.setMarker(getResources().getDrawable(android.R.drawable.btn_star));
		}
		ballon.setBalloonBottomOffset(3);
		// This relies on the balloon overlay being the first entry, because onCreate adds it
		// before the user-position overlay.
		mapOverlays.set(0, ballon);
		mapView.postInvalidate();
	}


	 /* method used to resize the marker's size based on current zoom
	  * it can be used to fit any drawable to map's zoom pattern*/
	private Drawable resizeDrawable(int zoom){

		// load the image to a bitmap
		Bitmap markerImage = BitmapFactory.decodeResource(getResources(), R.drawable.big_icon_png);

		// getting width & height of the given image.
		int imageWidth = markerImage.getWidth();
		int imageHeight = markerImage.getHeight();

		// Non-positive zoom is treated as 1 so the scale stays positive.
		if (zoom <= 0) zoom = 1;
		// calculate x and y scale
		float scaleWidth = (float) zoom * zoom / 324 ;
		float scaleHeight = (float) zoom * zoom / 324;

		// calculate scaled height and width for the image
		int newWidth = (int)((float) imageHeight * scaleHeight);
		int newHeight = (int)((float) imageWidth * scaleWidth);

		// Very low zoom can round a size down to 0, and createScaledBitmap rejects non-positive
		// sizes, so the size is clamped to 1x1.
		if (0 >= newWidth || 0 >= newHeight) {
			newHeight = 1;
			newWidth = 1;
		}

		// scaling of the image is done here
		Bitmap newbitmap = Bitmap.createScaledBitmap(markerImage, newWidth,
			newHeight, false);

		// return the resized drawable to be used by the map
		return new BitmapDrawable(newbitmap);
	}


	/**
	 * odczytuje, która pozycja ma zostać wyswietlona przy pierwsynm
	 * uruchomieniu okna mapy
	 */
	private GeoPoint readUserPosition() {
		int szer = extras.getInt("szer");
		if(szer!=0){
			int dlug = extras.getInt("dlug");
			return new GeoPoint(szer,dlug); 
		}else 
			return null;
	}

	/**
	 * Metoda odczytuje poziom przybliżenia mapy
	 */
	private int readMapZoom() {
		// -1 means nothing was saved by onPause. In that case the zoom comes from the intent,
		// which is 0 when absent.
		int zoom = pref.getInt("zoom", -1 );
		if (zoom==-1)
			zoom = extras.getInt("zoom");
		return zoom;
	}

	/**
	 * Metoda odczytuje geopoint mapy
	 */
	private GeoPoint readMapCenterGeoPoint() {
		GeoPoint point;
		int szer = pref.getInt("szer", -1 );
		// Preferences hold microdegree ints written by onPause, while the intent carries degrees
		// as doubles. For example, 52.2297° is stored as 52229700. Once a centre has been saved,
		// it takes precedence over the intent.
		if (szer !=-1){
			int dlug = pref.getInt("dlug", -1);
			point = new GeoPoint(szer,dlug); 
		}else{
			double mojaSzerokosc = extras.getDouble("szer");
			double mojaDlugosc = extras.getDouble("dlug");
			point = new GeoPoint(mojaSzerokosc,mojaDlugosc);
		}
		return point;
	}

	/**
	 * Zapisuje środek mapy i poziom przybliżenia.
	 */
	@Override
	protected void onPause() {
		// The saved values are read back by readMapCenterGeoPoint and readMapZoom on the next
		// onCreate.
		editor.putInt("szer",  mapView.getMapCenter().getLatitudeE6());
		editor.putInt("dlug",  mapView.getMapCenter().getLongitudeE6());
		editor.putInt("zoom",  mapView.getZoomLevel());
		editor.commit();
		super.onPause();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bottom_menu, menu);
		return true;
	}
	/** Metoda która odpowiada za uruchomienie konkretnego okna <br>
	 * na wybrany klik w opcjach w którym znajdzie się lista<br>
	 * do wybrania.*/
	
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result =true;
		switch (item.getItemId()) {
		case R.id.bottom_menu_preferences:
			Intent intent = new Intent(getApplicationContext(), PreferencesActivity.class);
			startActivity(intent);
			break;
		case R.id.update:
			// Updating requires both online mode and a live connection.
			if( pref.getBoolean(getString(R.string.workModeOnlineMode), false)==true && checkInternetConnection() ){
				intent = new Intent(this,NotificationActivity.class);
				startActivity(intent);
			}else 
				showToast(getString(R.string.gallery_toast) );
			break;
		case R.id.menu_on_off_line:
			if( pref.getBoolean(getString(R.string.workModeOnlineMode), false)==true ){
				editor.putBoolean(getString(R.string.workModeOnlineMode), false);
				editor.commit();
				item.setIcon(R.drawable.offline);
				item.setTitle("Offline");
			}else{
				// Online mode is switched on only when a connection is available, and the map's
				// data-connection setting is then reapplied.
				if(checkInternetConnection()){
					editor.putBoolean(getString(R.string.workModeOnlineMode), true);
					editor.commit();
					item.setIcon(R.drawable.online);
					item.setTitle("Online");
				}else{
					showInernetPrompt(getString(R.string.promptInternetInfo));
				}
			}
			setMapPreferences();
			break;
		case R.id.menu_info:
			showInfoDialog();
			break;
			// jak item nie pasuje to sterownik superklasy
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	@Override
	protected void onResume() {
		// This reapplies settings that may have changed in PreferencesActivity while this activity
		// was paused.
		setMapPreferences();
		super.onResume();
	}



	/**
	 * Radio button i maps to ceny[i], so the group must have at most four children. -1 means no
	 * price limit.
	 */
	int[] ceny = new int[]{-1, 15, 30, 45};
	int maxPriceOfMeal = -1;
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			dialog = new Dialog(MapActivity.this, R.style.FilterDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.filter_dialog);
			dialog.setTitle(R.string.filter_dialog_title);

			TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.filter_dialog_tableLayout);
			DataBaseSelect dSelect = new DataBaseSelect(this);
			Set<String> typyKuchniSet = dSelect.selectKitchenTypeSet(selectedCityStr);
			String[] array = typyKuchniSet.toArray(new String[]{});

			Display display = MapActivity.this.
				getWindowManager().getDefaultDisplay();

			// Rows are added in set order. Their indices are what onPrepareDialog records and
			// onCancel restores.
			for (final String string : array) {
				final TableRow tableRow = new TableRow(getBaseContext());
				tableRow.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT));
				final CheckBox cb = new CheckBox(MapActivity.this);
				cb.setText(string);
				cb.setTextAppearance(getBaseContext(), R.style.TextGray);
				cb.setButtonDrawable(getResources().getDrawable(R.drawable.custom_checkbox));
				cb.setFocusable(true);
				cb.setClickable(true);
				// The check box text spans 75% to 83% of the display width. On a 480 px display
				// that gives a minimum of 360 px and a maximum of 399 px.
				cb.setMinimumWidth( display.getWidth()- (int)(0.25*display.getWidth()) );
				cb.setMaxWidth( display.getWidth() - (int)(0.17*display.getWidth()) );
				cb.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				cb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cb.isChecked()){
							cb.setTextAppearance(getBaseContext(), R.style.MyTextAppearance);
						}else{
							cb.setTextAppearance(getBaseContext(), R.style.TextGray);
						}
					}
				});
				tableRow.addView(cb);
				tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tableLayout.addView(tableRow);
			}

			LinearLayout linearLayout = (LinearLayout)dialog.findViewById(R.id.filterDialog);
			// The dialog is at least 85% of the display width, which is 408 px on a 480 px
			// display.
			linearLayout.setMinimumWidth( display.getWidth()- (int)(0.15*display.getWidth()) );

			RelativeLayout radioGroup = (RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group);

			for (int i=0; i< radioGroup.getChildCount(); i++){
				RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
				rb.setText( getString(R.string.to)+" "+ceny[i]+getString(R.string.zł)+"    " );
				rb.setOnClickListener(listner);
				rb.setTag(ceny[i]);
				if (i==0){
					String string =getString(R.string.brak);
					// A short "none" label is padded with spaces to give that button width similar
					// to the price labels.
					if (string.length()<6) string = string+"         ";
					rb.setText( string );
					rb.setChecked(true);
				}
				// The last button reads "from" the top price, and the middle ones read "to" their
				// price.
				if (i==3) rb.setText( getString(R.string.from)+" "+ceny[i]+getString(R.string.zł)+"    "  );
			}

			final Button buttonAccept = (Button)dialog.findViewById(R.id.filter_dialog_buttonAccept);
			buttonAccept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The cuisine filter is rebuilt from the checked rows. The price limit was
					// already set by the radio listener.
					listaFiltrow = new ArrayList<String>();
					TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.filter_dialog_tableLayout);
					for (int i=0; i< tableLayout.getChildCount(); i++){
						TableRow tableRow = (TableRow)tableLayout.getChildAt(i);
						CheckBox ctv = (CheckBox) tableRow.getChildAt(0);
						if (ctv.isChecked()){
							listaFiltrow.add( ctv.getText().toString() );
						}
					}
					// Nulling the list forces refreshBarsOverlay to query again with the new
					// filters.
					barsArrayList=null;
					refreshBarsOverlay();
					dialog.dismiss();	
				} });

			Button buttonClear = (Button)dialog.findViewById(R.id.filter_dialog_buttonClear);
			buttonClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.filter_dialog_tableLayout);
					for (int i=0; i< tableLayout.getChildCount(); i++){
						TableRow tableRow = (TableRow)tableLayout.getChildAt(i);
						CheckBox ctv = (CheckBox) tableRow.getChildAt(0);
						ctv.setChecked(false);
						ctv.setTextAppearance(getBaseContext(), R.style.TextGray);
					}
					RelativeLayout radioGroup = (RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group);
					for (int i=0; i< radioGroup.getChildCount(); i++){
						RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
						rb.setChecked(false);
						if (i==0) rb.setChecked(true);
					}
					// Clear only resets the controls and the filter state. The map is not
					// refreshed until Accept.
					listaFiltrow = null;
					maxPriceOfMeal = -1;
				} });

			Button buttonCancel = (Button)dialog.findViewById(R.id.filter_dialog_butn_Return);
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}	
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog2) {
					TableLayout tableLayout = (TableLayout)dialog.findViewById(R.id.filter_dialog_tableLayout);
					for (int i=0; i< tableLayout.getChildCount(); i++){
						TableRow tableRow = (TableRow)tableLayout.getChildAt(i);
						CheckBox ctv = (CheckBox) tableRow.getChildAt(0);
						ctv.setChecked(false);
					}
					// This restores the check state recorded by onPrepareDialog, so cancelling
					// discards edits to the cuisine check boxes.
					for (Integer liczba : listaZaznaczonych) {
						TableRow tableRow = (TableRow)tableLayout.getChildAt(liczba);
						CheckBox ctv = (CheckBox) tableRow.getChildAt(0);
						ctv.setChecked(true);
					}
					RelativeLayout radioGroup = (RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group);
					for (int i=0; i< radioGroup.getChildCount(); i++){
						RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
						rb.setChecked(false);
						if ( ((Integer)rb.getTag()) == zapamietanaCena  ) 
							rb.setChecked(true);
					}
					maxPriceOfMeal = (Integer) zapamietanaCena;
					dialog2.dismiss();
				}	
			});
			return dialog; 
		}
		return super.onCreateDialog(id);
	}

	View.OnClickListener listner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The buttons sit in a RelativeLayout rather than a RadioGroup, so the framework does
			// not enforce single selection. This unchecks all of them first.
			RelativeLayout radioGroup = (RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group);
			for (int i=0; i< radioGroup.getChildCount(); i++){
				RadioButton rb = (RadioButton)radioGroup.getChildAt(i);
				rb.setChecked(false);
			}	
			RadioButton rb = (RadioButton)v;
			rb.setChecked(true);
			// The tag holds the ceny value, so the price limit changes as soon as a button is
			// clicked.
			maxPriceOfMeal =(Integer) rb.getTag();
		}
	};

}
