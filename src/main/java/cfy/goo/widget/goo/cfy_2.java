package cfy.goo.widget.goo;

import android.content.Context;

import cfy.goo.LoadOK;
import cfy.goo.Page;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;

import org.xmlpull.v1.XmlPullParser;

/**
 * The root of a page. Its children are a context tag naming the onLoad and onLoadInit events,
 * the widgets, and last the item tags that hold the page's events.
 */
public class cfy_2 extends GooLayout {

	public String onLoad = "";
	public String onLoadInit = "";

	public cfy_2(Context context, Page page) {
		super(context, page);
	}

	/**
	 * Reads the whole page; CFYContext runs onLoad and onLoadInit once the script is parsed. ok.ok()
	 * is called when the document has been read, even if a tag failed.
	 */
	public void setXmlPullParser(XmlPullParser parser, LoadOK ok) {
		Helper.setXmlPullParser(this, parser);
		this.setLayout(new GooLayout.LayoutParams(x, y, width, height));
		this.setAlpha((float) (alpha / 100.0));
		try {
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("context")) {
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							if (parser.getAttributeName(i).equals("onLoad")) {
								onLoad = parser.getAttributeValue(i).trim();
							} else if (parser.getAttributeName(i).equals("onLoadInit")) {
								onLoadInit = parser.getAttributeValue(i).trim();
							}
						}
					} else if (parser.getName().equals("item")) {
						// The event section reads on to the end of the document.
						GetPage().LoadEventXML(parser);
						break;
					} else {
						AddWidget(parser);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ok.ok();
	}
}
