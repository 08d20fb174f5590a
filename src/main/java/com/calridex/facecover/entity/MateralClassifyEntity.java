package com.calridex.facecover.entity;

import java.util.List;

/**
 * A category of stickers or watermarks, with its materials; type is MATERAL_TYPE_ZHEQI or
 * MATERAL_TYPE_WATERMARK.
 */
public class MateralClassifyEntity {

	private String classfyName;
	private List<MateralEntity> materalEntities;
	private boolean check;
	private int type;

	public String getClassfyName() {
		return classfyName;
	}

	public void setClassfyName(String classfyName) {
		this.classfyName = classfyName;
	}

	public List<MateralEntity> getMateralEntities() {
		return materalEntities;
	}

	public void setMateralEntities(List<MateralEntity> materalEntities) {
		this.materalEntities = materalEntities;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Cover stickers (the tab shown first). */
	public static final int MATERAL_TYPE_ZHEQI = 1;
	/** Watermarks. */
	public static final int MATERAL_TYPE_WATERMARK = 2;
}
