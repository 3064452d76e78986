/*
 * Covers the database update from the server in four ways. A first start posts a notification when
 * the server has news. NotificationActivity runs a full update. The offers list has its own update
 * button. DataBaseUpdater's merge rules are fed objects that simple-xml parsed. Tests that need a
 * server start UpdateServer on a free port, and the @After method stops it; the others use a
 * refused port.
 */
package norravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;


import norravan.app.database.DataBaseUpdater;
import norravan.app.offer_list.OffersListActivity;
import norravan.app.updater.objects.ListaGrafik;
import norravan.app.updater.objects.ListaPunktowUslugowych;
import norravan.app.updater.objects.ListaUslug;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.simpleframework.xml.core.Persister;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	Context context = RuntimeEnvironment.getApplication();
	/**
	 * Stays null in tests that start no server, which stopServer checks.
	 */
	UpdateServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** The message of the dialog that ends an update (the progress dialog comes before it). */
	static String finishedDialogMessage() {
		String updating = RuntimeEnvironment.getApplication().getString(R.string.updating);
		// Waits past the progress dialog for an alert with any other message; String.valueOf keeps
		// a null message from failing the comparison.
		TestData.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !updating.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startWithNewsOnTheServerPostsTheNotification() throws Exception {
		server = TestData.startServer();
		Environment.getExternalStorageDirectory().mkdirs();
		NorraVan activity = Robolectric.buildActivity(NorraVan.class).setup().get();
		TestData.waitFor(() -> activity.findViewById(R.id.workModeAcceptButton) != null);

		// The update notification is posted with id 1.
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertNotNull(notification);
		assertEquals(context.getString(R.string.update_notif_title), shadowOf(notification).getContentTitle().toString());
	}

	@Test
	public void fullUpdateStoresTheNewsAndASecondOneFindsNothing() throws Exception {
		TestData.firstStartDone(context, "Kraków", true);
		server = TestData.startServer();
		// Creating NotificationActivity is enough to start the full update.
		Robolectric.buildActivity(NotificationActivity.class).setup();
		// 2 bars, 2 offers and 3 images
		assertEquals(context.getString(R.string.updated) + " 7", finishedDialogMessage());
		// Row 8 exists only in the server's data, so its profile proves the new bars were stored.
		assertEquals("kawiarnia, desery", TestData.query(context, "select profil from Punkt_Uslugowy where _id=8"));
		assertEquals("Pierogi dnia", TestData.query(context, "select naglowek from Promocja where id=7"));
		assertEquals("3", TestData.query(context, "select count(*) from Grafika"));

		// Clears the first run's dialogs, so the wait sees only the second update's result.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(NotificationActivity.class).setup();
		assertEquals(context.getString(R.string.update_db_actual), finishedDialogMessage());
	}

	@Test
	public void unreachableServerEndsUpToDateWithoutACrash() {
		TestData.firstStartDone(context, "Kraków", true);
		// Set after firstStartDone so that the update meets refused connections and still reports
		// the database as current.
		TestData.noServer();
		Robolectric.buildActivity(NotificationActivity.class).setup();
		assertEquals(context.getString(R.string.update_db_actual), finishedDialogMessage());
	}

	@Test
	public void offersListUpdateButtonAddsTheNewOffersToTheList() throws Exception {
		TestData.firstStartDone(context, "Kraków", true);
		server = TestData.startServer();
		OffersListActivity activity = Robolectric.buildActivity(OffersListActivity.class).setup().get();
		// Before the update, the list holds the two offers of the first-start database.
		assertEquals(2, ((ListView) activity.findViewById(R.id.listViewOffers)).getAdapter().getCount());

		activity.findViewById(R.id.offers_list_button_update).performClick();
		// This message puts the count of stored items, 2, directly after the text.
		assertEquals(context.getString(R.string.updated) + "2", finishedDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A fresh activity reads the list again from the database.
		OffersListActivity again = Robolectric.buildActivity(OffersListActivity.class).setup().get();
		// the new offer of a bar the database holds; the other one waits for its bar
		ListView list = again.findViewById(R.id.listViewOffers);
		assertEquals(3, list.getAdapter().getCount());
		// Column 1 of the first row holds the offer header, and the new offer sorts first.
		assertEquals("Pierogi dnia", ((Cursor) list.getAdapter().getItem(0)).getString(1));
	}

	// DataBaseUpdater's rules, fed as Updater feeds them: objects that simple-xml read from the server's XML

	static <T> T read(Class<T> type, String xml) throws Exception {
		// Non-strict reading ignores elements and attributes that have no matching field instead
		// of failing.
		return new Persister().read(type, xml, false);
	}

	@Test
	public void aResentBarReplacesItsRowAndGetsItsProfileBackFromItsService() throws Exception {
		TestData.firstStartDone(context, "Kraków", false);
		ListaPunktowUslugowych bars = read(ListaPunktowUslugowych.class, "<listaPunktowUslugowych><listaPU><punktUslugowy>"
				+ "<id>1</id><lokalizacjaIdFK>1</lokalizacjaIdFK><nazwa>Pod Wawelem Nowy</nazwa><telefon1>120000000</telefon1>"
				+ "<date_time>1700000000000</date_time></punktUslugowy></listaPU></listaPunktowUslugowych>");

		// One bar and no services give a count of 1.
		assertEquals(1, new DataBaseUpdater(context).insertPU(bars.getListaPU(), null));
		assertEquals("1", TestData.query(context, "select count(*) from Punkt_Uslugowy where _id=1"));
		assertEquals("Pod Wawelem Nowy", TestData.query(context, "select nazwa from Punkt_Uslugowy where _id=1"));
		// The row is replaced, not merged: the address left out of the XML reads back as the text
		// null.
		assertEquals("null", TestData.query(context, "select adres from Punkt_Uslugowy where _id=1"));
		// The profile is rebuilt from the bar's service rows already in the database.
		assertEquals("restauracja, kuchnia polska", TestData.query(context, "select profil from Punkt_Uslugowy where _id=1"));
	}

	@Test
	public void aResentServiceReplacesItsRowAndItsProfileGoesToTheBar() throws Exception {
		TestData.firstStartDone(context, "Kraków", false);
		ListaUslug services = read(ListaUslug.class, "<listaUslug><lista_Uslug><usluga><id>2</id><punktUslugowyIdFK>2</punktUslugowyIdFK>"
				+ "<profil>kuchnia wegańska</profil><catering>false</catering><date_time>1700000000000</date_time></usluga></lista_Uslug></listaUslug>");

		// Only services are passed; the count covers the one service row.
		assertEquals(1, new DataBaseUpdater(context).insertPU(null, services.getListaUslug()));
		assertEquals("1", TestData.query(context, "select count(*) from Usluga where id=2"));
		// The service's new profile is written onto bar 2.
		assertEquals("kuchnia wegańska", TestData.query(context, "select profil from Punkt_Uslugowy where _id=2"));
		// Bar 3's profile from character 13 on must still be as before, so the change reached only
		// bar 2.
		assertEquals("kuchnia polska", TestData.query(context, "select profil from Punkt_Uslugowy where _id=3").substring(13));
	}

	@Test
	public void anImageThatNoLongerExistsIsDeleted() throws Exception {
		TestData.firstStartDone(context, "Kraków", false);
		// Both lists share these fields, so only istnieje differs between adding and removing the
		// same image.
		String image = "<id>1</id><punktUslugowyIdFK>1</punktUslugowyIdFK><adres>http://127.0.0.1/a.png</adres><date_time>5</date_time>";
		ListaGrafik added = read(ListaGrafik.class, "<listaGrafik><listaGrafik><grafika>" + image + "<istnieje>true</istnieje></grafika></listaGrafik></listaGrafik>");
		ListaGrafik removed = read(ListaGrafik.class, "<listaGrafik><listaGrafik><grafika>" + image + "<istnieje>false</istnieje></grafika></listaGrafik></listaGrafik>");

		assertEquals(1, new DataBaseUpdater(context).updateGrafika(added.getListaGrafik()));
		assertEquals("1", TestData.query(context, "select count(*) from Grafika"));
		// An image marked as not existing is deleted and counts 0.
		assertEquals(0, new DataBaseUpdater(context).updateGrafika(removed.getListaGrafik()));
		assertEquals("0", TestData.query(context, "select count(*) from Grafika"));
	}
}
