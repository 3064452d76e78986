/*
 * Plain data record mapped to XML by Simple XML. It holds an id, a foreign key, three strings
 * (naglowek, okres and opis) and two long values (data_od and data_do), each with a getter and a
 * setter.
 */
package norravan.app.updater.objects;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Default
@Root
public class Promocja {

	/**
	 * Every element is optional, so a field missing from the XML keeps the value set here: zero
	 * for the numbers and an empty string for each text field.
	 */
	public Promocja(){
		
		id = 0;
		punktUslugowyIdFK = 0;
		naglowek = new String();
		okres = new String();
		opis = new String();
		data_od = 0;
		data_do = 0;
	}
	@Element(required=false)
	int id;
	@Element(required=false)
	int punktUslugowyIdFK;
	@Element(required=false)
	String naglowek;
	@Element(required=false)
	String okres;
	@Element(required=false)
	String opis;
	@Element(required=false)
	long data_od;
	@Element(required=false)
	long data_do; 


	
	
	public void setId(int id) {
		this.id = id;
	}
	public void setPunktUslugowyIdFK(int punktUslugowyIdFK) {
		this.punktUslugowyIdFK = punktUslugowyIdFK;
	}
	public void setNaglowek(String naglowek) {
		this.naglowek = naglowek;
	}
	public void setOkres(String okres) {
		this.okres = okres;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}
	
	
	
	public int getId() {
		return id;
	}
	public int getPunktUslugowyIdFK() {
		return punktUslugowyIdFK;
	}
	public String getNaglowek() {
		return naglowek;
	}
	public String getOkres() {
		return okres;
	}
	public String getOpis() {
		return opis;
	}
	public long getData_do() {
		return data_do;
	}
	public long getData_od() {
		return data_od;
	}
	public void setData_do(long data_do) {
		this.data_do = data_do;
	}
	public void setData_od(long data_od) {
		this.data_od = data_od;
	}
	
	
	
}
