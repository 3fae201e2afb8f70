/*
 * Runs the interpreter's cfy statement, whose first array entry picks a command and whose
 * remaining entries name script variables or, for callbacks, function indexes. Widgets are found
 * by id through the page. Created containers and web views are stored in the CfyResHelper registry
 * and handed back to the script as integer handles, which later commands such as browser_seturl,
 * webbrowser_seturl, webbrowser_addfun, webbrowser_down and addui look up again. An unmatched
 * command does nothing and reports success; any exception is added to the script's error list and
 * reports failure.
 */
package cfy.goo.code.execute;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cfy.goo.CFYContext;
import cfy.goo.GetDataReCall;
import cfy.goo.cfyres.CfyBrowser;
import cfy.goo.cfyres.CfyResHelper;
import cfy.goo.cfyres.CfySystemServer;
import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.widget.GooLayout;
import cfy.goo.widget.IWidget;
import cfy.goo.widget.goo.box;

import java.io.InputStream;

public class ExecCfy implements IExecute {
	@SuppressLint("NewApi")
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		boolean isExecuteOk = true;
		try {
			// Index 0 is a literal command word compared as is; the other indexes are resolved per
			// command, so their meaning and count differ by branch.
			String[] theArray = (String[]) theStatement.statementObj;
			if (theArray[0].equals("setfocus")) {
				// The widget must be a text, whose own TextView takes the focus. Any other type
				// throws ClassCastException and ends in the catch below.
				TextView text = ((cfy.goo.widget.goo.text) theCoolCode.page
						.FindgooWidget(ExecComm.GetCoolStrObjByName(theArray[1],
								theStatement, theCoolCode).strValue)).textView;
				// Both focus flags are set before the two requests so the view can take focus in
				// touch mode as well as by keys.
				text.setFocusable(true);
				text.setFocusableInTouchMode(true);
				text.requestFocus();
				text.requestFocusFromTouch();
			} else if (theArray[0].equals("geta")) {
				String imageId = ExecComm.GetCoolStrObjByName(theArray[1],
						theStatement, theCoolCode).strValue;
				Log.v("aaaa:::", "ad");
				View theView = (View) theCoolCode.page.FindgooWidget(imageId);
				if (theView == null) {
					CfySystemServer.Exit(1);
				} else {
					// The cast requires the widget's layout params to be GooLayout ones; X, Y, w
					// and h are copied into the float variables named at indexes 2 to 5.
					GooLayout.LayoutParams lp = (GooLayout.LayoutParams) theView.getLayoutParams();
					ExecComm.SetFObjValue(theArray[2], lp.X, theStatement,
							theCoolCode);
					ExecComm.SetFObjValue(theArray[3], lp.Y, theStatement,
							theCoolCode);
					ExecComm.SetFObjValue(theArray[4], lp.w,
							theStatement, theCoolCode);
					ExecComm.SetFObjValue(theArray[5], lp.h,
							theStatement, theCoolCode);
					// Alpha is scaled from the 0 to 1 range to the script's percent range, so an
					// alpha of 0.5 is stored as 50.
					ExecComm.SetFObjValue(theArray[6], theView.getAlpha() * 100,
							theStatement, theCoolCode);
				}
			} else if (theArray[0].equals("seta")) {
				String imageId = ExecComm.GetCoolStrObjByName(theArray[1],
						theStatement, theCoolCode).strValue;
				IWidget Widget = theCoolCode.page.FindgooWidget(imageId);
				View theView = (View) Widget;
				if (theView == null) {
					CfySystemServer.Exit(1);
				} else {
					// The integers read here mirror the geta layout: indexes 2 to 6 hold x, y,
					// width, height and alpha in percent.
					long x = ExecComm.GetCoolIntObjByName(theArray[2],
							theStatement, theCoolCode).intValue;
					long y = ExecComm.GetCoolIntObjByName(theArray[3],
							theStatement, theCoolCode).intValue;
					long w = ExecComm.GetCoolIntObjByName(theArray[4],
							theStatement, theCoolCode).intValue;
					long h = ExecComm.GetCoolIntObjByName(theArray[5],
							theStatement, theCoolCode).intValue;
					long a = ExecComm.GetCoolIntObjByName(theArray[6],
							theStatement, theCoolCode).intValue;
					GooLayout.LayoutParams lp = (GooLayout.LayoutParams) theView.getLayoutParams();
					lp.X = (int) x;
					lp.Y = (int) y;
					lp.w = (int) w;
					lp.h = (int) h;
					// The edited params go through the widget's own setLayout before the view is
					// asked to lay out and redraw, so the next pass uses the new frame.
					Widget.setLayout(lp);
					// Dividing by 100.0 rather than 100 keeps the fraction: 75 becomes 0.75,
					// whereas long division would give 0.
					theView.setAlpha((float) (a / 100.0));
					theView.requestLayout();
					theView.invalidate();
				}
			} else if (theArray[0].equals("ispageloadinit")) {
				String objid = ExecComm.GetCoolStrObjByName(theArray[1],
						theStatement, theCoolCode).strValue;
				// The load-init flag is read only from a page the context reports as loaded;
				// otherwise GetPage is not called and 0 is stored.
				if (theCoolCode.page.context.isLoadPage(objid)) {
					ExecComm.SetIntObjValue(theArray[2],
							theCoolCode.page.context.GetPage(objid).isLoadInit,
							theStatement, theCoolCode);
				} else {
					ExecComm.SetIntObjValue(theArray[2], 0, theStatement,
							theCoolCode);
				}
			} else if (theArray[0].equals("ispageload")) {
				String objid = ExecComm.GetCoolStrObjByName(theArray[1],
						theStatement, theCoolCode).strValue;
				if (theCoolCode.page.context.isLoadPage(objid)) {
					ExecComm.SetIntObjValue(theArray[2], 1, theStatement,
							theCoolCode);
				} else {
					ExecComm.SetIntObjValue(theArray[2], 0, theStatement,
							theCoolCode);
				}
			} else if (theArray[0].equals("iseleload")) {
				String objid = ExecComm.GetCoolStrObjByName(theArray[1],
						theStatement, theCoolCode).strValue;
				// Stores 1 when a widget with that id exists on the current page and 0 when the
				// lookup returns null.
				IWidget theView = theCoolCode.page.FindgooWidget(objid);
				if (theView == null) {
					ExecComm.SetIntObjValue(theArray[2], 0, theStatement,
							theCoolCode);
				} else {
					ExecComm.SetIntObjValue(theArray[2], 1, theStatement,
							theCoolCode);
				}
			} else if (theArray[0].equals("browser_create")) {
				int myx = (int) (ExecComm.GetCoolIntObjByName(theArray[3],
						theStatement, theCoolCode).intValue);
				int myy = (int) (ExecComm.GetCoolIntObjByName(theArray[4],
						theStatement, theCoolCode).intValue);
				int mywidth = (int) (ExecComm.GetCoolIntObjByName(theArray[5],
						theStatement, theCoolCode).intValue);
				int myheight = (int) (ExecComm.GetCoolIntObjByName(theArray[6],
						theStatement, theCoolCode).intValue);
				GooLayout myParentDiv = (GooLayout) theCoolCode.page
						.FindgooWidget(ExecComm.GetCoolStrObjByName(theArray[2],
								theStatement, theCoolCode).strValue);

				// The new box is added to the parent layout first and then given its frame; its
				// registry handle from CreateRes goes into the variable named at index 1 for later
				// use by browser_seturl.
				box mscroll = new box(CfyResHelper.MyContext, theCoolCode.page);
				GooLayout.LayoutParams ly = new GooLayout.LayoutParams(myx, myy, mywidth, myheight);
				myParentDiv.addView(mscroll);
				mscroll.setLayout(ly);
				double scaleNum = theCoolCode.theCFYContext.scaleNum;
				ExecComm.SetIntObjValue(theArray[1], CfyResHelper
						.GetCfyResHelper().CreateRes(mscroll), theStatement,
						theCoolCode);

			} else if (theArray[0].equals("browser_seturl")) {
				long objid = ExecComm.GetCoolIntObjByName(theArray[1],
						theStatement, theCoolCode).intValue;
				box scroll = (box) CfyResHelper.GetCfyResHelper().GetRes(objid);
				// When the registry gives null for the handle, no nested app is created.
				if (scroll != null) {
					GooLayout.LayoutParams lyp = (GooLayout.LayoutParams) scroll.getLayoutParams();
					// A nested CFYContext is sized to the box's width and height and named
					// cfy.xml; WorkSpace and theParent are set before startApp, so the child
					// starts in the given workspace and its callParentFun statements reach this
					// page.
					CFYContext con = new CFYContext(CfyResHelper.MyContext,
							lyp.w, lyp.h, lyp.w,
							lyp.h, "cfy.xml");
					con.WorkSpace = ExecComm.GetCoolStrObjByName(theArray[2],
							theStatement, theCoolCode).strValue;
					con.theParent = theCoolCode.page;
					scroll.addView(con);
					con.startApp("");
				}
			} else if (theArray[0].equals("webbrowser_create")) {
				int myx = (int) (ExecComm.GetCoolIntObjByName(theArray[3],
						theStatement, theCoolCode).intValue);
				int myy = (int) (ExecComm.GetCoolIntObjByName(theArray[4],
						theStatement, theCoolCode).intValue);
				int mywidth = (int) (ExecComm.GetCoolIntObjByName(theArray[5],
						theStatement, theCoolCode).intValue);
				int myheight = (int) (ExecComm.GetCoolIntObjByName(theArray[6],
						theStatement, theCoolCode).intValue);
				GooLayout myParentDiv = (GooLayout) theCoolCode.page.FindgooWidget(ExecComm
						.GetCoolStrObjByName(theArray[2], theStatement,
								theCoolCode).strValue);

				// Unlike browser_create, the web view gets its frame as it is added; its registry
				// handle is stored at index 1 for the other webbrowser commands.
				WebView web = CfyBrowser.Cretae();
				myParentDiv.addView(web, new GooLayout.LayoutParams(myx, myy, mywidth,
						myheight));
				double scaleNum = theCoolCode.theCFYContext.scaleNum;
				ExecComm.SetIntObjValue(theArray[1],
						CfyResHelper.GetCfyResHelper().CreateRes(web),
						theStatement, theCoolCode);
			} else if (theArray[0].equals("webbrowser_seturl")) {
				long objid = ExecComm.GetCoolIntObjByName(theArray[1],
						theStatement, theCoolCode).intValue;
				CfyBrowser.SetUrl(objid, ExecComm
						.GetCoolStrObjByName(theArray[2], theStatement,
								theCoolCode).strValue);
			} else if (theArray[0].equals("webbrowser_addfun")) {
				long objid = ExecComm.GetCoolIntObjByName(theArray[1],
						theStatement, theCoolCode).intValue;
				String name = ExecComm.GetCoolStrObjByName(theArray[2],
						theStatement, theCoolCode).strValue;
				// Index 3 is parsed as a literal function index, not resolved as a variable, and
				// parsing happens each time the Runnable runs, so a non-numeric entry fails then
				// rather than here.
				CfyBrowser.addJavascriptInterface(objid, name, new Runnable() {
					@Override
					public void run() {
						ExecCallFun.CallFunctionByIndex(Integer
								.parseInt(theArray[3]), theCoolCode);
					}
				}, theCoolCode);
			}
			else if (theArray[0].equals("webbrowser_down")) {
				long objid = ExecComm.GetCoolIntObjByName(theArray[1],
						theStatement, theCoolCode).intValue;
                WebView theWebView=(WebView) CfyResHelper.GetCfyResHelper().GetRes(objid);
                theWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Index 2 is a literal function index; the download details are passed as
                        // arguments in this order, with the content length narrowed to int, so a
                        // length above 2147483647 wraps around.
                        ExecCallFun.CallFunctionByIndex(Integer
                                .parseInt(theArray[2]), theCoolCode,url, userAgent, contentDisposition,
                                mimetype, Integer.valueOf((int) contentLength));
                    }
                });
            }
            else if (theArray[0].equals("addui")) {
                int myx = (int) (ExecComm.GetCoolIntObjByName(theArray[3],
                        theStatement, theCoolCode).intValue);
                int myy = (int) (ExecComm.GetCoolIntObjByName(theArray[4],
                        theStatement, theCoolCode).intValue);
                int mywidth = (int) (ExecComm.GetCoolIntObjByName(theArray[5],
                        theStatement, theCoolCode).intValue);
                int myheight = (int) (ExecComm.GetCoolIntObjByName(theArray[6],
                        theStatement, theCoolCode).intValue);
                GooLayout myParentDiv = (GooLayout) theCoolCode.page.FindgooWidget(ExecComm
                        .GetCoolStrObjByName(theArray[2], theStatement,
                                theCoolCode).strValue);
                Log.v("ccc2::::", myParentDiv.toString());
                Object o=CfyResHelper.GetCfyResHelper().GetRes(ExecComm
                        .GetCoolIntObjByName(theArray[1], theStatement,
                                theCoolCode).intValue);
                Log.v(o.getClass().toString() + "   " + View.class.toString(), o.getClass()
                        .isAssignableFrom(View.class) + "");
                // Only objects whose class is View or a subclass of it are added; any other
                // registry entry is skipped without error.
                if (View.class.isAssignableFrom(o.getClass())) {
                    View v2 = (View) o;
                    myParentDiv.addView(v2, new GooLayout.LayoutParams(myx, myy, mywidth,
                            myheight));
                }

            }

            else if (theArray[0].equals("setbgimg")) {
                final int myx = (int) (ExecComm.GetCoolIntObjByName(theArray[2],
                        theStatement, theCoolCode).intValue);
                final int myy = (int) (ExecComm.GetCoolIntObjByName(theArray[3],
                        theStatement, theCoolCode).intValue);
                final int mywidth = (int) (ExecComm.GetCoolIntObjByName(theArray[4],
                        theStatement, theCoolCode).intValue);
                final int myheight = (int) (ExecComm.GetCoolIntObjByName(theArray[5],
                        theStatement, theCoolCode).intValue);
                // The image source comes from the string variable at index 1 and the target
                // rectangle from indexes 2 to 5; the drawing happens in the callback once the page
                // delivers the stream.
                theCoolCode.page.getData(ExecComm
                        .GetCoolStrObjByName(theArray[1], theStatement,
                                theCoolCode).GetValue(), new GetDataReCall() {
                    @Override
                    public void run(InputStream stream) {
                        Resources res = CfyResHelper.MyContext.getResources();
                        Bitmap bmp = BitmapFactory.decodeStream(stream) ;
                        // A display-sized bitmap is filled with the root colour, then the whole
                        // image is stretched into the rectangle; for example x 10, y 20, width
                        // 100, height 50 covers 10 to 110 across and 20 to 70 down.
                        Bitmap tem=Bitmap.createBitmap(CfyResHelper.Root.displayWidth,CfyResHelper.Root.displayHeight, Bitmap.Config.ARGB_8888);
                        Canvas c=new Canvas(tem);
                        c.drawColor(CfyResHelper.Root.color);
                        c.drawBitmap(bmp,new Rect(0,0,bmp.getWidth(),bmp.getHeight()),new Rect(myx,myy,myx+mywidth,myy+myheight),new Paint());

                        // The result becomes the background of the root view's parent, so the cast
                        // requires that parent to be a RelativeLayout.
                        RelativeLayout rl= (RelativeLayout) CfyResHelper.Root.getParent();
                        rl.setBackgroundDrawable(new BitmapDrawable(res,tem));
                    }
                });

            }
            else if (theArray[0].equals("setorientation")) {
                int orientation=    CfyResHelper.MyContext.getRequestedOrientation();
                int newo=(int) (ExecComm.GetCoolIntObjByName(theArray[1],
                        theStatement, theCoolCode).intValue);
                // The orientation is requested, and the UI rebuilt, only when the value differs
                // from the current request, so repeating the same value does nothing.
                if(newo!=orientation)
                {
                    CfyResHelper.MyContext.setRequestedOrientation(newo);
                    CfyResHelper.Rly.UpdateUI();
                }
            }





        } catch (Exception ex) {
			// Errors from every branch, including failed casts and missing widgets, end up here;
			// each is recorded with its message and makes the statement report failure.
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "str error", "");

			isExecuteOk = false;
			ex.printStackTrace();

		}

		return isExecuteOk;
	}
}
