/*
 * Holds one work photo as a string address paired with an Android bitmap, each set and read
 * independently.
 */
package com.yy.teacher.model;

import android.graphics.Bitmap;

public class WorkPhoto {
	private String photoAdr;
	private Bitmap photo;
	
	public String getPhotoAdr() {
		return photoAdr;
	}

	public void setPhotoAdr(String photoAdr) {
		this.photoAdr = photoAdr;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

}
