/*
 * Holds the SQL keyword fragments and the table and column names that queries are built from. The
 * keyword fragments carry their own surrounding spaces, so plain concatenation stays valid SQL:
 * Select + STAR + From + PUNKT_USLUGOWY gives "Select  *  From Punkt_Uslugowy", and the extra
 * spaces do no harm. The id column of Punkt_Uslugowy is named "_id", which is the column name that
 * Android's CursorAdapter needs. Lokalizacja and Usluga use "id" instead.
 */
package norravan.app.database;

/**
 * Any class that implements this interface can use these names without qualifying them.
 */
public interface DataBaseConstants {

	/**
     * __(SPACJA)
     */
    public static final String __ = " ";
    
    /**
     * *(z 2 stron SPACJA)
     */
    public static final String STAR = " * ";
    
    /**
     * SPOT ID
     */
    public static final String _id = "_id";
	
	/**
     * SELECT
     */
    public static final String Select = "Select ";

    /**
     * FROM
     */
    public static final String From = " From ";

    /**
     * WHERE
     */
    public static final String Where = " Where ";

    /////////////////
    /**
    ; Punkt Uslugowy 
    */
    public static final String PUNKT_USLUGOWY = "Punkt_Uslugowy";
        // Kolumny:	
	    /**
	     * ID NUMER
	     */
	    public static final String PUNKT_USLUGOWY_id = "_id";
	    /**
	     * nazwa NAME
	     */
	    public static final String PUNKT_USLUGOWY_nazwa = "nazwa";
	    
	    /**
	     * The address and postal code are plain text columns of the same table.
	     */
	    public static final String PUNKT_USLUGOWY_adres = "adres";
	    public static final String PUNKT_USLUGOWY_kod = "kod";
		/**
		 * This holds the same string as DATE_TIME at the end of the interface, so either constant
		 * names this column.
		 */
		public static final String PUNKT_USLUGOWY_date_time = "date_time";
	    ////
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_pn = 
	    		"godziny_otwarcia_pn";
	    /**
	     * There are seven opening-hours columns, one per day, each with the same prefix.
	     */
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_wt = 
	    		"godziny_otwarcia_wt";
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_sr = 
	    		"godziny_otwarcia_sr";
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_cz = 
	    		"godziny_otwarcia_cz";
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_pt = 
	    		"godziny_otwarcia_pt";
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_sb = 
	    		"godziny_otwarcia_sb";
	    public static final String PUNKT_USLUGOWY_godziny_otwarcia_nd = 
	    		"godziny_otwarcia_nd";
	    
	    ////
	    public static final String PUNKT_USLUGOWY_telefon_1 = "telefon_1";
	    /**
	     * There are up to three phone columns; the www and mail groups below follow the same
	     * numbered pattern.
	     */
	    public static final String PUNKT_USLUGOWY_telefon_2 = "telefon_2";
	    public static final String PUNKT_USLUGOWY_telefon_3 = "telefon_3";
	    ////
	    public static final String PUNKT_USLUGOWY_www_1 = "www_1";
	    public static final String PUNKT_USLUGOWY_www_2 = "www_2";
	    ////
	    public static final String PUNKT_USLUGOWY_mail_1 = "mail_1";
	    public static final String PUNKT_USLUGOWY_mail_2 = "mail_2";
	    ////
	    public static final String PUNKT_USLUGOWY_fax = "fax";
	    ////
	    public static final String PUNKT_USLUGOWY_profil = "profil";
	    /**
	     * This is a column name only; nothing here computes a distance.
	     */
	    public static final String PUNKT_USLUGOWY_odleglosc = "odleglosc";
	    //zalezne
	    public static final String PUNKT_USLUGOWY_Lokalizacja_id_FK = 
	    		"Lokalizacja_id_FK";
	    //parametry dla Geo
	    public static final String PUNKT_USLUGOWY_szerokosc_geograficzna = 
	    		"szerokosc_geograficzna";
	    /**
	     * Latitude and longitude are stored as separate columns of the same table.
	     */
	    public static final String PUNKT_USLUGOWY_dlugosc_geograficzna = 
	    		"dlugosc_geograficzna";
	
	/////////////////
	/**
    ;Lokalizacja 
    */
    public static final String LOKALIZACJA = "Lokalizacja";
    // Kolumny:	
    /**
     * ID NUMER
     */
    public static final String LOKALIZACJA_id = "id";
    /**
     * miasto MIASTO
     */
    public static final String LOKALIZACJA_miasto = "miasto";
        
    /**
     * wojewodztwo WOJEWODZTWO
     */
    public static final String LOKALIZACJA_wojewodztwo = "wojewodztwo";

    /////////////////
    /**
    ;PROMOCJA
    */
    public static final String PROMOCJA = "Promocja";
    // Kolumny:	
	    public static final String PROMOCJA_OD = "czas_trwania_od";
	    /**
	     * Together with PROMOCJA_OD, this names the start and end columns of a promotion's time
	     * range.
	     */
	    public static final String PROMOCJA_DO = "czas_trwania_do";
	    //zalezne
	    public static final String PROMOCJA_Punkt_Uslugowy_id_FK = 
	    		"Punkt_Uslugowy_id_FK";
    
	/////////////////
	/**
    ;Usluga
    */
    public static final String Usluga = "Usluga";
    // Kolumny:	
	    /**
	     * ID NUMER
	     */
	    public static final String Usluga_id = "id";
	    /**
	     * profil PROFIL
	     */
	    public static final String Usluga_profil = "profil";
	    /**
	     * The lower bound of the main course price range; the next constant is the upper bound.
	     */
	    public static final String Usluga_cena_dania_glownego_od = 
	    		"cena_dania_glownego_od";
	    /**
	     * The foreign key column below has the same name in Promocja, Usluga and Grafika. Usluga
	     * and Punkt_Uslugowy also both have a "profil" column, so a query that joins them must
	     * qualify these names with the table.
	     */
	    public static final String Usluga_cena_dania_glownego_do = 
	    		"cena_dania_glownego_do";
	    //zalezne
	    public static final String Usluga_Punkt_Uslugowy_id_FK = 
	    		"Punkt_Uslugowy_id_FK";

    /////////////////
    /**
    ;Grafika
    */
    public static final String Grafika = "Grafika";
    // Kolumny:	
	    /**
	     * adres
	     */
	    public static final String Grafika_adres = "adres";
	    //zalezne
	    public static final String Grafika_id_FK = "Punkt_Uslugowy_id_FK";

	/**
    ;DATE_TIME
    */
    public final static String DATE_TIME = "date_time";
}
