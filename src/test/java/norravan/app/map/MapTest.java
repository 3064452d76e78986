/*
 * Robolectric tests of MapActivity that drive it through intents, stored preferences, synthetic
 * touches, menu clicks and its filter dialog, then check the osmdroid MapView it builds. The
 * helpers find the map by id, treat overlay 0 as the bar markers, and count balloons as
 * BalloonOverlayView children of the map view. They also reach private osmdroid fields by
 * reflection to read the marker icon and the tile cache. Every test starts from the Kraków data
 * prepared in krakow(), which yields three bar markers. Several tests write the shared preferences
 * before building the activity, because the activity picks up centre, zoom and tile saving when it
 * is created.
 */
package norravan.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import norravan.app.R;
import norravan.app.TestData;
import norravan.app.bar_details.BarDetailsActivity;
import norravan.app.map.ballon.BalloonOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.modules.MapTileDownloader;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Robolectric's application context; the tests use it for resources, strings and the
	 * preferences file the activity reads.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void krakow() {
		TestData.firstStartDone(context, "Kraków", false);
		// Reset before each test so that no test inherits the static value a balloon tap left
		// behind in an earlier test.
		MapActivity.czasOstatniegoDotknieciaBalona = -1;
	}

	/** The map as the main menu opens it: the city centre at zoom 11. */
	static Intent fromMainMenu() {
		// Coordinates travel here as doubles in degrees, while the preferences written in other
		// tests hold them as ints in millionths of a degree (50.0614 is 50061400).
		return new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("szer", 50.0614).putExtra("dlug", 19.9372)
				.putExtra("zoom", 11).putExtra("showUserIconOnMap", false);
	}

	static MapView map(MapActivity activity) {
		return activity.findViewById(R.id.mapview);
	}

	static ItemizedIconOverlay<?> markers(MapActivity activity) {
		// Overlay 0 is assumed to be the markers overlay; when the user's star is shown, its
		// overlay follows at index 1.
		return (ItemizedIconOverlay<?>) map(activity).getOverlays().get(0);
	}

	static int balloons(MapActivity activity) {
		// Open balloons are child views of the map, so counting them gives the number open; 0
		// means none.
		int count = 0;
		for (int i = 0; i < map(activity).getChildCount(); i++)
			if (map(activity).getChildAt(i) instanceof BalloonOverlayView) count++;
		return count;
	}

	static BalloonOverlayView balloon(MapActivity activity) {
		for (int i = 0; i < map(activity).getChildCount(); i++)
			if (map(activity).getChildAt(i) instanceof BalloonOverlayView) return (BalloonOverlayView) map(activity).getChildAt(i);
		// Null when no balloon is open, so callers that dereference the result rely on an earlier
		// balloons(...) check.
		return null;
	}

	/** A finger's tap on the map where the bar's marker stands. */
	static void tapOn(MapActivity activity, double latitude, double longitude) {
		MapView map = map(activity);
		// the map computes where things are on screen when it draws
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// toPixels gives projected pixels for the whole world at this zoom; subtracting the screen
		// rect's left and top below turns them into coordinates inside the view.
		Point point = map.getProjection().toPixels(new GeoPoint(latitude, longitude), null);
		Rect screen = map.getProjection().getScreenRect();
		int x = point.x - screen.left, y = point.y - screen.top - 5;
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart make a tap; both events share the same
		// down time.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work the tap posted to the main looper, so the caller's assertions see the
		// balloon it opened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fromTheMainMenuTheMapShowsTheCitysBarsAtItsCentre() {
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, fromMainMenu()).setup();
		MapActivity activity = controller.get();
		assertEquals(11, map(activity).getZoomLevel());
		assertEquals(50.0614, map(activity).getMapCenter().getLatitudeE6() / 1e6, 0.001);
		assertEquals(3, markers(activity).size());
		// Only the markers overlay exists, because this intent sets showUserIconOnMap to false.
		assertEquals(1, map(activity).getOverlays().size());
		// offline: a toast, and no tiles from the network
		assertEquals(context.getString(R.string.map_offline_mode_Toast), ShadowToast.getTextOfLatestToast());
		assertFalse(map(activity).getTileProvider().useDataConnection());

		// the centre and zoom the user left win the next opening
		map(activity).getController().setZoom(13);
		// Pausing is what stores the centre and zoom; the next activity gets zoom 13 even though
		// its intent still asks for 11.
		controller.pause();
		MapActivity again = Robolectric.buildActivity(MapActivity.class, fromMainMenu()).setup().get();
		assertEquals(13, map(again).getZoomLevel());
	}

	@Test
	public void aUserInsideTheCityIsCentredAtZoom15WithAStar() {
		// a centre left from an earlier visit does not move the star
		context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).edit().putInt("szer", 50061400).putInt("dlug", 19937200).commit();
		// The intent's position (50.05, 19.94) must place the star, even though the preferences
		// hold a different centre.
		Intent intent = fromMainMenu().putExtra("szer", 50.05).putExtra("dlug", 19.94).putExtra("zoom", 15).putExtra("showUserIconOnMap", true);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		assertEquals(15, map(activity).getZoomLevel());
		assertEquals(2, map(activity).getOverlays().size());
		OverlayItem star = (OverlayItem) ((ItemizedIconOverlay<?>) map(activity).getOverlays().get(1)).getItem(0);
		assertEquals(context.getString(R.string.star2), star.getTitle());
		// 50.05 degrees is 50050000 in millionths, and 19.94 degrees is 19940000.
		assertEquals(50050000, star.getPoint().getLatitudeE6());
		assertEquals(19940000, star.getPoint().getLongitudeE6());
	}

	@Test
	public void fromBarDetailsTheMapOpensAtTheBarWithItsStarAndBalloon() {
		context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).edit()
				.putInt("szer", 50055700).putInt("dlug", 19939900).putInt("zoom", 15).commit();
		// No coordinates are given, so centre and zoom come from the preferences written above,
		// and ballon_id selects the bar whose balloon opens.
		Intent intent = new Intent(context, MapActivity.class).putExtra("showUserIconOnMap", false).putExtra("ballon_id", 1);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		assertEquals(15, map(activity).getZoomLevel());
		// The tolerance of 100 millionths is 0.0001 degrees.
		assertEquals(50055700, map(activity).getMapCenter().getLatitudeE6(), 100);
		OverlayItem bar = (OverlayItem) markers(activity).getItem(1);
		assertEquals("Pod Wawelem", bar.getTitle());
		// The chosen bar is drawn with the platform star icon, so the test compares icon widths
		// instead of drawables.
		assertEquals(context.getResources().getDrawable(android.R.drawable.btn_star).getIntrinsicWidth(), bar.getMarker(0).getIntrinsicWidth());
		assertEquals(1, balloons(activity));
		assertEquals("Pod Wawelem", ((TextView) balloon(activity).findViewById(R.id.balloon_item_title)).getText().toString());
	}

	@Test
	public void tappingAMarkerOpensItsBalloonWhoseLinesAct() {
		// Zoom 16 spreads the bars far enough apart that the tap hits a single marker.
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, fromMainMenu().putExtra("zoom", 16)).setup().get();
		tapOn(activity, 50.0617, 19.9373);
		assertEquals(1, balloons(activity));
		BalloonOverlayView balloon = balloon(activity);
		assertEquals("Trattoria Sukiennice", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Rynek Główny 1", ((TextView) balloon.findViewById(R.id.balloon_item_address)).getText().toString());
		assertEquals("kuchnia włoska i pizza", ((TextView) balloon.findViewById(R.id.balloon_item_snippet)).getText().toString());

		// Each balloon line starts an activity; TestData.nextActivity() returns the intent it
		// started, here a tel: URI built from the bar's number.
		balloon.findViewById(R.id.ballon_telephone).performClick();
		assertEquals("tel:+48124221111", TestData.nextActivity().getDataString());
		balloon.findViewById(R.id.ballon_link).performClick();
		assertEquals("http://sukiennice.example", TestData.nextActivity().getDataString());
		balloon.findViewById(R.id.balloon_item_title).performClick();
		Intent details = TestData.nextActivity();
		assertEquals(BarDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The title opens BarDetailsActivity with the bar's id in the barId extra.
		assertEquals(2, details.getIntExtra("barId", 0));

		// a second tap, once the balloon's own touch has passed, only recentres
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The same spot is tapped again, and the count below stays 1, so a repeat tap does not
		// open a second balloon.
		tapOn(activity, 50.0617, 19.9373);
		assertEquals(1, balloons(activity));
		balloon.findViewById(R.id.close_img_button).performClick();
		assertEquals(0, balloons(activity));
	}

	/** The width of the markers' icon, which follows the zoom (the 32 px icon times zoom squared / 324). */
	static int markerSize(ItemizedIconOverlay<?> overlay) throws Exception {
		// ItemizedOverlay keeps its icon in this private field; if the osmdroid on the classpath
		// names it differently, getDeclaredField throws NoSuchFieldException.
		Field marker = ItemizedOverlay.class.getDeclaredField("mDefaultMarker");
		marker.setAccessible(true);
		return ((Drawable) marker.get(overlay)).getIntrinsicWidth();
	}

	@Test
	public void aZoomChangeRebuildsTheMarkersAndKeepsTheOpenBalloons() throws Exception {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, fromMainMenu().putExtra("zoom", 16)).setup().get();
		tapOn(activity, 50.0617, 19.9373);
		ItemizedIconOverlay<?> before = markers(activity);
		// At zoom 16: 32 × 256 / 324 = 25.28, truncated to 25.
		assertEquals(25, markerSize(before));
		map(activity).getController().setZoom(12);
		shadowOf(Looper.getMainLooper()).idle();
		// A zoom change replaces the overlay object instead of resizing the old one.
		assertNotSame(before, markers(activity));
		assertEquals(3, markers(activity).size());
		// At zoom 12: 32 × 144 / 324 = 14.22, truncated to 14.
		assertEquals(14, markerSize(markers(activity)));
		assertEquals(1, balloons(activity));
	}

	@Test
	public void theFilterDialogRequeriesTheMarkers() {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, fromMainMenu()).setup().get();
		activity.findViewById(R.id.mapview_ButtonFilter).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TableLayout cuisines = dialog.findViewById(R.id.filter_dialog_tableLayout);
		// Row 3 of the cuisine table holds the Italian checkbox as its first child.
		CheckBox italian = (CheckBox) ((TableRow) cuisines.getChildAt(3)).getChildAt(0);
		assertEquals("włoska", italian.getText().toString());

		italian.performClick();
		((android.widget.RelativeLayout) dialog.findViewById(R.id.filter_dialog_radio_group)).getChildAt(1).performClick();
		// Return dismisses the dialog and drops the choices made in it: the box is unchecked again
		// below and all three markers remain.
		dialog.findViewById(R.id.filter_dialog_butn_Return).performClick();
		// Dismissal is waited for rather than assumed to happen at once.
		TestData.waitFor(() -> !dialog.isShowing());
		assertFalse(italian.isChecked());
		assertEquals(3, markers(activity).size());

		// The later clicks go through the same dialog reference, so the test expects the filter
		// button to show the same Dialog object again.
		activity.findViewById(R.id.mapview_ButtonFilter).performClick();
		italian.performClick();
		// Accepting with Italian ticked leaves only the bar with that cuisine.
		dialog.findViewById(R.id.filter_dialog_buttonAccept).performClick();
		assertEquals(1, markers(activity).size());
		assertEquals("Trattoria Sukiennice", ((OverlayItem) markers(activity).getItem(0)).getTitle());

		activity.findViewById(R.id.mapview_ButtonFilter).performClick();
		// Clear followed by Accept removes the filter, so all three markers return.
		dialog.findViewById(R.id.filter_dialog_buttonClear).performClick();
		dialog.findViewById(R.id.filter_dialog_buttonAccept).performClick();
		assertEquals(3, markers(activity).size());
	}

	@Test
	public void theOptionsMenuModeReappliesTheDataConnection() {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, fromMainMenu()).setup().get();
		// The map starts offline, as the first test shows, so the first click turns the data
		// connection on and the second turns it off again.
		shadowOf(activity).clickMenuItem(R.id.menu_on_off_line);
		assertTrue(map(activity).getTileProvider().useDataConnection());
		shadowOf(activity).clickMenuItem(R.id.menu_on_off_line);
		assertFalse(map(activity).getTileProvider().useDataConnection());
	}

	/** The store of downloaded tiles inside the map's own tile provider. */
	static IFilesystemCache downloadedTileStore(MapActivity activity) throws Exception {
		// The tile provider keeps its modules in a private list; the downloader module holds the
		// filesystem cache it writes downloaded tiles through.
		Field modules = MapTileProviderArray.class.getDeclaredField("mTileProviderList");
		modules.setAccessible(true);
		for (Object module : (List<?>) modules.get(map(activity).getTileProvider()))
			if (module instanceof MapTileDownloader) {
				Field store = MapTileDownloader.class.getDeclaredField("mFilesystemCache");
				store.setAccessible(true);
				return (IFilesystemCache) store.get(module);
			}
		// Reached when the provider has no MapTileDownloader module at all.
		throw new AssertionError("no downloader");
	}

	@Test
	public void downloadedTilesAreStoredOnlyWhileTileSavingIsOn() throws Exception {
		// The tile is zoom 11, x 1137, y 694; the file path below follows the Mapnik source's
		// layout under osmdroid's tile base folder.
		MapTile tile = new MapTile(11, 1137, 694);
		File stored = new File(OpenStreetMapTileProviderConstants.TILE_PATH_BASE,
				TileSourceFactory.MAPNIK.getTileRelativeFilenameString(tile) + OpenStreetMapTileProviderConstants.TILE_PATH_EXTENSION);
		// Removes any copy left by an earlier run, so the first assertFalse tests only this
		// activity.
		stored.delete();
		context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).edit()
				.putBoolean(context.getString(R.string.pref_save_tile), false).commit();
		// The tile-saving preference is committed before the activity is built, because the
		// activity reads it at creation; that is why the second case builds a new activity.
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, fromMainMenu()).setup().get();
		downloadedTileStore(activity).saveFile(TileSourceFactory.MAPNIK, tile, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertFalse(stored.exists());

		context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).edit()
				.putBoolean(context.getString(R.string.pref_save_tile), true).commit();
		MapActivity saving = Robolectric.buildActivity(MapActivity.class, fromMainMenu()).setup().get();
		downloadedTileStore(saving).saveFile(TileSourceFactory.MAPNIK, tile, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		assertTrue(stored.exists());
		// The three bytes passed to saveFile are written unchanged, so the stored file is exactly
		// 3 bytes long.
		assertEquals(3, stored.length());
	}
}
