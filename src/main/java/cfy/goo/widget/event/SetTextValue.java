/*
 * Sets the value of a text widget and redraws it. The target id comes from the textId attribute
 * and the new value from the element's body, read token by token up to the closing SetTextValue
 * tag.
 */
package cfy.goo.widget.event;

import cfy.goo.Page;
import cfy.goo.widget.Helper;
import cfy.goo.widget.WidgetEvent;
import cfy.goo.widget.goo.text;

import org.xmlpull.v1.XmlPullParser;

/*
*this action is use to change value of text
*/
public class SetTextValue extends WidgetEvent{
	public SetTextValue(Page p) {
		super(p);
	}
	public String textId = "";
	public String value = "";
	/**
	 * textId must name a text widget on the page, since the widget found is cast to text.
	 */
	@Override
	public void Run() {
		text t = (text)page.FindgooWidget(textId);
		t.value = value;
		t.update();
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		int count = parser.getAttributeCount();
		int i;
		for(i = 0; i< count; i++)
		{
			if (parser.getAttributeName(i).equals("textId") ){
				textId = Helper.GetString(parser, i,null);
			}
		}
		int eventType;
		try {
			// Body text is appended to value, so text inside nested elements is collected too, and
			// closing tags with other names are passed over.
			eventType = parser.nextToken();
			while (eventType != XmlPullParser.END_DOCUMENT) {
		        switch (eventType) {
		            case XmlPullParser.END_TAG:
		            	if (parser.getName().equals("SetTextValue")){
		                    return;
		                }
		                break;
		            case XmlPullParser.ENTITY_REF:
		            case XmlPullParser.TEXT:
		            	// nextToken reports entity references and comments as separate tokens, so
		            	// the text and entity pieces are joined.
		            	value += parser.getText();
		            	break;
		        }
		        eventType = parser.nextToken();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
