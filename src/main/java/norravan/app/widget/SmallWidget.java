/*
 * Home-screen provider for the small widget, which shows one offer at a time with left and right
 * arrows. All builders share one static RemoteViews and the static position fields barId and
 * offerId. onUpdate resets the position and wires the update, app-icon and city buttons. It then
 * opens the city chooser when no city is saved, or starts SmallWidgetService to load the first
 * offer. That service calls buildUpdate, which fills in the offer and rewires the arrows with the
 * current offerId. changeCity repeats onUpdate's wiring for when no provider instance is alive,
 * and a CITY_CHANGED broadcast or the city chooser picks between the two paths.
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

public class SmallWidget extends AppWidgetProvider {

    /**
     * Instance from the latest onUpdate. It lets other code re-run onUpdate with null arguments,
     * which are then replaced by the stored context, AWM and IDs.
     */
    public static SmallWidget Widget;
    public static AppWidgetManager AWM;
    public static int[] IDs;
    static Context context;
    /**
     * One RemoteViews mutated by every builder. Texts and click intents set earlier stay in place
     * until a later call overwrites them.
     */
    public static RemoteViews main;

    /**
     * Current position; -1 and Integer.MAX_VALUE are start values that onUpdate and changeCity
     * restore. buildUpdate stores the shown offer's id in offerId, and the arrow clicks send it
     * back.
     */
    static int barId=-1;
    static int offerId=Integer.MAX_VALUE;
    public static String CITY_CHANGED="CITY_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The super call keeps the standard widget broadcasts dispatched to onUpdate before the
        // custom action is checked.
        super.onReceive(context, intent);

        String action=intent.getAction();
        if(action.equals(CITY_CHANGED)){
            // A live instance re-runs onUpdate with its stored arguments. Otherwise changeCity
            // rebuilds the views, and they are pushed to the first SmallWidget id.
            if (Widget != null) {
                Widget.onUpdate(context,null,null);
            } else{
                SharedPreferences local_prefs;
                local_prefs = context.getSharedPreferences(context.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
                String selectedCityStr=local_prefs.getString("selectedCity", "");
                RemoteViews updateViews = null;

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallWidget.class));

                if (appWidgetIds.length > 0) {
                    int first = appWidgetIds[0];
                    AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(first);

                    // Missing provider info becomes an empty class name, which fails the check
                    // below, so nothing is pushed.
                    String className = info == null ? "" : info.provider.getClassName();

                    if (className.equals(SmallWidget.class.getName())) {
                        updateViews = changeCity(context,selectedCityStr);
                    }
                    if (updateViews != null) {
                        appWidgetManager.updateAppWidget(first, updateViews);
                    }
                }
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if (main == null) {
            main = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        }

        // Each update restarts browsing from the start values, which the service call below also
        // sends.
        barId=-1;
        offerId=Integer.MAX_VALUE;

        //jeśli wywołano onUpdate z działającego obiektu
        if (context == null) {
            // The parameter shadows the static field, so this.context reads the stored static
            // context.
            context = this.context;
        }
        if (appWidgetManager == null) {
            appWidgetManager = AWM;
        }
        if (appWidgetIds == null) {
            appWidgetIds = IDs;
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Storing happens after the null replacement, so a call with null arguments keeps the
        // earlier context, manager and ids and never stores nulls.
        Widget = this;
        this.context = context;
        AWM = appWidgetManager;
        IDs = appWidgetIds;

        PendingIntent pendingIntent;
        int uniqueID;
        Intent intent;

        SharedPreferences local_prefs;
        local_prefs = context.getSharedPreferences(context.getString(R.string.preferencesxml), Context.MODE_PRIVATE);
        String selectedCityStr=local_prefs.getString("selectedCity", "");

        if(selectedCityStr!="") {
            main.setTextViewText(R.id.widget_btn_city,selectedCityStr);
        }

        //update
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) + 2;
        intent = new Intent(context, WidgetUpdateService.class);
        pendingIntent = PendingIntent.getService(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_update, pendingIntent);

        //główne okno programu
        uniqueID= (int) (System.currentTimeMillis() & 0x10000004 );
        intent = new Intent(context, NorraVan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        pendingIntent = PendingIntent.getActivity(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_icon, pendingIntent);

        //wybór miasta
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) + 6;
        intent = new Intent(context, WidgetCityChooseActivity.class);
        intent.putExtra("widgetClickMode","small");
        pendingIntent = PendingIntent.getActivity(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_city, pendingIntent);

        // Without a saved city the chooser opens right away. NEW_TASK is needed because a
        // non-activity context starts it.
        if(selectedCityStr=="") {
            intent = new Intent(context, WidgetCityChooseActivity.class);
            intent.putExtra("widgetClickMode","small");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            // Side "right" with offerID Integer.MAX_VALUE makes the service load the first offer.
            intent = new Intent(context, SmallWidgetService.class);
            intent.putExtra("widgetClickMode", "offer");
            intent.putExtra("widgetSide", "right");
            intent.putExtra("offerID", Integer.MAX_VALUE);
            intent.putExtra("barId", barId);
            context.startService(intent);
        }

    }


    /**
     * Called from SmallWidgetService's worker thread. With an offer, it writes the offer's texts,
     * records its id in offerId and makes the offer area open that offer's bar details. It then
     * rewires the icon and both arrows, and returns the shared views for the caller to push.
     */
    public static RemoteViews buildUpdate(SmallWidgetService context, BarRecord bar, Offer offer,String distance) {

        if (main == null) {
            main = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        }

        int uniqueID;
        PendingIntent pendingIntent;
        Intent intent;

        if (offer != null) {
            main.setTextViewText(R.id.widget_offer_tittle, offer.getNaglowek());
            main.setTextViewText(R.id.widget_offer_description, offer.getOpis());
            main.setTextViewText(R.id.widget_offer_time, offer.getOkres());
            // Stored so the arrow intents below carry this offer's id as their starting point.
            offerId=offer.getId();

            uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) - 2;
            intent = new Intent(context, BarDetailsActivityForWidget.class);
            intent.putExtra("barId", offer.getBarID());
            pendingIntent = PendingIntent.getActivity(context, uniqueID, intent, 0);
            main.setOnClickPendingIntent(R.id.widget_Offer_LL, pendingIntent);
            // The distance text falls back to the app name when no location or bar was found.
            if(distance!=null) {
                main.setTextViewText(R.id.widget_Distance_tv, distance + " " + context.getString(R.string.from_you));
            }
            else{
                main.setTextViewText(R.id.widget_Distance_tv, context.getString(R.string.app_name));
            }

        } else {
            // With no offer and offerId still a start value, a "no offers" text is shown. With no
            // offer but a real offerId, the texts of the previous offer stay.
            if(offerId==-1 || offerId==Integer.MAX_VALUE) {
                main.setTextViewText(R.id.widget_offer_tittle, " ");
                main.setTextViewText(R.id.widget_offer_description, " ");
                main.setTextViewText(R.id.widget_offer_time, context.getString(R.string.bar_detalis_tab_offers_no_offers));

                // Sets offerId back to Integer.MAX_VALUE, so an offerId of -1 is also sent by the
                // arrows as Integer.MAX_VALUE.
                offerId=Integer.MAX_VALUE;

                intent = new Intent(context, BarDetails.class);
                uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) - 1;
                pendingIntent = PendingIntent.getActivity(context, uniqueID, intent, 0);
                main.setOnClickPendingIntent(R.id.widget_Offer_LL, pendingIntent);
                main.setTextViewText(R.id.widget_Distance_tv, context.getString(R.string.app_name));
            }
        }


        //norraVanIntent
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff);
        intent = new Intent(context, NorraVan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_icon, pendingIntent);

        //LeftBarIntent
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) + 3;
        // offerId is fixed into the intent when the views are built. With flags 0, a matching
        // earlier PendingIntent would keep its old extras, so the time-based request code makes
        // each build's arrow intents differ from earlier builds.
        intent = new Intent(context, SmallWidgetService.class);
        intent.putExtra("widgetClickMode","offer");
        intent.putExtra("widgetSide","left");
        intent.putExtra("offerID",offerId);
        pendingIntent=PendingIntent.getService(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_Offer_button_left, pendingIntent);

        //rightBarIntent
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) + 4;
        intent = new Intent(context, SmallWidgetService.class);
        intent.putExtra("widgetClickMode","offer");
        intent.putExtra("widgetSide","right");
        intent.putExtra("offerID",offerId);
        pendingIntent=PendingIntent.getService(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_Offer_button_right, pendingIntent);

        return main;
    }

    /**
     * Switches between the active update button and its disabled twin on the shared views; the
     * caller has to push the result.
     */
    public static RemoteViews changeButtonUpdate(WidgetUpdateService context, boolean actualVisible) {

        if (main == null) {
            main = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        }

        if (actualVisible) {
            main.setViewVisibility(R.id.widget_btn_update, View.VISIBLE);
            main.setViewVisibility(R.id.widget_btn_update_disabled, View.GONE);
        } else {
            main.setViewVisibility(R.id.widget_btn_update, View.GONE);
            main.setViewVisibility(R.id.widget_btn_update_disabled, View.VISIBLE);
        }


        return main;
    }

    /**
     * Used when no provider instance is alive. It resets the position, rewires the top buttons and
     * starts the service for the first offer of the new city. It returns the views before that
     * offer arrives, because the service pushes its own update later.
     */
    public static RemoteViews changeCity(Context context,String selectedCity) {

        if (main == null) {
            main = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        }

        int uniqueID;
        PendingIntent pendingIntent;
        Intent intent;

        barId=-1;
        offerId=Integer.MAX_VALUE;


        // An empty city leaves the previous city label on the button.
        if(selectedCity!="") {
            main.setTextViewText(R.id.widget_btn_city,selectedCity);
        }

        //update
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) + 2;
        intent = new Intent(context, WidgetUpdateService.class);
        pendingIntent = PendingIntent.getService(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_update, pendingIntent);

        //główne okno programu
        uniqueID= (int) (System.currentTimeMillis() & 0x10000004 );
        intent = new Intent(context, NorraVan.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        pendingIntent = PendingIntent.getActivity(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_icon, pendingIntent);

        //wybór miasta
        uniqueID = (int) (System.currentTimeMillis() & 0xfffffff) + 6;
        intent = new Intent(context, WidgetCityChooseActivity.class);
        intent.putExtra("widgetClickMode","small");
        pendingIntent = PendingIntent.getActivity(context, uniqueID, intent, 0);
        main.setOnClickPendingIntent(R.id.widget_btn_city, pendingIntent);


        intent = new Intent(context, SmallWidgetService.class);
        intent.putExtra("widgetClickMode", "offer");
        intent.putExtra("widgetSide", "right");
        intent.putExtra("offerID", Integer.MAX_VALUE);
        intent.putExtra("barId", barId);
        context.startService(intent);

        return main;
    }

}
