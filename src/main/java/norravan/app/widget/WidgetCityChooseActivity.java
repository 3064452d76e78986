/*
 * Asks the user for a city and refreshes the widget that opened the chooser. onCreate reads which
 * widget asked, from the "widgetClickMode" extra, and shows dialog 0. onCreateDialog fills a radio
 * group with one button per known city. On accept, the chosen name is saved as "selectedCity", and
 * either the big or the small widget is rebuilt. That happens through its live provider instance
 * when one exists, or else through its changeCity views. Cancelling the dialog finishes the
 * activity.
 */
package norravan.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import norravan.app.BasicActivity;
import norravan.app.R;

import logic.City;
import logic.ListOfCities;

public class WidgetCityChooseActivity extends BasicActivity {
    private Dialog dialog;
    private ListOfCities listOfCities;
    /**
     * "big" or "small" decides which widget is refreshed; any other value saves the city but
     * refreshes neither.
     */
    String widgetSize;
    /**
     * Kept so the click listener can use the activity as a context.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        widgetSize=getIntent().getExtras().getString("widgetClickMode");
        // Dialog id 0 is the only id onCreateDialog fills.
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {


        // The city list is rebuilt each time the dialog is created.
        listOfCities = new ListOfCities(this.getBaseContext());

        dialog = new Dialog(this);

        switch (id) {
            case 0: {

                dialog.setContentView(R.layout.list_of_cities22);
                dialog.setTitle(R.string.listOfAvailableCitiesTitle);

                RadioGroup listOfCitiesRadioGroup = (RadioGroup) dialog
                        .findViewById(R.id.listOfCitiesRadioGroup);

                // Each button's label is the city name, and the accept handler saves that label
                // text as the chosen city.
                for (City city : listOfCities.getListOfCities()) {
                    RadioButton rb = new RadioButton(this);
                    rb.setText(city.getName());
                    rb.setTextColor(getResources().getColor(R.color.black));

                    rb.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            20);


                    rb.setButtonDrawable(R.drawable.custom_radio_button);
                    rb.setGravity(Gravity.CENTER_VERTICAL);

                    listOfCitiesRadioGroup.addView(rb);
                }

                Button acceptButton = (Button) dialog
                        .findViewById(R.id.ListofCitiesAccept);

                acceptButton.setTypeface(tf);

                acceptButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        RadioGroup listOfCitiesRadioGroup = (RadioGroup) dialog
                                .findViewById(R.id.listOfCitiesRadioGroup);

                        // With nothing checked, getCheckedRadioButtonId returns -1 and no view is
                        // found, so the click is ignored and the dialog stays open.
                        RadioButton rb = (RadioButton) dialog.findViewById(listOfCitiesRadioGroup.getCheckedRadioButtonId());
                        if (rb != null) {

                            String selCity = rb.getText().toString();

                            // editor comes from BasicActivity. commit writes synchronously, so the
                            // widget refresh below, which reads the saved city, sees the new
                            // value.
                            editor.putString("selectedCity",
                                    selCity);
                            editor.commit();

                            if (widgetSize.contentEquals("big")) {

                                // A live provider re-runs onUpdate with null arguments, reusing
                                // its stored context, manager and ids. Otherwise the changeCity
                                // views are pushed to the first BigWidget id.
                                if (BigWidget.Widget != null) {
                                    BigWidget.Widget.onUpdate(null, null, null);
                                } else {
                                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(activity, BigWidget.class));
                                    RemoteViews updateViews;
                                    if (appWidgetIds.length > 0) {
                                        int first = appWidgetIds[0];
                                        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(first);
                                        String className = info == null ? "" : info.provider.getClassName();
                                        updateViews = null;
                                        if (className.equals(BigWidget.class.getName())) {
                                            updateViews = BigWidget.changeCity(activity, selCity);
                                        }
                                        if (updateViews != null) {
                                            appWidgetManager.updateAppWidget(first, updateViews);
                                        }
                                    }
                                }
                            }

                            if (widgetSize.contentEquals("small")) {

                                // Same two paths for the small widget. SmallWidget.changeCity also
                                // starts the service that loads the new city's first offer.
                                if (SmallWidget.Widget != null) {
                                    SmallWidget.Widget.onUpdate(null, null, null);
                                } else {
                                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(activity, SmallWidget.class));
                                    RemoteViews updateViews;
                                    if (appWidgetIds.length > 0) {
                                        int first = appWidgetIds[0];
                                        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(first);
                                        String className = info == null ? "" : info.provider.getClassName();
                                        updateViews = null;
                                        if (className.equals(SmallWidget.class.getName())) {
                                            updateViews = SmallWidget.changeCity(activity, selCity);
                                        }
                                        if (updateViews != null) {
                                            appWidgetManager.updateAppWidget(first, updateViews);
                                        }
                                    }
                                }
                            }

                            // Dismissing before finish closes the dialog along with the activity.
                            dialog.dismiss();
                            finish();
                        }
                    }
                });

                // Back or an outside tap cancels, and the listener then finishes the activity so
                // it doesn't remain without its dialog.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
            break;

        }
        // For any id other than 0 an empty dialog is returned.
        return dialog;
    }

}
