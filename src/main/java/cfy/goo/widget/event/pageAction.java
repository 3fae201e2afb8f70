/*
 * Animates a whole page. The page named by pageUrl is looked up through the context, and its view
 * is moved, faded or resized with the values given in tweenTarget. If no page is found for
 * pageUrl, Run does nothing.
 */
package cfy.goo.widget.event;

import android.view.View;

import cfy.goo.Page;
import cfy.goo.cfyanimation.CfyAlphaAnimation;
import cfy.goo.cfyanimation.CfyAnimation;
import cfy.goo.cfyanimation.CfySizeAnimation;
import cfy.goo.cfyanimation.CfyTranslateAnimation;
import cfy.goo.cfyanimation.CfyVector;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;
import cfy.goo.widget.WidgetEvent;

import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

public class pageAction extends WidgetEvent{
	public pageAction(Page p) {
		super(p);
	}
	public String pageUrl = null;
	public String x = null;
	public String y = null;
	public String time = "0";
	public String alpha = null;
	public String delay = "0";
	public String width = null;
	public String height = null;
	@Override
	public void Run() {
		Page p = page.context.GetPage(pageUrl);
		if (p != null){
			View w = p.c;
			GooLayout.LayoutParams lp =(GooLayout.LayoutParams)w.getLayoutParams();
			// Seconds become milliseconds, so a time of "2" runs for 2000 ms.
			int begin = (int)(Float.parseFloat(delay) * 1000f);
			int runtime = (int)(Float.parseFloat(time) * 1000f);
			if (x != null || y != null)
			{
				int nx = lp.X;
				int ny = lp.Y;
				if (x != null)
					nx = Integer.parseInt(x);
				if (y != null)
					ny = Integer.parseInt(y);
				CfyAnimation.Add(new CfyTranslateAnimation(w,begin,runtime,null,new CfyVector(nx,ny)));
			}
			if (alpha != null)
			{
				CfyAnimation.Add(new CfyAlphaAnimation(w,begin,runtime,-1,Float.parseFloat(alpha)));
			}
			if (width != null || height != null)
			{
				// An unset width or height keeps the page view's current layout size.
				int nx = lp.w;
				int ny = lp.h;
				if (width != null)
					nx = Integer.parseInt(width);
				if (height != null)
					ny = Integer.parseInt(height);
				CfyAnimation.Add(new CfySizeAnimation(w,begin,runtime,null,new CfyVector(nx,ny)));
			}
		}
		
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		int count = parser.getAttributeCount();
		int i;
		for(i = 0; i< count; i++)
		{
			if ( parser.getAttributeName(i).equals("pageUrl") ){
				pageUrl = Helper.GetString(parser, i,null);
			} else if ( parser.getAttributeName(i).equals("tweenTarget") ){
				// "name:value|name:value" pairs assigned to this object's fields
				String[] attrs = Helper.GetString(parser, i,null).split("\\|");
				int j;
				for (j = 0; j< attrs.length; j++){
					// "alpha:0|delay:1" sets alpha to "0" and delay to "1", and pairs that fail
					// are skipped.
					String[] attr = attrs[j].split(":");
					try {
						Field s = this.getClass().getField(attr[0]);
						s.set(this, attr[1]);
					} catch (Exception e) {
						
					}
				}
			}
		}
	}
}
