/*
 * Base for actions built from XML and run later against the page passed at construction.
 * Subclasses read their own attributes in setXmlPullParser and act in Run.
 */
package cfy.goo.widget;

import cfy.goo.Page;

import java.lang.reflect.Constructor;

import org.xmlpull.v1.XmlPullParser;

public abstract class WidgetEvent {
	public abstract void Run();
	public abstract void setXmlPullParser(XmlPullParser parser);
	public Page page;
	public WidgetEvent(Page p)
	{
		page = p;
	}
	/**
	 * Advances the parser to the first start tag and returns the event built from it, leaving the
	 * parser on that element. Reaching the document end first yields null.
	 */
	public static WidgetEvent GetWidgetEvent(XmlPullParser parser,Page p) throws Exception
	{
		WidgetEvent w = null;
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// the tag name is the event class name in cfy.goo.widget.event
				Class<?> type = Class.forName("cfy.goo.widget.event."+parser.getName());
				Constructor<?> con = type.getConstructor(Page.class);
				w = (WidgetEvent) con.newInstance(p);
				w.setXmlPullParser(parser);
	            break; 
			default:
				break;
			}
			if (w != null)
				break;
			eventType = parser.next();
		}
		return w;
	}
}
