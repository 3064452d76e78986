/*
 * Checks the main menu, the bar list and the offers list under Robolectric against seeded data for
 * Kraków and Warszawa. Before each test TestData.noServer runs and Kraków is seeded with the
 * offline flag. Tests then change the search text, the filter dialog, the distance seek bar or the
 * city spinner, read the rows straight from the list adapters through shown, and check the rows
 * and the activities started. Results that arrive later are awaited with TestData.waitFor, and
 * userLocation gives the app a GPS fix through the shadowed LocationManager.
 */
package norravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.bar_list.BarListActivity;
import norravan.app.map.MapActivity;
import norravan.app.offer_list.OffersListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void krakowOffline() {
		TestData.noServer();
		TestData.firstStartDone(context, "Kraków", false);
	}

	/** The names shown by the list's rows, as its adapter makes them. */
	static List<String> shown(ListView list, int nameId) {
		// Each row is built by the adapter with no view to reuse, so it is bound fresh; rows off
		// screen are counted too, and the list never has to be laid out.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
		return names;
	}

	static void userLocation(double latitude, double longitude) {
		// Only the last known GPS fix is set, so it reaches code that reads that fix after this
		// call.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@Test
	public void mainMenuShowsTheCitysOfferAndItsButtonsOpenTheScreens() {
		NorraVan activity = Robolectric.buildActivity(NorraVan.class).setup().get();
		// Waits until the main_menu view exists before reading the offer card.
		TestData.waitFor(() -> activity.findViewById(R.id.main_menu) != null);
		assertEquals("Trattoria Sukiennice", ((TextView) activity.findViewById(R.id.main_menu_offer_bar_name)).getText().toString());
		assertEquals("Druga pizza -50%", ((TextView) activity.findViewById(R.id.main_menu_offer_title)).getText().toString());
		assertEquals("codziennie", ((TextView) activity.findViewById(R.id.main_menu_offer_time)).getText().toString());

		activity.findViewById(R.id.main_menu_offer).performClick();
		Intent details = TestData.nextActivity();
		assertEquals(BarDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The offer card opens the details of the offer's bar, here bar 2.
		assertEquals(2, details.getIntExtra("barId", 0));

		((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
		// Spinner item 2 is another city; its offer replaces the Kraków one later, hence the wait
		// on the new bar name.
		TestData.waitFor(() -> "Rynek 7".equals(((TextView) activity.findViewById(R.id.main_menu_offer_bar_name)).getText().toString()));
		assertEquals("Obiad rodzinny", ((TextView) activity.findViewById(R.id.main_menu_offer_title)).getText().toString());

		activity.findViewById(R.id.buttonSearch).performClick();
		assertEquals(BarListActivity.class.getName(), TestData.nextActivity().getComponent().getClassName());
		activity.findViewById(R.id.buttonOffer).performClick();
		assertEquals(OffersListActivity.class.getName(), TestData.nextActivity().getComponent().getClassName());
		activity.findViewById(R.id.buttonMap).performClick();
		Intent map = TestData.nextActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map button passes a latitude as "szer" and zoom 11; the delta absorbs double
		// rounding.
		assertEquals(50.0413, map.getDoubleExtra("szer", 0), 1e-9);
		assertEquals(11, map.getIntExtra("zoom", 0));
	}

	@Test
	public void mainMenuWithoutAnOfferInTheCitySaysSo() {
		// With every Promocja row removed there is no offer: the title shows the no-offer text and
		// the bar name is made INVISIBLE, keeping its space, rather than GONE.
		TestData.open(context).execSQL("DELETE FROM Promocja");
		NorraVan activity = Robolectric.buildActivity(NorraVan.class).setup().get();
		TestData.waitFor(() -> activity.findViewById(R.id.main_menu) != null);
		assertEquals(context.getString(R.string.no_offer_avalible), ((TextView) activity.findViewById(R.id.main_menu_offer_title)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_menu_offer_bar_name).getVisibility());
	}

	@Test
	public void barListShowsTheCitysBarsAndNarrowsThemBySearch() {
		// Stamping bar 1 with the current time makes its row show the NEW badge; row 1 is bar 1,
		// while row 0, not restamped, keeps the badge GONE.
		TestData.open(context).execSQL("UPDATE Punkt_Uslugowy SET date_time=? WHERE _id=1", new Object[] { System.currentTimeMillis() });
		BarListActivity activity = Robolectric.buildActivity(BarListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listViewBars);
		assertEquals(List.of("Bar Mleczny Kazimierz", "Pod Wawelem", "Trattoria Sukiennice"), shown(list, R.id.bar_list_record_name));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("ul. Świętej Gertrudy 26", ((TextView) row.findViewById(R.id.bar_list_record_address)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.bar_list_record_image_NEW).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.bar_list_record_image_NEW).getVisibility());
		// no location: no distances, the seek bar locked
		assertEquals(View.GONE, row.findViewById(R.id.bar_list_record_distance).getVisibility());
		assertFalse(activity.findViewById(R.id.bar_list_seekBarOdlegosc).isEnabled());
		// the row, reused once a location is known, shows its distance again
		userLocation(50.0617, 19.9373);
		// Binding into the same row view again must switch the distance back to VISIBLE, so a
		// reused row cannot keep the GONE it got while no location was known.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(R.id.bar_list_record_distance).getVisibility());

		((EditText) activity.findViewById(R.id.bar_list_search_field)).setText("pizza");
		// The search does not narrow the list at once, so the test waits for the single row.
		TestData.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("Trattoria Sukiennice"), shown(list, R.id.bar_list_record_name));

		// row was built for bar 1 before the search and is no longer in the list, yet clicking it
		// still opens bar 1's details.
		row.performClick();
		Intent details = TestData.nextActivity();
		assertEquals(BarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("barId", 0));
	}

	@Test
	public void barListFilterDialogFiltersClearsAndCancelRestoresTheChoice() {
		BarListActivity activity = Robolectric.buildActivity(BarListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listViewBars);
		activity.findViewById(R.id.bar_list_button_search).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The cuisine names come from the data, one CheckBox per TableRow; cuisine 3 is "włoska".
		TableLayout cuisines = dialog.findViewById(R.id.filter_dialog_tableLayout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cuisines.getChildCount(); i++)
			names.add(cuisine(cuisines, i).getText().toString());
		assertEquals(List.of("bar mleczny", "pizza", "polska", "włoska"), names);

		// Cancel gives back the choice the dialog opened with, the price limit too
		cuisine(cuisines, 3).performClick();
		RelativeLayout prices = dialog.findViewById(R.id.filter_dialog_radio_group);
		prices.getChildAt(1).performClick();
		// Return closes the dialog and must undo both the cuisine tick and the price choice made
		// while it was open, so all three bars stay listed.
		dialog.findViewById(R.id.filter_dialog_butn_Return).performClick();
		TestData.waitFor(() -> !dialog.isShowing());
		assertFalse(cuisine(cuisines, 3).isChecked());
		assertEquals(3, list.getAdapter().getCount());

		// The test keeps the views of the first dialog, so the button must show that same dialog
		// again rather than build a new one.
		activity.findViewById(R.id.bar_list_button_search).performClick();
		cuisine(cuisines, 3).performClick();
		// Ticking only włoska and accepting leaves Trattoria Sukiennice.
		dialog.findViewById(R.id.filter_dialog_buttonAccept).performClick();
		assertEquals(List.of("Trattoria Sukiennice"), shown(list, R.id.bar_list_record_name));

		// a price button: main courses from at most 15 zł
		activity.findViewById(R.id.bar_list_button_search).performClick();
		// Clear unticks the cuisines; price button 1 then limits main courses to 15 zł, which only
		// Bar Mleczny Kazimierz meets.
		dialog.findViewById(R.id.filter_dialog_buttonClear).performClick();
		assertFalse(cuisine(cuisines, 3).isChecked());
		assertEquals("do 15zł", ((RadioButton) prices.getChildAt(1)).getText().toString().trim());
		prices.getChildAt(1).performClick();
		dialog.findViewById(R.id.filter_dialog_buttonAccept).performClick();
		assertEquals(List.of("Bar Mleczny Kazimierz"), shown(list, R.id.bar_list_record_name));
	}

	/**
	 * Each table row holds its CheckBox as child 0; a child of another type throws
	 * ClassCastException.
	 */
	static CheckBox cuisine(TableLayout table, int row) {
		return (CheckBox) ((TableRow) table.getChildAt(row)).getChildAt(0);
	}

	@Test
	public void barListWithALocationShowsDistancesAndTheSeekBarLimitsThem() {
		userLocation(50.0617, 19.9373);
		BarListActivity activity = Robolectric.buildActivity(BarListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listViewBars);
		// Distances from this fix are stored in Punkt_Uslugowy.odleglosc, so the test waits for
		// them in the table and then for the three list rows.
		TestData.waitFor(() -> "2".equals(TestData.query(context, "select count(*) from Punkt_Uslugowy where odleglosc > 0")));
		TestData.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("0.0 km", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.bar_list_record_distance)).getText().toString());
		assertEquals("1.3 km", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bar_list_record_distance)).getText().toString());

		SeekBar seekBar = activity.findViewById(R.id.bar_list_seekBarOdlegosc);
		assertTrue(seekBar.isEnabled());
		// setProgress alone does not call onStopTrackingTouch, so the listener is invoked by hand;
		// progress 2 shows "1.0 km" and hides Bar Mleczny Kazimierz, whose row showed 1.3 km.
		seekBar.setProgress(2);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals("1.0 km", ((TextView) activity.findViewById(R.id.bar_list_odlegosc)).getText().toString());
		assertEquals(List.of("Pod Wawelem", "Trattoria Sukiennice"), shown(list, R.id.bar_list_record_name));
	}

	@Test
	public void barListRecreatedWithASearchTextAndALocationFiltersByIt() {
		userLocation(50.0617, 19.9373);
		ActivityController<BarListActivity> first = Robolectric.buildActivity(BarListActivity.class).setup();
		((EditText) first.get().findViewById(R.id.bar_list_search_field)).setText("pizza");
		Bundle state = new Bundle();
		first.saveInstanceState(state);
		// The saved state carries the search text into the new activity, and with a location known
		// the recreated list must still apply it.
		BarListActivity again = Robolectric.buildActivity(BarListActivity.class).setup(state).get();
		ListView list = again.findViewById(R.id.listViewBars);
		TestData.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(List.of("Trattoria Sukiennice"), shown(list, R.id.bar_list_record_name));
	}

	@Test
	public void barListSpinnerLoadsAnotherCity() {
		// Spinner item 1 is Warszawa: the list reloads with its two bars and the choice is saved
		// as "selectedCity".
		BarListActivity activity = Robolectric.buildActivity(BarListActivity.class).setup().get();
		((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
		ListView list = activity.findViewById(R.id.listViewBars);
		TestData.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("Sushi Wisła", "Warsowia"), shown(list, R.id.bar_list_record_name));
		assertEquals("Warszawa", context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).getString("selectedCity", null));
	}

	@Test
	public void offersListShowsTheCitysOffersSearchesAndOpensABar() {
		// Each offer row shows the offer title with its bar's name and address; row 1 is Lunch
		// dnia at Pod Wawelem.
		OffersListActivity activity = Robolectric.buildActivity(OffersListActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listViewOffers);
		assertEquals(List.of("Druga pizza -50%", "Lunch dnia"), shown(list, R.id.offers_list_offer_tittle));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Pod Wawelem", ((TextView) row.findViewById(R.id.offers_list_record_bar_name)).getText().toString());
		assertEquals("ul. Świętej Gertrudy 26", ((TextView) row.findViewById(R.id.offers_list_offer_address)).getText().toString());
		// a row reused for another offer shows that offer's address
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		// Row 0's view is handed in as the view to reuse for row 1, and its address must be
		// replaced by row 1's.
		assertEquals("ul. Świętej Gertrudy 26", ((TextView) reused.findViewById(R.id.offers_list_offer_address)).getText().toString());

		((EditText) activity.findViewById(R.id.offers_list_search_field)).setText("zupa");
		TestData.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("Lunch dnia"), shown(list, R.id.offers_list_offer_tittle));

		// As in the bar list, the row built before the search still opens bar 1's details.
		row.performClick();
		Intent details = TestData.nextActivity();
		assertEquals(BarDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("barId", 0));

		((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
		// After the switch to Warszawa its two offers appear in the order shown.
		TestData.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("Zestaw sushi dla dwojga", "Happy hours"), shown(list, R.id.offers_list_offer_tittle));

		// offline the update button only says so
		activity.findViewById(R.id.offers_list_button_update).performClick();
		// Offline, the update button only shows the same toast that the details screen shows for
		// its menu and gallery buttons.
		assertEquals(context.getString(R.string.gallery_toast), ShadowToast.getTextOfLatestToast());
		assertNotNull(list);
	}
}
