/*
 * Starts the app through Pages.start and checks the start page cfy.xml: its title text widget
 * reads bingoo, has been laid out with a positive width, and the page's script printed its load
 * line.
 */
package com.jalletec.bingoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cfy.goo.CFYContext;
import cfy.goo.Pages;
import cfy.goo.widget.goo.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsTheStartPageAndItsScript() throws Exception {
		CFYContext c = Pages.start();
		text title = (text) c.GetPage("cfy.xml").FindgooWidget("title");
		assertEquals("bingoo", title.value);
		assertTrue(title.getWidth() > 0);
		assertTrue(Pages.prints().contains("start page loaded"));
	}
}
