/*
 * Turns the server's delimited text responses into lists and model objects. Records are separated
 * by "##", fields by "|" and key/value parts by ":". Most methods scan with indexOf from a start
 * index, take the substring before the delimiter, and resume just past it. convertStringToLines
 * yields the record lists that the list-taking converters accept, while the city guide and module
 * status parsers split the raw response themselves.
 */
package org.obmeno.core.web;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.obmeno.core.ModuleCode;
import org.obmeno.core.ModuleStatus;
import org.obmeno.entertainment.AlbumnDetails;
import org.obmeno.entertainment.CityGuide;
import org.obmeno.entertainment.PictureEntry;

public class Parse {
	
	public static String strDelim = "|";
	private static String lineDelim = "##";
	private static String partDelim = ":";
	public static String NA = "NA";
	public static String moreDetails = "More Details";
	public static String MoreInfo = "More Info";
	public static String None = " NONE";
	public static String More = "MORE";

	/**
	 * Returns trimmed, non-empty records, and the last record needs no trailing delimiter.
	 * Example: "a##  ##b" gives "a", skips the blank middle, then reads "b" to the end.
	 */
	public static ArrayList<String> convertStringToLines(String response) {
		ArrayList<String> lines = new ArrayList<String>();
		
		// split the response into lines on lineDelim
		int	len  = response.length();
		int	end;
		int st = 0;
		boolean	done = false;
		String	s;
		
		while( !done ) {
			try {
				end = response.indexOf(lineDelim,st);
				if( end == -1 ) {
					done = true;
					end = len;
				}
				
				s = response.substring(st, end);
				s = s.trim();
				
				if( s.length() > 0 )
					lines.add(s);
				
				// Skips the two-character lineDelim; this 2 must change if that delimiter does.
				st = end + 2;
			}
			catch(java.lang.Exception e) {
				break;
			}
		}
		
		return lines;
	}
	
	/**
	 * Splits each record on "|" into Lines, dividing each field at its first ":" into trimmed left
	 * and right parts. A field with no colon keeps its untrimmed text on the left and an empty
	 * right. Example: "Name: X|Tel" gives (Name, X), then (Tel, empty), then the Line(true) end
	 * marker.
	 */
	public static ArrayList<Line> convertLinesToLines(ArrayList<String> lines) {
		ArrayList<Line> subLines = new ArrayList<Line>();
		String		l;
		int			end;
		int			start;
		boolean 	done;
		Line		newLine;
		String 		s;
		
		for( int i = 0; i < lines.size(); i++ ) {
			l = lines.get(i);

			done = false;
			start = 0;
			while( !done ) {
				end = l.indexOf(strDelim,start);
				if( end == -1 ) {
					done = true;
					end = l.length();
				}
				
				s = l.substring(start, end);
				// start briefly holds the colon position and is reset below to just past the field
				// delimiter.
				start= s.indexOf(partDelim);
				
				newLine = new Line();
				if( start == -1 ) {
					newLine.setLeftString(s);
				}
				else {
					newLine.setLeftString(s.substring(0, start).trim());
					newLine.setRightString(s.substring(start+1).trim());
				}
				
				subLines.add(newLine);
				start = end + 1;
			}

			// insert a new Line object to mark the end of each block
			subLines.add(new Line(true));
		}
		
		return subLines;
	}
	
	/**
	 * Turns each "text|address" record into an HTML anchor tag whose href is the part after the
	 * first bar and whose link text is the part before it. Blank records and records without a bar
	 * are skipped.
	 */
	public static ArrayList<String> convertLinkLinestoLines(ArrayList<String> lines) {
		ArrayList<String> subLines = new ArrayList<String>();
		String		l;
		int			end;
		int			start;
		String 		s;
		
		for( int i = 0; i < lines.size(); i++ ) {
			l = lines.get(i).trim();
			if( l.length() == 0) {
				continue;
			}
			
			start= 0;
			end = l.indexOf(strDelim);
			
			if( start == -1 || end == -1 )
				continue;
			
			s = "<a href=\"" +  l.substring(end + 1) + "\">" + l.substring(start,end)+ "</a>";

			subLines.add(s);
		}
		
		return subLines;
	}
	
	/**
	 * Builds a CityGuide from path records, taking the next-to-last path segment as the category.
	 * Example: "/a/sea-side/spot/" gives last=11 and category "sea-side", then "sea side", then
	 * "Sea side", stored with the prefixed full address. Text after the final "##" is ignored
	 * because the loop stops when no delimiter follows.
	 */
	public static CityGuide parseCityGuideList(String response) 
	{
		CityGuide cg = new CityGuide();

		// split the response into lines on lineDelim
		int	start = 0;
		int end;
		int ctr = 0;
		boolean	done = false;
		String	s;
		String  prefixUrl;
		
		prefixUrl = "http://www.city-portal.example";
		
		while( !done ) {
				end = response.indexOf(lineDelim,start);
				if( end == -1 ) {
					break;
				}
				
				s = response.substring(start, end);
				s = s.trim();
				
				String cat;
				
				if( s.length() > 0 ) {
					try {
						int last=s.substring(0, s.length()-1).lastIndexOf("/");
						cat = s.substring(s.substring(0, last).lastIndexOf("/")+1, last);
						cat = cat.replaceAll("-", " ");
						
						cat = cat.substring(0,1).toUpperCase() + cat.substring(1);
						
						s = prefixUrl + s;
						
						cg.addItemToMap(cat, s);
					}
					catch(java.lang.Exception e ) {
						// A malformed record is logged and skipped so later records are still
						// parsed.
						Log.i("Mumbai77", "------- EXCEPTION :" + e.getMessage() + "\n Line = " + s +  " ..........CONTINUING.........");
					}
					ctr++;
					
				}
				
				start = end + 2;
		}
		
		return cg;
	}
	

	/**
	 * Reads "CODE|status" records into a ModuleStatus. Codes not matched below keep the RD
	 * default. Text after the final "##" is ignored.
	 */
	public static ModuleStatus parseModuleStatus(String response) 
	{
		ModuleStatus ms = new ModuleStatus();
		int end;
		int start = 0;
		boolean	done = false;
		String	s;
		String  mod;
		String  stat;
		int delim;
		ModuleCode code;
		
		while( !done ) {
				end = response.indexOf(lineDelim,start);
				if( end == -1 ) {
					break;
				}
				
				s = response.substring(start, end);
				s = s.trim();
				
				if( s.length() != 0 ) {
					delim = s.indexOf(strDelim);
					mod  = s.substring(0, delim);
					stat = s.substring(delim+1);
					code = ModuleCode.RD;
					
					if( mod.equals("RD") ) {
						code = ModuleCode.RD;
					}
					else if( mod.equals("PIN") ) {
						code = ModuleCode.PIN;
					}
					else if( mod.equals("HLP") ) {
						code = ModuleCode.HLP;
					}
					else if( mod.equals("BB") ) {
						code = ModuleCode.BB;
					}
					else if( mod.equals("MV") ) {
						code = ModuleCode.MV;
					}
					else if( mod.equals("DT") ) {
						code = ModuleCode.DT;
					}
					else if( mod.equals("VDO") ) {
						code = ModuleCode.VDO;
					}
					else if( mod.equals("PIC") ) {
						code = ModuleCode.PIC;
					}
					else if( mod.equals("CG") ) {
						code = ModuleCode.CG;
					}
					else if( mod.equals("MAIN_IMG")) {
						code = ModuleCode.MAIN_IMG;
					}
					else if (mod.equals("MV_IMG")) {
						code = ModuleCode.MV_IMG;
					}

					ms.addStatusOfModule(code, stat);
				}
				
				start = end + 2;
		}
		
		return ms;
	}

	/**
	 * Splits each record at its first "|" and passes the remainder first and the leading part
	 * second to addAlbumnNames. Records without a bar are skipped.
	 */
	public static AlbumnDetails parseAlbumnNames(ArrayList<String> lines) {

		AlbumnDetails ad = new AlbumnDetails();
		String		l;
		int			end;
		int			start;
		String 		s;
		
		for( int i = 0; i < lines.size(); i++ ) {
			l = lines.get(i).trim();
			if( l.length() == 0) {
				continue;
			}
			
			start= 0;
			end = l.indexOf(strDelim,start);
			
			if( end == -1 )
				continue;
			
			s = l.substring(start, end);
			l = l.substring(end + 1);
			
			ad.addAlbumnNames(l, s);
		}
		
		return ad;
	}
	
	/**
	 * Each record holds five "|"-separated fields in order: title, description, thumbnail link,
	 * large picture link and views, with views taking everything after the fourth bar. Only a
	 * record missing its first bar is skipped.
	 */
	public static List<PictureEntry> parseAlbumnPictures(ArrayList<String> lines) 
	{
		ArrayList<PictureEntry> picts = new ArrayList<PictureEntry>();
		String				l;
		int					end;
		int					start;
		String 				s;
		PictureEntry 		pe;
		
		for( int i = 0; i < lines.size(); i++ ) {
			l = lines.get(i).trim();
			if( l.length() == 0) {
				continue;
			}
			
			pe = new PictureEntry();
			
			start= 0;
			end = l.indexOf(strDelim,start);
			
			if( end == -1 )
				continue;
			
			s = l.substring(start, end);
			l = l.substring(end + 1);
			
			pe.setTitle(s);
			
			start= 0;
			end = l.indexOf(strDelim,start);
			s = l.substring(start, end);
			l = l.substring(end + 1);
			
			pe.setDescription(s);
			
			start= 0;
			end = l.indexOf(strDelim,start);
			s = l.substring(start, end);
			l = l.substring(end + 1);
			
			pe.setThumbnailLink(s);
			
			start= 0;
			end = l.indexOf(strDelim,start);
			s = l.substring(start, end);
			l = l.substring(end + 1);
			
			pe.setLargePictLink(s);
			pe.setViews(l);
			
			picts.add(pe);
		}
		
		return picts;
	}
	
}
