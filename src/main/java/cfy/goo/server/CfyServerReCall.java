/*
 * A callback that takes a request's text and returns the text to answer with.
 */
package cfy.goo.server;

public interface CfyServerReCall {
	String Call(String Data);
}
