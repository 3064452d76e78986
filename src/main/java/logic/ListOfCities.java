/*
 * Loads a raw text resource, hands it to XmlReader.readCities and keeps the resulting City list.
 * Lookups then walk that list by name and return the City, its index or the list of all names.
 * Name matching uses exact content comparison, and the first match wins.
 */
package logic;

import android.content.Context;

import norravan.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ListOfCities 
{
	
	ArrayList <City> listOfCities;

	/**
	 * Generates arrayList of Citys from XmlFile
	 */
	public ListOfCities(Context m)
	{
		//read cities_positon
		String xml = LoadText(R.raw.cities_positon, m);
		listOfCities = XmlReader.readCities(xml);
		
	}
	
    /**
     * Lines are appended without separators because readLine drops them; on an IOException the
     * text read so far is returned.
     */
    public String LoadText(int resourse, Context m)
    {
        String text = "";
        String line = null;

        InputStream inputStream = m.getResources().openRawResource(
                resourse);
 
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        try {
            while ((line = buf.readLine()) != null)
            	text+=line;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                inputStream.close();
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
         
        return text;

    }
	
	/**
	 * Returns null when no City name matches.
	 */
	public City getCityByName(String name)
	{
		for(City c : listOfCities)
		{
			if(c.getName().contentEquals(name))
				return c;
		}
		return null;
	}

	public ArrayList<City> getListOfCities() {
		return listOfCities;
	}

	public void setListOfCities(ArrayList<City> listOfCities) {
		this.listOfCities = listOfCities;
	}
	
	public ArrayList<String> toArrayList()
	{
		ArrayList<String> result = new ArrayList<String>();
		for(City c : listOfCities)
		{
			result.add(c.getName());
		}
		return result;		
	}
	
	//Returns index of the city in the list
	public int getIndex(City selectedCity)
	{
		for(int x=0;x < listOfCities.size();x++)
		{
			if(listOfCities.get(x).getName().contentEquals(selectedCity.getName()))
				return x;
		}
		// A result of -1 means no City in the list has the same name; the argument must be
		// non-null because its name is read.
		return -1;
	}
	
}
