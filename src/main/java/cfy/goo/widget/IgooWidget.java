/*
 * Adds loading of a widget's attributes from an XML element.
 */
package cfy.goo.widget;

import org.xmlpull.v1.XmlPullParser;

public interface IgooWidget extends IWidget{
	public void setXmlPullParser(XmlPullParser parser);
}
