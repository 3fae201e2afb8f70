/*
 * Runs the draw statements of a script against image widgets on the current page. There are two
 * ways to draw. "line" and "round" draw straight onto the image and then call Draw.Draw on it. The
 * begin/d_line/d_img/end group draws in stages. "begin" creates a DrawAsyn for an image, registers
 * it as a resource and stores its id in a script int variable. "d_line" and "d_img" look that id
 * up and add drawing to it. "end" hands the result to an image and closes the resource. So the
 * staged commands must run in that order, with the same id.
 */
package cfy.goo.code.execute;

import android.graphics.Color;

import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.draw.Draw;
import cfy.goo.draw.DrawAsyn;
import cfy.goo.widget.Helper;
import cfy.goo.widget.goo.img;

public class ExecDraw implements IExecute {

	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk = true;
		try
		{
			String[] theArray = (String[])theStatement.statementObj;
			if(theArray[0].equals("line"))
			{
				//draw.line:sx,sy,ex,ey,color,border,drawimgid
				int x1 = (int)ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue;
				// Coordinates and border width are script longs, narrowed to int.
				int y1 = (int)ExecComm.GetCoolIntObjByName(theArray[2],theStatement,theCoolCode).intValue;
				int x2 = (int)ExecComm.GetCoolIntObjByName(theArray[3],theStatement,theCoolCode).intValue;
				int y2 = (int)ExecComm.GetCoolIntObjByName(theArray[4],theStatement,theCoolCode).intValue;
				String scolor = ExecComm.GetCoolStrObjByName(theArray[5],theStatement,theCoolCode).strValue;
				int border = (int)ExecComm.GetCoolIntObjByName(theArray[6],theStatement,theCoolCode).intValue;
				String imageId = ExecComm.GetCoolStrObjByName(theArray[7],theStatement,theCoolCode).strValue;
				
				// The image is found on the page by the id held in the string variable, and it
				// must be an img widget or the cast throws.
				img theImageView = (img)theCoolCode.page.FindgooWidget(imageId);
				theImageView.GetBitMap();
				// Helper.GetColor is given Color.BLACK as the default colour.
				int color = Helper.GetColor(scolor, Color.BLACK);
				// A scale of 1 leaves every coordinate unchanged. For example, x1 = 40 is passed
				// on as 40.0f.
				double theScaleNum = 1;
				Draw.DrawLine(theImageView, (float)(x1*theScaleNum), (float)(y1*theScaleNum),
		        		(float)(x2*theScaleNum), (float)(y2*theScaleNum), color, (float)(border*theScaleNum));
				Draw.Draw(theImageView);			
			}
			else if(theArray[0].equals("round"))
			{
				//draw.round:isfill,color,sx,sy,ex,ey,startangle,agelsize,usecenter,borde,r_imgid
				int isFill = (int)ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue;
				String scolor = ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				int x1 = (int)ExecComm.GetCoolIntObjByName(theArray[3],theStatement,theCoolCode).intValue;
				int y1 = (int)ExecComm.GetCoolIntObjByName(theArray[4],theStatement,theCoolCode).intValue;
				int x2 = (int)ExecComm.GetCoolIntObjByName(theArray[5],theStatement,theCoolCode).intValue;
				int y2 = (int)ExecComm.GetCoolIntObjByName(theArray[6],theStatement,theCoolCode).intValue;
				int startangle = (int)ExecComm.GetCoolIntObjByName(theArray[7],theStatement,theCoolCode).intValue;
				int agelsize = (int)ExecComm.GetCoolIntObjByName(theArray[8],theStatement,theCoolCode).intValue;
				int usecenter = (int)ExecComm.GetCoolIntObjByName(theArray[9],theStatement,theCoolCode).intValue;
				int border = (int)ExecComm.GetCoolIntObjByName(theArray[10],theStatement,theCoolCode).intValue;
				String imageId = ExecComm.GetCoolStrObjByName(theArray[11],theStatement,theCoolCode).strValue;
				
				img theImageView = (img)theCoolCode.page.FindgooWidget(imageId);
				boolean isfillbool = true;
				boolean usecenterbool = true;
				// Script flags are ints: 0 means false, and any other value, for example 1 or -1,
				// means true.
				if(isFill==0)isfillbool = false;
				if(usecenter==0)usecenterbool = false;
				int color = Helper.GetColor(scolor, Color.BLACK);
				// The argument order differs from the statement's: the rectangle and colour come
				// first, then border, start angle and sweep size, then the two flags.
				Draw.DrawArc(theImageView, x1, y1, x2, y2, color, border, startangle, agelsize,isfillbool ,usecenterbool);
				
				Draw.Draw(theImageView);			
			}
			else if(theArray[0].equals("begin"))
			{// drawid,imgid
				// The draw-id output variable is entry 1 and the image-id variable is entry 2.
				String imageId = ExecComm.GetCoolStrObjByName(theArray[2],theStatement,theCoolCode).strValue;
				img theImageView = (img)theCoolCode.page.FindgooWidget(imageId);
				DrawAsyn sdraw = new DrawAsyn(theImageView,theCoolCode);
				// The resource id returned by the registry is how the later d_line, d_img and end
				// statements find this drawing session.
				int sRes = CfyResHelper.GetCfyResHelper().CreateRes(sdraw);
				ExecComm.SetIntObjValue(theArray[1],sRes, theStatement, theCoolCode);
			}
			else if(theArray[0].equals("d_line"))
			{//sx,sy,ex,ey,color,bordersize,drawid
				int x1 = (int)ExecComm.GetCoolIntObjByName(theArray[1],theStatement,theCoolCode).intValue;
				int y1 = (int)ExecComm.GetCoolIntObjByName(theArray[2],theStatement,theCoolCode).intValue;
				int x2 = (int)ExecComm.GetCoolIntObjByName(theArray[3],theStatement,theCoolCode).intValue;
				int y2 = (int)ExecComm.GetCoolIntObjByName(theArray[4],theStatement,theCoolCode).intValue;
				String scolor = ExecComm.GetCoolStrObjByName(theArray[5],theStatement,theCoolCode).strValue;
				int border = (int)ExecComm.GetCoolIntObjByName(theArray[6],theStatement,theCoolCode).intValue;
				long sDraw = ExecComm.GetCoolIntObjByName(theArray[7],theStatement,theCoolCode).intValue;
			
				// The cast needs the id to refer to a DrawAsyn created by begin, not to some other
				// kind of resource such as a database.
				DrawAsyn sdraw = (DrawAsyn)CfyResHelper.GetCfyResHelper().GetRes(sDraw);
				int color = Helper.GetColor(scolor, Color.BLACK);
				double theScaleNum = 1;
		        sdraw.drawLine((float)(x1*theScaleNum), (float)(y1*theScaleNum),
		        		(float)(x2*theScaleNum), (float)(y2*theScaleNum), color, (float)(border*theScaleNum));

			}
			else if(theArray[0].equals("d_img"))
			{
				// For d_img the draw id is the last entry (index 10), after the image path and
				// four corner points, unlike d_line where it is entry 7.
				long sDraw = ExecComm.GetCoolIntObjByName(theArray[10],theStatement,theCoolCode).intValue;
				String imagePath = ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				int x1 = (int)ExecComm.GetCoolIntObjByName(theArray[2],theStatement,theCoolCode).intValue;
				int y1 = (int)ExecComm.GetCoolIntObjByName(theArray[3],theStatement,theCoolCode).intValue;
				int x2 = (int)ExecComm.GetCoolIntObjByName(theArray[4],theStatement,theCoolCode).intValue;
				int y2 = (int)ExecComm.GetCoolIntObjByName(theArray[5],theStatement,theCoolCode).intValue;
				int x3 = (int)ExecComm.GetCoolIntObjByName(theArray[6],theStatement,theCoolCode).intValue;
				int y3 = (int)ExecComm.GetCoolIntObjByName(theArray[7],theStatement,theCoolCode).intValue;
				int x4 = (int)ExecComm.GetCoolIntObjByName(theArray[8],theStatement,theCoolCode).intValue;
				int y4 = (int)ExecComm.GetCoolIntObjByName(theArray[9],theStatement,theCoolCode).intValue;
				
				DrawAsyn sdraw = (DrawAsyn)CfyResHelper.GetCfyResHelper().GetRes(sDraw);
				sdraw.drawimage(imagePath, x1, y1, x2, y2, x3, y3, x4, y4);

			}
			else if(theArray[0].equals("end"))
			{//imgid,drawid
				// Here the image id comes first and the draw id second, which is the reverse of
				// begin's order.
				String imageId = ExecComm.GetCoolStrObjByName(theArray[1],theStatement,theCoolCode).strValue;
				long drawid = ExecComm.GetCoolIntObjByName(theArray[2],theStatement,theCoolCode).intValue;
				DrawAsyn sdraw = (DrawAsyn)CfyResHelper.GetCfyResHelper().GetRes(drawid);
				img theImageView = (img)theCoolCode.page.FindgooWidget(imageId);
				sdraw.DrawSet(theImageView);	
				// Closing the resource after DrawSet releases the drawing session, so end must be
				// the last statement that uses this id.
				CfyResHelper.GetCfyResHelper().CloseRes(drawid);
			}
		}catch(Exception ex)
		{
			// Any exception, including a failed cast or an undeclared variable, is logged to the
			// code's error list and makes the statement return false.
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");
			isExecuteOk = false;
			ex.printStackTrace();
		}
		return isExecuteOk;
	}

}
