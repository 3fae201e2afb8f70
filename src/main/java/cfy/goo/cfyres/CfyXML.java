/*
 * Keeps an XML element tree in memory, where each CfyXML holds a name, an attribute map, a text
 * value, a child list and a link to its parent. The load methods parse with DOM, then init copies
 * the document element into the object recursively and merges text and CDATA children into the
 * parent's value. toXML writes the tree back out, with the value inside CDATA. The static methods
 * register objects with CfyResHelper as int handles and reach a node through a path of child
 * indexes. A caller first creates or loads a tree, then reads or edits it by handle and path.
 */
package cfy.goo.cfyres;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CfyXML {
	/**
	 * Characters that isName rejects anywhere in a name; attribute values are checked against a
	 * smaller set in AddAttribute.
	 */
	private static String nochar="<>&'\"";

	
	private String name;
	/**
	 * Created on first use by getAttributes; while null, toXML writes no attributes.
	 */
	private HashMap<String,String> attributes;
	private String value;
	private ArrayList<CfyXML> content;
	/**
	 * Parent node, set when init or an add method attaches this node; it stays null for a root,
	 * and RemoveNode relies on that.
	 */
	private CfyXML pater;
	
	/**
	 * Both start as "", which toXML needs in order to skip the CDATA block and init needs because
	 * it appends text to value.
	 */
	public CfyXML(){
		this.name="";
		this.value="";
	}
	
	public String getName(){
		return this.name;
	}
	private static boolean isChar(char c,String chars){
		for(int i=0;i<chars.length();i++){
			if(c==chars.charAt(i))
				return true;
		}
		return false;
	}
	private static boolean isInChar(String str,String chars){
		for(int i=0;i<str.length();i++){
			if(isChar(str.charAt(i),chars))
				return true;
		}
		return false;
	}
	/**
	 * Rejects null, empty, any nochar character and a leading digit, so "1a" fails and "a1"
	 * passes; every other character, including spaces, is accepted.
	 */
	private static boolean isName(String str){
		if(str==null||str.length()==0)
			return false;
		for(int i=0;i<str.length();i++){
			if(isChar(str.charAt(i),nochar)){
				return false;
			}
			if(isChar(str.charAt(i),"0123456789")&&i==0){
				return false;
			}
		}
		return true;
	}
	/**
	 * On a rejected name, returns false and leaves the current name in place.
	 */
	public boolean setName(String data){
		if(isName(data)){
			this.name=data;
			return true;
		}
		else
			return false;
	}
	public String getValue(){
		return this.value;
	}
	public void setValue(String data){
		this.value=data;
	}
	/**
	 * Returns the live map, so a put by the caller changes what toXML writes.
	 */
	public HashMap<String, String> getAttributes() {
		if(this.attributes==null)
			this.attributes=new HashMap<String, String>();
		return this.attributes;
	}
	public void setAttributes(HashMap<String, String> attributes) {
		this.attributes=attributes;
	}
	
	public ArrayList<CfyXML> getContent() {
		if(this.content==null)
			this.content=new ArrayList<CfyXML>();
		return this.content;
	}
	/**
	 * Only the outermost call adds the XML declaration; children are written with false.
	 */
	public String toXML(){
		return toXML(true);
	}
	

    private String toXML(boolean isstart) {
            StringBuilder sb=new StringBuilder();
            if(isstart)
            	sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            // A space always follows the name and each attribute, e.g. name a, attribute x=1 and
            // value hi give <a x="1" ><![CDATA[hi]]></a>.
            sb.append("<"+this.name+" ");
            if(this.attributes!=null){
                Iterator iter=this.attributes.entrySet().iterator();
                while (iter.hasNext()) {
                	Map.Entry one = (Map.Entry) iter.next();
                    // Ampersand is replaced first so the entities added afterwards are not escaped
                    // again; keys are written as they are.
                    sb.append(one.getKey()+"=\""+one.getValue().toString().replace("&","&amp;").replace("<","&lt;").replace("\"","&quot;")+"\" ");
                }
            }
            sb.append(">");
            // The value comes before all children, whatever order its text pieces had in the
            // parsed source.
            if(!"".equals(this.value))
            	sb.append("<![CDATA["+this.value+"]]>");
            if(this.content!=null){
                for (CfyXML xml : this.content) {
                    sb.append(xml.toXML(false));
                }
            }
            sb.append("</"+this.name+">");
            return sb.toString();
    }
	/**
	 * Handles failures in building the URL or opening the connection; LoadinStream closes the
	 * stream once it has it.
	 */
	public boolean LoadUrl(String path){

		try {
            URL myXMLUrl = new URL(path);
            URLConnection conn = myXMLUrl.openConnection();
            InputStream inStream = conn.getInputStream();
            
            return LoadinStream(inStream);
		}catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}
	// Features unsupported by the platform parser are skipped
	private static void setFeatureQuietly(DocumentBuilderFactory factory,String feature,boolean enabled){
		try {
			factory.setFeature(feature, enabled);
		}catch (Exception e1) {
		}
	}
	public boolean LoadinStream(InputStream xmlinput){
		try {
            
         DocumentBuilderFactory facbuilder = DocumentBuilderFactory.newInstance();
         // Turns off external general entities, external parameter entities and external DTD
         // loading for this parser.
         setFeatureQuietly(facbuilder,"http://xml.org/sax/features/external-general-entities",false);
         setFeatureQuietly(facbuilder,"http://xml.org/sax/features/external-parameter-entities",false);
         setFeatureQuietly(facbuilder,"http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
         DocumentBuilder db=facbuilder.newDocumentBuilder();
         Document doc;
         // The stream is closed whether or not the parse succeeds. Exceptions are swallowed and
         // give false.
         try {
            doc=db.parse(xmlinput);
         } finally {
            xmlinput.close();
         }
         // Name, attributes and children are replaced, but the value is appended to whatever it
         // held before.
         init(doc.getDocumentElement());
         return true;
		}catch (Exception e1) {
		}
		return false;
	}

	public boolean LoadString(String xmlstr){
		try {
         // getBytes() uses the platform default charset.
         InputStream BytetoStream=new ByteArrayInputStream(xmlstr.getBytes());
         return LoadinStream(BytetoStream);
		}catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}
    /**
     * Recursive: a child is built as a fresh CfyXML and kept according to the code returned here.
     */
    int init(Node fruit) {  
        int type=0;//0错误，1是节点，2是值
        switch (fruit.getNodeType()) {  
            case Node.ELEMENT_NODE:  
            	this.name=fruit.getNodeName();
                NamedNodeMap attrMap=fruit.getAttributes();
                this.attributes=new HashMap<String, String>();
                for(int i=0;i<attrMap.getLength();i++){
                	this.attributes.put(attrMap.item(i).getNodeName(),attrMap.item(i).getNodeValue());
                    }
                NodeList list = fruit.getChildNodes();
                this.content=new ArrayList<CfyXML>();
                for (int i = 0; i < list.getLength(); i++) {  
                	CfyXML one=new CfyXML();
                	// Children that return 0 are dropped; e.g. <a> x <b/>y</a> gives a value "xy"
                	// and one child b.
                	switch(one.init(list.item(i))){
                		case 1:
                			this.content.add(one);
                			one.pater=this;
                		break;
                		case 2:
                			this.value+=one.value;
                		break;
                	}
                }
                type=1;
                break;
            case Node.TEXT_NODE:
            	// Trimmed, so whitespace between elements returns 0 and is ignored.
            	String tem=fruit.getNodeValue().trim();
            	if(!"".equals(tem)){
                	this.value=tem;
                	type=2;
                }
                break;
            case Node.CDATA_SECTION_NODE:
            	// CDATA text is kept as it is, without trimming.
            	this.value=fruit.getNodeValue();
            	type=2;
            	break;	
        }  
        return type;
    }  

    public static int CreateXML(){
    	return CfyResHelper.GetCfyResHelper().CreateRes(new CfyXML());
    }
    /**
     * Returns 0 without registering anything when the name fails isName.
     */
    public static int CreateXml(String NodeName){
    	CfyXML tem=new CfyXML();
    	if(!tem.setName(NodeName))
    		return 0;
    	return CfyResHelper.GetCfyResHelper().CreateRes(tem);
    }
    /**
     * These three loaders return 0 when loading fails and register nothing.
     */
    public static int CreateXMLToUrl(String url){
    	CfyXML tem=new CfyXML();
    	if(tem.LoadUrl(url))
        	return CfyResHelper.GetCfyResHelper().CreateRes(tem);
        else
        	return 0;
    }
    public static int CreateXMLToString(String xmlstr){
    	CfyXML tem=new CfyXML();
    	if(tem.LoadString(xmlstr))
        	return CfyResHelper.GetCfyResHelper().CreateRes(tem);
        else
        	return 0;
    }
    
    public static int CreateXMLToInputStream(InputStream stream){
    	CfyXML tem=new CfyXML();
    	if(tem.LoadinStream(stream))
    		return CfyResHelper.GetCfyResHelper().CreateRes(tem);
    	else
    		return 0;
    }
    private static CfyXML getres(int resid){
    	return (CfyXML) CfyResHelper.GetCfyResHelper().GetRes(resid);
    }
    /**
     * Follows each index into the current node's children in turn, e.g. {1,0} reaches the first
     * child of the second child; a null array returns the start node, and an index out of range
     * throws from ArrayList.get.
     */
    private static CfyXML getIndexs(CfyXML tem,int[] indexs){
    	if(indexs!=null){
    		CfyXML t2=tem;
	    	for(int i:indexs){
	    		t2=t2.getContent().get(i);
	    		}
	    	tem=t2;
	    	}
    	return tem;
    }
    public static String GetValue(int resId,int[] indexs){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	return tem.getValue();
    }
    public static String GetAttribute(int resId,int[] indexs,String attributeName){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	HashMap<String, String> allattr=tem.getAttributes();
    	// A missing attribute gives "" rather than null.
    	return allattr.containsKey(attributeName)?allattr.get(attributeName):"";
    }
    public static int GetLength(int resId,int[] indexs){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	return tem.getContent().size();
    }
    /**
     * The new handle refers to the same object, so edits through it show up in the tree.
     */
    public static int GetXmlNode(int resId,int[] indexs){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	return tem==null?0:CfyResHelper.GetCfyResHelper().CreateRes(tem);
    }
    public static boolean AddAttribute(int resId,int[] indexs,String attributeName,String attributeValue){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	// The name must pass isName and the value must not contain <, > or "; & is allowed because
    	// toXML escapes it.
    	if(!isName(attributeName)||isInChar(attributeValue, "<>\""))
    		return false;
    	tem.getAttributes().put(attributeName, attributeValue);
    	return true;
    }
    public static boolean RemoveAttribute(int resId,int[] indexs,String attributeName){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	// True only when the attribute was present.
    	return tem.getAttributes().remove(attributeName)!=null;
    }
    public static boolean AddNode(int resId,int[] indexs,String name,String value){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	CfyXML object=new CfyXML();
    	if(!object.setName(name))
    		return false;
    	object.setValue(value);
    	object.pater=tem;
    	// The new child goes last; ArrayList.add returns true.
    	return tem.getContent().add(object);
    }
    public static boolean SetNodeValue(int resId,int[] indexs,String value){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	tem.setValue(value);
    	return true;
    }
    /**
     * Like AddNode, but returns a new handle for the child, or 0 when the name is rejected.
     */
    public static int AddNodeReturnHANDLE(int resId,int[] indexs,String name,String value){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	CfyXML object=new CfyXML();
    	if(!object.setName(name))
    		return 0;
    	object.setValue(value);
    	object.pater=tem;
    	if(tem.getContent().add(object))
    		return CfyResHelper.GetCfyResHelper().CreateRes(object);
    	return 0;
    }
    /**
     * The registered object is attached itself rather than a copy, so edits through either handle
     * affect the same node; its pater is overwritten, and any child list it was already in keeps
     * it.
     */
    public static boolean AddNodeForRes(int resId,int[] indexs,int res){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	CfyXML object=getres(res);
    	object.pater=tem;
    	return tem.getContent().add(object);
    }
    public static boolean UpdataName(int resId,int[] indexs,String name){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	return tem.setName(name);
    }
    public static void UpdataValue(int resId,int[] indexs,String value){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	tem.setValue(value);
    }
    /**
     * Does nothing for a root; remove matches by equals, which CfyXML does not override, so the
     * exact object is removed.
     */
    public static void RemoveNode(int resId,int[] indexs){
    	CfyXML tem=getIndexs(getres(resId),indexs);
    	if(tem.pater!=null){
    		tem.pater.getContent().remove(tem);
    	}
    }
    /**
     * The XML declaration is written even when the path points at a subnode.
     */
    public static String GetXML(int resId,int[] indexs){
    	CfyXML tem=getres(resId);
    	tem=getIndexs(tem,indexs);
    	return tem.toXML();
    }
}
