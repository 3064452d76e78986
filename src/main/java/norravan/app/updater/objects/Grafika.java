/*
 * Plain data record that Simple XML maps to and from an XML element: an id, a foreign key, an
 * adres string, a long date_time and an istnieje flag, each with a getter and a setter.
 */
package norravan.app.updater.objects;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Default
@Root
public class Grafika {

	/**
	 * The constructor leaves istnieje at false. Every field is a required element, so Simple XML
	 * cannot read input that lacks any of them.
	 */
	public Grafika(){
		
		id = 0;
		punktUslugowyIdFK = 0;
		adres = new String();
		date_time = 0;
	}
	@Element
	int id;
	@Element
	int punktUslugowyIdFK;
	@Element
	String adres;	
	@Element
	long date_time;
	@Element
	boolean istnieje;
	
	
	
	public void setId(int idW){
		id = idW;
		
	}
	
	
	
	
	public void setPunktUslugowyIdFK(int idPU){
		
		punktUslugowyIdFK = idPU;
	}
	
	public void setAdres(String ad){
		
		adres = ad;
	}
	
	
	public int getId(){
				
			return id;
		
		
	}
	
	
	
	
	public int getPunktUslugowyIdFK(){
		
		return punktUslugowyIdFK;
		
	}
	
	public String getAdres(){
		return adres;
	}


	public boolean isIstnieje() {
		return istnieje;
	}


	public void setIstnieje(boolean istnieje) {
		this.istnieje = istnieje;
	}


	public long getDate_time() {
		return date_time;
	}


	public void setDate_time(long date_time) {
		this.date_time = date_time;
	}
	
	
}
