/*
 * Animates one widget found by targetId. The tweenTarget attribute fills the public string fields,
 * and Run turns them into translate, alpha and size animations that share one delay and duration,
 * each added only when its fields are set.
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

public class clipAction extends WidgetEvent{
	public clipAction(Page p) {
		super(p);
	}
	public String targetId = null;
	public String x = null;
	public String y = null;
	public String time = "0";
	public String alpha = null;
	public String delay = "0";
	public String width = null;
	public String height = null;
	@Override
	public void Run() {
		View w = (View) page.FindgooWidget(targetId);
		GooLayout.LayoutParams lp =(GooLayout.LayoutParams)w.getLayoutParams();
		// delay and time are in seconds, so "0.5" becomes 500 ms, and fractions below a
		// millisecond are dropped.
		int begin = (int)(Float.parseFloat(delay) * 1000f);
		int runtime = (int)(Float.parseFloat(time) * 1000f);
		if (x != null || y != null)
		{
			// An axis left unset keeps the widget's current layout position; the values given must
			// be whole numbers for parseInt.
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
			int nx = lp.w;
			int ny = lp.h;
			if (width != null)
				nx = Integer.parseInt(width);
			if (height != null)
				ny = Integer.parseInt(height);
			CfyAnimation.Add(new CfySizeAnimation(w,begin,runtime,null,new CfyVector(nx,ny)));
		}
	}

	@Override
	public void setXmlPullParser(XmlPullParser parser) {
		int count = parser.getAttributeCount();
		int i;
		for(i = 0; i< count; i++)
		{
			if ( parser.getAttributeName(i).equals("targetId") ){
				targetId = Helper.GetString(parser, i,null);
			} else if ( parser.getAttributeName(i).equals("tweenTarget") ){
				// "name:value|name:value" pairs assigned to this object's fields
				String[] attrs = Helper.GetString(parser, i,null).split("\\|");
				int j;
				for (j = 0; j< attrs.length; j++){
					// "x:100|time:1" sets x to "100" and time to "1". A pair without a colon, or
					// one naming no public String field, is skipped; with extra colons only the
					// text between the first two is kept.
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
