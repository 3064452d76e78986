/*
 * Pushes bar and offer data to the big home-screen widget, one background pass per start. onStart
 * reloads the saved city and starts a worker thread for each start. Each worker holds the
 * service's monitor, sets the shared extras field and calls run(). run() picks a bar and an offer
 * from the database according to the click mode, side and ids in the extras, and measures the
 * distance from the last known location. It then asks BigWidget.buildUpdate for views, pushes them
 * to the first BigWidget instance and stops the service.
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
import java.util.ArrayList;

import logic.BarRecord;
import logic.Offer;

public class BigWidgetService extends Service implements Runnable {
    SharedPreferences pref;
    /**
     * City read from preferences on every start and passed to every database selection; it is
     * empty when no city has been saved.
     */
    String selectedCityStr = "";
    private final Object sLock = new Object();
    /**
     * Extras of the start being processed. The worker sets this field just before calling run(),
     * so run() must only be reached that way; called directly, it would read null or an earlier
     * start's bundle.
     */
    Bundle extras;

    public void onStart(Intent intent,int startId) {

        // A sticky restart after the process was killed brings no intent, and so nothing to show.
        if (intent == null) {
            stopSelf();
            return;
        }
        final Bundle startExtras = intent.getExtras();

        // Preferences are read again on each start, so a city chosen since the last start is used.
        pref = getSharedPreferences(getString(R.string.preferencesxml), Context.MODE_PRIVATE);
        selectedCityStr = pref.getString("selectedCity", "");


        // Each worker reads the extras of its own start. The workers run one at a time, so a later
        // onStart can't replace what a pending worker sees.
        synchronized (sLock) {

            // The database and location work run off the main thread; the outer lock only guards
            // the thread creation.
            new Thread(new Runnable() {
                public void run() {
                    synchronized (BigWidgetService.this) {
                        extras = startExtras;
                        BigWidgetService.this.run();
                    }
                }
            }).start();

        }
    }

    @Override
    public void run() {

        Offer offer = null;
        BarRecord bar = null;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, BigWidget.class));

        // With no BigWidget placed nothing is queried, and the service goes straight to stopSelf.
        if (appWidgetIds.length > 0) {
            // Only the first widget id is ever updated, even when several instances exist.
            int first = appWidgetIds[0];

            DataBaseSelect dbs=new DataBaseSelect(this);

            // Bundle.getInt yields 0 for a missing key, so an intent without these extras queries
            // with id 0.
            int barId=extras.getInt("barId");
            int offerId=extras.getInt("offerID");
            boolean left = false;
            String side=extras.getString("widgetSide");
            // Only "left" sets left to true; any other side value means right.
            if (side.contentEquals("left")) {
                left = true;
            } else if (side.contentEquals("right")) {
                left = false;
            }

            String widgetClickMode=extras.getString("widgetClickMode");

            // In bar mode the clicked bar id and direction go to the query. When it finds nothing,
            // the query is retried with Integer.MAX_VALUE going left or -1 going right in place of
            // the clicked id.
            if (widgetClickMode.contentEquals("bar")) {
                bar=dbs.selectBarForWidget(selectedCityStr,barId, left);
                if (bar==null){
                    if(left) {
                        bar = dbs.selectBarForWidget(selectedCityStr,Integer.MAX_VALUE,true);
                    }
                    else
                    {
                        bar = dbs.selectBarForWidget(selectedCityStr,-1,false);}


                }
                if(bar!=null){
                    // The offer shown with a bar is the last element of that bar's offer list; an
                    // empty or null list leaves offer null.
                    ArrayList<Offer> ListOfBarOffers=dbs.selectBarOfferByBarId(bar.getId());

                    if(ListOfBarOffers!=null) {
                        if (ListOfBarOffers.size() > 0) {
                            offer = ListOfBarOffers.get(ListOfBarOffers.size() - 1);
                        }
                    }
                }

            }

            // Offer mode passes !left, the opposite of bar mode. For example, a left click with
            // offerID 7 queries (7, false), and on no result falls back to (-1, false). A right
            // click falls back to (Integer.MAX_VALUE, true), so each fallback keeps the flag of
            // its first query.
            if (widgetClickMode.contentEquals("offer")) {
                offer=dbs.selectOfferForWidget(selectedCityStr,offerId, !left);
                if(offer==null){
                    if(left) {
                        offer = dbs.selectOfferForWidget(selectedCityStr,-1,false);
                    }
                    else
                    {
                        offer = dbs.selectOfferForWidget(selectedCityStr,Integer.MAX_VALUE,true);}
                }

                if (offer!=null){
                    bar=dbs.selectBarByID(offer.getBarID());
                }
                else{
                    // Only when no offer is found for the start values offerID Integer.MAX_VALUE
                    // and barId -1 is a bar chosen instead, together with its last offer.
                    if(offerId==Integer.MAX_VALUE&&barId==-1){
                        bar = dbs.selectBarForWidget(selectedCityStr,barId,false);
                        if(bar!=null){
                            ArrayList<Offer> ListOfBarOffers=dbs.selectBarOfferByBarId(bar.getId());
                            if(ListOfBarOffers!=null) {
                                if (ListOfBarOffers.size() > 0) {
                                    offer = ListOfBarOffers.get(ListOfBarOffers.size() - 1);
                                }
                            }
                        }

                    }
                }
            }


            // distance stays null without a bar or without any last known location, and
            // buildUpdate receives that null.
            String distance=null;
            if(bar!=null){
                Location theLastLocation = findLastBestLocation();
                if(theLastLocation!=null) {
                    Location locationBar = new Location("");
                    locationBar.setLatitude(bar.getSzerokosc());
                    locationBar.setLongitude(bar.getDlugosc());
                    // distanceTo returns metres, so dividing by 1000 gives km. The substring keeps
                    // at most two decimals, e.g. 1234.567 m becomes "1.234567" and then "1.23 km".
                    // toPlainString keeps a distance under a metre out of the exponent form.
                    distance=new BigDecimal(String.valueOf(theLastLocation.distanceTo(locationBar)/1000)).toPlainString();
                    distance=distance.substring(0,Math.min(distance.length(),distance.indexOf('.')+3))+" km";
                }
            }

            // getAppWidgetInfo can return null, and then no views are pushed.
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(first);

            RemoteViews updateViews = null;

            if (info != null) {
                String className = info.provider.getClassName();

                // The provider class is checked before building, so an id owned by another
                // provider is never updated with these views.
                if (className.equals(BigWidget.class.getName())) {
                    updateViews = BigWidget.buildUpdate(this, bar, offer, distance);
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
     * Returns the cached GPS fix, or the cached network fix when GPS has none; no new fix is
     * requested, so the result is null when both caches are empty.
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
     * The service is only started, never bound, so no binder is offered.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
