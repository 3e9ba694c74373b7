/*
 * Plain mutable holder for one profile row, filled field by field through setters. Every field
 * starts null, so the image can still be missing while imageUrl is already set, and readers must
 * allow for that.
 */
package org.obmeno.dating;

import android.graphics.Bitmap;

/**
 * One dating profile: its page, the user's name, the picture's URL and the picture.
 */
public class DateRowItem {
	private String userLink;
	private String userName;
	private String imageUrl;
	private Bitmap image;

	public String getUserLink() {
		return userLink;
	}

	public void setUserLink(String userLink) {
		this.userLink = userLink;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
