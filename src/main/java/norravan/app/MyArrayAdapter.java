package norravan.app;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter of the city spinners: one city name a row, in the given TextView layout.
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

	public MyArrayAdapter(Context context, int layout, ArrayList<String> cities) {
		super(context, layout, cities);
	}
}
