/*
 * Wrapper that lets Simple XML carry a list of PunktUslugowy records under one root element;
 * listaPU is null until set or read.
 */
package norravan.app.updater.objects;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Root;

@Default
@Root
public class ListaPunktowUslugowych {

	ArrayList<PunktUslugowy> listaPU;

	public ArrayList<PunktUslugowy> getListaPU() {
		return listaPU;
	}

	public void setListaPU(ArrayList<PunktUslugowy> listaPU) {
		this.listaPU = listaPU;
	}
	
	
	
	
	
}
