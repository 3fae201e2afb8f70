/*
 * Wraps a TableFixHeaders table as a script-driven widget backed by a CfyTableAdapter. setHashMap
 * merges incoming attributes into attrs and passes them to Helper. It then applies layout, alpha,
 * adapter and background from the public fields. setData and setWidget forward rows and the
 * callback string to the adapter, and GetAttr exports position, size and alpha back into the same
 * map.
 */
package cfy.goo.widget.goo.coolfay;

import android.content.Context;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolVariable;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.Helper;
import cfy.goo.widget.IDataBing;
import cfy.goo.widget.IWidget;
import cfy.goo.widget.adapter.CfyTableAdapter;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.HashMap;

public class tableBox extends TableFixHeaders implements IWidget,IDataBing {

    // Page
    private Page page;

    // 默认属性
    private CfyHashMap attrs;
    /**
     * Position and size in the units GooLayout.LayoutParams takes; the defaults place a 100 by 100
     * table at the origin.
     */
    public int x = 0;
    public int y = 0;
    public int width = 100;
    public int height = 100;
    /**
     * Opacity as a whole percentage, where 100 means fully opaque.
     */
    public int alpha = 100;
    public int position = 0;
    public int bgColor = 0;
    public int dividerColor = 0;
    public int dividerHeight = 1;
    public String id = "";

    // data
    private CfyTableAdapter adapter;

    // callfunction事件表
    private HashMap<String, Integer> delegatelist;

    // 初始化
    public tableBox(Context context, Page page) {
        super(context);
        this.page = page;
        attrs = new CfyHashMap();
        adapter = new CfyTableAdapter(page,this);
        delegatelist = new HashMap<String, Integer>();
    }

    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Kept as a rounded whole percentage: 0.29f becomes 29. setHashMap divides by 100 to
        // turn it back into a fraction.
        this.alpha = Math.round(alpha * 100);
    }

    // 设置页面数据来源
    public void setData(CfyArray array) {
        adapter.setData(array);
    }

    // 设置点击回调
    public void setWidget(String string) {
        adapter.setRecall(string);
    }

    // 设置Layout
    public void setLayout(GooLayout.LayoutParams layout) {
        setLayoutParams(layout);
    }

    // 批量设置属性
    public void setHashMap(HashMap<String, CoolVariable> parser) {

        // The merge and the Helper step must come first, since the layout and setters below read
        // the fields afterward.
        Helper.putHashMap(attrs.hm, parser);

        Helper.setHashMap(this, attrs.hm);

        setLayout(new GooLayout.LayoutParams(x, y, width, height));

        setAlpha((float) (alpha / 100.0));

        // Rows passed to setData before this call appear once the adapter is attached here.
        setAdapter(adapter);
        setBackgroundColor(bgColor);

    }

    // 通过ID号 匹配属性和控件
    public String GetID() {
        return id;
    }

    // 获取属性
    public CfyHashMap GetAttr() {

        // Overwrites these map entries on every call; bgColor, dividerColor, dividerHeight,
        // position and id are not exported.
        attrs.hm.put("x", new CoolVariable("", CoolVariable.INTTYPE,
                new CoolIntObj("", x)));
        attrs.hm.put("y", new CoolVariable("", CoolVariable.INTTYPE,
                new CoolIntObj("", y)));
        attrs.hm.put("width", new CoolVariable("", CoolVariable.INTTYPE,
                new CoolIntObj("", width)));
        attrs.hm.put("height", new CoolVariable("", CoolVariable.INTTYPE,
                new CoolIntObj("", height)));
        attrs.hm.put("alpha", new CoolVariable("", CoolVariable.INTTYPE,
                new CoolIntObj("", alpha)));

        return attrs;
    }

    public Page GetPage() {
        return page;
    }

    public void delegate(String string, int insIndex) {
    }

    public int on(String conm) {
        return 0;
    }
}
