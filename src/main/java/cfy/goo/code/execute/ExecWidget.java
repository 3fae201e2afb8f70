/*
 * Runs the widget statements of the script engine. run reads the statement's string array and
 * dispatches on its first entry as a verb; the other entries are mostly script variable names,
 * resolved through ExecComm. Widgets are either built by reflection from a class name under
 * cfy.goo.widget.goo and configured from an attribute map in the shared CfyResHelper resource
 * table, or looked up on the current page by id. Results such as new resource ids or command
 * return values are written back into script variables. An exception is recorded in the code's
 * error list and makes run return false.
 */
package cfy.goo.code.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cfy.goo.Page;
import cfy.goo.cfyanimation.CfyAnimation;
import cfy.goo.cfyanimation.CfyCustomAnimation;
import cfy.goo.cfyres.CfyArray;
import cfy.goo.cfyres.CfyHashMap;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolFObj;
import cfy.goo.code.CoolIntObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.CoolVariable;
import cfy.goo.code.IExecute;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.IDataBing;
import cfy.goo.widget.IWidget;
import cfy.goo.widget.goo.text;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ExecWidget implements IExecute
{
	@Override
	@SuppressLint("NewApi")
	public boolean run(CoolStatement theStatement,final CoolCode theCoolCode)
	{
		// The flag is cleared only in the catch block, so an unrecognized verb falls through and
		// still reports success.
		boolean isExecuteOk=true;
		try
		{
			// Index 0 is the verb; what the later indices hold depends on the verb.
			String[] theArray=(String[])theStatement.statementObj;
			
			if(theArray[0].equals("create"))
			{
				// For "create", index 1 names the widget class, index 2 receives the new resource
				// id and index 3 holds the id of the attribute map resource.
				int op=(int)ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue;
				String ename=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				
				Object opt=CfyResHelper.GetCfyResHelper().GetRes(op);
				
				// If the resource is not a CfyHashMap, nothing is created and the output variable
				// is left untouched, yet run returns true.
				if(opt instanceof CfyHashMap)
				{
					HashMap<String,CoolVariable> map=((CfyHashMap)opt).hm;
					
					// The resolved name is appended to the package, so "list" loads
					// cfy.goo.widget.goo.list; an unknown name throws ClassNotFoundException,
					// which the catch block records.
					Class<?> c = Class.forName("cfy.goo.widget.goo."+ename);
					// Each widget class needs a public constructor taking a Context and a Page,
					// otherwise NoSuchMethodException is thrown.
					Constructor<?> con=c.getConstructor(Context.class,Page.class);
					
					IWidget obj=(IWidget)con.newInstance(CfyResHelper.MyContext,theCoolCode.page);
					obj.setHashMap(map);
					
					// The widget is only stored as a resource and is not attached to any layout;
					// the script gets its id.
					ExecComm.SetIntObjValue(theArray[2], CfyResHelper.GetCfyResHelper().CreateRes(obj), theStatement, theCoolCode);

				}
				
			}
			
			else if(theArray[0].equals("setfromres"))
			{
				// For "setfromres", the target widget is found by resource id at index 1 instead
				// of by page id, and index 2 holds the map id.
				int op=(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				int divid=(int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue;
				
				Object opt=CfyResHelper.GetCfyResHelper().GetRes(op);
				
				if(opt instanceof CfyHashMap)
				{
					HashMap<String,CoolVariable> map=((CfyHashMap)opt).hm;
					
					// The resource must be an IWidget that is also a View, or a ClassCastException
					// goes to the catch block.
					IWidget obj=(IWidget)CfyResHelper.GetCfyResHelper().GetRes(divid);
					obj.setHashMap(map);
					
					((View) obj).requestLayout();
					((View) obj).invalidate();

				}
			}
			
			else if(theArray[0].equals("getfromres"))
			{
				int divid=(int)ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue;

				// For "getfromres", the widget's attributes are registered as a new resource on
				// every call, so repeated calls give distinct ids.
				int id=CfyResHelper.GetCfyResHelper().CreateRes(((IWidget)CfyResHelper.GetCfyResHelper().GetRes(divid)).GetAttr());
				
				ExecComm.SetIntObjValue(theArray[2], id, theStatement, theCoolCode);

			}
			

			else if(theArray[0].equals("addtores"))
			{
				// For "addtores", the widget is built as in "create" but added to a GooLayout
				// found by resource id at index 2, and no id is returned.
				int op=(int)ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue;
				String ename=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				
				long divId=ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				
				Object opt=CfyResHelper.GetCfyResHelper().GetRes(op);
				
				if(opt instanceof CfyHashMap)
				{
					HashMap<String,CoolVariable> map=((CfyHashMap)opt).hm;
					
					Class<?> c = Class.forName("cfy.goo.widget.goo."+ename);
					Constructor<?> con=c.getConstructor(Context.class,Page.class);
					
					IWidget obj=(IWidget)con.newInstance(CfyResHelper.MyContext,theCoolCode.page);
					obj.setHashMap(map);
					
					((GooLayout)CfyResHelper.GetCfyResHelper().GetRes(divId)).addView((View)obj);
				}
			
			}
			
			else if(theArray[0].equals("addformres"))
			{
				// Here index 1 resolves to the resource id of an existing widget view and index 2
				// to the page id of the GooLayout that receives it.
				long ename=ExecComm.GetCoolIntObjByName(theArray[1], theStatement, theCoolCode).intValue;
				String divId=ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				
				((GooLayout)theCoolCode.page.FindgooWidget(divId)).addView((View)CfyResHelper.GetCfyResHelper().GetRes(ename));

			}

			else if(theArray[0].equals("add"))
			{
				// For "add", the widget is built as in "create" and attached to the page layout
				// whose id is at index 2.
				int op=(int)ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue;
				String ename=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				
				String divId=ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				
				Object opt=CfyResHelper.GetCfyResHelper().GetRes(op);
				
				if(opt instanceof CfyHashMap)
				{
					HashMap<String,CoolVariable> map=((CfyHashMap)opt).hm;
					
					Class<?> c = Class.forName("cfy.goo.widget.goo."+ename);
					Constructor<?> con=c.getConstructor(Context.class,Page.class);
					
					IWidget obj=(IWidget)con.newInstance(CfyResHelper.MyContext,theCoolCode.page);
					obj.setHashMap(map);
					
					((GooLayout)theCoolCode.page.FindgooWidget(divId)).addView((View)obj);
				}
			
			}
			
			else if(theArray[0].equals("set"))
			{
				int op=(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				
				Object opt=CfyResHelper.GetCfyResHelper().GetRes(op);
				
				if(opt instanceof CfyHashMap)
				{
					HashMap<String,CoolVariable> map=((CfyHashMap)opt).hm;
					
					// For "set", the map is applied to a widget looked up by page id;
					// requestLayout then invalidate lets changed attributes affect size as well as
					// drawing.
					IWidget obj=theCoolCode.page.FindgooWidget(divid);
					obj.setHashMap(map);
					
					((View) obj).requestLayout();

					((View) obj).invalidate();

				}
			
			}

			
			else if(theArray[0].equals("get"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;

				// For "get", the attributes of a page widget are wrapped as a new resource whose
				// id goes to the variable at index 2.
				int id=CfyResHelper.GetCfyResHelper().CreateRes(theCoolCode.page.FindgooWidget(divid).GetAttr());
				
				ExecComm.SetIntObjValue(theArray[2], id, theStatement, theCoolCode);

			}
			
			else if(theArray[0].equals("set_onclick"))
			{
				// Index 2 is used literally as a function name, not resolved through variables.
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				
				View view=((View)theCoolCode.page.FindgooWidget(divid));

				// Widgets of the text class get no listener, and the statement still succeeds.
				if(!(view instanceof text))
				{
					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The listener captures the function name and page id, so every later
							// click calls that function with the id and no arguments.
							theCoolCode.ExecuteFunctionCallByFunctionName(theArray[2],divid, new Object[0]);
				        }
					});
				}
			}
			
			else if(theArray[0].equals("set_ontouch"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				
				View view=((View)theCoolCode.page.FindgooWidget(divid));

				if(!(view instanceof text))
				{

					view.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						@SuppressLint("ClickableViewAccessibility")
						public boolean onTouch(View v, MotionEvent event)
						{
							event.getX(0);
							// One point map is built per active pointer.
							int count=event.getPointerCount();
							
							CfyArray points=new CfyArray();
							
							// each pointer's position, scaled back to page units
							for(int i=0;i<count;i++)
							{
								CfyHashMap tem=new CfyHashMap();
								// Coordinates are divided by the page scale; a raw x of 300 with
								// scaleNum 1.5 becomes 200.
								tem.hm.put("x", new CoolVariable("",CoolVariable.FTYPE,new CoolFObj("",event.getX(i)/theCoolCode.page.context.scaleNum)));
								tem.hm.put("y", new CoolVariable("",CoolVariable.FTYPE,new CoolFObj("",event.getY(i)/theCoolCode.page.context.scaleNum)));
								
								// Each point map becomes its own resource and the array stores its
								// id as an integer variable, so every event adds new resources.
								points.a.add(new CoolVariable("",CoolVariable.INTTYPE,new CoolIntObj("",CfyResHelper.GetCfyResHelper().CreateRes(tem))));
							}
							
							// The script function receives the action code, the points array
							// resource id, the event time and the down time.
							theCoolCode.ExecuteFunctionCallByFunctionName(theArray[2],divid, 
									event.getAction(),
									CfyResHelper.GetCfyResHelper().CreateRes(points),
									event.getEventTime(),
									event.getDownTime());
							Log.v(":::::::::::", "1");
							// Returning true consumes the event, so the view keeps receiving the
							// rest of the gesture.
							return true;
				        }
					});
				}
			}
			
			else if(theArray[0].equals("del"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				// For "del", the integer at index 2 is passed unchanged to DeletegooWidget with
				// the page id.
				int isc=(int)ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				
				theCoolCode.page.DeletegooWidget(divid,isc);
			}
			
			else if(theArray[0].equals("load"))
			{
				// For "load", both operands are resolved strings passed on to the context's
				// LoadPage.
				String url=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				String pageVar=ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;	
				theCoolCode.page.context.LoadPage(url,pageVar);
			}
			
			else if(theArray[0].equals("setdata"))
			{
				// For "setdata", the resource must be a CfyArray and the widget must implement
				// IDataBing, or the casts throw.
				int op=(int)(ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue);
				
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				IDataBing view=(IDataBing)theCoolCode.page.FindgooWidget(divid);
				
				view.setData((CfyArray)CfyResHelper.GetCfyResHelper().GetRes(op));

			}
			
			else if(theArray[0].equals("setwidgetrecall"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				IDataBing view=(IDataBing)theCoolCode.page.FindgooWidget(divid);
				
				// Index 2 is passed as a literal string, not resolved through variables.
				view.setWidget(theArray[2]);
			}
			
			else if(theArray[0].equals("delpage"))
			{
				String url=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				// For "delpage", the resolved string is handed to the context's DeletePage.
				theCoolCode.page.context.DeletePage(url);

			}
			
			else if(theArray[0].equals("animation"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				// Delay and run time are read as long values and narrowed to int for
				// CfyCustomAnimation; index 4 is passed as a literal.
				long delay=ExecComm.GetCoolIntObjByName(theArray[2], theStatement, theCoolCode).intValue;
				
				long runtime=ExecComm.GetCoolIntObjByName(theArray[3], theStatement, theCoolCode).intValue;
				
				View v=(View)theCoolCode.page.FindgooWidget(divid);
				CfyAnimation.Add(new CfyCustomAnimation(v,(int)delay,(int)runtime,theArray[4],null));

			}
			
			else if(theArray[0].equals("command"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				String comm=ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				
				IWidget v=theCoolCode.page.FindgooWidget(divid);
				
				// For "command", the widget's on method returns a long, which is stored in the
				// variable at index 3.
				long ret=v.on(comm);
				ExecComm.SetIntObjValue(theArray[3], ret, theStatement, theCoolCode);

			}
			
			else if(theArray[0].equals("delegate"))
			{
				String divid=ExecComm.GetCoolStrObjByName(theArray[1], theStatement, theCoolCode).strValue;
				String comm=ExecComm.GetCoolStrObjByName(theArray[2], theStatement, theCoolCode).strValue;
				
				IWidget v=theCoolCode.page.FindgooWidget(divid);
				
				// Index 3 is parsed as a literal number, not as a variable; non-numeric text
				// throws NumberFormatException, which is recorded below.
				v.delegate(comm, (int)Long.parseLong(theArray[3]));
			}
			
		}
		catch(Exception ex)
		{
			// getMessage can return null, which gives the text "error:null".
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(),"str error","");
			isExecuteOk=false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}
}
