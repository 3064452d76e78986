package norravan.app.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import norravan.app.updater.Updater;

//serwis uruchamiany przez widget
//na czas aktualizacji ofert i barow przycisk odswiezania jest wylaczony, po aktualizacji wlaczany ponownie
public class WidgetUpdateService extends Service implements Runnable {

	/**
	 * Disables the refresh button on the widgets before the worker thread starts, so the button
	 * stays greyed out for the whole update.
	 */
	@Override
	public void onStart(Intent intent,int startId)
	{
		super.onStart(intent, startId);
		setButtonUpdateEnalbed(false);
        // The update runs off the main thread. The service is its own Runnable.
        new Thread(this).start();

	}
	
	/**
	 * Offers are updated before bars and their details. The button is re-enabled only after both
	 * calls return, and then the service stops itself.
	 */
	@Override
	public void run() {
        Updater u=new Updater(getBaseContext());
        u.updateOffers();
        u.updateBars_and_BarDetails();
        setButtonUpdateEnalbed(true);
        WidgetUpdateService.this.stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started service only; binding returns no interface.
		return null;
	}

    /**
     * Every placed instance of each widget kind gets the new button state, when the first one,
     * ids[0], belongs to that kind.
     */
    void setButtonUpdateEnalbed(boolean enabled)
    {
   	 //select the right widget to send it action
    	AppWidgetManager awm = AppWidgetManager.getInstance(this);
        int ids[];
        RemoteViews contentView=null;
	    ids = awm.getAppWidgetIds(new ComponentName(this,BigWidget.class));  
	    if (ids.length > 0) 
	    {  
	        int id = ids[0];  
	        AppWidgetProviderInfo awpi = awm.getAppWidgetInfo(id);  
	        String className = awpi == null ? "" : awpi.provider.getClassName();  
	        // If the provider class differs, contentView stays null and nothing is sent to that
	        // widget.
	        if (className.equals(BigWidget.class.getName())) { 
	          contentView = BigWidget.changeButtonUpdate(this, enabled);   
	        }  
	          
	        if (contentView != null) {  
	            awm.updateAppWidget(ids, contentView);  
	        }  
	      }
	    
	    
	    awm = AppWidgetManager.getInstance(this);
	    contentView = null;
	    ids = awm.getAppWidgetIds(new ComponentName(this,
	    		SmallWidget.class));  
	    if (ids.length > 0) 
	    {  
	        int id = ids[0];  
	        AppWidgetProviderInfo awpi = awm.getAppWidgetInfo(id);  
	        String className = awpi == null ? "" : awpi.provider.getClassName();  
	        if (className.equals(SmallWidget.class.getName())) { 
	          contentView = SmallWidget.changeButtonUpdate(this, enabled);   
	        }  
	          
	        if (contentView != null) {  
	            awm.updateAppWidget(ids, contentView);  
	        }  
	      }
    }
}
