/*
 * Shows offer rows from a database cursor as clickable list items, each with an optional distance
 * from the device to the offer's bar. The cursor's columns are read by index: 1 title, 2 time, 3
 * description, 4 bar id, 5 bar name, 6 address, 7 latitude, 8 longitude. newView and bindView fill
 * the same fields, so a change to one usually needs the same change in the other. Filtering runs
 * through a FilterQueryProvider if one is set; otherwise it queries DataBaseSelect for the city
 * given at construction. Tapping a row opens BarDetailsActivity with the row's bar id.
 */
package norravan.app.offer_list;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import norravan.app.R;
import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.database.DataBaseSelect;

import java.math.BigDecimal;

public class OffersListSimpleCursorAdapter extends SimpleCursorAdapter
		implements Filterable {

	/**
	 * Kept for the fallback filter query and the LocationManager lookup; the click listeners use
	 * the Context passed to newView or bindView instead.
	 */
	private final Context context;
	/**
	 * Used only to scope the fallback filter query in runQueryOnBackgroundThread.
	 */
	private final String city;
	/**
	 * Row layout resource inflated by newView; its root must be a LinearLayout because of the cast
	 * there.
	 */
	int layout;

	public OffersListSimpleCursorAdapter(Context context, int layout,Cursor c, String[] from, int[] to,
			String miasto) {
		super(context, layout, c, from, to);
		this.context = context;
		this.city = miasto;
		this.layout = layout;
	}

	/**
	 * Runs on the filter's worker thread; the returned cursor replaces the adapter's cursor, and a
	 * new DataBaseSelect is opened on each call.
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

		Cursor cursor;
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			DataBaseSelect dataBase = new DataBaseSelect(context);
			cursor = dataBase.selectFilterOffers(city, constraint);
		}

		return cursor;
	}

	/**
	 * Inflates with attachToRoot false so the list, not the inflater, adds the row to the parent.
	 */
	@Override
	public View newView(final Context context, Cursor cursor,
			final ViewGroup parent) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		LinearLayout view = (LinearLayout) layoutInflater.inflate(layout, parent, false);

		TextView barName = (TextView) view
				.findViewById(R.id.offers_list_record_bar_name);
		barName.setText(cursor.getString(5));

		TextView tittle = (TextView) view
				.findViewById(R.id.offers_list_offer_tittle);
		TextView time = (TextView) view.findViewById(R.id.offers_list_offer_time);
		TextView descrip = (TextView) view
				.findViewById(R.id.offers_list_offer_description);
		TextView id = (TextView) view
				.findViewById(R.id.offers_list_offer_id);
		TextView adres = (TextView) view
				.findViewById(R.id.offers_list_offer_address);
		id.setText(cursor.getString(4));
		tittle.setText(cursor.getString(1));

		time.setText(cursor.getString(2));
		descrip.setText(cursor.getString(3));
		adres.setText(cursor.getString(6));

		// The listener reads the bar id from the clicked row's hidden id TextView rather than from
		// the cursor, whose position will have moved on by click time; a non-numeric id makes
		// parseInt throw.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, BarDetailsActivity.class);
				intent.putExtra(
						"barId",
						Integer.parseInt(((TextView) v.findViewById(R.id.offers_list_offer_id))
								.getText().toString()));
				context.startActivity(intent);
			}
		});
		
		view.setFocusable(true);

		view.setBackgroundResource(R.drawable.row_list_background);
		TextView textView = (TextView) view.findViewById(R.id.offers_list_record_distance);

		Double szer = cursor.getDouble(7);
		Double dlug = cursor.getDouble(8);

		// A null result means there is no last fix from GPS or the network, and the distance view
		// is hidden.
		Location loc = findLastBestLocation();

		if (loc != null && szer!=null && dlug!=null) {

			Location location = new Location("");
			location.setLatitude(szer);
			location.setLongitude(dlug);
			// distanceTo gives metres, so 1234.5 m becomes 1.2345 km; going through
			// BigDecimal.toPlainString turns float text such as "1.0E-4" into "0.00010", so a
			// decimal point is there to cut at.
			String distance = new BigDecimal(String.valueOf(loc.distanceTo(location) / 1000)).toPlainString();
			// Keeps one digit after the point by cutting, not rounding: "1.2345" becomes "1.2 km"
			// and "0.00010" becomes "0.0 km".
			distance = distance.substring(0, distance.indexOf('.') + 2) + " km";
			textView.setText(distance);
		} else {
			textView.setVisibility(View.GONE);
		}

		return view;
	}
	
	/**
	 * Prefers the GPS provider's last known fix and falls back to the network provider's; it does
	 * not start a new location request, so the result may be old or null.
	 */
	private Location findLastBestLocation() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}

	/**
	 * Called for recycled rows, so every field and listener is set again to drop the previous
	 * row's values.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView barName = (TextView) view
				.findViewById(R.id.offers_list_record_bar_name);
		barName.setText(cursor.getString(5));

		TextView tittle = (TextView) view
				.findViewById(R.id.offers_list_offer_tittle);
		TextView time = (TextView) view.findViewById(R.id.offers_list_offer_time);
		TextView descrip = (TextView) view
				.findViewById(R.id.offers_list_offer_description);
		TextView id = (TextView) view
				.findViewById(R.id.offers_list_offer_id);
		TextView adres = (TextView) view
				.findViewById(R.id.offers_list_offer_address);

		id.setText(cursor.getString(4));
		adres.setText(cursor.getString(6));

		tittle.setText(cursor.getString(1));

		time.setText(cursor.getString(2));
		descrip.setText(cursor.getString(3));

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, BarDetailsActivity.class);
				intent.putExtra(
						"barId",
						Integer.parseInt(((TextView) v.findViewById(R.id.offers_list_offer_id))
								.getText().toString()));
				context.startActivity(intent);
			}
		});

		TextView textView = (TextView) view.findViewById(R.id.offers_list_record_distance);

		Double szer = cursor.getDouble(7);
		Double dlug = cursor.getDouble(8);

		Location loc = findLastBestLocation();

		if (loc != null && szer!=null && dlug!=null) {

			Location location = new Location("");
			location.setLatitude(szer);
			location.setLongitude(dlug);
			float distanceTo = loc.distanceTo(location) / 1000;
			String distance = new BigDecimal(String.valueOf(distanceTo)).toPlainString();
			distance = distance.substring(0, distance.indexOf('.') + 2) + " km";
			textView.setText(distance);
			// Made visible again because a recycled row may have been hidden by an earlier bind
			// that had no location.
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

}
