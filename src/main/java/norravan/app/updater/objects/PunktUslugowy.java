/*
 * Receives one bar as Simple XML maps it: @Default together with the per-field @Element entries
 * binds each field to the child element of the same name, and the getters then hand out the parsed
 * values. No setter exists, so once parsed the object is only read. Because element names come
 * from field names, renaming a field silently stops it from being filled by the server's XML.
 */
package norravan.app.updater.objects;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One bar (Punkt_Uslugowy) as the server sends it inside ListaPunktowUslugowych. Every element is
 * optional: anything absent keeps its Java default, and DataBaseUpdater.insertPU stores a null
 * text as "null".
 */
@Default
@Root
public class PunktUslugowy {

	@Element(required=false)
	int id;
	@Element(required=false)
	int lokalizacjaIdFK;
	@Element(required=false)
	String nazwa;
	@Element(required=false)
	String adres;
	@Element(required=false)
	String kod;
	@Element(required=false)
	String telefon1;
	@Element(required=false)
	String telefon2;
	@Element(required=false)
	String telefon3;
	@Element(required=false)
	String fax;
	@Element(required=false)
	String mail1;
	@Element(required=false)
	String mail2;
	@Element(required=false)
	String www1;
	@Element(required=false)
	String www2;
	@Element(required=false)
	String godzinyOtwarciaPn;
	@Element(required=false)
	String godzinyOtwarciaWt;
	@Element(required=false)
	String godzinyOtwarciaSr;
	@Element(required=false)
	String godzinyOtwarciaCz;
	@Element(required=false)
	String godzinyOtwarciaPt;
	@Element(required=false)
	String godzinyOtwarciaSb;
	@Element(required=false)
	String godzinyOtwarciaNd;
	/**
	 * Longitude is declared before latitude here, while BarRecord's constructor takes szerokosc
	 * before dlugosc; copy these by name, since swapping them moves a bar on the map without any
	 * error.
	 */
	@Element(required=false)
	double dlugoscGeograficzna;
	@Element(required=false)
	double szerokoscGeograficzna;
	/**
	 * Unlike the other numeric fields this is a long, so values beyond the int range parse without
	 * overflow.
	 */
	@Element(required=false)
	long date_time;

	/**
	 * Simple XML writes the fields directly, so the getters are not needed for parsing; they are
	 * there for reading a bar once it has been parsed.
	 */
	public int getId() {
		return id;
	}
	public int getLokalizacjaIdFK() {
		return lokalizacjaIdFK;
	}
	public String getNazwa() {
		return nazwa;
	}
	public String getAdres() {
		return adres;
	}
	public String getKod() {
		return kod;
	}
	public String getTelefon1() {
		return telefon1;
	}
	public String getTelefon2() {
		return telefon2;
	}
	public String getTelefon3() {
		return telefon3;
	}
	public String getFax() {
		return fax;
	}
	public String getMail1() {
		return mail1;
	}
	public String getMail2() {
		return mail2;
	}
	public String getWww1() {
		return www1;
	}
	public String getWww2() {
		return www2;
	}
	public String getGodzinyOtwarciaPn() {
		return godzinyOtwarciaPn;
	}
	public String getGodzinyOtwarciaWt() {
		return godzinyOtwarciaWt;
	}
	public String getGodzinyOtwarciaSr() {
		return godzinyOtwarciaSr;
	}
	public String getGodzinyOtwarciaCz() {
		return godzinyOtwarciaCz;
	}
	public String getGodzinyOtwarciaPt() {
		return godzinyOtwarciaPt;
	}
	public String getGodzinyOtwarciaSb() {
		return godzinyOtwarciaSb;
	}
	public String getGodzinyOtwarciaNd() {
		return godzinyOtwarciaNd;
	}
	public double getDlugoscGeograficzna() {
		return dlugoscGeograficzna;
	}
	public double getSzerokoscGeograficzna() {
		return szerokoscGeograficzna;
	}
	public long getDate_time() {
		return date_time;
	}
}
