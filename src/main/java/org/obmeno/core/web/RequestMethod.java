package org.obmeno.core.web;

/**
* The HTTP request method.
*/
public enum RequestMethod {
	/**
	 * GET and POST are the only verbs offered.
	 */
	GET,
	POST;
}
