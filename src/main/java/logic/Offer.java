package logic;

/**
 * One offer of a bar for a day. barID links it to its bar.
 */
public class Offer 
{
	//Oferty na dany dzien dla kazdej kawiarni
	// id oferty, id kawiarni, naglowek, okres (w tym dniu), opis (co jest w tym menu)
	int id,barID;
	String naglowek;
	String okres;
	String opis;
	
	/**
	 * id and barID are both int, so swapping them compiles silently. The strings follow as
	 * naglowek, okres, opis.
	 */
	public Offer(int id, int barID, String naglowek, String okres, String opis) {
		super();
		this.id = id;
		this.barID = barID;
		this.naglowek = naglowek;
		this.okres = okres;
		this.opis = opis;
	}
	public String getNaglowek() {
		return naglowek;
	}
	public void setNaglowek(String naglowek) {
		this.naglowek = naglowek;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBarID() {
		return barID;
	}
	public void setBarID(int barID) {
		this.barID = barID;
	}
	public String getOkres() {
		return okres;
	}
	public void setOkres(String okres) {
		this.okres = okres;
	}
	public String getOpis() {
		return opis;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}

}
