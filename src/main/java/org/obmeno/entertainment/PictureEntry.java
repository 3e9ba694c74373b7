/*
 * Holds one picture's title, description, view count and links, plus where its thumbnail is
 * cached. Setting the thumbnail link derives the cache file name; marking the file saved then
 * builds its path under the pictures directory.
 */
package org.obmeno.entertainment;

import com.adsdk.sdk.Log;

import org.obmeno.core.CONSTANTS;

public class PictureEntry {
	private String title = null;
	private String description = null;
	private String thumbnailLink  = null;
	private String fileName = null;
	private boolean fileSaved = false;
	private String filePath = null;
	private String largePictLink = null;
	private String views = null;
	
	public PictureEntry() {
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setThumbnailLink(String thumbnailLink ) {
		this.thumbnailLink = thumbnailLink;
		// The link must be non-null, as the file name is derived from it here.
		createFileName();
	}
	
	public String getThumbnailLink() {
		return thumbnailLink;
	}
	
	private void createFileName() {
		int index = thumbnailLink.lastIndexOf("/");
		// Keeps the last path segment: ".../thumbs/a12.jpg" gives "a12.jpg".
		fileName = thumbnailLink.substring(index+1);
		Log.i("M77", "Created FILENME = "+fileName+" {THUMB Link} = "+thumbnailLink);
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileSaved(boolean saved) {
		fileSaved = saved;
		// Saving builds the path from fileName, so setThumbnailLink must come first; false leaves
		// an earlier path in place.
		if( fileSaved ) {
			filePath = CONSTANTS.SD_PICTURES_PATH + "/"+fileName;
		}
	}
	
	public boolean isFileSaved() {
		return fileSaved;
	}
	
	public void setFilePath( String fPath ) {
		filePath = fPath;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public void setLargePictLink(String val) {
		largePictLink = val;
	}
	
	public String getLargePictLink() {
		return largePictLink;
	}
	
	public void setViews(String val) {
		views = val;
	}
	
	public String getViews() {
		return views;
	}
}
