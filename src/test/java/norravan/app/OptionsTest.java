/*
 * Tests the options menu, the online/offline switch and the preferences screen against the
 * preferences file the app writes. Robolectric's connectivity shadow decides whether a network is
 * present. Every test starts from a finished first start for Kraków in offline mode, with the
 * update address on a refused port. Going online without a network shows a prompt: cancelling
 * keeps the app offline, while the settings button leads to a wait for a connection on resume. The
 * tests drive that wait with the main looper's clock. The tile-size entry is checked against one
 * file written into the osmdroid tile directory.
 */
package norravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListView;

import norravan.app.bar_list.BarListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * Same file name and private mode (0) as the app uses, so the assertions read the app's own
	 * writes.
	 */
	SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.preferencesxml), 0);
	ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * Taken before any test clears the network, so pollingEndsOnlineOnceAConnectionAppears can put
	 * the original one back.
	 */
	NetworkInfo connected = connectivity.getActiveNetworkInfo();

	@Before
	public void krakow() {
		TestData.noServer();
		TestData.firstStartDone(context, "Kraków", false);
	}

	boolean online() {
		// False when the key was never written, which is also the offline state.
		return pref.getBoolean(context.getString(R.string.workModeOnlineMode), false);
	}

	static String latestAlert() {
		// Must follow the action that shows the alert, since it reads the newest one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the click posted, such as a toast or an activity start, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void optionsMenuSwitchesTheModeUpdatesOpensPreferencesAndInfo() {
		BarListActivity activity = Robolectric.buildActivity(BarListActivity.class).setup().get();
		// While offline, update only shows the gallery toast; once online, the same item starts
		// NotificationActivity.
		shadowOf(activity).clickMenuItem(R.id.update);
		assertEquals(context.getString(R.string.gallery_toast), ShadowToast.getTextOfLatestToast());
		shadowOf(activity).clickMenuItem(R.id.menu_on_off_line);
		assertTrue(online());
		shadowOf(activity).clickMenuItem(R.id.update);
		// nextActivity pops started intents in order, so each check consumes the one the click
		// before it caused.
		assertEquals(NotificationActivity.class.getName(), TestData.nextActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_on_off_line);
		assertFalse(online());
		shadowOf(activity).clickMenuItem(R.id.bottom_menu_preferences);
		assertEquals(PreferencesActivity.class.getName(), TestData.nextActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.menu_info);
		android.app.Dialog info = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.info_dialog_button_www).performClick();
		assertEquals("http://www.norravan.example", TestData.nextActivity().getDataString());
		info.findViewById(R.id.info_dialog_button_fb).performClick();
		assertEquals(Intent.ACTION_VIEW, TestData.nextActivity().getAction());
		info.findViewById(R.id.info_dialog_button_tw).performClick();
		assertEquals(Intent.ACTION_VIEW, TestData.nextActivity().getAction());
		info.findViewById(R.id.info_dialog_email).performClick();
		// The email button's started intent carries the mail intent as its EXTRA_INTENT, and the
		// address sits in that inner intent.
		Intent mail = TestData.nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("kontakt@norravan.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void goingOnlineWithoutAConnectionPromptsAndCancelStaysOffline() {
		// With no active network info, the app sees no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		BarListActivity activity = Robolectric.buildActivity(BarListActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.menu_on_off_line);
		assertEquals(context.getString(R.string.promptInternetInfo), latestAlert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(online());
		assertEquals(context.getString(R.string.workModeOfflineToast), ShadowToast.getTextOfLatestToast());
	}

	/** Through the prompt's settings button and back, still without a connection. */
	ActivityController<BarListActivity> backFromSettingsOffline() {
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<BarListActivity> controller = Robolectric.buildActivity(BarListActivity.class).setup();
		// The positive button of the prompt leads to the airplane-mode settings screen.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_on_off_line);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, TestData.nextActivity().getAction());
		// Pausing and then resuming stands for the return from settings, and the resume starts the
		// wait for a connection.
		controller.pause().resume();
		assertEquals(context.getString(R.string.propetiesWaitingForConnection), ShadowToast.getTextOfLatestToast());
		return controller;
	}

	@Test
	public void pollingWithoutAConnectionEndsWithTheFailedToast() {
		backFromSettingsOffline();
		// Thirteen seconds of looper time with no network let the wait give up. It ends offline
		// but with pref_online_cb_enabled set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertEquals(context.getString(R.string.propetiesConnectionFailed), ShadowToast.getTextOfLatestToast());
		assertFalse(online());
		assertTrue(pref.getBoolean(context.getString(R.string.pref_online_cb_enabled), false));
	}

	@Test
	public void pollingEndsOnlineOnceAConnectionAppears() {
		backFromSettingsOffline();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds into the wait, the saved network comes back, so a later check inside the
		// next 13 seconds finds it.
		shadowOf(connectivity).setActiveNetworkInfo(connected);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertTrue(online());
		assertEquals(context.getString(R.string.workModeOnlineToast), ShadowToast.getTextOfLatestToast());
	}

	static void clickPreference(PreferencesActivity activity, String key) {
		ListView list = activity.getListView();
		// Clicks every row whose Preference key matches, so a key that has no row clicks nothing.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void preferencesSwitchTheModeAndTileSavingWhereTheAppReadsThem() {
		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		// Each click on the work-mode entry flips the online flag while a network is present.
		clickPreference(activity, context.getString(R.string.workModeOnlineMode));
		assertTrue(online());
		clickPreference(activity, context.getString(R.string.workModeOnlineMode));
		assertFalse(online());
		clickPreference(activity, context.getString(R.string.pref_save_tile));
		// The read defaults to true, so false proves the click wrote the key.
		assertFalse(pref.getBoolean(context.getString(R.string.pref_save_tile), true));

		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Without a network, turning online prompts first; cancelling leaves offline and starts
		// PreferencesActivity again.
		clickPreference(activity, context.getString(R.string.workModeOnlineMode));
		assertEquals(context.getString(R.string.promptInternetInfo), latestAlert());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(online());
		assertEquals(PreferencesActivity.class.getName(), TestData.nextActivity().getComponent().getClassName());
	}

	@Test
	public void tileSizeEntryShowsTheStoredTilesAndDeletesThem() throws Exception {
		// One 2048-byte file under a zoom-level directory is what the size entry should report as
		// 2 KB.
		File tiles = new File(Environment.getExternalStorageDirectory(), "osmdroid/tiles/Mapnik/11");
		tiles.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(tiles, "1.png.tile"))) {
			out.write(new byte[2048]);
		}
		// the system lists the app's own task, with the preferences on top
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, PreferencesActivity.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));

		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		Preference size = activity.findPreference(context.getString(R.string.pref_tile_size));
		// The size is computed off the main thread, so waitFor polls the title until the figure
		// appears.
		TestData.waitFor(() -> size.getTitle().toString().endsWith("2 KB"));
		assertEquals(context.getString(R.string.pref_tile_size_title) + " 2 KB", size.getTitle().toString());

		clickPreference(activity, context.getString(R.string.pref_tile_size));
		assertEquals(context.getString(R.string.pref_delete_map_warning), latestAlert());
		press(AlertDialog.BUTTON_POSITIVE);
		// The entry stays disabled while the deletion runs.
		assertFalse(size.isEnabled());
		// Deletion counts as done once the osmdroid directory is gone and deletingMaps reads
		// false. The read defaults to true, so an unwritten key keeps the wait going.
		TestData.waitFor(() -> !FileOperatorDir().exists() && !pref.getBoolean("deletingMaps", true));
		assertTrue(size.isEnabled());
		// the entry reloads with the new size, once
		assertEquals(PreferencesActivity.class.getName(), TestData.nextActivity().getComponent().getClassName());
		// Null proves the screen was restarted only once.
		assertNull(TestData.nextActivity());
		PreferencesActivity reloaded = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		Preference newSize = reloaded.findPreference(context.getString(R.string.pref_tile_size));
		// With every tile deleted, the reloaded entry reports 0 MB.
		TestData.waitFor(() -> newSize.getTitle().toString().endsWith("0 MB"));
	}

	static File FileOperatorDir() {
		return new File(Environment.getExternalStorageDirectory(), "osmdroid");
	}
}
