/*
 * Mutable pair of an image id and a file path, both null until set; nothing here checks that the
 * path exists.
 */
package com.calridex.facecover.entity;

/**
 * An image of the phone gallery (PhotoUpAlbumHelper).
 */
public class PhotoEntity {

	private String imageId;
	private String imagePath;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
