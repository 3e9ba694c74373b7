/*
 * Key and value pair with no setters; RestClient makes one per AddParam call and URL-encodes both
 * halves.
 */
package org.obmeno.components;

/**
 * One request parameter: a key and its value, sent in list order.
 */
public class Params {
	private String key;
	private String value;

	public Params(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
