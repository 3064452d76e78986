/*
 * Wrapper that lets Simple XML carry a list of Usluga records under one root element, held in
 * lista_Uslug.
 */
package norravan.app.updater.objects;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Root;

@Default
@Root
public class ListaUslug {
	ArrayList<Usluga> lista_Uslug;

	public ArrayList<Usluga> getListaUslug() {
		return lista_Uslug;
	}

	public void setListaUslug(ArrayList<Usluga> listaUslug) {
		this.lista_Uslug = listaUslug;
	}
}
