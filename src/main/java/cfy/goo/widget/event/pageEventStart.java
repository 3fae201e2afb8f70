/*
 * Starts an event on another page: reads pageUrl and eventId and, when run, asks the page found
 * for pageUrl to run the event with that id.
 */
package cfy.goo.widget.event;

import cfy.goo.Page;
import cfy.goo.widget.Helper;
import cfy.goo.widget.WidgetEvent;

import org.xmlpull.v1.XmlPullParser;

public class pageEventStart extends WidgetEvent{
	public pageEventStart(Page p) {
		super(p);
	}
	public String pageUrl = null;
	public String eventId = null;
	@Override
	public void Run() {
			page.context.GetPage(pageUrl).RunEvent(eventId);
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		int count = parser.getAttributeCount();
		int i;
		for(i = 0; i< count; i++)
		{
			if ( parser.getAttributeName(i).equals("pageUrl") ){
				pageUrl = Helper.GetString(parser, i,null);
			} else if ( parser.getAttributeName(i).equals("eventId") ){
				// Blank attributes become null.
				eventId = Helper.GetString(parser, i,null);
			}
		}
	}
}
