/*
 * Loads the next or previous offer for the small widget and pushes it to the first SmallWidget
 * instance. onStart reloads the saved city and starts one worker per start. Each worker holds the
 * service's monitor, sets the shared extras field and calls run(). run() selects an offer by id
 * and direction, falls back when none is found, and looks up the offer's bar for a distance from
 * the last known location. It then hands everything to SmallWidget.buildUpdate, which also stores
 * the new offerId for the arrows.
 */
package norravan.app.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.RemoteViews;

import norravan.app.R;
import norravan.app.database.DataBaseSelect;

import java.math.BigDecimal;

import logic.BarRecord;
import logic.Offer;

public class SmallWidgetService extends Service implements Runnable {
    SharedPreferences pref;
    /**
     * City from preferences, refreshed on each start and passed to every offer query.
     */
    String selectedCityStr = "";
    private final Object sLock = new Object();
    /**
     * Extras of the start being processed; valid only inside run() as called by the worker.
     */
    Bundle extras;

    public void onStart(Intent intent,int startId) {

        // A sticky restart after the process was killed brings no intent, and so nothing to show.
        if (intent == null) {
            stopSelf();
            return;
        }
        final Bundle startExtras = intent.getExtras();

        pref = getSharedPreferences(getString(R.string.preferencesxml), Context.MODE_PRIVATE);
        selectedCityStr = pref.getString("selectedCity", "");


        // Each worker reads the extras of its own start. The workers run one at a time, so a later
        // onStart can't replace what a pending worker sees.
        synchronized (sLock) {

            // The database and location work stay off the main thread.
            new Thread(new Runnable() {
                public void run() {
                    synchronized (SmallWidgetService.this) {
                        extras = startExtras;
                        SmallWidgetService.this.run();
                    }
                }
            }).start();

        }
    }

    @Override
    public void run() {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, SmallWidget.class));

            // With no SmallWidget placed the service only stops.
            if (appWidgetIds.length > 0) {
                int first = appWidgetIds[0];

                DataBaseSelect dbs=new DataBaseSelect(this);

                // Only offerID is read; a barId extra is ignored here.
                int offerId=extras.getInt("offerID");
                boolean left = false;
                String side=extras.getString("widgetSide");
                if (side.contentEquals("left")) {
                    left = true;
                } else if (side.contentEquals("right")) {
                    left = false;
                }
                // The flag is inverted before querying. For example, side "right" with offerID 42
                // queries (42, true), and on no result (Integer.MAX_VALUE, true). Side "left"
                // falls back to (-1, false), so each fallback keeps the flag of its first query.
                left=!left;

                BarRecord bar=null;
                Offer offer = dbs.selectOfferForWidget(selectedCityStr,offerId, left);

                if(offer==null){
                    if(!left) {
                        offer = dbs.selectOfferForWidget(selectedCityStr,-1,false);
                    }
                    else
                    {
                        offer = dbs.selectOfferForWidget(selectedCityStr,Integer.MAX_VALUE,true);}

                }
                // The bar is only needed for its coordinates; without an offer there is no bar and
                // no distance.
                if (offer!=null){
                    bar=dbs.selectBarByID(offer.getBarID());
                }

                // Stays null when there is no bar or no last known location.
                String distance=null;
                if(bar!=null){
                    Location theLastLocation = findLastBestLocation();
                    if(theLastLocation!=null) {
                        Location locationBar = new Location("");
                        locationBar.setLatitude(bar.getSzerokosc());
                        locationBar.setLongitude(bar.getDlugosc());
                        distance=new BigDecimal(String.valueOf(theLastLocation.distanceTo(locationBar)/1000)).toPlainString();
                        // Metres are turned into km with at most two decimals, e.g. 1234.567 m
                        // gives "1.23 km"; toPlainString keeps a distance under a metre out of the
                        // exponent form.
                        distance=distance.substring(0,Math.min(distance.length(),distance.indexOf('.')+3))+" km";
                    }
                }


                AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(first);

                RemoteViews updateViews = null;

                if (info != null) {
                    String className = info.provider.getClassName();

                    // Only a SmallWidget provider receives these views; null info skips the push.
                    if (className.equals(SmallWidget.class.getName())) {
                        updateViews = SmallWidget.buildUpdate(this, bar, offer, distance);
                    }
                    if (updateViews != null) {
                        appWidgetManager.updateAppWidget(first, updateViews);
                    }
                }
            }
            // Reached also without a widget or its provider info.
            this.stopSelf();
        }

    /**
     * Cached GPS fix first, then the cached network fix; null when both caches are empty.
     */
    private Location findLastBestLocation()
    {
        Location theLastLocation = ((LocationManager)getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if(theLastLocation == null )
        {
            theLastLocation = ((LocationManager)getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return theLastLocation;
    }

    /**
     * Started only, so binding is refused with null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
