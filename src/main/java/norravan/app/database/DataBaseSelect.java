/*
 * Reads bars (Punkt_Uslugowy), their service details (Usluga), offers (Promocja) and image
 * addresses (Grafika) from the SQLite database inherited from DataBase. Most queries are limited
 * to one city through a subquery on Lokalizacja.miasto, and rows are turned into BarOverlayItem,
 * BarDetails, BarRecord and Offer objects by fixed column index. Methods that return objects,
 * lists or numbers open the database, read a cursor and call close() in finally. On an exception
 * they log it instead of throwing and return what they held at that point, often null, -1 or a
 * partial list. Methods that return a Cursor leave the database open and hand the cursor to the
 * caller, who must close it; deleteOldOffers is the one write.
 */
package norravan.app.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import norravan.app.map.ballon.BarOverlayItem;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import logic.BarDetails;
import logic.BarRecord;
import logic.Offer;

import org.osmdroid.util.GeoPoint;

public class DataBaseSelect extends DataBase implements DataBaseConstants{

	DataBaseSelect thisDB;
	public DataBaseSelect(Context context) {
		super(context);		
	}

	/**
	 * Runs the map filter query and builds one BarOverlayItem per row from columns 2, 3, 22, 11
	 * and 5, with the row id from column 0. Column 21 goes into the GeoPoint's first (latitude)
	 * slot and column 20 into the second. The indexes follow the full Punkt_Uslugowy column order,
	 * because the inner query selects every column. If a read fails partway through, the items
	 * built so far are still returned.
	 */
	public ArrayList<BarOverlayItem> selectBarsByCity(String city,
			 ArrayList<String> listaFiltrow, int maxPriceOfMeal, String filterStrinig) {
		ArrayList<BarOverlayItem> barList = new ArrayList<BarOverlayItem>();			
		try {
			Cursor cursor = selectFilterBarsForMap(city, listaFiltrow,maxPriceOfMeal, filterStrinig);
			// The loop moves to the first row and then makes exactly getCount() steps with
			// moveToNext. With zero rows the body never runs, so a city with no matching bars
			// gives an empty list.
			cursor.moveToFirst();
			final int col_len  = cursor.getCount();
			for (int index = 0; index < col_len; index++) {
				barList
						.add(new BarOverlayItem(cursor
								.getString(2), cursor
								.getString(3), cursor
								.getString(22), new GeoPoint(cursor.getDouble(21),  cursor.getDouble(20)), cursor
								.getString(11), cursor
								.getString(5),
								cursor.getInt(0)));
				cursor.moveToNext();
			}
			cursor.deactivate();
			cursor.close();
		} catch (Exception ex) {
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			// Closes the connection that selectFilterBarsForMap opened, whether or not the read
			// succeeded.
			close();
		}
		return barList;
	}

	/**
	 * Reads the first Usluga row belonging to the bar: columns 4 to 9 as floats, 10 and 11 as
	 * flags, then 12, 13 and 3 as strings.
	 */
	public BarDetails selectBarDetailsByBarId(int barID) {
		Cursor cursor = null;
		BarDetails barDetails=null;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select   *   From  Usluga  Where  Punkt_Uslugowy_id_FK =?",
				new String[] { String.valueOf(barID) });
		// When the bar has no row, reading the first row throws, the exception is logged and null
		// is returned; the cursor is closed in finally.
		cursor.moveToFirst();
		// new Boolean(String) is true only for the text "true" in any letter case; null or any
		// other text gives false.
		Boolean catering = new Boolean(cursor.getString(10));
		Boolean menu = new Boolean(cursor.getString(11));
		barDetails = new BarDetails( 
				cursor.getFloat(4), cursor.getFloat(5),
				cursor.getFloat(6), cursor.getFloat(7), cursor.getFloat(8),
				cursor.getFloat(9), catering, menu, cursor.getString(12),
				cursor.getString(13), cursor.getString(3));
		 cursor.deactivate();
		 cursor.close();
		 }
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			if (cursor != null)
				cursor.close();
			close();
		}
		return barDetails;
	}

	/**
	 * Lists the offers of the bar whose id is passed in offerID that are running now. Both time
	 * bounds are inclusive and are compared with the current time in epoch milliseconds, so an
	 * offer ending exactly now still appears.
	 */
	public ArrayList<Offer> selectBarOfferByBarId(int offerID) {
		Cursor cursor;
		ArrayList<Offer> barOfferList = new ArrayList<Offer>();
		long time = System.currentTimeMillis();
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select   *   From  Promocja  Where  Punkt_Uslugowy_id_FK =?  AND czas_trwania_od <= ?  AND  czas_trwania_do >= ? ",
				new String[] { String.valueOf(offerID), String.valueOf(time) ,String.valueOf(time)});
		cursor.moveToFirst();
		final int col_len = cursor.getCount();
		for (int index = 0; index < col_len; index++) {

			// Offer takes columns 0 to 4 in table order. The same mapping is repeated in
			// selectBarOfferRandom and selectOfferForWidget, so a change to the Promocja columns
			// must be made in all three places.
			barOfferList.add(new Offer( cursor.getInt(0), cursor.getInt(1), cursor
					.getString(2), cursor.getString(3), cursor.getString(4)));

			cursor.moveToNext();
		}
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return barOfferList;
	}

	/**
	 * Returns the highest bar _id, or -1 only when the query or the read throws. On an empty table
	 * max() yields NULL rather than an error.
	 */
	public int findLastBarRecordID() {
		int lastBarRecordID = -1;
		Cursor cursor;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  max(_id)  From  Punkt_Uslugowy", null);
		cursor.moveToFirst();
		lastBarRecordID = cursor.getInt(0);
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return lastBarRecordID;
	}

	/**
	 * Highest Usluga id; -1 only when reading throws.
	 */
	public int findLastUslugaID() {
		int lastBarRecordID = -1;
		Cursor cursor;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  max(id)  From  Usluga", null);
		cursor.moveToFirst();
		lastBarRecordID = cursor.getInt(0);
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return lastBarRecordID;
	}

	/**
	 * Highest Promocja id; -1 only when reading throws.
	 */
	public int findLastOfferID() {
		int lastOfferID = -1;
		Cursor cursor;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  max(id)  From  Promocja", null);
		cursor.moveToFirst();
		lastOfferID = cursor.getInt(0);
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return lastOfferID;
	}

	/**
	 * Collects the adres column of every Grafika row for the bar. There is no ORDER BY, so the
	 * order is whatever SQLite returns; on failure the entries read so far are returned.
	 */
	public ArrayList<String> selectImages(int id) {
		Cursor cursor;
		ArrayList<String> imageList=new ArrayList<String>();
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  adres  From  Grafika  Where  Punkt_Uslugowy_id_FK =?",
				new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		final int col_len = cursor.getCount();
		for (int i = 0; i < col_len; i++) {
			String image_adres=cursor.getString(0);
			imageList.add(image_adres);
			cursor.moveToNext();
		}
		cursor.deactivate();
		cursor.close();
		}catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return imageList;
	}

	/**
	 * Picks the offer with the highest id among offers active now that belong to any bar in the
	 * city. ORDER BY id DESC LIMIT 1 yields at most one row, so the list holds zero or one Offer
	 * and the last element taken below is that row. Returns null when there is no such offer.
	 */
	public Offer selectBarOfferRandom(String city, String barID) {
		Cursor cursor;
		ArrayList<Offer> barOfferList = new ArrayList<Offer>();
		Offer offer = null;
		long time = System.currentTimeMillis();
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select   *   From  Promocja  Where  Punkt_Uslugowy_id_FK IN (Select  _id  From  Punkt_Uslugowy  Where  Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?)) AND czas_trwania_od <= ?  AND  czas_trwania_do >= ?  ORDER BY id DESC Limit 1",
				new String[] {city , String.valueOf(time) ,String.valueOf(time)});
		cursor.moveToFirst();
		final int col_len = cursor.getCount();
		for (int index = 0; index < col_len; index++) {

			barOfferList.add(new Offer(cursor.getInt(0), cursor.getInt(1), cursor
					.getString(2), cursor.getString(3), cursor.getString(4)));
			cursor.moveToNext();
		}
		cursor.deactivate();
		cursor.close();
		
		if(barOfferList.size()>0){
			offer=barOfferList.get(barOfferList.size() - 1);
			cursor = myDataBase.rawQuery("Select  nazwa  From  Punkt_Uslugowy  Where  _id=?",
					new String[] {String.valueOf(offer.getBarID())});
			cursor.moveToFirst();
			String barName=cursor.getString(0);
			cursor.deactivate();
			cursor.close();
		}
		}catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		if(barOfferList.size()<=0) {
			offer=null;			
		}
		return  offer;
	}

	/**
	 * Returns an open cursor over the city's bars sorted by name, with the column named _id, which
	 * Android cursor adapters require. The database stays open, and the caller owns the cursor and
	 * must close it.
	 */
	public Cursor fetchBars(String selectedCityStr) {
		openDataBase();
		Cursor cursor=myDataBase.rawQuery(
				"Select  _id,nazwa,adres,profil  From  Punkt_Uslugowy  Where  Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?) ORDER BY nazwa ASC",
				new String[] { selectedCityStr });
		return cursor;
	}

	public Cursor selectFilterBars(String selectedCityStr, CharSequence filterText) {
		// The % wrapping makes LIKE match the text anywhere in the name, address or profile;
		// SQLite LIKE ignores case for ASCII letters, so "pi" matches "Pizzeria". filterText must
		// not be null, because toString() is called outside any try block.
		String filter = "%"+filterText.toString()+"%";
		openDataBase();
		Cursor cursor = myDataBase.rawQuery(
				"Select  _id,nazwa,adres,profil  From  Punkt_Uslugowy  Where  (Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))AND (nazwa LIKE ? OR adres LIKE ? OR profil LIKE ?) ORDER BY nazwa ASC",
				new String[] { selectedCityStr, filter, filter, filter });
		return (cursor) ;
	}

	/**
	 * Loads one Punkt_Uslugowy row into a BarRecord by fixed index. Columns 1 and 4 are skipped,
	 * column 22 goes third, columns 21 and then 20 are passed as the two doubles, and the last
	 * argument is 0. With no matching row the read throws, the exception is logged and null is
	 * returned.
	 */
	public BarRecord selectBarByID(int barID) {
		Cursor cursor = null;
		BarRecord barRecord=null;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  *  From  Punkt_Uslugowy  Where  _id =?",
				new String[] { String.valueOf(barID) });
		cursor.moveToFirst();		
		
		
		  barRecord = new BarRecord(cursor.getInt(0),  cursor.getString(2),  cursor.getString(3),
				  cursor.getString(22),  cursor.getString(5),  cursor.getString(6),  cursor.getString(7),  
				  cursor.getString(8),  cursor.getString(9),  cursor.getString(10),  cursor.getString(11),  
				  cursor.getString(12),  cursor.getString(13),  cursor.getString(14), cursor.getString(15),  
				  cursor.getString(16),  cursor.getString(17),  cursor.getString(18),  cursor.getString(19), 
				  cursor.getDouble(21),  cursor.getDouble(20), 0);
		
		
		cursor.deactivate();
		cursor.close();
		
		}catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			if (cursor != null)
				cursor.close();
			close();
		}
		return barRecord;
	}

	/**
	 * Reopens the database only when there is no handle or the handle is closed. The query aliases
	 * Promocja.id to _id and adds the bar's name, address and coordinates by a LEFT JOIN on the
	 * bar id. On any exception the stack trace is printed and null is returned, so callers must
	 * check for null and close a non-null cursor.
	 */
	public Cursor fetchOffers(String selectedCityStr) {
		Cursor cursor=null;
		long time = System.currentTimeMillis();
		try{
			if (myDataBase == null) {
				openDataBase();
			} else if (!myDataBase.isOpen()) {
				openDataBase();
			}
			
		// Bound values follow placeholder order: the city, then the current time twice.
		cursor= myDataBase.rawQuery("SELECT id AS \"_id\",naglowek,okres,opis,Punkt_Uslugowy_id_FK,nazwa,adres ,szerokosc_geograficzna,dlugosc_geograficzna  FROM(SELECT * FROM Promocja Where Punkt_Uslugowy_id_FK IN ( Select _id From Punkt_Uslugowy Where Lokalizacja_id_FK IN ( Select id FROM  Lokalizacja WHERE miasto= ?  AND czas_trwania_od <= ?  AND  czas_trwania_do >= ? ) ))LEFT JOIN  \t\t( Select _id,nazwa,adres,szerokosc_geograficzna,dlugosc_geograficzna  FROM  Punkt_Uslugowy)ON  Punkt_Uslugowy_id_FK=_id  order by _id desc ;", new String[]{selectedCityStr, String.valueOf(time), String.valueOf(time)});		
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Runs the same query as fetchOffers, narrowed to offers whose heading, period, description or
	 * bar name contains the constraint. The constraint is concatenated as it is, so a null
	 * constraint becomes the text "%null%". The seven bound values must stay in placeholder order:
	 * city, time, time, then the pattern four times.
	 */
	public Cursor selectFilterOffers(String selectedCityStr, CharSequence constraint) {
		final String filter = "%"+constraint+"%"; 
		Cursor cursor=null;
		long time = System.currentTimeMillis();
		try{
			if (myDataBase == null) {
				openDataBase();
			} else if (!myDataBase.isOpen()) {
				openDataBase();
			}
			
		cursor= myDataBase.rawQuery("SELECT id AS \"_id\",naglowek,okres,opis,Punkt_Uslugowy_id_FK,nazwa,adres ,szerokosc_geograficzna,dlugosc_geograficzna  FROM(SELECT * FROM Promocja Where Punkt_Uslugowy_id_FK IN ( Select _id From Punkt_Uslugowy Where Lokalizacja_id_FK IN ( Select id FROM  Lokalizacja WHERE miasto= ?  AND czas_trwania_od <= ?  AND  czas_trwania_do >= ? ) ))LEFT JOIN  \t\t( Select _id,nazwa,adres,szerokosc_geograficzna,dlugosc_geograficzna  FROM  Punkt_Uslugowy)ON  Punkt_Uslugowy_id_FK=_id  Where naglowek LIKE ? OR okres LIKE ? OR opis LIKE ? OR nazwa LIKE ?  order by _id desc ;", new String[]{selectedCityStr, String.valueOf(time), String.valueOf(time),filter, filter,filter, filter});		
		
		}
		catch(Exception ex)
		{
			Log.e("selectFilterOffers",ex.getMessage().toString());
		}
		return cursor;
	}

	/**
	 * Builds a sorted set of cuisine words, without duplicates, from the distinct profil values of
	 * the city's services. Each value is split on commas and on " i " and " oraz " together with
	 * their spaces; then "restauracja" and "kuchnia" are removed and the rest is trimmed. Example:
	 * "kuchnia polska, pizza i kebab" splits into "kuchnia polska", " pizza" and "kebab", which
	 * yields polska, pizza and kebab.
	 */
	public Set selectKitchenTypeSet(String selectedCityStr) {
		TreeSet<String> lWords = new TreeSet<String>();
		try{
		openDataBase();
		Cursor cursor = myDataBase.rawQuery("select distinct  profil from Usluga Where  Punkt_Uslugowy_id_FK IN (Select _id from Punkt_Uslugowy Where Lokalizacja_id_FK  IN (Select  id  From  Lokalizacja  Where  miasto =?))",
				new String[] { selectedCityStr });
		
		cursor.moveToFirst();
		final int col_len = cursor.getCount();
		for (int i = 0; i < col_len; i++) {
			// A NULL profil makes split throw. The catch logs it, and the set gathered up to that
			// row is returned.
			String[] words=(cursor.getString(0)).split(",| i | oraz ");
			for(String word:words){
				word=word.replace("restauracja", "").replace("kuchnia", "").trim();
				lWords.add(word);
				
			}
			cursor.moveToNext();
		}
		lWords.remove("kuchnia");
		lWords.remove("obs\u0142uga");
		// A profil that was only "restauracja", or an empty piece between two separators, becomes
		// an empty string, which is dropped here.
		lWords.remove("");
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Log.e(this.getClass().getSimpleName(),ex.getMessage());
		}finally{
			close();
		}
		return (lWords);
	}

	/**
	 * Builds the list filter query for the city. The selected cuisines, the search text, the price
	 * limit and the distance each add one AND group, and the whole query is wrapped as a subquery
	 * ordered by name. arg collects bound values in the same order as the ? marks are appended, so
	 * any new clause must add its values at the point where its text is added. Returns an open
	 * cursor that the caller must close.
	 */
	public Cursor selectFilterBars(String selectedCityStr,
			ArrayList<String> checkedElement , int maxPriceOfMeal, String filter, float distance) {
		final ArrayList<String> arg = new ArrayList<String>();
		arg.add(selectedCityStr);
		final String filte = "%"+ filter+"%";
		openDataBase();
		String SQL="Select  _id,nazwa,adres,profil,szerokosc_geograficzna,dlugosc_geograficzna,date_time,odleglosc";
		
		SQL+="  From (Select _id,nazwa,adres,profil,szerokosc_geograficzna,dlugosc_geograficzna,date_time,odleglosc From Punkt_Uslugowy  Where  (Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))";
		
				

		// KUCHNIA WLOSKA/POLSKA ETC
		if (checkedElement != null && checkedElement.size() > 0) {
				// 1=2 is always false, so the group reduces to the OR of the profil tests. With
				// cuisines wloska and polska it becomes ( 1=2 OR profil LIKE ? OR profil LIKE ? ),
				// bound to %wloska% and %polska%.
				SQL += "AND ( 1=2";// zyskuja ze nie musza
																// zawierac  czyli sa nie brane pod uwage pusty string
				for (String kuchnia : checkedElement) {
					SQL += " OR profil LIKE ? ";
					arg.add("%"+kuchnia+"%");
				}
				SQL+=" ) ";
		}

		//SZUKANY CIAG 
		if (filter != null && ! filter.equals(""))
		{
			// Uses the same false seed: a bar passes when its name, address or profil contains the
			// text. The group is skipped for null or empty text.
			SQL+= "AND ( 1=2";						
			SQL				+=" OR nazwa LIKE ? OR adres LIKE ? OR profil LIKE ? ";
			arg.add(filte);
			arg.add(filte);
			arg.add(filte);
							SQL+=" ) ";
		}
		
		//cena dania glownego od.
		if (maxPriceOfMeal > 0)
		{
			
			// Below 45, a bar qualifies when any of its services has a starting main-course price
			// at or under the limit. From 45 upward, it needs a non-empty upper price at or above
			// the limit; for example, 30 keeps bars with cena_dania_glownego_od <= 30, and 60
			// keeps bars with cena_dania_glownego_do >= 60. The int is written into the SQL text,
			// while the city in the nested subquery is bound, which is why a city is added to arg
			// below.
			if(maxPriceOfMeal<45){
				SQL +=" AND ( _id IN (Select Punkt_Uslugowy_id_FK From Usluga Where cena_dania_glownego_od <= "
								+maxPriceOfMeal
								+" AND Punkt_Uslugowy_id_FK IN (Select _id From Punkt_Uslugowy WHERE Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))))";
			}else{
				SQL +=" AND ( _id IN (Select Punkt_Uslugowy_id_FK From Usluga Where cena_dania_glownego_do >= "
								+maxPriceOfMeal
								+" AND cena_dania_glownego_do <> '' AND Punkt_Uslugowy_id_FK IN (Select _id From Punkt_Uslugowy WHERE Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))))";
			}
			arg.add(selectedCityStr);
						
		}
		//ODLEGLOSC
		if (distance > 0.0f && distance <= 120.0f)
		{
					// The distance is written into the SQL as a float literal and compared with
					// the stored odleglosc column. Values outside (0, 120] add no distance
					// condition.
					SQL +=" AND ( odleglosc <= "+distance;					
					SQL +=" ) ";						
		}
		
		// Closes the parenthesis opened by "From (" before ORDER BY is appended.
		SQL +=" ) ";
		SQL +=" ORDER BY nazwa ASC";
		Cursor cursor = myDataBase.rawQuery(SQL, arg.toArray(new String[arg.size()]));		 
		return (cursor);
	}

	/**
	 * Map variant of the list filter: it selects every column so selectBarsByCity can read by
	 * index, and it has no distance condition.
	 */
	private Cursor selectFilterBarsForMap(String selectedCityStr,
			ArrayList<String> checkedElement , int maxPriceOfMeal, String filter) {
		final ArrayList<String> arg = new ArrayList<String>();
		arg.add(selectedCityStr);
		final String filte = "%"+ filter+"%";
		openDataBase();
		String SQL="Select   * ";
		SQL+="  From (Select  *  From Punkt_Uslugowy  Where  (Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))";
		

		// KUCHNIA WLOSKA/POLSKA ETC
		if (checkedElement != null && checkedElement.size() > 0) {
				SQL += "AND ( 1=2";// zyskuja ze nie musza
																// zawierac  czyli sa nie brane pod uwage pusty string
				for (String kuchnia : checkedElement) {
					SQL += " OR profil LIKE ? ";
					arg.add("%"+kuchnia+"%");
				}
				SQL+=" ) ";
		}

		//SZUKANY CIAG 
		if (filter != null && ! filter.equals(""))
		{
			SQL+= "AND ( 1=2";						
			SQL				+=" OR nazwa LIKE ? OR adres LIKE ? OR profil LIKE ? ";
			arg.add(filte);
			arg.add(filte);
			arg.add(filte);
							SQL+=" ) ";
		}
		
		//cena dania glownego od.
		if (maxPriceOfMeal > 0)
		{
			
			if(maxPriceOfMeal<45){
				SQL +=" AND ( _id IN (Select Punkt_Uslugowy_id_FK From Usluga Where cena_dania_glownego_od <= "
								+maxPriceOfMeal
								+" AND Punkt_Uslugowy_id_FK IN (Select _id From Punkt_Uslugowy WHERE Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))))";
			}else{
				SQL +=" AND ( _id IN (Select Punkt_Uslugowy_id_FK From Usluga Where cena_dania_glownego_do >= "
								+maxPriceOfMeal
								+" AND cena_dania_glownego_do <> '' AND Punkt_Uslugowy_id_FK IN (Select _id From Punkt_Uslugowy WHERE Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))))";
			}
			arg.add(selectedCityStr);
						
			// The FROM subquery is closed here when a price limit was added, and by the check
			// below otherwise, so exactly one closing parenthesis is appended in either case.
			SQL +=" ) ";			
		}
		
		if(maxPriceOfMeal <= 0)
			SQL +=" ) ";
		
		SQL +=" ORDER BY nazwa ASC";
		Cursor cursor = myDataBase.rawQuery(SQL, arg.toArray(new String[arg.size()]));		 
		return (cursor);
	}

	/**
	 * Finds the bar next to id index: with previous, the largest _id below it (DESC); otherwise
	 * the smallest _id above it (ASC), with LIMIT 1. For example, index 5 with previous true gives
	 * the bar with the highest _id under 5. Returns null when no such bar exists; no wrap-around
	 * is done here.
	 */
	public BarRecord selectBarForWidget(String location, int index, boolean previous) {
		Cursor cursor = null;
		String SQL="Select  *  From Punkt_Uslugowy  Where ";
		BarRecord barRecord=null;
		String[] arg = null;
		SQL+="_id";
		
		if(previous)
			SQL+=" < ";
		else
			SQL+=" > ";
		
		SQL+=String.valueOf(index)+ " ";
		// With no location there is no ? in the query, so arg stays null and rawQuery gets no
		// bound values. With a location, the one city fills the single placeholder.
		if(location != null && !location.contentEquals("")){
			SQL+=" AND ";
			SQL+="(Lokalizacja_id_FK IN (Select  id  From  Lokalizacja  Where  miasto =?))";
			arg = new String[]{location};
		}
		SQL+=" ORDER BY _id";
		
		if(previous)
			SQL+=" DESC ";
		else
			SQL+=" ASC ";
		SQL+="LIMIT 1";
					try {
			openDataBase();
			cursor = myDataBase.rawQuery(SQL, arg);		
			if(cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				// Uses the same column mapping as selectBarByID.
				barRecord = new BarRecord(cursor.getInt(0),  cursor.getString(2),  cursor.getString(3),
						  cursor.getString(22),  cursor.getString(5),  cursor.getString(6),  cursor.getString(7),  
						  cursor.getString(8),  cursor.getString(9),  cursor.getString(10),  cursor.getString(11),  
						  cursor.getString(12),  cursor.getString(13),  cursor.getString(14), cursor.getString(15),  
						  cursor.getString(16),  cursor.getString(17),  cursor.getString(18),  cursor.getString(19), 
						  cursor.getDouble(21),  cursor.getDouble(20), 0);				
			}
				cursor.close();
			} catch (Exception ex) {	
				Log.e(this.getClass().getSimpleName(), ex.getMessage());	
			}
					finally{
						close();
					}
				return barRecord;
	}

	/**
	 * Steps through Promocja by id, the way selectBarForWidget steps through bars, optionally
	 * limited to offers of bars in the given city. Offer ids are compared, so index must be an
	 * offer id. Returns null when no neighbour exists or the query fails.
	 */
	public Offer selectOfferForWidget(String location, int index,
			boolean previous) {
		Cursor cursor;
		Offer offer=null;
		try{
		openDataBase();
		String[] arg = null;
		String SQL="Select   *   From  Promocja  Where   id ";
		
		if(previous)
			SQL+=" < ";
		else
			SQL+=" > ";
		
		SQL+=String.valueOf(index)+ " ";
		if(location != null && !location.contentEquals("")){
			SQL+=" AND Punkt_Uslugowy_id_FK IN ( Select _id From Punkt_Uslugowy Where Lokalizacja_id_FK IN ( Select id FROM  Lokalizacja WHERE miasto= ? ))";
			arg = new String[]{location};
		}
		SQL+=" ORDER BY id ";
		
		if(previous)
			SQL+=" DESC ";
		else
			SQL+=" ASC ";
		SQL+="LIMIT 1";
		
		cursor = myDataBase.rawQuery(SQL, arg);		
		if(cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			offer = new Offer(cursor.getInt(0), cursor.getInt(1), cursor
					.getString(2), cursor.getString(3), cursor.getString(4));												
		}
		
		cursor.deactivate();
		cursor.close();
		}catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
			Log.e(this.getClass().getSimpleName(),ex.getMessage());
		}finally{
			close();
		}
		
		return offer;
	}
	
	/**
	 * Newest date_time among bars, read as a long; -1 only when the query throws.
	 */
	public long findLastBarRecordDataTime() {
		long lastBarRecordDataTime = -1;
		Cursor cursor;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  max(date_time)  From  Punkt_Uslugowy", null);
		cursor.moveToFirst();
		lastBarRecordDataTime = cursor.getLong(0);
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return lastBarRecordDataTime;
	}

	/**
	 * Newest date_time among Usluga rows; -1 only when the query throws.
	 */
	public long findLastUslugaDateTime() {
		long lastUslugaDateTime = -1;
		Cursor cursor;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  max(date_time)  From  Usluga", null);
		cursor.moveToFirst();
		lastUslugaDateTime = cursor.getLong(0);
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return lastUslugaDateTime;
	}

	/**
	 * Newest date_time among Grafika rows; -1 only when the query throws.
	 */
	public long findLastGrafikaDateTime() {
		long lastGrafikaDateTime = -1;
		Cursor cursor;
		try{
		openDataBase();
		cursor = myDataBase.rawQuery("Select  max(date_time)  From  Grafika", null);
		cursor.moveToFirst();
		lastGrafikaDateTime = cursor.getLong(0);
		cursor.deactivate();
		cursor.close();
		}
		catch(Exception ex)
		{
			Logger.getLogger(DataBaseSelect.class.getName()).log(Level.SEVERE,
					null, ex);
		}finally{
			close();
		}
		return lastGrafikaDateTime;
	}

	/**
	 * Deletes every offer whose end time is at or before the current time in epoch milliseconds,
	 * the unit used by the queries for active offers. The writable handle is stored in myDataBase,
	 * the field the read methods query through. The time is written into the SQL as a literal
	 * rather than bound.
	 */
	public void deleteOldOffers() {
		
			long time = System.currentTimeMillis();
			try {
				myDataBase = getWritableDatabase();
				String SQL = "DELETE FROM Promocja WHERE czas_trwania_do <= "+time; 
				myDataBase.execSQL(SQL);
			}catch (Exception e) {
				Log.e(DataBaseSelect.class.getName(), e.toString());
			}finally{
				close();
			}
	}	
}
