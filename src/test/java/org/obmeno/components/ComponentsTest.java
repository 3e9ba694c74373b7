/*
 * Checks two shared components on their own: Entry's pull parsing of a single feed entry, and
 * RotationAwareTask handing its result to the completion hook.
 */
package org.obmeno.components;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

	@Test
	public void entryReadsItsFieldsPastOtherElementsAndLinks() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<feed><entry><id>1</id><author><name>N</name></author>"
				+ "<link rel=\"self\" href=\"s\"/><link href=\"r\"/><title>T</title><content>C</content>"
				+ "<link rel=\"alternate\" href=\"a\"/></entry></feed>"));
		// The two nextTag calls move from the document start to <feed> and then to <entry>, where
		// readEntry expects to begin.
		parser.nextTag();
		parser.nextTag();
		Entry entry = Entry.readEntry(parser);
		assertEquals("T", entry.title);
		assertEquals("C", entry.content);
		// Only the rel=alternate link counts; the self link and the link without rel are passed
		// over. readEntry leaves the parser on the </entry> end tag.
		assertEquals("a", entry.link);
		assertEquals("entry", parser.getName());
		assertEquals(XmlPullParser.END_TAG, parser.getEventType());
	}

	@Test
	public void taskHandsItsResultToTheCompletionHook() throws Exception {
		final String[] seen = new String[1];
		new RotationAwareTask(RuntimeEnvironment.getApplication()) {
			@Override
			protected String doInBackground(String... params) {
				return "DONE";
			}

			@Override
			protected void notifyActivityTaskCompleted() {
				// getResponse already holds what doInBackground returned. settle runs the pool and
				// the looper so this hook fires before the assert.
				seen[0] = getResponse();
			}
		}.execute();
		TestSupport.settle();
		assertEquals("DONE", seen[0]);
	}
}
