/*
 * Treats the string variable named by statementObj as XML text. It repairs the text slightly, then
 * feeds it as UTF-8 bytes to an XmlPullParser, which the page loads and runs as events. A parser
 * or loading failure is logged as an esbx error and returns false. Errors outside that block, such
 * as encoding the bytes, go to the outer handler with the same message.
 */
package cfy.goo.code.execute;

import cfy.goo.code.CoolCode;
import cfy.goo.code.CoolStatement;
import cfy.goo.code.IExecute;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExecEsbx implements IExecute {
	@Override
	public boolean run(CoolStatement theStatement,CoolCode theCoolCode){
		boolean isExecuteOk=true;
		try {
			String theXmlValue=ExecComm.GetCoolStrObjByName((String)(theStatement.statementObj),theStatement,theCoolCode).strValue;
			// The lookahead escapes only bare ampersands and leaves entity references untouched,
			// so "a & b" becomes "a &amp; b" while "&lt;" stays as it is. A literal backslash
			// followed by n then becomes a real newline.
			theXmlValue=theXmlValue.replaceAll("&(?!#?\\w+;)","&amp;").replace("\\n","\n");
			InputStream is = new ByteArrayInputStream(theXmlValue.getBytes("UTF-8"));  
			
			try{
	            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
	            XmlPullParser parser = factory.newPullParser();  
	            parser.setInput(is, "UTF-8");  
	            theCoolCode.page.LoadEventAndRun(parser);
			}catch (Exception e) {  
				theCoolCode.theCoolError.AddErrorMsg("error:"+e.getMessage(), "esbx execute error", "");
				isExecuteOk=false;
	            e.printStackTrace();  
	        }  

		} catch (Exception ex) {
			theCoolCode.theCoolError.AddErrorMsg("error:"+ex.getMessage(), "esbx execute error", "");
			isExecuteOk=false;
		}
		return isExecuteOk;
	}

}
