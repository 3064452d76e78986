/*
 * Abstract holder of shared static final values that is never instantiated: mostly String
 * constants whose text equals the field name, plus one int code and a few strings whose text
 * differs from their name.
 */
package logic;

public abstract class Constants {
	
    public static final String dataBaseVersion = "dataBaseVersion";
    public static final String selectedCity="selectedCity";
    public static final String showUserIconOnMap="showUserIconOnMap";
    public static final String deletingMaps="deletingMaps";
    public static final String offer="offer";
    public static final String offerID="offerID";
    public static final String bar="bar";
    public static final String zoom="zoom";
    public static final String widgetClickMode="widgetClickMode";
    public static final String big="big";
    public static final String small="small";
    public static final String widgetSize="widgetSize";
    public static final String barId ="barId";
	public static final int ASK_ABOUT_CITY_DIALOG_CODE = 11;
	public static final String facebook="www.facebook.com/pages/SampleDiner/100000000000000";
	public static final String twitter="www.twitter.com/#!/sample_diner";
	public static final String right="right";
	public static final String left="left";
	public static final String widgetSide="widgetSide";
	public static final String dlug = "dlug";
	public static final String szer = "szer";
	/**
	 * Code that matches on this value must use this constant, since its text is not the same as
	 * the field name.
	 */
	public static final String openBallon_barID = "ballon_id";
}
