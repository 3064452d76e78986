/*
 * Wrapper that lets Simple XML read or write a list of Grafika records as a single root element.
 */
package norravan.app.updater.objects;

import java.util.List;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Root;

@Default
@Root
public class ListaGrafik {

	List<Grafika> listaGrafik;

	public List<Grafika> getListaGrafik() {
		return listaGrafik;
	}

	public void setListaGrafik(List<Grafika> listaGrafik) {
		this.listaGrafik = listaGrafik;
	}

	
	
	
	
}
