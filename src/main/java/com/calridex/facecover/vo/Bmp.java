package com.calridex.facecover.vo;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One layer (sticker or watermark) of view/CustomImageView: its picture, its place in the drawing
 * order (priority), its matrix and sizes, and the face it came from.
 */
public class Bmp {
	public Bitmap pic;
	public int priority;
	public Matrix matrix = new Matrix();
	public float width;
	public float height;
	public float oldWidth;
	public float oldHeight;
	public float preX;
	public float preY;
	private String face_id;

	public Bmp(Bitmap pic, int priority, float x, float y) {
		this.pic = pic;
		this.priority = priority;
		this.preX = x;
		this.preY = y;
	}

	public Bitmap getPic() {
		return pic;
	}

	/** 1: the x of the layer, 2: its y. */
	public float getXY(int i) {
		return i == 1 ? preX : preY;
	}

	public String getFace_id() {
		return face_id;
	}

	public void setFace_id(String face_id) {
		this.face_id = face_id;
	}
}
