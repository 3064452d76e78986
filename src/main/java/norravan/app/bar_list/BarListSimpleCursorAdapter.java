/*
 * Shows filtered bars as list rows, one row per cursor record, and opens a details screen when a
 * row is tapped. Filtering calls runQueryOnBackgroundThread, which sends the stored city, filter
 * list, meal price cap and distance, plus the typed text, to the database query. newView and
 * bindView fill a row the same way from fixed cursor column positions, and findLastBestLocation
 * decides whether the distance label is shown. A NEW marker is shown when the record's timestamp
 * is less than three days old.
 */
package norravan.app.bar_list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import norravan.app.R;
import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.database.DataBaseSelect;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BarListSimpleCursorAdapter extends SimpleCursorAdapter implements Filterable {

	/**
	 * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000. This still fits in int arithmetic
	 * before it is widened to long.
	 */
	final long NEW_LATANCY = 3*24*60*60*1000;
	private final Context context;
	private final String city;
	int layout;
	/**
	 * These filter values are kept only so they can be passed to the database query each time the
	 * list is filtered.
	 */
	ArrayList<String> listaFiltrow;
	int maxPriceOfMeal;
	private float odleglosc;

	public BarListSimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, String miasto,
			ArrayList<String> listaFiltrow, int maxPriceOfMeal, float odleglosc) {
		super(context, layout, c, from, to);
		this.context = context;
		this.city = miasto;
		this.layout = layout;
		this.listaFiltrow = listaFiltrow;
		this.maxPriceOfMeal = maxPriceOfMeal;
		this.odleglosc = odleglosc;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A filter query provider set on the adapter takes priority. Without one, the query is
		// rebuilt from the constructor's values, and the constraint must not be null because
		// toString is called on it.
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		DataBaseSelect dataBase = new DataBaseSelect(context);

		return dataBase.selectFilterBars(city, listaFiltrow,
				maxPriceOfMeal, constraint.toString(), odleglosc);
	}

	// metoda tworzaca nowy widok do_wyswietlenia, juz po po@filtrowaniu
	// dziala dla 1 widoku(pojedynczego wiersza)
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// CursorAdapter calls bindView right after newView, so bindView overwrites every value set
		// here for each row.
		LayoutInflater li = LayoutInflater.from(context);
		// view of 1 row
		
		LinearLayout v = (LinearLayout) li.inflate(layout, parent, false);

		// wartosc id do_wyswietlenia 
		TextView tvId = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_id);
		// The code depends on this column order: 0 id, 1 name, 2 address, 3 profile, 4 and 5
		// latitude and longitude, 6 timestamp in milliseconds, 7 distance in km.
		tvId.setText(String.valueOf(cursor.getInt(0)));

		// nazwa
		TextView tvNazwa = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_name);
		tvNazwa.setText(cursor.getString(1));
		tvNazwa.setGravity(Gravity.CENTER_HORIZONTAL);
		// adres
		TextView tvAdres = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_address);
		tvAdres.setText(cursor.getString(2));
		// kuchnia
		TextView tvProfil = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_profile);
		tvProfil.setText(cursor.getString(3));
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvId = (TextView) v
						.findViewById(R.id.bar_list_record_id);

				Intent intent = new Intent(context, BarDetailsActivity.class);
				// The id is read back from the tapped row's text view, not captured when the
				// listener is made, so a recycled row opens the bar it shows now. The text must
				// hold a plain integer or parseInt throws.
				intent.putExtra("barId",Integer.parseInt(tvId.getText().toString()));
				context.startActivity(intent);
			}
		});
		
		v.setGravity(Gravity.CENTER);
		v.setFocusable(true);
		v.setBackgroundResource(R.drawable.row_list_background);
		
		TextView distanceNum = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_distance);

		// pobieranie szerokosci i dlugosci geograficznej
		Double szer = cursor.getDouble(4);
		Double dlug = cursor.getDouble(5);

		// pobieranie lokalizacji telefonu
		Location location = findLastBestLocation();

		// ukrywanie widoku odleglosci jesli nie znamy lokalizacji
		if (location == null || szer == null || dlug == null) {
			// The distance is hidden when neither location provider has a last known fix.
			distanceNum.setVisibility(View.GONE);
		} else {
			double distanceKm = cursor.getDouble(7);
			String distance = new BigDecimal(String.valueOf(distanceKm)).toPlainString();
			// Cuts after one decimal digit without rounding, so 12.37 becomes "12.3" and then
			// "12.3 km". toPlainString keeps a distance under a metre out of the exponent form.
			distance = distance.substring(0, distance.indexOf('.') + 2);

			distance = distance + " km";
			distanceNum.setText(distance );

		}
		
		//////// last additional information - "NEW"
		View viewNew = v.findViewById(R.id.bar_list_record_image_NEW);
		
		long datetime = cursor.getLong(6);

		// For example, a record stamped two days ago gives a difference of about 172,800,000,
		// which is below the limit, so the marker shows. At exactly three days or more it is
		// hidden.
		if (System.currentTimeMillis() - datetime >= NEW_LATANCY) {
			viewNew.setVisibility(View.GONE);
		} else {
			viewNew.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	/**
	 * Tries the last GPS fix first and falls back to the network provider. It returns null when
	 * neither has a fix, and it never asks for a new fix.
	 */
	private Location findLastBestLocation() {
		Location location = ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			LocationManager m = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			location = m
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	// metoda uzupelniajaca widoki poszczelnych wartosci w wierszu wiersz
	public void bindView(View v, Context context, Cursor cursor) {
		// id
		TextView tvId = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_id);
		// bindView runs for both new and recycled rows, so every visibility it changes is set in
		// both branches. Leaving one out would carry over the state of the bar the row showed
		// before.
		tvId.setText(String.valueOf(cursor.getInt(0)));

		// nazwa
		TextView tvNazwa = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_name);
		tvNazwa.setText(cursor.getString(1));

		// adres
		TextView tvAdres = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_address);
		tvAdres.setText(cursor.getString(2));
		// kuchnia
		TextView tvKuchnia = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_profile);
		tvKuchnia.setText(cursor.getString(3));
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tvId = (TextView) v
						.findViewById(R.id.bar_list_record_id);

				Intent intent = new Intent(context, BarDetailsActivity.class);
				intent.putExtra("barId",Integer.parseInt(tvId.getText().toString()));
				context.startActivity(intent);
			}
		});

		((LinearLayout) v).setGravity(Gravity.CENTER);
		v.setFocusable(true);
		v.setBackgroundResource(R.drawable.row_list_background);

		// widok odleglosci (z wlasna adnotacja km)
		TextView distanceNum = (TextView) v
				.findViewById(norravan.app.R.id.bar_list_record_distance);

		// pobieranie szerokosci i dlugosci geograficznej
		Double szer = cursor.getDouble(4);
		Double dlug = cursor.getDouble(5);

		// pobieranie lokalizacji telefonu
		Location location = findLastBestLocation();

		// ukrywanie widoku odleglosci jesli nie znamy lokalizacji
		if (location == null || szer == null || dlug == null) {
			distanceNum.setVisibility(View.GONE);
			// When the distance is hidden, the name view gets new WRAP_CONTENT parameters with
			// zero margins, replacing the layout parameters it had from the row layout.
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lay.setMargins(0, 0, 0, 0);
			v.findViewById(R.id.bar_list_record_name).setLayoutParams(lay);

		} else {
			double distanceKm = cursor.getDouble(7);
			String distance = new BigDecimal(String.valueOf(distanceKm)).toPlainString();
			// This is the same one-decimal truncation as in newView, for example 12.37 gives "12.3
			// km".
			distance = distance.substring(0, distance.indexOf('.') + 2);

			distance = distance + " km";
			distanceNum.setText(distance );
			// This must be set again because a recycled row may have had its distance hidden by
			// the branch above.
			distanceNum.setVisibility(View.VISIBLE);

		}
		
		//////// last additional information - "NEW"
		View viewNew = v.findViewById(R.id.bar_list_record_image_NEW);
		
		long datetime = cursor.getLong(6);

		if (System.currentTimeMillis() - datetime >= NEW_LATANCY) {
			viewNew.setVisibility(View.GONE);
		} else {
			viewNew.setVisibility(View.VISIBLE);
		}
	}
}
