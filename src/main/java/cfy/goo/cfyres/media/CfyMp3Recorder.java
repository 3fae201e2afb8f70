/*
 * Declares an empty class with no fields or methods.
 */
package cfy.goo.cfyres.media;

public class CfyMp3Recorder {
}
