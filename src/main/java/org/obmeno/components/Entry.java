/*
 * Holds one feed entry's title, content and link, read from an XML pull parser placed on an
 * "entry" start tag. readEntry walks only the entry's direct children and hands title, content and
 * link elements to reader methods. Each reader leaves the parser on its element's end tag so the
 * walk can go on. Other elements are passed over, and link elements are read only until one gives
 * a non-empty value.
 */
package org.obmeno.components;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Entry 
{
    public final String title;
    public final String content;
    public final String link;
    public final String thumbnail_link;
    
    public Entry() { this("", "", "", ""); }
    
    private Entry(String title, String content, String link, String thumbnail_link) 
    {
        this.title = title;
        this.content = content;
        this.link = link;
        this.thumbnail_link = thumbnail_link;
    }
    
    /**
     * A null namespace makes parser.require accept a tag in any namespace.
     */
    private static final String ns = null;
    
    /**
     * Must be positioned on the START_TAG of "entry". Each child reader consumes its own end tag,
     * and the elements of other children are passed over, so the loop ends on the entry's END_TAG.
     */
    public static Entry readEntry(XmlPullParser parser) throws XmlPullParserException, IOException 
    {
    	parser.require(XmlPullParser.START_TAG, ns, "entry");
    	// The entry's depth tells the loop which END_TAG closes the entry and which start tags are
    	// direct children.
    	int depth = parser.getDepth();
    	String title = null;
    	String content = null;
    	String link = null;
    	String thumbnail = null;
    	while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth)
    	{
    		Log.i("Mumbai77", "Name - "+parser.getName()+" Depth - "+parser.getDepth());
    		// Skips text and end events, and also start tags nested below the direct children,
    		// such as a tag inside an unrecognised child at depth + 2.
    		if(parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() > depth + 1) continue;
    		
     		String name = parser.getName();
    		Log.i("Mumbai77","Name - "+name);
    		if (name.equals("title")) title = readTitle(parser);
    		else if(name.equals("content")) content = readContent(parser);
    		else if(name.equals("link") && (link == null || link.length() == 0)) link = readLink(parser);
		}
    	return new Entry(title, content, link, thumbnail);
	}

    private static String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException    {
        parser.require(XmlPullParser.START_TAG, ns, "title");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "title");
        return title;
    }
   
    private static String readContent(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	parser.require(XmlPullParser.START_TAG, ns, "content");
        String summary = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, "content");
        return summary;
    }
    
    /**
     * Returns the href of a rel="alternate" link, otherwise "", and leaves the parser on the link's
     * END_TAG. Any parse error is logged and yields "".
     */
    private static String readLink(XmlPullParser parser)
    {
    	String link = "";
		try 
		{
			parser.require(XmlPullParser.START_TAG, ns, "link");
			String tag = parser.getName();
			String relType = parser.getAttributeValue(null, "rel");
			if (tag.equals("link") && "alternate".equals(relType)){
				link = parser.getAttributeValue(null, "href");
			}
			// For a self-closing link element, the next tag event is its own END_TAG.
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, ns, "link");
		} 
		catch (Exception e) 
		{
			Log.i("Mumbai77","Error in Retrieving LINK :"+e.getMessage());
			e.printStackTrace();
		}
		return link;
    }
    
    private static String readThumbnailLink(XmlPullParser parser)throws IOException, XmlPullParserException
    {
    	String link = "";
    	parser.require(XmlPullParser.START_TAG, "media", "thumbnail");
		String tag = parser.getName();
		String heightSize = parser.getAttributeValue(null, "height");
		if (tag.equals("media:thumbnail") && heightSize.equals("90")){
			link = parser.getAttributeValue(null, "url");
			parser.nextTag();
		}
		parser.require(XmlPullParser.END_TAG, "media", "thumbnail");
		return link;
    }

    // Extracts text values.
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException 
    {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

   
}
