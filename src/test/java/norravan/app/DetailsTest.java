/*
 * Drives the bar details screens, the menu page and the image gallery under Robolectric, checking
 * what they show and which activities they start. Each test seeds data for a city with
 * TestData.firstStartDone, passing false where the screens act offline and true where they open
 * online content. It then opens an activity with a "barId" extra and reads views through text and
 * tab. Started activities are taken from TestData.nextActivity in click order, and the gallery
 * tests add Grafika rows and local HTTP servers so that image downloads can be held back, let
 * through or made to fail.
 */
package norravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.bar_details.BarDetailsActivityForWidget;
import norravan.app.bar_details.BarGallery;
import norravan.app.bar_details.BarMenu;
import norravan.app.map.MapActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set only by the test that needs the update server; stopServer shuts it after every test, so
	 * a failed assertion does not leave it running into the next test.
	 */
	UpdateServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/**
	 * Builds the activity with the bar id under "barId" and runs setup, which takes it through
	 * create, start and resume, so its views are bound by the time it is returned.
	 */
	static <T extends android.app.Activity> T open(Class<T> type, int barId) {
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("barId", barId)).setup().get();
	}

	/**
	 * A view of another type throws ClassCastException, and an id missing under root gives a
	 * NullPointerException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text shown by a tab's content once the tab is chosen. */
	static View tab(TabHost tabs, int index) {
		// The tab must be chosen before getCurrentView is read; in these tests index 0 is the
		// description, 1 the offers, 2 the prices and 3 the opening hours.
		tabs.setCurrentTab(index);
		return tabs.getCurrentView();
	}

	/**
	 * Bar 1 has every part filled, so each of the four tabs shows real content: description text,
	 * an offer row, a price range and hours for Monday and Sunday.
	 */
	@Test
	public void detailsShowTheBarAndItsFourTabs() {
		TestData.firstStartDone(context, "Kraków", false);
		BarDetailsActivity activity = open(BarDetailsActivity.class, 1);
		assertEquals("Pod Wawelem", text(activity.getWindow().getDecorView(), R.id.bar_details_name));
		assertEquals("restauracja, kuchnia polska", text(activity.getWindow().getDecorView(), R.id.bar_details_profile));
		assertEquals("Kraków, ul. Świętej Gertrudy 26", text(activity.getWindow().getDecorView(), R.id.bar_details_address));

		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getChildCount());
		assertTrue(text(tab(tabs, 0), R.id.bar_details_tab_info_textView).startsWith("Tradycyjna kuchnia polska"));
		assertEquals("Lunch dnia", text(tab(tabs, 1), R.id.bar_detalis_tab_offer_row_tittle));
		assertEquals("od 28.00 do 55.00 zł", text(tab(tabs, 2), R.id.bar_detalis_tab_prices_entree));
		assertEquals("11:00-23:00", text(tab(tabs, 3), R.id.bar_details_tab_open_h_monday));
		assertEquals("12:00-22:00", text(tab(tabs, 3), R.id.bar_details_tab_open_h_sunday));
	}

	/**
	 * Bar 3 lacks a description, offers, starter prices and most weekday hours: tabs 0 and 1 then
	 * hold a bare TextView with the placeholder string, so the tab view itself is cast, while
	 * empty price and hour slots show "?" beside the filled ones.
	 */
	@Test
	public void detailsOfABarWithoutDescriptionOffersPricesOrWeekdayHoursShowPlaceholders() {
		TestData.firstStartDone(context, "Kraków", false);
		TabHost tabs = open(BarDetailsActivity.class, 3).findViewById(android.R.id.tabhost);
		assertEquals(context.getString(R.string.bar_detalis_tab_no_descrpition), ((TextView) tab(tabs, 0)).getText().toString());
		assertEquals(context.getString(R.string.bar_detalis_tab_offers_no_offers), ((TextView) tab(tabs, 1)).getText().toString());
		assertEquals("?", text(tab(tabs, 2), R.id.bar_detalis_tab_prices_starter));
		assertEquals("od 8.00 do 14.00 zł", text(tab(tabs, 2), R.id.bar_detalis_tab_prices_entree));
		assertEquals("?", text(tab(tabs, 3), R.id.bar_details_tab_open_h_monday));
		assertEquals("08:00-16:00", text(tab(tabs, 3), R.id.bar_details_tab_open_h_saturday));
		assertEquals("?", text(tab(tabs, 3), R.id.bar_details_tab_open_h_sunday));
	}

	/**
	 * Each click starts one activity; the call data is "tel:+48" followed by the stored first
	 * phone number, and the share intent arrives wrapped, so the ACTION_SEND intent is read from
	 * its EXTRA_INTENT extra.
	 */
	@Test
	public void detailButtonsOpenBrowserDialerShareAndMap() {
		TestData.firstStartDone(context, "Kraków", false);
		BarDetailsActivity activity = open(BarDetailsActivity.class, 1);
		activity.findViewById(R.id.bar_details_www).performClick();
		Intent www = TestData.nextActivity();
		assertEquals(Intent.ACTION_VIEW, www.getAction());
		assertEquals("http://podwawelem.example", www.getDataString());
		activity.findViewById(R.id.bar_details_call).performClick();
		assertEquals("tel:+48124212336", TestData.nextActivity().getDataString());
		activity.findViewById(R.id.bar_details_tell_friend).performClick();
		Intent share = TestData.nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Polecam restaurację Pod Wawelem. Zobacz ich stronę na podwawelem.example"));
		activity.findViewById(R.id.bar_details_go_to_map).performClick();
		Intent map = TestData.nextActivity();
		// Besides starting MapActivity with the bar id as "ballon_id", the map button stores an
		// int under "szer" in the app's preferences file.
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("ballon_id", 0));
		assertEquals(50055700, context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).getInt("szer", 0));
	}

	@Test
	public void menuAndGalleryOpenOnlineAndOnlyToastOffline() {
		TestData.firstStartDone(context, "Kraków", false);
		BarDetailsActivity offline = open(BarDetailsActivity.class, 1);
		offline.findViewById(R.id.bar_details_go_to_menu).performClick();
		assertEquals(context.getString(R.string.gallery_toast), ShadowToast.getTextOfLatestToast());
		// Without this reset the gallery assertion below would pass on the menu button's toast
		// even if the gallery button showed none.
		ShadowToast.reset();
		offline.findViewById(R.id.bar_details_gallery).performClick();
		assertEquals(context.getString(R.string.gallery_toast), ShadowToast.getTextOfLatestToast());

		// Seeding again with true makes the activity opened next behave as online.
		TestData.firstStartDone(context, "Kraków", true);
		BarDetailsActivity online = open(BarDetailsActivity.class, 1);
		online.findViewById(R.id.bar_details_go_to_menu).performClick();
		Intent menu = TestData.nextActivity();
		assertEquals(BarMenu.class.getName(), menu.getComponent().getClassName());
		assertEquals("http://podwawelem.example/menu", menu.getStringExtra("link"));
		online.findViewById(R.id.bar_details_gallery).performClick();
		Intent gallery = TestData.nextActivity();
		assertEquals(BarGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra("barId", 0));

		// a bar without a menu link
		open(BarDetailsActivity.class, 3).findViewById(R.id.bar_details_go_to_menu).performClick();
		// Bar 3 has no menu link, so the menu button shows an alert with the no-menu message.
		assertEquals(context.getString(R.string.bar_details_alert_dialog_no_menu),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * The widget variant reads the same data: bar 5 in Warszawa shows its name and its offer on
	 * tab 1, and dials its own number.
	 */
	@Test
	public void detailsForTheWidgetShowTheBar() {
		TestData.firstStartDone(context, "Warszawa", false);
		BarDetailsActivityForWidget activity = open(BarDetailsActivityForWidget.class, 5);
		assertEquals("Sushi Wisła", text(activity.getWindow().getDecorView(), R.id.bar_details_name));
		TabHost tabs = activity.findViewById(android.R.id.tabhost);
		assertEquals("Zestaw sushi dla dwojga", text(tab(tabs, 1), R.id.bar_detalis_tab_offer_row_tittle));
		activity.findViewById(R.id.bar_details_call).performClick();
		assertEquals("tel:+48228260000", TestData.nextActivity().getDataString());
	}

	/**
	 * Collects every activity the application destroys; for both details variants the call button
	 * starts the dialer and the activity then goes through pause, stop, restart, start and resume.
	 * The list is shared across the loop, so the second pass also confirms that the first activity
	 * survived.
	 */
	@Test
	public void leavingTheDetailsForAnotherScreenDoesNotDestroyThem() {
		TestData.firstStartDone(context, "Kraków", false);
		List<Activity> destroyed = new ArrayList<Activity>();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityDestroyed(Activity activity) {
				destroyed.add(activity);
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		});
		for (Class<? extends Activity> type : List.of(BarDetailsActivity.class, BarDetailsActivityForWidget.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(context, type).putExtra("barId", 1)).setup();
			controller.get().findViewById(R.id.bar_details_call).performClick();
			controller.pause().stop().restart().start().resume();
			assertEquals(List.of(), destroyed);
		}
	}

	/**
	 * Needs no seeded data, since BarMenu reads only the "link" extra; Robolectric's WebView
	 * shadow records the URL given to loadUrl.
	 */
	@Test
	public void barMenuShowsThePageOfItsLink() {
		BarMenu activity = Robolectric.buildActivity(BarMenu.class,
				new Intent(context, BarMenu.class).putExtra("link", "http://podwawelem.example/menu")).setup().get();
		// setContentView with the WebView makes it the first child of the android.R.id.content
		// frame.
		WebView page = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://podwawelem.example/menu", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Bar 1 has no Grafika rows in this test, so the gallery shows its placeholder text and the
	 * large image keeps the R.drawable.big resource.
	 */
	@Test
	public void galleryWithoutImagesShowsThePlaceholder() {
		TestData.firstStartDone(context, "Kraków", true);
		BarGallery activity = open(BarGallery.class, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_textView).getVisibility());
		assertEquals(R.drawable.big, shadowOf(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void galleryDownloadsAndShowsTheBarsImagesFromTheServer() throws Exception {
		TestData.firstStartDone(context, "Kraków", true);
		server = TestData.startServer();
		// The images path is derived from the servlet address, so "…/MobileServlet" becomes
		// "…/images/".
		String base = System.getProperty("norravan.servlet").replace("/MobileServlet", "/images/");
		// the images come late: the server answers once the test lets it
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, which is read back below to build lateBase.
		// Each request blocks on the latch and then relays the same file from the update server;
		// substring(1) drops the leading slash, so "/a.png" becomes "a.png".
		HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		late.createContext("/", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			byte[] png = new URL(base + exchange.getRequestURI().getPath().substring(1)).openStream().readAllBytes();
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		late.start();
		String lateBase = "http://127.0.0.1:" + late.getAddress().getPort() + "/";
		android.database.sqlite.SQLiteDatabase db = TestData.open(context);
		// Two gallery images for bar 1, both served by the delayed server; the adapter then has
		// two cells before any image has arrived.
		db.execSQL("INSERT INTO Grafika VALUES (1, 1, ?, 5), (2, 1, ?, 5)", new Object[] { lateBase + "a.png", lateBase + "b.png" });
		db.close();
		ActivityController<BarGallery> controller = Robolectric.buildActivity(BarGallery.class,
				new Intent(context, BarGallery.class).putExtra("barId", 1)).setup();
		BarGallery activity = controller.get();
		Gallery gallery = activity.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// the cells wait with their spinners while the poller looks in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(gallery.getChildAt(0) instanceof ImageView);
		answer.countDown();
		// Once the latch opens the server answers, and waitFor polls until the first cell has been
		// replaced by an ImageView.
		TestData.waitFor(() -> gallery.getChildCount() > 0 && gallery.getChildAt(0) instanceof ImageView);
		late.stop(0);
		// Clicking cell 0 puts its image into the large view, whose drawable must then be 64 wide.
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		ImageView image = activity.findViewById(R.id.imageView1);
		assertEquals(64, image.getDrawable().getIntrinsicWidth());

		// leaving for another screen and coming back keeps the images drawable
		controller.pause().stop().restart().start().resume();
		// A pause-to-resume round trip must leave both the large view's bitmap and the cell's
		// bitmap unrecycled, so both can still be drawn.
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
		assertFalse(((BitmapDrawable) ((ImageView) gallery.getChildAt(0)).getDrawable()).getBitmap().isRecycled());
	}

	/**
	 * The only image points at port 9 on the loopback address. The test waits until bitmaps[0] is
	 * null, destroys the activity and runs three seconds of looper time; a next task time of zero
	 * means nothing is left scheduled, so polling ended with the activity.
	 */
	@Test
	public void galleryStopsPollingWhenClosedWithAFailedDownload() {
		TestData.firstStartDone(context, "Kraków", true);
		TestData.open(context).execSQL("INSERT INTO Grafika VALUES (1, 1, 'http://127.0.0.1:9/a.png', 5)");
		ActivityController<BarGallery> controller = Robolectric.buildActivity(BarGallery.class,
				new Intent(context, BarGallery.class).putExtra("barId", 1)).setup();
		TestData.waitFor(() -> controller.get().bitmaps[0] == null);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
