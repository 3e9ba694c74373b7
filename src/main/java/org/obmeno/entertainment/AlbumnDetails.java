package org.obmeno.entertainment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Maps each album title to its id; a repeated title replaces the stored id.
 */
public class AlbumnDetails implements Serializable {
	private static final long serialVersionUID = -8272163260857570226L;
	private HashMap<String, String> albNamesMap = new HashMap<String, String>();

	public AlbumnDetails() {

	}
	
	public void addAlbumnNames(String title, String id) {
		albNamesMap.put(title, id);
	}
	
	/**
	 * Returns a sorted copy, so changing the list leaves the map unchanged.
	 */
	public ArrayList<String> getAlbumnNames() {
		ArrayList<String> names = new ArrayList<String>(albNamesMap.keySet() );
		Collections.sort(names);
		return names;
	}
	
	/**
	 * The id of the album at that index of getAlbumnNames. An index at or past the number of
	 * albums returns null.
	 */
	public String getAlbumnId(int index) {
		String id = null;
		ArrayList<String> names = getAlbumnNames();
		if( index < names.size() )
			id = albNamesMap.get(names.get(index));
		return id;
	}
	
	public String getAlbumIdOfAlbum(String albumName) {
		if( albNamesMap.containsKey(albumName) )
			return albNamesMap.get(albumName);
		else return null;
	}
}
