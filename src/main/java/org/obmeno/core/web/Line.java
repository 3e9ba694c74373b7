/*
 * Holds one parsed pair as left and right strings, or, when flagged new, an empty entry marking a
 * block's end.
 */
package org.obmeno.core.web;

public class Line {
	private String leftStr;
	private String rightStr;
	private boolean newOne;
	
	public Line() {
		this("","");
	}
	
	/**
	 * The two-string constructor clears the flag, so it is set only after delegating.
	 */
	public Line(boolean isNew) {
		this("","");
		this.newOne = isNew;
	}
	
	public Line(String leftContents,String rightContents) {
		this.setLeftString(leftContents);
		this.setRightString(rightContents);
		this.setNewOne(false);
	}

	public void setLeftString(String leftStr) {
		this.leftStr = leftStr;
	}

	public String getLeftString() {
		return leftStr;
	}

	public void setRightString(String rightStr) {
		this.rightStr = rightStr;
	}

	public String getRightString() {
		return rightStr;
	}

	public void setNewOne(boolean newOne) {
		this.newOne = newOne;
	}

	public boolean isNewOne() {
		return newOne;
	}
	
}
