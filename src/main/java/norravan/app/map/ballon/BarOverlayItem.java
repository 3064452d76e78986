/*
 * Adds a bar's address, web link, telephone and numeric id to an osmdroid OverlayItem;
 * BalloonOverlayView.setData reads these getters and hides a row whose string is null.
 */
package norravan.app.map.ballon;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class BarOverlayItem extends OverlayItem {

	String webLink;
	String telephone;
	String address;
	int barID;
	
	/**
	 * Address comes second but is kept here, while aDescription goes to the parent as its snippet.
	 */
	public BarOverlayItem(String aTitle, String address, String aDescription, GeoPoint aGeoPoint, String webLink, String telephone, int barid) {
		super(aTitle, aDescription, aGeoPoint);
		this.webLink = webLink;
		this.telephone = telephone;
		this.address = address;
		this.barID = barid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWebLink() {
		return webLink;
	}

	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBarID() {
		return barID;
	}

	public void setBarID(int barID) {
		this.barID = barID;
	}
	
}
