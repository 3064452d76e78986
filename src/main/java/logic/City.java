/*
 * Holds a named area as an inclusive box of Szerokosc and Dlugosc bounds plus a centre point, and
 * answers whether a point lies in that box. Instances get all bounds at once and can be changed
 * field by field through setters. Nothing checks that each Od bound is at most its Do bound.
 */
package logic;

public class City {
	/**
	 * Parameter order is name, Szerokosc Od/Do, Dlugosc Od/Do, then the centre, which differs from
	 * the field declaration order below.
	 */
	public City(String name, Double szerokoscOd, Double szerokoscDo,
			Double dlugoscOd, Double dlugoscDo, Double centrumSzerokosc,
			Double centrumDlugosc) {
		super();
		Name = name;
		SzerokoscOd = szerokoscOd;
		DlugoscOd = dlugoscOd;
		SzerokoscDo = szerokoscDo;
		DlugoscDo = dlugoscDo;
		CentrumSzerokosc = centrumSzerokosc;
		CentrumDlugosc = centrumDlugosc;
	}
	String Name;
	Double SzerokoscOd;
	Double DlugoscOd;
	Double SzerokoscDo;
	Double DlugoscDo;
	Double CentrumSzerokosc;
	Double CentrumDlugosc;
	
	/**
	 * @param szer
	 * @param dlug
	 * @return T or F whether the given point is \\in the bounding box;
	 */
	public boolean isPointInCity(Double szer, Double dlug)
	{
		// All four bounds are inclusive: with Szerokosc 50..51 and Dlugosc 19..20, the point (51,
		// 19.5) returns true; a null argument or bound throws NullPointerException on unboxing.
		if((szer >= this.SzerokoscOd) && (szer <= this.SzerokoscDo) && (this.DlugoscOd <= dlug) && (dlug <= this.DlugoscDo))
			return true;
		return false;
	}
	
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public Double getSzerokoscOd() {
		return SzerokoscOd;
	}
	public void setSzerokoscOd(Double szerokoscOd) {
		SzerokoscOd = szerokoscOd;
	}
	public Double getDlugoscOd() {
		return DlugoscOd;
	}
	public void setDlugoscOd(Double dlugoscOd) {
		DlugoscOd = dlugoscOd;
	}
	public Double getSzerokoscDo() {
		return SzerokoscDo;
	}
	public void setSzerokoscDo(Double szerokoscDo) {
		SzerokoscDo = szerokoscDo;
	}
	public Double getDlugoscDo() {
		return DlugoscDo;
	}
	public void setDlugoscDo(Double dlugoscDo) {
		DlugoscDo = dlugoscDo;
	}
	public Double getCentrumSzerokosc() {
		return CentrumSzerokosc;
	}
	public void setCentrumSzerokosc(Double centrumSzerokosc) {
		CentrumSzerokosc = centrumSzerokosc;
	}
	public Double getCentrumDlugosc() {
		return CentrumDlugosc;
	}
	public void setCentrumDlugosc(Double centrumDlugosc) {
		CentrumDlugosc = centrumDlugosc;
	}
	
	

}
