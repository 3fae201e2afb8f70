/*
 * Holds four strings, one per scroll direction, and returns the one named by an action string.
 */
package cfy.goo.CfyEvent;

public class ScrollArgObj {
	public String theTopStr = "", theBottomStr = "", theLeftStr = "",
			theRight = "";

	public ScrollArgObj(String topStr, String bottomStr, String leftStr,
			String rightStr) {
		theTopStr = topStr;
		theBottomStr = bottomStr;
		theLeftStr = leftStr;
		theRight = rightStr;
	}
	
	/**
	 * Matching is exact and case-sensitive. An unrecognised action yields an empty string, and a
	 * null action throws NullPointerException.
	 */
	public String GetStrByAction(String theActionStr) {
		String theReturnStr = "";
		if (theActionStr.equals("top")) {
			theReturnStr = theTopStr;
		} else if (theActionStr.equals("bottom")) {
			theReturnStr = theBottomStr;
		} else if (theActionStr.equals("left")) {
			theReturnStr = theLeftStr;
		} else if (theActionStr.equals("right")) {
			theReturnStr = theRight;
		}
		return theReturnStr;
	}
}
