/*
 * Loads text assets through the context's AssetManager and turns them into arrays. GetLines
 * returns each non-blank line. GetValues returns each non-blank trimmed line, split on '#' into a
 * fixed number of parts. Both collect results in a Vector and turn it into a typed array through
 * GetVectorArray and System.arraycopy. Split does the work behind GetValues: it takes the text
 * between successive delimiters for each part except the last, which is everything after the last
 * delimiter.
 */
package org.obmeno.mumbaiLocal;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class ResourceReader {

	/*
	 * Reads the non-empty lines of the given asset file
	 */
	public static String[]  GetLines(Context ctx, String resourceName) {
		Vector<String> vector = new Vector<String>();
		AssetManager am = ctx.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = am.open(resourceName);
		} catch (IOException e) 
		{ 
		}
		
		InputStreamReader reader = new InputStreamReader(inputStream);
		int ch;
		StringBuffer sbLine = new StringBuffer();
		try {
			// Reads one character at a time, building the current line in sbLine until a newline
			// character closes it.
			while((ch=reader.read())>-1){
				sbLine.append((char)ch);
				if(sbLine.charAt(sbLine.length()-1)=='\n'){
					// Strip the line ending before storing the line
					sbLine.delete(sbLine.length()-2, sbLine.length());
					if(sbLine.toString().trim().length()>0)
						vector.addElement(sbLine.toString());
					// Empties the buffer so the next line starts from nothing.
					sbLine.delete(0, sbLine.length());
				}
				else{
					// A final line with no newline is added here once the reader reports no more
					// ready input.
					if(!reader.ready()){
						if(sbLine.toString().trim().length()>0)
							vector.addElement(sbLine.toString());
					}
				}
			}
			reader.close();
		} catch (IOException exception) {
			System.err.println("IO Exception in GetValues(..)");
		}
		
		Object[] objects = GetVectorArray(vector);
        String[] values = new String[objects.length];
        System.arraycopy(objects, 0, values, 0, objects.length);
        return values;
	}
	
	/*
	 * Reads the non-empty lines of the given asset file, each split into parts
	 */
	public static String[][] GetValues(Context ctx, String resourceName, int partsPerLine) {
		String line;
		BufferedReader br = null;
		String[][] values;
		Vector<String[]> vector = new Vector<String[]>();
		AssetManager am = ctx.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = am.open(resourceName);
		} catch (IOException e) { }
		br=new BufferedReader(new InputStreamReader(inputStream));
		try {
			String[] curLine = null;
			char delimeter = '#';
			// readLine drops the line ending itself, and blank or whitespace-only lines are
			// skipped, so each stored row comes from a line with text.
			while((line = br.readLine()) != null){
				if (line != null && line.trim().length() != 0) {                            
					curLine = Split(line.trim(), delimeter, partsPerLine);
					vector.addElement(curLine);
				}
			}
			br.close();
		} catch (IOException e) {            
		}
		Object[] objects = GetVectorArray(vector);
        values = new String[objects.length][];
        System.arraycopy(objects, 0, values, 0, objects.length);
        return values;
	}

	/*
	 * Gets the object array from Vector object
	 */
	private static Object[] GetVectorArray(Vector vector) {
		// Copies by index, so the array keeps the Vector's insertion order, which is the file's
		// line order.
		Object[] objects = new Object[vector.size()];
        for (int i=0; i < objects.length; i++) {
        	objects[i] = vector.elementAt(i);
        }
        return objects;
	}

	/*
	 * Split sting by given delimeter (#), ex: Agripada#110   
	 * returns the string array of "Agripada" & "110"
	 */
	private static String[] Split(String line, char delimeter, int partsPerLine) {
		// Parts that are never filled stay null, because the array is returned even when a
		// substring call throws. Example with three parts and "A#B#C": part 0 is "A", curIndex
		// moves to 2 and curPos to 3, part 1 is "B", and part 2 is the text after the last '#',
		// "C".
		String[] split = new String[partsPerLine];
		try {
			int curIndex = 0;
			int curPos = line.indexOf(delimeter);
			for (int i=0; i < partsPerLine; i++) {
				if (i != partsPerLine-1) {
					split[i] = line.substring(curIndex, curPos);
					curIndex = curPos + 1;
					curPos = line.indexOf(delimeter, curIndex);
				} else {
					// The last part is everything after the last delimeter
					split[i] = line.substring(line.lastIndexOf(delimeter) + 1);
				}
			}
		} catch (Exception e){
		}
		return split;
	}

}
