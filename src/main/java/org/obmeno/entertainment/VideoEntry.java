/*
 * Holds one video's text details and the state of its locally saved thumbnail. Setting a non-empty
 * id builds both the thumbnail URL and the local file name from that id. Marking the file saved
 * then builds its path under the videos directory from that file name, so setId must run before
 * setFileSaved(true) for the path to contain a real name.
 */
package org.obmeno.entertainment;

import java.util.Date;

import org.obmeno.core.CONSTANTS;

public class VideoEntry {
	
	private String id, link, title, content, viewCounts, duration, thumbnailLink;
	private boolean fileSaved;
	private String fileName, filePath;
	private Date videoTime = null;
	private boolean featured ;
	
	/**
	 * The id is assigned directly rather than through setId, so thumbnailLink and fileName stay
	 * null until setId is called with a non-empty id. Featured always starts false.
	 */
	public VideoEntry(String id, String link, String title, String content, String vCounts, String duration){
		this.id = id;
		this.link = link;
		this.title = title;
		this.content = content;
		this.viewCounts = vCounts;
		this.duration = duration;
		this.setFeatured(false);
	}
	public VideoEntry(){
		this("","","","","","");
	}
	
	private void createThumbnailLink(){
		String prefix = "http://img.youtube.com/vi/";
		String postfix = "/1.jpg";
		thumbnailLink = prefix+getId()+postfix;
	}

	public String getId() {
		return id;
	}

	/**
	 * An empty id is stored but leaves any earlier thumbnail link and file name in place. For
	 * example, id "abc" gives the file name "abc1.jpg".
	 */
	public void setId(String id) {
		this.id = id;
		if(id.length() > 0){
			createThumbnailLink();
			createFileName();
		}
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getViewCounts() {
		return viewCounts;
	}

	public void setViewCounts(String viewCounts) {
		this.viewCounts = viewCounts;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public Date getVideoTime() {
		return videoTime;
	}

	public String getThumbnailLink() {
		return thumbnailLink;
	}

	public void setThumbnailLink(String thumbnailLink) {
		this.thumbnailLink = thumbnailLink;
	}
	
	private void createFileName(){
		this.fileName = getId()+"1.jpg";
	}
	public String getFileName(){
		return fileName;
	}
	/**
	 * The path is set only when val is true, and passing false keeps any earlier path. Because it
	 * uses fileName as it stands, calling this before setId puts the text "null" into the path.
	 */
	public void setFileSaved(boolean val){
		fileSaved = val;
		if(val == true){
			this.filePath = CONSTANTS.SD_VIDEOS_PATH+"/"+fileName;
		}
	}
	public boolean isFileSaved(){
		return fileSaved;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFeatured(boolean featured) {
		this.featured = featured;
	}
	public boolean isFeatured() {
		return featured;
	}


}
