/*
 * Reads the current values of two script variables, an XML string and a widget id, and hands the
 * widget an XmlPullParser set up over that XML. No event is pulled here, so the widget reads the
 * document itself. Failures are recorded in the script's error list and make run return false;
 * errors in parser setup are also printed.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolLcbxObj;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;
import cfy.goo.widget.IgooWidget;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExecLcbx implements IExecute {
	@Override
	public boolean run(CoolStatement theStatement, CoolCode theCoolCode) {
		
		boolean isExecuteOk = true;

		try {
			CoolLcbxObj theCoolLcbxObj = (CoolLcbxObj) theStatement.statementObj;
			// Both fields name script variables, so the XML text and the widget id are whatever
			// those variables hold when the statement runs.
			String theContextNodeStr = ExecComm.GetCoolStrObjByName( theCoolLcbxObj.theXmlValue,
					theStatement, theCoolCode).strValue;
			String divId = ExecComm.GetCoolStrObjByName( theCoolLcbxObj.theDivID,
					theStatement, theCoolCode).strValue;
			
			// Each & that starts no entity or character reference is escaped so raw ampersands
			// parse. "\\n" removes the two-character text backslash-n, not real newline characters.
			theContextNodeStr = theContextNodeStr.replaceAll("&(?!#?\\w+;)", "&amp;").replace("\\n", "");

			
			InputStream is = new ByteArrayInputStream(theContextNodeStr.getBytes("UTF-8"));		
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, "UTF-8");
				// If no widget has this id, or it is not an IgooWidget, the next line or the cast
				// throws; the inner catch reports it and the parser is never handed over.
				IgooWidget widget=(IgooWidget)theCoolCode.page.FindgooWidget(divId);	
				widget.setXmlPullParser(parser);
			} catch (Exception e) {
				theCoolCode.theCoolError.AddErrorMsg("error:" + e.getMessage(),
						"esbx execute error", "");
				isExecuteOk = false;
				e.printStackTrace();
			}
			
		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:" + ex.getMessage(),
					"esbx execute error", "");
			isExecuteOk = false;
		}
		return isExecuteOk;
	}

}
