/*
 * Contract every widget offers to pages and scripts: attributes, command handling, id, layout,
 * reflective field setting from variables, delegation and its owning page.
 */
package cfy.goo.widget;

import cfy.goo.Page;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.code.CoolVariable;

import java.util.HashMap;

public interface IWidget {
    public CfyHashMap GetAttr();
	public int on(String commandString);
    public String GetID();
    public void setLayout(GooLayout.LayoutParams layoutParams);  
    public void setHashMap(HashMap<String, CoolVariable> parser);
    public void delegate(String funName,int obj);
    public Page GetPage();
}
