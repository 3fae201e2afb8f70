/*
 * Checked error from the channel API whose type code selects recovery; the one-argument
 * constructor leaves type 0, which the poll loop treats as final.
 */
package cfy.goo.cfyres;

public class CfyForceTVException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private int errortype=0;
	public int GetErrorType(){
		return errortype;
	}
	public CfyForceTVException(String message){
		super(message);
	}
	public CfyForceTVException(String message,int error){
		super(message);
		errortype=error;
	}
	
	
	public final static int SERVER_ERROR=1;
	public final static int SAX_ERROR=2;
	public final static int EOF_ERROR=3;
}
