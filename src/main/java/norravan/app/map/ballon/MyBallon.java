/*
 * A map marker overlay whose open balloons live in a HashMap keyed by list index, which may be
 * shared with the caller and is handed to every balloon so it can remove itself. onTap builds a
 * balloon only when its index has none, then centres the map on the item. refreshBallons rebuilds
 * every open balloon so its text and position match the current list. setBalloonBottomOffset
 * should run before taps, because the offset is read only when a balloon is built.
 */
package norravan.app.map.ballon;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Overlay of the bar markers. A tap on a marker opens its balloon, one BalloonOverlayView per item
 * index.
 */
public class MyBallon<Item> extends ItemizedIconOverlay<OverlayItem> {

	private final MapView mapView;
	private BarOverlayItem createdItem;
	/**
	 * Pixels of bottom padding given to each new balloon; 0 until setBalloonBottomOffset is
	 * called.
	 */
	private int viewOffset;
	final MapController mc;
	List<Item> bars;
	HashMap<Integer, BalloonOverlayView> ballonViewsHM;
	

	/**
	 * pList is cast unchecked; its items must be BarOverlayItem or the cast in onTap fails. A null
	 * map starts empty, otherwise it is shared with the caller.
	 */
	public MyBallon(List<Item> pList, Drawable pDefaultMarker, OnItemGestureListener<Item> pOnItemGestureListener, ResourceProxy pResourceProxy, MapView mapView, HashMap<Integer, BalloonOverlayView> ballons) {
		super((List<OverlayItem>) pList, pDefaultMarker, (OnItemGestureListener<OverlayItem>) pOnItemGestureListener, pResourceProxy);
		this.mapView = mapView;
		mc = mapView.getController();
		bars = pList;
		if(ballons==null){
			ballonViewsHM = new HashMap<Integer, BalloonOverlayView>();	
		}
		else{
			ballonViewsHM = ballons;
		}
	}

	public void setBalloonBottomOffset(int pixels){
		viewOffset = pixels;
	}

	/**
	 * A second tap on an index that already has a balloon creates nothing but still animates to
	 * the point; true marks the tap handled.
	 */
	public final boolean onTap(int index) {
		createdItem = (BarOverlayItem) bars.get(index);
		GeoPoint point = createdItem.getPoint();
		BalloonOverlayView oneBalloonView = ballonViewsHM.get(index);
		if (oneBalloonView == null){
			BalloonOverlayView balloonView = new BalloonOverlayView(mapView, viewOffset, index, ballonViewsHM);
			balloonView.setData(createdItem);
			final MapView.LayoutParams params = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, 8, 0, 0);
			balloonView.setVisibility(View.VISIBLE);
			// Stored before addView, so a later tap on the same index finds it and skips creation.
			ballonViewsHM.put(index,balloonView);
			mapView.addView(balloonView, params);
		}
		mc.animateTo(point);
		return true;
	}

	/**
	 * For index i with an open balloon, the old view destroys itself, which also removes entry i,
	 * then a new one is built from bars.get(i) and put back under the same index.
	 */
	public  void refreshBallons() {
		//index to ballonId		
		for(int i=0; i<mItemList.size();i++){
			if(ballonViewsHM.get(i) != null){
				BalloonOverlayView oldBalloon = ballonViewsHM.get(i);
				oldBalloon.destroyBallon(); //usunie ten balon i wywola ballonViewsHM.remove(ballonIndex);
				GeoPoint point = this.createItem(oldBalloon.index).getPoint(); //musze pobrac biezacy index
				BalloonOverlayView oneBalloonView = new BalloonOverlayView(mapView, viewOffset, oldBalloon.index, ballonViewsHM);
				oneBalloonView.setData((BarOverlayItem) bars.get(i));
				final MapView.LayoutParams params = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, 8, 0, 0);
				oneBalloonView.setVisibility(View.VISIBLE);
				// Needed because destroyBallon just removed this key.
				ballonViewsHM.put(oldBalloon.index, oneBalloonView);
				mapView.addView(oneBalloonView, params);
			}
		}
	}

	public HashMap<Integer, BalloonOverlayView> getBallonViewsHM() {
		return ballonViewsHM;
	}

	/**
	 * Balloons already open keep the map they were built with, so their close button still edits
	 * the old map.
	 */
	public void setBallonViewsHM(
			HashMap<Integer, BalloonOverlayView> ballonViewsHM) {
		this.ballonViewsHM = ballonViewsHM;
	}


}
