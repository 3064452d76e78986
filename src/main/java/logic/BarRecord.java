package logic;

/**
 * One bar (Punkt_Uslugowy) as the lists, details, map and widgets show it. The strings come from
 * the database as stored, so an absent value may be "" or "null".
 */
public class BarRecord {

	int id;
	String nazwa;
	String adres;
	String profil;
	String telefon_1, telefon_2, telefon_3;
	String fax;
	String mail_1, mail_2;
	String www_1, www_2;
	String godziny_otwarcia_pn, godziny_otwarcia_wt, godziny_otwarcia_sr, godziny_otwarcia_cz,
			godziny_otwarcia_pt, godziny_otwarcia_sb, godziny_otwarcia_nd;
	double szerokosc;
	double dlugosc;
	float odleglosc;

	/**
	 * The opening hours come Monday to Sunday, then latitude (szerokosc) before longitude
	 * (dlugosc), then the distance in km.
	 */
	public BarRecord(int id, String nazwa, String adres, String profil,
			String telefon_1, String telefon_2, String telefon_3, String fax,
			String mail_1, String mail_2, String www_1, String www_2,
			String godziny_otwarcia_pn, String godziny_otwarcia_wt,
			String godziny_otwarcia_sr, String godziny_otwarcia_cz,
			String godziny_otwarcia_pt, String godziny_otwarcia_sb,
			String godziny_otwarcia_nd, double szerokosc, double dlugosc,
			float odleglosc) {
		this.id = id;
		this.nazwa = nazwa;
		this.adres = adres;
		this.profil = profil;
		this.telefon_1 = telefon_1;
		this.telefon_2 = telefon_2;
		this.telefon_3 = telefon_3;
		this.fax = fax;
		this.mail_1 = mail_1;
		this.mail_2 = mail_2;
		this.www_1 = www_1;
		this.www_2 = www_2;
		this.godziny_otwarcia_pn = godziny_otwarcia_pn;
		this.godziny_otwarcia_wt = godziny_otwarcia_wt;
		this.godziny_otwarcia_sr = godziny_otwarcia_sr;
		this.godziny_otwarcia_cz = godziny_otwarcia_cz;
		this.godziny_otwarcia_pt = godziny_otwarcia_pt;
		this.godziny_otwarcia_sb = godziny_otwarcia_sb;
		this.godziny_otwarcia_nd = godziny_otwarcia_nd;
		this.szerokosc = szerokosc;
		this.dlugosc = dlugosc;
		this.odleglosc = odleglosc;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return nazwa;
	}
	public String getAddress() {
		return adres;
	}
	public String getProfile() {
		return profil;
	}
	/**
	 * The first phone number; the call buttons prepend "+48".
	 */
	public String getTelephone() {
		return telefon_1;
	}
	public String getWww1() {
		return www_1;
	}
	/**
	 * The site the www button opens: www_1, or www_2 when www_1 is empty or "null".
	 */
	public String getWebSite() {
		if (www_1 == null || www_1.length() == 0 || www_1.contentEquals("null"))
			return www_2;
		return www_1;
	}
	public double getSzerokosc() {
		return szerokosc;
	}
	public double getDlugosc() {
		return dlugosc;
	}
	public String getGodziny_otwarcia_pn() {
		return godziny_otwarcia_pn;
	}
	public String getGodziny_otwarcia_wt() {
		return godziny_otwarcia_wt;
	}
	public String getGodziny_otwarcia_sr() {
		return godziny_otwarcia_sr;
	}
	public String getGodziny_otwarcia_cz() {
		return godziny_otwarcia_cz;
	}
	public String getGodziny_otwarcia_pt() {
		return godziny_otwarcia_pt;
	}
	public String getGodziny_otwarcia_sb() {
		return godziny_otwarcia_sb;
	}
	public String getGodziny_otwarcia_nd() {
		return godziny_otwarcia_nd;
	}
}
