/*
 * Groups link URLs by category and derives a readable title for each URL from its last path
 * segment. addItemToMap fills both maps; the getters and generators read them back as sorted
 * category names, title lists, title-to-URL maps or HTML anchor lines.
 */
package org.obmeno.entertainment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class CityGuide implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Category key to its URLs in insertion order; the same URL added twice appears twice.
	 */
	private HashMap<String, ArrayList<String>> linksMap = new HashMap<String, ArrayList<String>>();
	private HashMap<String, String > titlesMap = new HashMap<String, String >();
	
	public void addItemToMap(String key, String val ) {
		if( linksMap.containsKey(key) ) {
			linksMap.get(key).add(val);
		} else {
			ArrayList<String> values = new ArrayList<String>();
			values.add(val);
			linksMap.put(key, values);
		}
		
		// Title derivation assumes a trailing slash: ".../best-cafes/" loses its last character,
		// keeps "best-cafes", becomes "best cafes", then "Best cafes". An empty result makes the
		// capitalising substring throw.
		String str = val.substring(0, val.length() - 1);
		int lastSlash = str.lastIndexOf("/");
		str = str.substring(lastSlash + 1);
		str = str.replace("-", " ").trim();
		//First character as capital letter
		str = str.substring(0, 1).toUpperCase() + str.substring(1);
		// A duplicate title replaces the earlier URL.
		titlesMap.put(str, val);
	}
	
	public ArrayList<String> getCategoryKeys() {
		Set<String> catSet = linksMap.keySet();
		ArrayList<String> categoryList = new ArrayList<String>(catSet);
		Collections.sort(categoryList);
		return categoryList;
	}
	
	public ArrayList<String> getTitlesKeys() {
		Set<String> titSet = titlesMap.keySet();
		ArrayList<String> titleList = new ArrayList<String>(titSet);
		// Order follows the HashMap, not sorted.
		return titleList;
	}
	
	public String getTitlesUrl(String key) {
		if( titlesMap.containsKey(key) )
			return titlesMap.get(key);
		else return null;
	}
	
	public ArrayList<String> getTitlesOfCategory(String key) {
		// Returns the map's own list, so changes to it alter the guide; an unknown category gives
		// null.
		if( linksMap.containsKey(key) )
			return linksMap.get(key);
		else return null;
	}
	
	public HashMap<String, String > generateTitlesMapOfCategory(String category) {
		HashMap<String, String > map = new HashMap<String, String>();
		// The category must exist, since a null list is not checked.
		ArrayList<String> tList = getTitlesOfCategory(category);
		for(int i=0; i<tList.size(); i++) {
			String val = tList.get(i);
			String str = val.substring(0, val.length() - 1);
			int lastSlash = str.lastIndexOf("/");
			str = str.substring(lastSlash + 1);
			str = str.replace("-", " ").trim();
			// Keys here are not capitalised, unlike titlesMap.
			map.put(str,val);
		}
		return map;
	}
	
	public ArrayList<String> getTitlesUrlLinks(String category) {
		ArrayList<String> tList = getTitlesOfCategory(category);
		ArrayList<String> lList = new ArrayList<String>();
		for(int i=0; i<tList.size(); i++) {
			String val = tList.get(i);
			String str = val.substring(0, val.length() - 1);
			int lastSlash = str.lastIndexOf("/");
			str = str.substring(lastSlash + 1);
			str = str.replace("-", " ").trim();
			str = str.substring(0, 1).toUpperCase()+ str.substring(1);
			// Each line is an anchor whose text is the capitalised title.
			val = "<a href=\""+val+"\">"+str + "</a>";
			lList.add(val);
		}
		return lList;
	}
}
