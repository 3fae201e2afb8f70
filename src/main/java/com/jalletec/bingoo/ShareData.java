package com.jalletec.bingoo;

/**
 * One target of the share dialog: its picture and its name.
 */
public class ShareData {
	private int drawableId;
	private String label;

	public ShareData(int drawableId, String label) {
		this.drawableId = drawableId;
		this.label = label;
	}

	/**
	 * The picture's drawable id, which ShareRun also reads as the target.
	 */
	public int getId() {
		return drawableId;
	}

	public String getLabel() {
		return label;
	}
}
