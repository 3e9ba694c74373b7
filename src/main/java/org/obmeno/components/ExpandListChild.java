/*
 * Pairs a display name, which ExpandListAdapter shows, with a tag stored beside it; there are no
 * setters.
 */
package org.obmeno.components;

/**
 * One row under a group of the expandable list.
 */
public class ExpandListChild {
	private String name;
	private String tag;

	public ExpandListChild(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}
}
