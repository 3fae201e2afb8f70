/*
 * Navigation event: reads the url and pageVar attributes and, when run, asks the page's context to
 * load that url with pageVar.
 */
package cfy.goo.widget.event;

import android.util.Log;

import cfy.goo.Page;
import cfy.goo.widget.Helper;
import cfy.goo.widget.WidgetEvent;

import org.xmlpull.v1.XmlPullParser;

public class a extends WidgetEvent{
	public a(Page p) {
		super(p);
	}
	public String url = null;
	public String pageVar = "";
	@Override
	public void Run() {
Log.e("CoolPrint:::", "a.run");
			page.context.LoadPage(url,pageVar);
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		int count = parser.getAttributeCount();
		int i;
		for(i = 0; i< count; i++)
		{
			if ( parser.getAttributeName(i).equals("url") ){
				url = Helper.GetString(parser, i,null);
			} else if ( parser.getAttributeName(i).equals("pageVar") ){
				// A blank pageVar attribute sets null rather than keeping the empty default.
				pageVar = Helper.GetString(parser, i,null);
			}
		}
	}
}
