/*
 * Wrapper that lets Simple XML carry a list of Promocja records under one root element;
 * lista_Promocji is null until set or read.
 */
package norravan.app.updater.objects;

import java.util.ArrayList;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Root;

@Default
@Root
public class ListaPromocji {

	ArrayList<Promocja> lista_Promocji;

	public ArrayList<Promocja> getListaPromocji() {
		return lista_Promocji;
	}

	public void setListaPromocji(ArrayList<Promocja> listaPromocji) {
		this.lista_Promocji = listaPromocji;
	}
}
