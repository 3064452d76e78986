/*
 * Shows one bar's details in a popup view placed over an osmdroid MapView, filled from a
 * BarOverlayItem by setData after construction. Its text rows act as actions: the title opens
 * BarDetailsActivity with the id parsed back from the barId text, the link opens a browser and the
 * telephone opens a dialer. The close image calls destroyBallon, which removes the view from the
 * map and drops its entry from the index-keyed HashMap it shares with its creator. Every touch or
 * click handler stores the current time in MapActivity.czasOstatniegoDotknieciaBalona, and most
 * also bring this balloon in front of overlapping siblings.
 */
package norravan.app.map.ballon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norravan.app.R;
import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.map.MapActivity;

import java.util.HashMap;

import org.osmdroid.views.MapView;

public class BalloonOverlayView extends FrameLayout {

	/**
	 * The same map instance the creating overlay holds, so the removal in destroyBallon is seen
	 * there too.
	 */
	HashMap<Integer, BalloonOverlayView> ballonViewsHM;
	int index; //0-index wchodzi do ballonId w HashMapie
	MapView mapView;
	Context myContext;
	
	private TextView title, address;
	private TextView snippet;
	private TextView webLink;
	private TextView telephone;
	private TextView barId;
	private LinearLayout layout;

	public BalloonOverlayView(final MapView mapView, int balloonBottomOffset, int ballonIndex, HashMap<Integer, BalloonOverlayView> ballonViewsHM){
		super(mapView.getContext());
		this.ballonViewsHM = ballonViewsHM;
		this.index = ballonIndex;
		this.mapView = mapView;
		myContext = mapView.getContext();
		
		setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
			}
			
		});
		
		// Returning false leaves the event unconsumed, so click listeners still receive it after
		// the time is stamped.
		setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View arg0, MotionEvent arg1) {
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
				bringBallonToFront();
				return false;
			}
			
		});
		
		// Only the bottom padding varies, raising the content by balloonBottomOffset pixels.
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(mapView.getContext());
		layout.setVisibility(View.VISIBLE);

		LayoutInflater inflater = (LayoutInflater)mapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflated content is attached to layout and layout itself is
		// returned, so the lookups below search inside it.
		View v = inflater.inflate(R.layout.balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		address = (TextView) v.findViewById(R.id.balloon_item_address);
		snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		webLink = (TextView) v.findViewById(R.id.ballon_link);
		telephone = (TextView) v.findViewById(R.id.ballon_telephone);
		barId = (TextView) v.findViewById(R.id.ballon_bar_id);
		
		v.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
				bringBallonToFront();
				return false;
			}
			
		});
		
		//tekst w balonie - tytul
		title.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent(myContext, BarDetailsActivity.class);
				// The id comes from the barId text that setData writes; before setData runs that
				// text does not parse as an int.
				intent.putExtra("barId", Integer.valueOf(barId.getText().toString()));
				myContext.startActivity(intent);
				bringBallonToFront();			
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
			}
			
		});
		
		//tekst w balonie - opis
		snippet.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				bringBallonToFront();
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();	
			}
			
		});
		
		ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
		close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				destroyBallon();
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
			}
		});
		

		webLink.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				bringBallonToFront();
				Uri parsedLink = Uri.parse("http://"+webLink.getText().toString());
				Intent i = new Intent(Intent.ACTION_VIEW, parsedLink);
				myContext.startActivity(i);
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
			}
			
		});
		
		telephone.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				bringBallonToFront();
				// A country prefix is prepended, so a text 123456789 becomes tel:+48123456789.
				Uri parsedPhoneNumber = Uri.parse("tel:+48"+telephone.getText());
				Intent i = new Intent(Intent.ACTION_VIEW, parsedPhoneNumber);
				myContext.startActivity(i);
				MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
			}
			
		});
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);
	}
	
	/**
	 * Removing the view first and the map entry second keeps both in step; postInvalidate only
	 * schedules a redraw of the map.
	 */
	public void destroyBallon(){
		mapView.removeView(this);
		ballonViewsHM.remove(index);
		mapView.postInvalidate();
	}
	
	/**
	 * bringToFront reorders this view among the MapView's children, so the touched balloon is
	 * drawn above any it overlaps.
	 */
	protected void bringBallonToFront(){
		this.requestFocus();
		this.requestFocusFromTouch();
		this.bringToFront();
	}

	/**
	 * Runs for touches aimed at child rows too, so any touch inside stamps the time; the super
	 * result still lets children handle it.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		bringBallonToFront();
		MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returning true consumes touches that reach the balloon itself, so the parent map view does
	 * not receive them.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		bringBallonToFront();
		MapActivity.czasOstatniegoDotknieciaBalona = System.currentTimeMillis();
		return true;
	}

	/**
	 * Sets the view data from a given overlay item
	 * 
	 * @param barOverlayItem - The overlay item containing the relevant view data
	 */
	public void setData(BarOverlayItem barOverlayItem) {
		// Each optional string below shows its row when non-null and hides it with GONE when null,
		// so reused views need no reset.
		layout.setVisibility(View.VISIBLE);

		if(barOverlayItem.getTitle() != null){
			title.setVisibility(View.VISIBLE);
			title.setText(barOverlayItem.getTitle());
		}else{
			title.setVisibility(View.GONE);
		}
		
		if(barOverlayItem.getAddress() != null){
			address.setVisibility(View.VISIBLE);
			address.setText(barOverlayItem.getAddress());
		}else{
			address.setVisibility(View.GONE);
		}
		
		if(barOverlayItem.getSnippet() != null){
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(barOverlayItem.getSnippet());
		}else{
			snippet.setVisibility(View.GONE);
		}
		
		if(barOverlayItem.getTelephone() != null){
			telephone.setVisibility(View.VISIBLE);
			telephone.setText(barOverlayItem.getTelephone());
		}else{
			telephone.setVisibility(View.GONE);
		}
		
		if(barOverlayItem.getWebLink() != null){
			webLink.setVisibility(View.VISIBLE);
			webLink.setText(barOverlayItem.getWebLink());
		}else{
			webLink.setVisibility(View.GONE);
		}
		
		// Always written, since the title click handler parses it back into an int.
		barId.setText(String.valueOf(barOverlayItem.getBarID()));
	}
}
