package norravan.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import norravan.app.database.DataBaseSelect;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import logic.ListOfCities;

import updateserver.UpdateServer;

/** What the tests share: the app's state after a first start, waiting, the update server. */
public class TestData {

	/** The database copied from the assets as on a first start, a chosen city and a work mode. */
	public static void firstStartDone(Context context, String city, boolean online) {
		Environment.getExternalStorageDirectory().mkdirs();
		DataBaseSelect dataBase = new DataBaseSelect(context);
		dataBase.copyDataBaseFromAssets();
		dataBase.close();
		context.getSharedPreferences(context.getString(R.string.preferencesxml), 0).edit()
				.putString("selectedCity", city)
				.putBoolean(context.getString(R.string.workModeOnlineMode), online)
				.putBoolean(context.getString(R.string.ask_for_wok_mode_on_app_start), false).commit();
		NorraVan.setCitiesStr(new ListOfCities(context).toArrayList());
	}

	public static SQLiteDatabase open(Context context) {
		return SQLiteDatabase.openDatabase(context.getDatabasePath("database").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public static String query(Context context, String sql, String... args) {
		SQLiteDatabase db = open(context);
		try (Cursor cursor = db.rawQuery(sql, args)) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			db.close();
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// the app's own pollers post delayed: the clock moves on slowly with the wait
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the app started last. */
	public static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The update server stand-in with its data file, on a free port; the app is pointed at it. */
	public static UpdateServer startServer() throws Exception {
		UpdateServer server = new UpdateServer(0, new File("stubs/updateserver/server-data.xml"));
		System.setProperty("norravan.servlet", "http://127.0.0.1:" + server.start() + "/MobileServlet");
		return server;
	}

	/** Nothing listens there: connections are refused. */
	public static void noServer() {
		System.setProperty("norravan.servlet", "http://127.0.0.1:9/MobileServlet");
	}
}
