/*
 * Single no-argument callback used by timers and input events.
 */
package cfy.goo.cfyres;

public interface CfyReCall {
	public void Call();
}
