/*
 * Holds one showtime row: movie name, time, format and language, all strings that start empty.
 * MovieTimeListActivity fills it field by field while parsing a line, and MovieTimeListAdapter
 * reads the time, format and language to draw a row.
 */
package org.obmeno.movie;

//=====================================================================================
//-------------------------------------------------------------------------------------
public class MovieTimings 
{
	/**
	 * Fields start as empty strings, so a getter returns "" unless a constructor or setter stores
	 * something else.
	 */
	private String movieName = "";
	private String movieTime = "";
	private String movieType = "";
	private String movieLang = "";
	
	//------------------------------------------------------------------------------------------------
	public MovieTimings() {
	}
	//------------------------------------------------------------------------------------------------
	public MovieTimings(String name) {
		this.movieName = name;
	}
	//------------------------------------------------------------------------------------------------
	public MovieTimings(String name, String movieTime, String movieType, String language) {
		this.movieName = name;
		this.movieTime = movieTime;
		this.movieType = movieType;
		this.movieLang = language;
	}
	//------------------------------------------------------------------------------------------------
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
	//------------------------------------------------------------------------------------------------
	public String getMovieName() {
		return movieName;
	}
	//------------------------------------------------------------------------------------------------
	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}
	//------------------------------------------------------------------------------------------------
	public String getMovieType() {
		return movieType;
	}
	//------------------------------------------------------------------------------------------------
	public void setMovieLang(String movieLang) {
		this.movieLang = movieLang;
	}
	//------------------------------------------------------------------------------------------------
	public String getMovieLang() {
		return movieLang;
	}
	//------------------------------------------------------------------------------------------------
	public void setMovieTime(String movieTime) {
		this.movieTime = movieTime;
	}
	//------------------------------------------------------------------------------------------------
	public String getMovieTime() {
		return movieTime;
	}
	//------------------------------------------------------------------------------------------------
}
//=====================================================================================
