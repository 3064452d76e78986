/*
 * Drives the big and small widgets through Robolectric's AppWidgetManager shadow. place()
 * registers a widget with its provider's manifest info, and the provider queues a service start.
 * runStartedService runs that service as the system would, and waitFor then polls the widget's
 * rendered view for the expected text. Each click on a rendered view queues the next service
 * start, which is why every click is followed by runAndExpect. Other tests cover the city choice a
 * widget opens when no city is saved, sticky restarts without an intent, and WidgetUpdateService's
 * disabled button while the server is silent.
 */
package norravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import norravan.app.bar_details.BarDetailsActivityForWidget;
import norravan.app.widget.BigWidget;
import norravan.app.widget.BigWidgetService;
import norravan.app.widget.SmallWidget;
import norravan.app.widget.SmallWidgetService;
import norravan.app.widget.WidgetCityChooseActivity;
import norravan.app.widget.WidgetUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of this manager holds every placed widget and its last rendered view.
	 */
	AppWidgetManager manager = AppWidgetManager.getInstance(context);
	UpdateServer server;

	@Before
	public void noWidgetYet() {
		// the providers keep their last instance in static fields, which outlive a test here
		BigWidget.Widget = null;
		SmallWidget.Widget = null;
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Places a widget as a launcher does: the provider's info from the manifest, then its update. */
	int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, provider);
		info.initialLayout = layout;
		// Reads the receiver entry from the manifest; an undeclared provider throws
		// NameNotFoundException, which the throws clause passes on.
		info.providerInfo = context.getPackageManager().getReceiverInfo(info.provider, 0);
		int id = shadowOf(manager).createWidget(provider, layout);
		// Attaches the hand-built info to the new widget id, so the app's lookups of that id find
		// it.
		shadowOf(manager).putWidgetInfo(id, info);
		return id;
	}

	/** Runs the service the app started last, as the system would. */
	@SuppressWarnings("unchecked")
	Intent runStartedService() throws Exception {
		// Takes the oldest queued service intent; null means the app started none, and the
		// assertion fails.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service started", intent);
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// A start flag of 0 and start id 1 are what an ordinary first delivery uses.
		Robolectric.buildService(type, intent).create().startCommand(0, 1);
		return intent;
	}

	String text(int widget, int view) {
		View root = shadowOf(manager).getViewFor(widget);
		// Returns an empty string until the manager has a view, so waitFor keeps polling instead
		// of failing on null.
		return root == null ? "" : ((TextView) root.findViewById(view)).getText().toString();
	}

	/** Runs the service and waits for the widget's view to show the expected text. */
	void runAndExpect(int widget, int view, String expected) throws Exception {
		runStartedService();
		TestData.waitFor(() -> expected.equals(text(widget, view)));
	}

	void click(int widget, int view) {
		// Needs a rendered view for the widget, so it must come after a runAndExpect.
		shadowOf(manager).getViewFor(widget).findViewById(view).performClick();
	}

	@Test
	public void bigWidgetShowsABarWithItsOfferAndBrowsesTheCitysBars() throws Exception {
		TestData.firstStartDone(context, "Kraków", false);
		int id = place(BigWidget.class, R.layout.widget);
		// The first bar of Kraków is shown together with its offer.
		runAndExpect(id, R.id.widget_bar_name, "Trattoria Sukiennice");
		assertEquals("Kraków", text(id, R.id.widget_btn_city));
		assertEquals("Druga pizza -50%", text(id, R.id.widget_offer_tittle));

		click(id, R.id.widget_bar_button_right);
		// The right arrow steps through the city's bars in order, and the left arrow steps back.
		runAndExpect(id, R.id.widget_bar_name, "Bar Mleczny Kazimierz");
		// A bar without offers shows the no-offers text in the offer time field.
		assertEquals(context.getString(R.string.bar_detalis_tab_offers_no_offers), text(id, R.id.widget_offer_time));
		click(id, R.id.widget_bar_button_right);
		runAndExpect(id, R.id.widget_bar_name, "Pod Wawelem");
		click(id, R.id.widget_bar_button_left);
		runAndExpect(id, R.id.widget_bar_name, "Bar Mleczny Kazimierz");

		click(id, R.id.widget_Offer_button_left);
		// Moving to the previous offer also moves the bar part to that offer's bar.
		runAndExpect(id, R.id.widget_offer_tittle, "Lunch dnia");
		assertEquals("Pod Wawelem", text(id, R.id.widget_bar_name));

		click(id, R.id.widget_Bar_LL);
		Intent details = TestData.nextActivity();
		assertEquals(BarDetailsActivityForWidget.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("barId", 0));
		click(id, R.id.widget_btn_city);
		Intent cityChoice = TestData.nextActivity();
		assertEquals(WidgetCityChooseActivity.class.getName(), cityChoice.getComponent().getClassName());
		// The extra tells the city choice which widget kind to refresh.
		assertEquals("big", cityChoice.getStringExtra("widgetClickMode"));
		click(id, R.id.widget_btn_update);
		// The update button only queues WidgetUpdateService; it is not run here.
		assertEquals(WidgetUpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void smallWidgetBrowsesTheCitysOffersAndWraps() throws Exception {
		TestData.firstStartDone(context, "Kraków", false);
		int id = place(SmallWidget.class, R.layout.widget_small);
		runAndExpect(id, R.id.widget_offer_tittle, "Druga pizza -50%");
		assertEquals("Kraków", text(id, R.id.widget_btn_city));
		click(id, R.id.widget_Offer_button_right);
		runAndExpect(id, R.id.widget_offer_tittle, "Lunch dnia");
		click(id, R.id.widget_Offer_button_right);
		runAndExpect(id, R.id.widget_offer_tittle, "Druga pizza -50%");
		click(id, R.id.widget_Offer_LL);
		assertEquals(BarDetailsActivityForWidget.class.getName(),
				TestData.nextActivity().getComponent().getClassName());
	}

	@Test
	public void aCityChangeInTheAppRefreshesBothWidgets() throws Exception {
		TestData.firstStartDone(context, "Kraków", false);
		int big = place(BigWidget.class, R.layout.widget);
		runAndExpect(big, R.id.widget_bar_name, "Trattoria Sukiennice");
		int small = place(SmallWidget.class, R.layout.widget_small);
		runAndExpect(small, R.id.widget_offer_tittle, "Druga pizza -50%");

		context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).edit().putString("selectedCity", "Warszawa").commit();
		BasicActivity.sendUpdateIntent(context);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) runStartedService();
		TestData.waitFor(() -> "Sushi Wisła".equals(text(big, R.id.widget_bar_name)) && "Warszawa".equals(text(small, R.id.widget_btn_city)));
		// The small widget's offer is checked in a separate wait, since it may be redrawn after
		// its city text.
		TestData.waitFor(() -> "Zestaw sushi dla dwojga".equals(text(small, R.id.widget_offer_tittle)));
	}

	@Test
	public void cityChoiceSavesTheCityAndRefreshesTheWidgetThatAsked() throws Exception {
		// No city is saved yet, because firstStartDone has not run.
		int id = place(BigWidget.class, R.layout.widget);
		// no city yet: the widget opens the city choice for itself
		Intent intent = TestData.nextActivity();
		assertEquals("big", intent.getStringExtra("widgetClickMode"));
		// An empty city is saved after placing, and the database is filled for the choice list.
		TestData.firstStartDone(context, "", false);
		WidgetCityChooseActivity activity = Robolectric.buildActivity(WidgetCityChooseActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup cities = dialog.findViewById(R.id.listOfCitiesRadioGroup);
		assertEquals(3, cities.getChildCount());

		// Accept with nothing checked leaves the dialog open.
		dialog.findViewById(R.id.ListofCitiesAccept).performClick();
		assertTrue(dialog.isShowing());
		((RadioButton) cities.getChildAt(2)).setChecked(true);
		dialog.findViewById(R.id.ListofCitiesAccept).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Rzeszów", context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).getString("selectedCity", null));
		runAndExpect(id, R.id.widget_bar_name, "Rynek 7");
		assertEquals("Rzeszów", text(id, R.id.widget_btn_city));
	}

	@Test
	public void cancellingTheCityChoiceClosesIt() throws Exception {
		place(SmallWidget.class, R.layout.widget_small);
		// no city yet: the small widget opens the city choice for itself
		Intent intent = TestData.nextActivity();
		assertEquals("small", intent.getStringExtra("widgetClickMode"));
		WidgetCityChooseActivity activity = Robolectric.buildActivity(WidgetCityChooseActivity.class, intent).setup().get();
		// Cancelling ends the activity, and waitFor covers a finish that is posted.
		ShadowDialog.getLatestDialog().cancel();
		TestData.waitFor(activity::isFinishing);
	}

	@Test
	public void aStickyRestartWithoutAnIntentStopsTheWidgetServices() {
		for (Class<? extends Service> type : List.of(BigWidgetService.class, SmallWidgetService.class)) {
			Service service = Robolectric.buildService(type).create().get();
			// A null intent with START_FLAG_RETRY is how a sticky service is restarted after being
			// killed, and both services stop themselves.
			service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
			assertTrue(shadowOf(service).isStoppedBySelf());
		}
	}

	@Test
	public void updateServiceFetchesOffersAndBarsAndEnablesTheButtonAgain() throws Exception {
		TestData.firstStartDone(context, "Kraków", true);
		server = TestData.startServer();
		int id = place(BigWidget.class, R.layout.widget);
		runAndExpect(id, R.id.widget_bar_name, "Trattoria Sukiennice");

		// Started directly, the way the update button's intent would start it.
		Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);
		// Waits for both the enabled button and the server's bar 8, since the button may return
		// before the rows land.
		TestData.waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.widget_btn_update).getVisibility() == View.VISIBLE
				&& "Kawiarnia Nowa".equals(TestData.query(context, "select nazwa from Punkt_Uslugowy where _id=8")));
		assertEquals("Pierogi dnia", TestData.query(context, "select naglowek from Promocja where id=7"));
		assertEquals(View.GONE, shadowOf(manager).getViewFor(id).findViewById(R.id.widget_btn_update_disabled).getVisibility());
	}

	@Test
	public void updateButtonStaysDisabledWhileTheServerHasNotAnswered() throws Exception {
		TestData.firstStartDone(context, "Kraków", true);
		int id = place(BigWidget.class, R.layout.widget);
		runAndExpect(id, R.id.widget_bar_name, "Trattoria Sukiennice");
		// The socket is bound and accepts connections into its backlog but never answers, so the
		// app's request hangs.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("norravan.servlet", "http://127.0.0.1:" + silent.getLocalPort() + "/MobileServlet");

		Robolectric.buildService(WidgetUpdateService.class).create().startCommand(0, 1);
		View view = shadowOf(manager).getViewFor(id);
		// While the request is pending, the enabled button is hidden and the disabled one shows.
		assertEquals(View.GONE, view.findViewById(R.id.widget_btn_update).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.widget_btn_update_disabled).getVisibility());
		// Closing the socket makes the pending request fail, after which the button comes back.
		silent.close();
		TestData.waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.widget_btn_update).getVisibility() == View.VISIBLE);
		// No server data arrived, so bar 8 is still absent.
		assertNull(TestData.query(context, "select nazwa from Punkt_Uslugowy where _id=8"));
		assertFalse(shadowOf(manager).getViewFor(id).findViewById(R.id.widget_btn_update_disabled).getVisibility() == View.VISIBLE);
	}
}
