/*
 * Contract for a widget that takes a list of data and the name of its item handler.
 */
package cfy.goo.widget;

import cfy.goo.cfyres.CfyArray;

public interface IDataBing {
	public void setData(CfyArray list);
	public void setWidget(String onItemDown);
}
