package norravan.app.map;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.views.MapView;

/**
 * The map view of the map layout, drawing its tiles through the app's SavingTileProvider.
 */
public class SavingMapView extends MapView {

	public SavingMapView(Context context, AttributeSet attrs) {
		super(context, 256, new DefaultResourceProxyImpl(context), new SavingTileProvider(context), null, attrs);
	}
}
