/*
 * Mutable value holder with six float prices in _od/_do pairs, two boolean flags and three
 * strings, filled by one all-field constructor and then read or replaced through plain getters and
 * setters with no checks.
 */
package logic;

public class BarDetails {
	/**
	 * Prices come in three _od/_do pairs; nothing in this class checks that an _od value is at
	 * most its _do partner, or that either value is non-negative.
	 */
	float cena_przystawki_od=0;
	float cena_przystawki_do=0;
	float cena_dania_glownego_od=0;
	float cena_dania_glownego_do=0;
	float cena_deseru_od=0;
	float cena_deseru_do=0;
	/**
	 * The two flags are independent: menu can be false while menu_link or menu_grafika still hold
	 * text, and the class does not reconcile them.
	 */
	boolean catering;
	boolean menu;
	String menu_link="";
	String menu_grafika="";
	String opis = "";
	
	/**
	 * Arguments are taken in field order and stored as given, so a null String passed here is kept
	 * and later returned by its getter instead of the empty-string default.
	 */
	public BarDetails(float cena_przystawki_od, float cena_przystawki_do,
			float cena_dania_glownego_od, float cena_dania_glownego_do,
			float cena_deseru_od, float cena_deseru_do, boolean catering,
			boolean menu, String menu_link, String menu_grafika,
			String opis) {
		super();
		this.cena_przystawki_od = cena_przystawki_od;
		this.cena_przystawki_do = cena_przystawki_do;
		this.cena_dania_glownego_od = cena_dania_glownego_od;
		this.cena_dania_glownego_do = cena_dania_glownego_do;
		this.cena_deseru_od = cena_deseru_od;
		this.cena_deseru_do = cena_deseru_do;
		this.catering = catering;
		this.menu = menu;
		this.menu_link = menu_link;
		this.menu_grafika = menu_grafika;
		this.opis = opis;
	}
	
	public String getOpis() {
		return opis;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}
	public float getCena_przystawki_od() {
		return cena_przystawki_od;
	}
	public void setCena_przystawki_od(float cena_przystawki_od) {
		this.cena_przystawki_od = cena_przystawki_od;
	}
	public float getCena_przystawki_do() {
		return cena_przystawki_do;
	}
	public void setCena_przystawki_do(float cena_przystawki_do) {
		this.cena_przystawki_do = cena_przystawki_do;
	}
	public float getCena_dania_glownego_od() {
		return cena_dania_glownego_od;
	}
	public void setCena_dania_glownego_od(float cena_dania_glownego_od) {
		this.cena_dania_glownego_od = cena_dania_glownego_od;
	}
	public float getCena_dania_glownego_do() {
		return cena_dania_glownego_do;
	}
	public void setCena_dania_glownego_do(float cena_dania_glownego_do) {
		this.cena_dania_glownego_do = cena_dania_glownego_do;
	}
	public float getCena_deseru_od() {
		return cena_deseru_od;
	}
	public void setCena_deseru_od(float cena_deseru_od) {
		this.cena_deseru_od = cena_deseru_od;
	}
	public float getCena_deseru_do() {
		return cena_deseru_do;
	}
	public void setCena_deseru_do(float cena_deseru_do) {
		this.cena_deseru_do = cena_deseru_do;
	}
	public boolean isCatering() {
		return catering;
	}
	public void setCatering(boolean catering) {
		this.catering = catering;
	}
	public boolean isMenu() {
		return menu;
	}
	public void setMenu(boolean menu) {
		this.menu = menu;
	}
	public String getMenu_link() {
		return menu_link;
	}
	public void setMenu_link(String menu_link) {
		this.menu_link = menu_link;
	}
	public String getMenu_grafika() {
		return menu_grafika;
	}
	/**
	 * Like every setter here, this only replaces its own field; no other field changes with it.
	 */
	public void setMenu_grafika(String menu_grafika) {
		this.menu_grafika = menu_grafika;
	}
	
	
	
}
