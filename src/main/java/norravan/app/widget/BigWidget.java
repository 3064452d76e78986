/*
 * Drives the large home-screen widget through one shared RemoteViews and a set of static fields.
 * onUpdate and changeCity reset the shown bar and offer, wire the icon, city and update buttons to
 * PendingIntents, and start BigWidgetService in offer mode. buildUpdate fills in the bar and offer
 * it is given and wires four arrow buttons back to that service with a left or right side.
 * changeButtonUpdate swaps the enabled and disabled update buttons. onReceive handles the
 * city-change broadcast, reusing the cached provider, manager and ids when an earlier onUpdate
 * stored them.
 */
package norravan.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import norravan.app.NorraVan;
import norravan.app.R;
import norravan.app.bar_details.BarDetailsActivityForWidget;

import logic.BarDetails;
import logic.BarRecord;
import logic.Offer;

public class BigWidget extends AppWidgetProvider {
	/**
	 * Set by onUpdate. Together with AWM, IDs and context, it lets onReceive and later onUpdate
	 * calls with null arguments reuse the last real values.
	 */
	public static BigWidget Widget = null;
	public static AppWidgetManager AWM;
	public static int[] IDs;
	static Context context;
	/**
	 * Single RemoteViews shared by every method and created lazily on first use. Each method edits
	 * it in place rather than building a new one.
	 */
	private static RemoteViews main;
	/**
	 * barId and offerId start at -1 and Integer.MAX_VALUE and return to those values on each
	 * reset. buildUpdate stores the shown ids here, and offerId goes back to Integer.MAX_VALUE
	 * when a bar has no offer.
	 */
	static int barId=-1;
	static int offerId=Integer.MAX_VALUE;
	
	
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Only the city-change action is handled beyond the base class. A live instance simply
		// reruns onUpdate; otherwise only the first widget id is refreshed.
		if (intent.getAction().equals(SmallWidget.CITY_CHANGED))
		{
			if (Widget!=null)
				 Widget.onUpdate(context, null,null);
			else
			{
				SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
				String selectedCity = settings.getString("selectedCity", "");
				ComponentName thisWidget = new ComponentName(context, BigWidget.class);
		        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		        int [] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		        if (allWidgetIds.length > 0)
		        {
		            int widgetId = allWidgetIds[0];
		            AppWidgetProviderInfo appWidgetInfo = appWidgetManager .getAppWidgetInfo(widgetId);
		            // The provider class is checked so changeCity runs only when that first id
		            // belongs to BigWidget. Missing provider info yields an empty name and no
		            // update.
		            String widgetClassName = appWidgetInfo == null ? "" : appWidgetInfo.provider.getClassName();
		            RemoteViews views=null;
		            
		            if (widgetClassName.equals(BigWidget.class.getName()))
						views = changeCity(context,selectedCity);

		            if(views != null)
		            	appWidgetManager.updateAppWidget(widgetId,views);
		        }
			}
				
		}
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		// Resetting first means the service request below always starts from barId -1 and offerID
		// Integer.MAX_VALUE.
		barId = -1;
		offerId = Integer.MAX_VALUE;
		// Null arguments, as passed from onReceive, fall back to the values cached by the previous
		// call, which are then stored again.
		if(context==null)
			context = BigWidget.context;
		if(appWidgetManager==null)
			appWidgetManager = BigWidget.AWM;
		if(appWidgetIds == null)
			appWidgetIds = BigWidget.IDs;
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	    BigWidget.Widget = this;
	    BigWidget.context = context;
	    BigWidget.AWM = appWidgetManager;
	    BigWidget.IDs = appWidgetIds;
	    if(main == null)
			main = new RemoteViews(context.getPackageName(),  R.layout.widget);
	    
		// Request codes come from the low 28 bits of the clock plus small offsets, so each button
		// gets its own PendingIntent and its extras are not shared. For a masked clock of 1000,
		// the codes here are 1000, 1001 and 1002.
		int m = (int)( System.currentTimeMillis() & 0xfffffff );
		
		
		Intent intent = new Intent(context, NorraVan.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_icon, pendingIntent);
		
		//change city
		m = (int)(System.currentTimeMillis()&0xfffffff)+1;
		intent = new Intent(context,WidgetCityChooseActivity.class);
		intent.putExtra("widgetClickMode", "big");
		pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_city, pendingIntent);
		
		//write current city name
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
		String text = settings.getString("selectedCity", "");
		// An empty saved city leaves the button text as it was.
		if(!"".equals(text))
			main.setTextViewText(R.id.widget_btn_city, text);
		
		//update
		m = (int)(System.currentTimeMillis()&0xfffffff)+2;
		intent = new Intent(context,WidgetUpdateService.class);
		pendingIntent = PendingIntent.getService(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_update, pendingIntent);

		// With no city saved, the chooser opens at once. FLAG_ACTIVITY_NEW_TASK is needed because
		// a widget provider's context is not an activity.
		if("".equals(text))
		{
		    
			intent = new Intent(context, WidgetCityChooseActivity.class);
			intent.putExtra("widgetClickMode", "big");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
				
		else
		{
			// Otherwise BigWidgetService is started in offer mode, side right, with offerID
			// Integer.MAX_VALUE and barId -1. main is not pushed to the manager in this method.
			intent = new Intent(context,BigWidgetService.class);
			intent.putExtra("widgetClickMode","offer");
			intent.putExtra("widgetSide", "right");
			intent.putExtra("offerID", Integer.MAX_VALUE);
    		intent.putExtra("barId", barId);
    		context.startService(intent);
		}
	}
	
	/**
	 * Fills main from a bar and an offer, either of which may be null, and rewires every button.
	 * With both null, only the click handlers change.
	 */
	public static RemoteViews buildUpdate(BigWidgetService context,BarRecord bar, Offer off, String distance)
	{
		
		if (main == null)
			main = new RemoteViews(context.getPackageName(),  R.layout.widget);
		
		//first line
		if (bar != null)
		{
			// A null distance shows the app name in place of the distance text.
			if (distance != null)
				main.setTextViewText(R.id.widget_Distance_tv, distance+" "+context.getString(R.string.from_you));
			else
				main.setTextViewText(R.id.widget_Distance_tv, context.getString(R.string.app_name));
		}
		
		//adress line
		if (bar != null)
		{
			main.setTextViewText(R.id.widget_bar_name, bar.getName());
			main.setTextViewText(R.id.widget_bar_profil, bar.getProfile());
			main.setTextViewText(R.id.widget_bar_adress, bar.getAddress());
			// barId is stored before the offer section so the offer click and the bar arrows below
			// carry this bar's id. With a null bar, they keep the previous one.
			barId = bar.getId();
			// Offsets -2 and -1 keep the bar and offer click codes apart from the icon code m and
			// the arrow codes m+1 to m+4 below.
			int m = (int)( (System.currentTimeMillis()& 0xfffffff)-2 );
			Intent intent = new Intent(context, BarDetailsActivityForWidget.class);
			intent.putExtra("barId", barId);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
			main.setOnClickPendingIntent(R.id.widget_Bar_LL, pendingIntent);
		}
		
		//offer line
		if (off != null)
		{
			main.setTextViewText(R.id.widget_offer_tittle, off.getNaglowek());
			main.setTextViewText(R.id.widget_offer_description, off.getOpis());
			main.setTextViewText(R.id.widget_offer_time, off.getOkres());
			offerId = off.getId();
			
			int m = (int) ((System.currentTimeMillis()& 0xfffffff)-1);
			Intent intent = new Intent(context, BarDetailsActivityForWidget.class);
			intent.putExtra("barId", barId);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
			main.setOnClickPendingIntent(R.id.widget_Offer_LL, pendingIntent);
			
		} else if (bar != null)
		{
			main.setTextViewText(R.id.widget_offer_tittle, " ");
			main.setTextViewText(R.id.widget_offer_description, " ");
			main.setTextViewText(R.id.widget_offer_time, context.getString(R.string.bar_detalis_tab_offers_no_offers));
			offerId = Integer.MAX_VALUE;
			Intent intent =new Intent(context, BarDetails.class);
			int m= (int) ((System.currentTimeMillis()& 0xfffffff)-1);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
			main.setOnClickPendingIntent(R.id.widget_Offer_LL, pendingIntent);
		}
			
		
		int m = (int)( System.currentTimeMillis()& 0xfffffff );
		Intent intent = new Intent(context, NorraVan.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_icon, pendingIntent);
		
		//bar_left
		m = (int)(System.currentTimeMillis()&0xfffffff)+1;
		// Bar arrows send only barId and offer arrows only offerID, each with a side, so
		// BigWidgetService gets the currently shown id of the row that was tapped.
		intent = new Intent(context,BigWidgetService.class);
		intent.putExtra("barId", barId);
		intent.putExtra("widgetClickMode","bar");
		intent.putExtra("widgetSide", "left");
		pendingIntent = PendingIntent.getService(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_bar_button_left, pendingIntent);
		
		//bar_right
		m = (int)(System.currentTimeMillis()&0xfffffff)+2;
		intent = new Intent(context,BigWidgetService.class);
		intent.putExtra("barId", barId);
		intent.putExtra("widgetClickMode","bar");
		intent.putExtra("widgetSide", "right");
		pendingIntent = PendingIntent.getService(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_bar_button_right, pendingIntent);
		
		//offer_left
		m = (int)(System.currentTimeMillis()&0xfffffff)+3;
		intent = new Intent(context,BigWidgetService.class);
		intent.putExtra("widgetClickMode","offer");
		intent.putExtra("widgetSide", "left");
		intent.putExtra("offerID", offerId);
		pendingIntent = PendingIntent.getService(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_Offer_button_left, pendingIntent);
		
		//offer_right
		m = (int)(System.currentTimeMillis()&0xfffffff)+4;
		intent = new Intent(context,BigWidgetService.class);
		intent.putExtra("widgetClickMode","offer");
		intent.putExtra("widgetSide", "right");
		intent.putExtra("offerID", offerId);
		pendingIntent = PendingIntent.getService(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_Offer_button_right, pendingIntent);

		return main;
	}
	
	/**
	 * Shows exactly one of the two update buttons: the active one when toUpdate is true, the
	 * disabled one otherwise.
	 */
	static public RemoteViews changeButtonUpdate(WidgetUpdateService wus,boolean toUpdate)
	{
		if(main == null)
			main = new RemoteViews(wus.getPackageName(),  R.layout.widget);
		
		if(toUpdate){
		main.setViewVisibility(R.id.widget_btn_update, View.VISIBLE);
		main.setViewVisibility(R.id.widget_btn_update_disabled, View.GONE);  
		}
		else{
			main.setViewVisibility(R.id.widget_btn_update, View.GONE);
			main.setViewVisibility(R.id.widget_btn_update_disabled, View.VISIBLE);
			
		}
		
		return main;
	}
	
	/**
	 * Rebuilds the top row for the saved city and starts BigWidgetService from the reset ids,
	 * returning main so onReceive can push it to the first widget.
	 */
	static public RemoteViews changeCity(Context context,String selectedCity)
	{
		barId = -1;
		offerId = Integer.MAX_VALUE;
		if (main == null)
			main = new RemoteViews(context.getPackageName(),  R.layout.widget);
		
		int m = (int)( System.currentTimeMillis()& 0xfffffff );
		Intent intent = new Intent(context, NorraVan.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_icon, pendingIntent);
		
		m = (int)(System.currentTimeMillis()&0xfffffff)+1;
		intent = new Intent(context,WidgetCityChooseActivity.class);
		intent.putExtra("widgetClickMode", "big");
		pendingIntent = PendingIntent.getActivity(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_city, pendingIntent);
		
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
		String text = settings.getString("selectedCity", "");
		// Unlike onUpdate, this writes the city text even when it is empty.
		main.setTextViewText(R.id.widget_btn_city, text);
		
		m = (int)(System.currentTimeMillis()&0xfffffff)+2;
		intent = new Intent(context,WidgetUpdateService.class);
		pendingIntent = PendingIntent.getService(context, m, intent, 0);
		main.setOnClickPendingIntent(R.id.widget_btn_update, pendingIntent);
		
		// This start uses the same extras as onUpdate, after barId and offerId were reset above.
		intent = new Intent(context,BigWidgetService.class);
		intent.putExtra("widgetClickMode","offer");
		intent.putExtra("widgetSide", "right");
		intent.putExtra("offerID", Integer.MAX_VALUE);
		intent.putExtra("barId", barId);
		context.startService(intent);
		
		return main;
	}
}
