/*
 * Callback given an XmlPullParser already set on a loaded document.
 */
package cfy.goo;

import org.xmlpull.v1.XmlPullParser;

public interface GetXmlPullParserReCall {
	public void recall(XmlPullParser parser);
}
