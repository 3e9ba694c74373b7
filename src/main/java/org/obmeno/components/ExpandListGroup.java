/*
 * Both fields start null. ExpandListAdapter shows the name as the header and sizes the group from
 * items, so both must be set before the list is shown.
 */
package org.obmeno.components;

import java.util.ArrayList;

/**
 * A named group of the expandable list and its rows.
 */
public class ExpandListGroup {
	private String name;
	private ArrayList<ExpandListChild> items;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setItems(ArrayList<ExpandListChild> items) {
		this.items = items;
	}

	public ArrayList<ExpandListChild> getItems() {
		return items;
	}
}
