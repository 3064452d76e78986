/*
 * Plain data record mapped to XML by Simple XML. It holds two profil strings, six float prices in
 * Od/Do pairs, catering and menu flags, menu link and grafika strings, an ocena float and a long
 * date_time, each with a getter and a setter. Most fields are optional elements; the exceptions
 * are marked below.
 */
package norravan.app.updater.objects;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Default
@Root
public class Usluga {

	int id;
	int punktUslugowyIdFK;
	@Element(required=false)
	String profil; 
	@Element(required=false)
	String profilOpis;
	/**
	 * The prices come as three Od/Do float pairs, one per course name. Each field is set and read
	 * on its own.
	 */
	@Element(required=false)
	float cenaPrzystawkiOd;
	@Element(required=false)
	float cenaPrzystawkiDo;
	@Element(required=false)
	float cenaDaniaGlownegoOd;
	@Element(required=false)
	float cenaDaniaGlownegoDo;
	@Element(required=false)
	float cenaDeseruOd; 
	@Element(required=false)
	float cenaDeseruDo;
	boolean catering;
	@Element(required=false)
	boolean menu;
	@Element(required=false)
	String menuLink;
	@Element(required=false)
	String menuGrafika;
	@Element(required=false)
	float ocena;
	
	/**
	 * date_time is the only explicitly required element, so XML that lacks it cannot be read into
	 * an Usluga.
	 */
	@Element
	long date_time;
	
	
	


	public long getDate_time() {
		return date_time;
	}
	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	/**
	 * Any optional element absent from the XML keeps the value set here: zero, false or an empty
	 * string. date_time is not set, so it starts at zero.
	 */
	public Usluga(){
		
		id = 0;
		punktUslugowyIdFK = 0;
		profil = new String(); 
		profilOpis = new String();
		cenaPrzystawkiOd = 0;
		cenaPrzystawkiDo = 0;
		cenaDaniaGlownegoOd = 0;
		cenaDaniaGlownegoDo = 0;
		cenaDeseruOd = 0; 
		cenaDeseruDo = 0;
		catering = false;
		menu = false;
		menuLink = new String();
		menuGrafika = new String();
		ocena = 0;
		
	}
	
	
	
	public void setId(int id) {
		this.id = id;
	}
	public void setPunktUslugowyIdFK(int punktUslugowyIdFK) {
		this.punktUslugowyIdFK = punktUslugowyIdFK;
	}
	public void setProfil(String profil) {
		this.profil = profil;
	}
	public void setProfilOpis(String profilOpis) {
		this.profilOpis = profilOpis;
	}
	public void setCenaPrzystawkiOd(float cenaPrzystawkiOd) {
		this.cenaPrzystawkiOd = cenaPrzystawkiOd;
	}
	public void setCenaPrzystawkiDo(float cenaPrzystawkiDo) {
		this.cenaPrzystawkiDo = cenaPrzystawkiDo;
	}
	public void setCenaDaniaGlownegoOd(float cenaDaniaGlownegoOd) {
		this.cenaDaniaGlownegoOd = cenaDaniaGlownegoOd;
	}
	public void setCenaDaniaGlownegoDo(float cenaDaniaGlownegoDo) {
		this.cenaDaniaGlownegoDo = cenaDaniaGlownegoDo;
	}
	public void setCenaDeseruOd(float cenaDeseruOd) {
		this.cenaDeseruOd = cenaDeseruOd;
	}
	public void setCenaDeseruDo(float cenaDeseruDo) {
		this.cenaDeseruDo = cenaDeseruDo;
	}
	public void setCatering(boolean catering) {
		this.catering = catering;
	}
	public void setMenu(boolean menu) {
		this.menu = menu;
	}
	public void setMenuLink(String menuLink) {
		this.menuLink = menuLink;
	}
	public void setMenuGrafika(String menuGrafika) {
		this.menuGrafika = menuGrafika;
	}
	public void setOcena(float ocena) {
		this.ocena = ocena;
	}
	
	
	
	
	
	public int getId() {
		return id;
	}
	public int getPunktUslugowyIdFK() {
		return punktUslugowyIdFK;
	}
	public String getProfil() {
		return profil;
	}
	public String getProfilOpis() {
		return profilOpis;
	}
	public float getCenaPrzystawkiOd() {
		return cenaPrzystawkiOd;
	}
	public float getCenaPrzystawkiDo() {
		return cenaPrzystawkiDo;
	}
	public float getCenaDaniaGlownegoOd() {
		return cenaDaniaGlownegoOd;
	}
	public float getCenaDaniaGlownegoDo() {
		return cenaDaniaGlownegoDo;
	}
	public float getCenaDeseruOd() {
		return cenaDeseruOd;
	}
	public float getCenaDeseruDo() {
		return cenaDeseruDo;
	}
	public boolean isCatering() {
		return catering;
	}
	public boolean isMenu() {
		return menu;
	}
	public String getMenuLink() {
		return menuLink;
	}
	public String getMenuGrafika() {
		return menuGrafika;
	}
	public float getOcena() {
		return ocena;
	}
}
