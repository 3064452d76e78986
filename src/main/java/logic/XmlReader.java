/*
 * Parses city XML text with the DOM parser and turns each Miasto element into a City. Children are
 * read by position, not by tag name, so each Miasto needs its seven child elements in the order
 * given below, each holding a text node. Setup and parse errors are printed rather than thrown.
 */
package logic;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlReader 
{
	/**
	 * @param xml - string containing xml representation of Cities 
	 */
	public static ArrayList<City> readCities(String xml)
	{
		// Tabs and newlines are removed so they do not become whitespace text nodes that shift the
		// positional child indexes; other whitespace, such as spaces between elements, is not
		// removed.
		xml = xml.replace("\t", "");
		xml = xml.replace("\n", "");
		
		ArrayList <City> result = new ArrayList<City>();
		
		InputStream stream = null;
		try {
			stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder  = null;
		try {
			dBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		
		Document doc = null;
		try 
		{
			// After a parse error doc stays null, and the normalize call below throws
			// NullPointerException.
			doc = dBuilder.parse(stream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		doc.getDocumentElement().normalize();
				
		NodeList listaMiast = doc.getElementsByTagName("Miasto");
		//kolejnosc dzieci <Miasto>: nazwa, dlugosc od, dlugosc do, szerokosc od, szerokosc do,
		//centrum szerokosc, centrum dlugosc
		 
		String nazwaM,dlugOd,dlugDo,szerOd,szerDo,Cszer,Cdlug;
		for(int i=0;i<listaMiast.getLength();i++)
		{
			Node miasto = listaMiast.item(i);
				nazwaM = miasto.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				dlugOd = miasto.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				dlugDo = miasto.getChildNodes().item(2).getChildNodes().item(0).getNodeValue();
				szerOd = miasto.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();
				szerDo = miasto.getChildNodes().item(4).getChildNodes().item(0).getNodeValue();
				Cszer = miasto.getChildNodes().item(5).getChildNodes().item(0).getNodeValue();
				Cdlug = miasto.getChildNodes().item(6).getChildNodes().item(0).getNodeValue();

				// Values are reordered to match the City constructor, which takes Szerokosc before
				// Dlugosc; text that is not a number makes Double.valueOf throw
				// NumberFormatException.
				result.add(new City(nazwaM,Double.valueOf(szerOd),Double.valueOf(szerDo),Double.valueOf(dlugOd),Double.valueOf(dlugDo)
						,Double.valueOf(Cszer),Double.valueOf(Cdlug)));
		}
		
		return result;
		
	}
	
	

}
