/*
 * Writes downloaded service points, their services, promotions and images into local SQLite
 * tables, and stores each point's distance from a given location. Each writer runs all its
 * statements in one transaction on the inherited myDataBase handle. A failure is caught, the
 * transaction ends without being marked successful, and the method returns -1 or only logs. Points
 * and images replace an existing row by deleting it and inserting the new one. insertPU writes
 * points before services, so its final profile copy can read the services it has just inserted.
 */
package norravan.app.database;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import norravan.app.updater.objects.Grafika;
import norravan.app.updater.objects.Promocja;
import norravan.app.updater.objects.PunktUslugowy;
import norravan.app.updater.objects.Usluga;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relies on DataBase for myDataBase, openDataBase, getWritableDatabase and close.
 */
public class DataBaseUpdater extends DataBase implements DataBaseConstants{


	public DataBaseUpdater(Context context) {
		super(context);
		
	}
	
	/**
	 * zwraca ilosc punktow uslugowych, a gdy ich brak - ilosc uslug
	 * 
	 * @param listaPU
	 * @param listaUslug
	 * @return -1 w przypadku bledu
	 */
	public int insertPU(ArrayList<PunktUslugowy> listaPU, ArrayList<Usluga> listaUslug) {

		// Reopens the handle when it is missing or closed; getWritableDatabase then replaces it,
		// so the statements below run on a writable connection.
		if (null == myDataBase) {
			openDataBase();
		}else if(!myDataBase.isOpen()){
			openDataBase();
		}
		
		myDataBase = getWritableDatabase();
		// Deletes, inserts and profile updates for both lists share this one transaction, so an
		// exception commits nothing from this call.
		myDataBase.beginTransaction();
		// Long.MAX_VALUE means no service was inserted; otherwise it drops to the smallest
		// date_time among the inserted services.
		long date = Long.MAX_VALUE;
		
		try {

			if (listaPU != null) {

				for (PunktUslugowy pu : listaPU) {

					// A failed existence query reports false, so the insert is then tried for that
					// id anyway.
					boolean exists = checkBarId(pu.getId());
					// Replacing by delete plus insert drops columns the insert does not list, such
					// as profil; the update after the insert restores profil.
					if (exists)
						myDataBase.execSQL(
								"DELETE FROM Punkt_Uslugowy WHERE _id=?",
								new String[] { String.valueOf(pu.getId()) });

					// The 23 placeholders match the 23 listed columns in order; object fields pass
					// through String.valueOf, so a null one is stored as the text "null".
					myDataBase
							.execSQL("INSERT INTO Punkt_Uslugowy"
									+ "(_id"
									+ ", Lokalizacja_id_FK"
									+ ", nazwa"
									+ ", adres"
									+ ", kod"
									+ ", telefon_1"
									+ ", telefon_2"
									+ ", telefon_3"
									+ ", fax"
									+ ", mail_1"
									+ ", mail_2"
									+ ", www_1"
									+ ", www_2"
									+ ", godziny_otwarcia_pn"
									+ ", godziny_otwarcia_wt"
									+ ", godziny_otwarcia_sr"
									+ ", godziny_otwarcia_cz"
									+ ", godziny_otwarcia_pt"
									+ ", godziny_otwarcia_sb"
									+ ", godziny_otwarcia_nd"
									+ ", dlugosc_geograficzna"
									+ ", szerokosc_geograficzna"
									+ ",date_time)"
									+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
									new Object[] {
									pu.getId(),
									pu.getLokalizacjaIdFK(),
									String.valueOf(pu.getNazwa()),
									String.valueOf(pu.getAdres()),
									String.valueOf(pu.getKod()),
									String.valueOf(pu.getTelefon1()),
									String.valueOf(pu.getTelefon2()),
									String.valueOf(pu.getTelefon3()),
									String.valueOf(pu.getFax()),
									String.valueOf(pu.getMail1()),
									String.valueOf(pu.getMail2()),
									String.valueOf(pu.getWww1()),
									String.valueOf(pu.getWww2()),
									String.valueOf(pu.getGodzinyOtwarciaPn()),
									String.valueOf(pu.getGodzinyOtwarciaWt()),
									String.valueOf(pu.getGodzinyOtwarciaSr()),
									String.valueOf(pu.getGodzinyOtwarciaCz()),
									String.valueOf(pu.getGodzinyOtwarciaPt()),
									String.valueOf(pu.getGodzinyOtwarciaSb()),
									String.valueOf(pu.getGodzinyOtwarciaNd()),
									pu.getDlugoscGeograficzna(),
									pu.getSzerokoscGeograficzna(),
									pu.getDate_time()
								});
					// istniejacy punkt odzyskuje profil z zapisanej uslugi
					if (exists)
						myDataBase
								.execSQL("update Punkt_Uslugowy set profil = (select profil from Usluga where Punkt_Uslugowy_id_FK ="
										+ pu.getId() + ")  Where _id = " + pu.getId());
				}
			}

			if (listaUslug != null) {

				for (Usluga u : listaUslug) {

					// Same delete-then-insert replacement as for points, keyed on the id column
					// instead of _id.
					boolean exists = checkUslugaId(u.getId());
					if (exists)
						myDataBase.execSQL(
								"DELETE FROM Usluga WHERE id=?",
								new String[] { String.valueOf(u.getId()) });

					// 16 placeholders for 16 columns; the catering and menu flags are stored as
					// the text of the boolean, e.g. "true".
					myDataBase
							.execSQL("INSERT INTO Usluga("
									+ "id"
									+ ", Punkt_Uslugowy_id_FK"
									+ ", profil"
									+ ", profil_opis"
									+ ", cena_przystawki_od"
									+ ", cena_przystawki_do"
									+ ", cena_dania_glownego_od"
									+ ", cena_dania_glownego_do"
									+ ", cena_deseru_od"
									+ ", cena_deseru_do"
									+ ", catering"
									+ ", menu"
									+ ", menu_link"
									+ ", menu_grafika"
									+ ", ocena"
									+ ", date_time)"
									+ " VALUES(?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
									new Object[] {
								    u.getId(),
									u.getPunktUslugowyIdFK(),
									String.valueOf(u.getProfil()),
									String.valueOf(u.getProfilOpis()),
									u.getCenaPrzystawkiOd(),
									u.getCenaPrzystawkiDo(),
									u.getCenaDaniaGlownegoOd(),
									u.getCenaDaniaGlownegoDo(),
									u.getCenaDeseruOd(),
									u.getCenaDeseruDo(),
									String.valueOf(u.isCatering()),
									String.valueOf(u.isMenu()),
									String.valueOf(u.getMenuLink()),
									String.valueOf(u.getMenuGrafika()),
									u.getOcena(),
									u.getDate_time()
								});
					
					// Example: services with date_time 500, 300 and 700 leave date at 300, so the
					// profile copy covers services dated 300 or later.
					long date_time = u.getDate_time();
					if(date_time < date ) date = date_time;
				}
			}

			
			// przepisanie profili z uslug nowszych lub rownych najstarszej wstawionej
			if(date!= Long.MAX_VALUE)
				myDataBase
						.execSQL("update Punkt_Uslugowy set profil = (select profil from \t(Select * from Usluga where date_time >= "
								+ date
								+ ")where _id = Punkt_Uslugowy_id_FK) WHERE _id  IN (Select Punkt_Uslugowy_id_FK from Usluga where date_time >= "
								+ date + ")");
			
			
			// Commits only after the profile copy has run, so points and their copied profiles are
			// saved together.
			myDataBase.setTransactionSuccessful();
			myDataBase.endTransaction();
			
			// A non-null point list decides the result even when it is empty; with points null and
			// three services the result is 3, with an empty point list it is 0.
			if(listaPU!= null) return listaPU.size();
			else if(listaUslug != null) return listaUslug.size();
				else return 0;
			

		} catch (Exception e) {
			// After -1 is returned, the finally block ends the open transaction and nothing is
			// committed.
			e.printStackTrace();
			return -1;
		} finally {
			// On success endTransaction has already run, so this check prevents a second call.
			if (myDataBase.inTransaction())
				myDataBase.endTransaction();
			// Closes on every path, so the next call has to reopen the database.
			close();
		}
	}
	
	/**
	 * Counts Punkt_Uslugowy rows with this _id inside the caller's transaction; any query error is
	 * reported as false.
	 */
	private boolean checkBarId(int id) {
		try {
			Cursor cursor = myDataBase.rawQuery("Select  *  From  Punkt_Uslugowy  Where  _id =?",
					new String[] { String.valueOf(id) });
			int cursorCount = cursor.getCount();
			cursor.close();
			if (cursorCount > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same count check as checkBarId, against Usluga.id.
	 */
	private boolean checkUslugaId(int id) {
		try {
			Cursor cursor = myDataBase.rawQuery("Select   *   From  Usluga  Where  id =?",
					new String[] { String.valueOf(id) });
			int cursorCount = cursor.getCount();
			cursor.close();
			if (cursorCount > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @param listaPromocji
	 * @return number of inserted promotions, -1 on failure
	 */
	public int insertListaPromocji(ArrayList<Promocja> listaPromocji) {
		// No open check here; getWritableDatabase supplies the handle directly.
		myDataBase = getWritableDatabase();
		myDataBase.beginTransaction();
		try {

			// Promotions are only inserted, with no delete first; a null list throws inside the
			// try and yields -1.
			for (Promocja p : listaPromocji) {
				myDataBase.execSQL("INSERT INTO Promocja("
								+ "id"
								+ ", Punkt_Uslugowy_id_FK"
								+ ", naglowek"
								+ ", okres"
								+ ", opis"
								+ ", czas_trwania_od"
								+ ", czas_trwania_do"
								+ ") VALUES(?, ?, ?, ?, ? , ?, ?);",
								new Object[] {
								p.getId(),
								p.getPunktUslugowyIdFK(),
								String.valueOf(p.getNaglowek()),
								String.valueOf(p.getOkres()),
								String.valueOf(p.getOpis()),
								p.getData_od(),
								p.getData_do()
								});
			}

			myDataBase.setTransactionSuccessful();
			myDataBase.endTransaction();
			// Any failed insert jumps to the catch, so reaching this line means every element was
			// inserted.
			return listaPromocji.size();

		} catch (Exception e) {
			// Only the message is logged; the finally block ends the transaction without
			// committing.
			Logger.getLogger(getClass().getName()).log(Level.WARNING,
					e.getMessage());
			return -1;
		} finally {
			if (myDataBase.inTransaction())
				myDataBase.endTransaction();
			close();
		}
	}
	
	public int updateGrafika(List<Grafika> listaGrafik){
		
		if (null == myDataBase) {
			openDataBase();
		}else if(!myDataBase.isOpen()){
			openDataBase();
		}
		
		try {
			int grafCount =0;
			
			myDataBase.beginTransaction();
			
			for(Grafika grafika : listaGrafik){
					
				boolean exists = checkGrafikaExisitById(grafika.getId());
					if (exists)
						myDataBase.execSQL(
								"DELETE FROM Grafika WHERE id=?",
								new String[] { String.valueOf(grafika.getId()) });

					
					// An image marked as not existing is only deleted and not counted. Example:
					// three images, two marked existing, remove all three old rows, insert two and
					// return 2.
					if(grafika.isIstnieje()){
						
						// No column list is given, so the four values fill the Grafika columns by
						// position.
						myDataBase
						.execSQL("INSERT INTO Grafika values (?,?,?,?)",
								new String[]{
									String.valueOf(grafika.getId()),
									String.valueOf(grafika.getPunktUslugowyIdFK()),
									grafika.getAdres(), String.valueOf(grafika.getDate_time())
								});
						
						grafCount++;
					}
			}	
				
				
				myDataBase.setTransactionSuccessful();
				myDataBase.endTransaction();
			
			return grafCount;

		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING,
					e.getMessage());
			return -1;
		} finally {
			if (myDataBase.inTransaction())
				myDataBase.endTransaction();
			// Both the handle and the inherited close are called on success and failure alike.
			myDataBase.close();
			close();
		}
	}
	/**
	 * Same count check as checkBarId, against Grafika.id.
	 */
	private boolean checkGrafikaExisitById(int id) {
		try {
			Cursor cursor = myDataBase.rawQuery("Select   *   From  Grafika  Where  id =?",
					new String[] { String.valueOf(id) });
			int cursorCount = cursor.getCount();
			cursor.close();
			if (cursorCount > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Stores, for each point in the named city, its distance in kilometres from myLoc in
	 * odleglosc. It neither opens nor closes the database, so myDataBase must already be open.
	 */
	public void insertOdlegosci(Location myLoc, String selectedCityStr) {
			Cursor cursor = null;
			try{
				String query = "Select   * ";
				// Picks every point whose Lokalizacja_id_FK matches a Lokalizacja row whose miasto
				// equals the bound city; the outer select passes rows through unchanged.
				query += "  From (Select  *  From Punkt_Uslugowy  Where  "
						+ "(Lokalizacja_id_FK"
					 	+ " IN " + "(Select  " 
					 	+ "id"
					 	+ "  "
						+ "From  " 
					 	+ "Lokalizacja"
						+ "  "
						+ "Where  "
						+ "miasto"
						+ " =?)"
					+ ")" 
					+ ")";
				cursor = myDataBase.rawQuery(query,
						new String[] { selectedCityStr });
				
				cursor.moveToFirst();
				
				myDataBase.beginTransaction();
				// Runs getCount passes and moves forward at the end of each one; an empty result
				// commits an empty transaction.
				for(int i=0; i<cursor.getCount();i++){
					
					// kolumny: 0 - _id, 20 - dlugosc, 21 - szerokosc geograficzna
					int id =  cursor.getInt(0);
					Location whereLoc = new Location("");
					// Columns are read by position, so a change in the Punkt_Uslugowy column order
					// changes which values are read.
					double lat = cursor.getDouble (21);
					double lng = cursor.getDouble (20);
					whereLoc.setLatitude(lat);
					whereLoc.setLongitude(lng);
					
					// distanceTo gives metres; dividing by 1000 gives kilometres, so a point 2500
					// m away stores 2.5.
					float dist = myLoc.distanceTo(whereLoc)/1000f;
					
					Log.i(getClass().getName(),"id:"+id + " distanceTo : " + dist);
					
					String  updQuery = "update Punkt_Uslugowy"
								+ " set odleglosc = ?"
								+ "where _id = ?";
							
					myDataBase.execSQL(updQuery, new Object[]{dist,id});
					
					cursor.moveToNext();
				}
				myDataBase.setTransactionSuccessful();
				myDataBase.endTransaction();
				// On success the cursor is closed only after the commit; the catch closes it on
				// failure.
				cursor.deactivate();
				cursor.close();
				
			}catch(Exception e){
				// Failures are only logged. Distances written before the error are not committed,
				// because the transaction is ended without being marked successful.
				e.printStackTrace();
				Log.e(getClass().getName(), e.getMessage());
				if (cursor != null)
					cursor.close();
				if (myDataBase != null && myDataBase.inTransaction())
					myDataBase.endTransaction();
			}
	}
	
	

}
