/*
 * Runs the launcher activity NorraVan through a first start with the update address on a port
 * where nothing listens. It accepts the work mode, picks the first city in the dialog that
 * follows, and checks that the main screen then shows that city with its first bar and offer.
 */
package norravan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NorraVanTest {

	@Test
	public void firstStartGoesThroughWorkModeAndCityToTheCitysOffer() {
		TestData.noServer();
		// The first start copies the osmdroid asset tree to external storage, so the directory
		// must exist before the activity is built.
		Environment.getExternalStorageDirectory().mkdirs();
		final NorraVan activity = Robolectric.buildActivity(NorraVan.class).setup().get();
		// setup() returns before the splash ends, so waitFor steps the main looper until the
		// work-mode button exists.
		TestData.waitFor(() -> activity.findViewById(R.id.workModeAcceptButton) != null);

		((Button) activity.findViewById(R.id.workModeAcceptButton)).performClick();
		// Runs what the click posted, so the city dialog exists before getLatestDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		RadioGroup cities = dialog.findViewById(R.id.listOfCitiesRadioGroup);
		((RadioButton) cities.getChildAt(0)).setChecked(true);
		dialog.findViewById(R.id.ListofCitiesAccept).performClick();
		// Lets the accept click's posted work fill the spinner and the offer bar before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		Spinner spinner = activity.findViewById(R.id.spinner);
		assertEquals("Kraków", spinner.getSelectedItem());
		assertEquals("Trattoria Sukiennice", ((TextView) activity.findViewById(R.id.main_menu_offer_bar_name)).getText().toString());
		assertEquals("Druga pizza -50%", ((TextView) activity.findViewById(R.id.main_menu_offer_title)).getText().toString());
		// the osmdroid asset tree was copied to external storage
		assertTrue(new File(Environment.getExternalStorageDirectory(), "osmdroid/placeholder.zip").exists());
	}
}
