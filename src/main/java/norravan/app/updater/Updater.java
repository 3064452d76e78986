/*
 * Keeps the local database in step with a remote servlet by exchanging small XML messages over
 * HTTP POST. Each operation builds a request under a Root element holding a MessageType and a
 * watermark (the last offer id or the last bar, service or image timestamp) read through
 * DataBaseSelect. send_recive_Xml posts it and returns the body as a string, Simple XML's
 * Persister maps the reply onto a list wrapper, and DataBaseUpdater stores the entries, with a
 * count returned. checkUpdate sends all four watermarks and expects only a number back. Network
 * I/O and parse errors are caught and become an empty string, null or 0.
 */
package norravan.app.updater;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import norravan.app.database.DataBaseSelect;
import norravan.app.database.DataBaseUpdater;
import norravan.app.updater.objects.Grafika;
import norravan.app.updater.objects.ListaGrafik;
import norravan.app.updater.objects.ListaPromocji;
import norravan.app.updater.objects.ListaPunktowUslugowych;
import norravan.app.updater.objects.ListaUslug;
import norravan.app.updater.objects.Promocja;
import norravan.app.updater.objects.PunktUslugowy;
import norravan.app.updater.objects.Usluga;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlSerializer;

/**
 * Implements ConnectionConstants only to use its tag names and message types without
 * qualification.
 */
public class Updater implements ConnectionConstants {

	private final String LOCAL_ADDRESS="http://10.0.2.2:8080/PNHServic/MobileServlet";
	private final String NORRAVAN_ADDRESS="http://www.dining-service.example/prod/MobileServlet";
	private final String NORRAVAN_DEMO="http://www.dining-service.example/demo/MobileServlet";
	
	// The system property norravan.servlet points the app at another server, e.g. a local one.
	private final String SERVLET_ADDRESS=System.getProperty("norravan.servlet", NORRAVAN_ADDRESS);
	
	/**
	 * Used to open a new DataBaseSelect or DataBaseUpdater on each call; no database handle is
	 * kept between calls.
	 */
	private final Context context;

	public Updater(Context context) {
		this.context = context;
	}

	/**
	 * Asks the servlet how many new records exist beyond every local watermark, without
	 * downloading them; the reply body is read as one integer.
	 */
	public int checkUpdate() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {

			serializer.setOutput(writer);
			// Writes an XML declaration with UTF-8 and standalone="yes"; the request then looks
			// like
			// <Root><MessageType>CheckUpdate</MessageType><lastPromocja>42</lastPromocja>…</Root>.
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", messageRoot);

			serializer.startTag("", messageType);
			serializer.text(TypeCheckUpdate);
			serializer.endTag("", messageType);

			serializer.startTag("", lastPromocjaId);
			int lastId = findLastPromocjaID();
			serializer.text(String.valueOf(lastId));
			serializer.endTag("", lastPromocjaId);

			serializer.startTag("", lastUslugaDateTime);
			long lastDate = findLastUslugadDateTime();
			serializer.text(String.valueOf(lastDate));
			serializer.endTag("", lastUslugaDateTime);

			serializer.startTag("", lastBarDateTime);
			long lastbardate = findLastBarRecordDateTime();
			serializer.text(String.valueOf(lastbardate));
			serializer.endTag("", lastBarDateTime);

			serializer.startTag("", lastGrafikaDateTime);
			long lastGrfDate = findLastGrafikaDateTime();
			serializer
					.text(String.valueOf(lastGrfDate));
			serializer.endTag("", lastGrafikaDateTime);

			serializer.endTag("", messageRoot);
			serializer.endDocument();

		} catch (Exception e) {
			// On a serializer error the writer keeps whatever was written so far, and that partial
			// text is still sent below.
			Log.e(getClass().getSimpleName(), e.getMessage());
		}

		String xmlRequest = writer.toString();
		String xmlResponse = "";

		try {
			xmlResponse = send_recive_Xml(xmlRequest);
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), e.getMessage());
		}
		int count = 0;

		// An empty reply (network failure) or a non-numeric one both leave count at 0; a body of
		// "17" gives 17.
		if (!"".equals(xmlResponse)) {
			try {
				count = Integer.parseInt(xmlResponse);
			} catch (Exception e) {

			}
		}
		return count;
	}

	private long findLastBarRecordDateTime() {
		DataBaseSelect selectBase = new DataBaseSelect(context);
		long lastBarRecordDateTime = selectBase.findLastBarRecordDataTime();
		return lastBarRecordDateTime;
	}

	private long findLastUslugadDateTime() {

		DataBaseSelect selectBase = new DataBaseSelect(context);
		return selectBase.findLastUslugaDateTime();
	}

	/**
	 * Downloads bars and then service details, and stores them in one insertPU call; it returns
	 * that call's result, or 0 when both downloads gave nothing.
	 */
	public int updateBars_and_BarDetails() {

		DataBaseUpdater dbUpdater = new DataBaseUpdater(context);
		ArrayList<PunktUslugowy> listaPunktowUslugowych = downloadBarList();
		ArrayList<Usluga> listaUslug = downloadBarDetails();

		// Only one list has to be present, so insertPU may get one null argument.
		if (listaPunktowUslugowych != null || listaUslug != null) {
			int ret = dbUpdater.insertPU(listaPunktowUslugowych, listaUslug);
			return ret;
		} else {
			return 0;
		}
	}

	/**
	 * Fetches offers newer than the highest local offer id and inserts them, returning the number
	 * DataBaseUpdater reports.
	 */
	public int updateOffers() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", messageRoot);

			serializer.startTag("", messageType);
			serializer.text(TypePromocjaActualization);
			serializer.endTag("", messageType);

			serializer.startTag("", lastPromocjaId);
			int lastId = findLastPromocjaID();
			serializer.text(String.valueOf(lastId));
			serializer.endTag("", lastPromocjaId);

			serializer.endTag("", messageRoot);
			serializer.endDocument();

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		}

		ListaPromocji listaPromocji;
		String xmlRequest = writer.toString();

		// Not wrapped in its own try: send_recive_Xml returns "" on an I/O error, and parsing ""
		// then throws inside the try below, leaving the list null.
		String xmlResponse = send_recive_Xml(xmlRequest);

		Serializer deSerializer = new Persister();
		ArrayList<Promocja> listaWszystkichPromocji = null;

		try {
			listaPromocji = deSerializer.read(ListaPromocji.class, xmlResponse,
					false);
			listaWszystkichPromocji = listaPromocji.getListaPromocji();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		DataBaseUpdater dbUpdater = new DataBaseUpdater(context);

		int iloscDodanych;

		// The database is touched only when the reply held at least one offer.
		if (listaWszystkichPromocji != null && listaWszystkichPromocji.size() > 0) {
			iloscDodanych = dbUpdater.insertListaPromocji(listaWszystkichPromocji);
		} else {
			iloscDodanych = 0;
		}

		return iloscDodanych;
	}

	/**
	 * Same exchange as updateOffers, but for images newer than the last local image timestamp,
	 * stored through updateGrafika.
	 */
	public int downloadImages() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", messageRoot);

			serializer.startTag("", messageType);
			serializer.text(TypeGrafikaAct);
			serializer.endTag("", messageType);

			serializer.startTag("", lastGrafikaDateTime);
			long lastGrfDate = findLastGrafikaDateTime();
			serializer
					.text(String.valueOf(lastGrfDate));
			serializer.endTag("", lastGrafikaDateTime);

			serializer.endTag("", messageRoot);
			serializer.endDocument();

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		}

		ListaGrafik listaGrafik;
		String xmlRequest = writer.toString();

		String xmlResponse = send_recive_Xml(xmlRequest);

		Serializer deSerializer = new Persister();

		List<Grafika> listaWszystkichGrafik = null;
		try {
			listaGrafik = deSerializer.read(ListaGrafik.class, xmlResponse, false);
			listaWszystkichGrafik = listaGrafik.getListaGrafik();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		DataBaseUpdater dbUpdater = new DataBaseUpdater(context);

		int iloscDodanych;

		if (listaWszystkichGrafik != null && listaWszystkichGrafik.size() > 0) {
			iloscDodanych = dbUpdater.updateGrafika(listaWszystkichGrafik);
		} else {
			iloscDodanych = 0;
		}

		return iloscDodanych;
	}

	private long findLastGrafikaDateTime() {
		DataBaseSelect dataBaseSelect = new DataBaseSelect(context);
		long lastGrafikaDateTime = dataBaseSelect.findLastGrafikaDateTime();
		return lastGrafikaDateTime;
	}

	private int findLastPromocjaID() {
		DataBaseSelect dataBaseSelect = new DataBaseSelect(context);
		int lastOfferID = dataBaseSelect.findLastOfferID();
		return lastOfferID;
	}

	/**
	 * Returns the services changed since the last local service timestamp, or null when the reply
	 * is empty, cannot be parsed or holds no entries, so callers never get an empty list.
	 */
	public ArrayList<Usluga> downloadBarDetails() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", messageRoot);

			serializer.startTag("", messageType);
			serializer.text(TypeUslugaActualization);
			serializer.endTag("", messageType);

			serializer.startTag("", lastUslugaDateTime);
			long lastDate = findLastUslugadDateTime();
			serializer.text(String.valueOf(lastDate));
			serializer.endTag("", lastUslugaDateTime);

			serializer.endTag("", messageRoot);
			serializer.endDocument();

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		}

		String xmlRequest = writer.toString();
		String xmlResponse = send_recive_Xml(xmlRequest);
		ListaUslug listaUslug = null;
		Serializer deSerializer = new Persister();
		// Skips parsing when the reply is empty, which is what send_recive_Xml returns after an
		// I/O error.
		if (xmlResponse != null && !xmlResponse.equals("")) {

			try {
				listaUslug = deSerializer.read(ListaUslug.class, xmlResponse, false);
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), e.getMessage());

			}

			if (listaUslug != null) {
				ArrayList<Usluga> listaTmp = listaUslug.getListaUslug();
				if (listaTmp != null && listaTmp.size() > 0) {
					return listaTmp;
				}
			}
		}
		return null;
	}

	private int findLastUslugadID() {
		DataBaseSelect dataBaseSelect = new DataBaseSelect(context);
		int lastUslugaID = dataBaseSelect.findLastUslugaID();
		return lastUslugaID;
	}

	/**
	 * Returns the bars changed since the last local bar timestamp; like downloadBarDetails, it
	 * gives null instead of an empty list.
	 */
	public ArrayList<PunktUslugowy> downloadBarList() {

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {

			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", messageRoot);

			serializer.startTag("", messageType);
			serializer.text(TypeBarActualization);

			serializer.endTag("", messageType);

			serializer.startTag("", lastBarDateTime);
			long lastDate = findLastBarRecordDateTime();
			serializer.text(String.valueOf(lastDate));
			serializer.endTag("", lastBarDateTime);

			serializer.endTag("", messageRoot);
			serializer.endDocument();

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage());
		}

		String xmlRequest = writer.toString();
		String xmlResponse = send_recive_Xml(xmlRequest);

		ListaPunktowUslugowych listaPunktowUslugowych;
		ArrayList<PunktUslugowy> listaWszystkichPunktowUslugowych;

		if (xmlResponse != null && !xmlResponse.equals("")) {
			Serializer deSerializer = new Persister();

			try {

				listaPunktowUslugowych = deSerializer.read(ListaPunktowUslugowych.class,
						xmlResponse, false);

				listaWszystkichPunktowUslugowych = listaPunktowUslugowych.getListaPU();

				if (listaWszystkichPunktowUslugowych != null &&
						listaWszystkichPunktowUslugowych.size() > 0) {
					return listaWszystkichPunktowUslugowych;
				}
			} catch (Exception ex) {
				Log.e(getClass().getSimpleName(), ex.getMessage());

				ex.printStackTrace();
			}
		}
		return null;
	}

	public int findLastBarRecordID() {
		DataBaseSelect dataBaseAccess = new DataBaseSelect(context);
		int barRecordID = dataBaseAccess.findLastBarRecordID();
		return barRecordID;
	}

	/**
	 * Posts the request to SERVLET_ADDRESS and returns the whole response body, or "" if an
	 * IOException is thrown.
	 */
	public String send_recive_Xml(final String XmlRequest) {
		String responsee = "";

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Connection setup may take up to 5000 ms and each socket read may wait up to 8000 ms;
			// going past either limit throws an IOException, which is logged below.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 8000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpPost httppost = new HttpPost(SERVLET_ADDRESS);
			StringEntity se = new StringEntity(XmlRequest, "UTF-8");
			// The body is always sent as UTF-8, labelled application/atom+xml.
			se.setContentType("application/atom+xml");
			httppost.setEntity(se);
			// Utworzenie obiektu odpowiedzi
			HttpResponse response = httpclient.execute(httppost);

			// Wyciągnięcie z odpowiedzi danych:
			responsee = inputStreamToString(response.getEntity().getContent()).toString();

		} catch (IOException ex) {
			// responsee stays "", which every caller treats as "no data".
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
		}

		// Both the request and the response are logged at info level on every call, including
		// failed ones.
		Log.i("Wysyłam: ", XmlRequest);
		Log.i("Otrzymuje:", responsee);

		return responsee;
	}

	/**
	 * Joins lines with no separator, so a body of "17\n" becomes "17", which lets checkUpdate
	 * parse it; bytes are decoded with the platform default charset.
	 */
	private StringBuilder inputStreamToString(final InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();

		// Wrap a BufferedReader around the InputStream
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		// Read response until the end
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException ex) {
			// A read error part way through keeps the lines read so far, so the caller may get a
			// cut-off document that then fails to parse.
			Logger.getLogger(Updater.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Return full string
		return total;

	}

}
