package com.calridex.facecover.entity;

/**
 * A brush of the paint panel (PaintAdapter): its image file name under Constants.PEN_PATH and
 * whether it is selected.
 */
public class PenEntity {

	private String penName;
	private boolean check;

	public String getPenName() {
		return penName;
	}

	public void setPenName(String penName) {
		this.penName = penName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setIsCheck(boolean check) {
		this.check = check;
	}
}
