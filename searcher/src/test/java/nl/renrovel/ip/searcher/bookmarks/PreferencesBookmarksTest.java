/*
 * Tests that PreferencesBookmarks keeps bookmarks per application title in user preferences. A
 * second add under the same path replaces its title, and remove drops the entry.
 */
package nl.renrovel.ip.searcher.bookmarks;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

public class PreferencesBookmarksTest {

	/**
	 * nanoTime makes the title, and so the preferences node, different on each run, so entries
	 * left by another run do not show up.
	 */
	private static final String TITLE = "Bookmarks Test " + System.nanoTime();

	@After
	public void tearDown() throws Exception {
		// Deletes the lowercased title's node under the package node, so the test leaves nothing
		// behind in the user's preferences.
		Preferences.userNodeForPackage(PreferencesBookmarks.class).node(TITLE.toLowerCase()).removeNode();
	}

	@Test
	public void addsListsAndRemovesBookmarksPerApplication() throws Exception {
		StaticMessageSource messages = new StaticMessageSource();
		messages.addMessage("application.title", Locale.getDefault(), TITLE);
		PreferencesBookmarks bookmarks = new PreferencesBookmarks();
		bookmarks.setMessageSource(messages);

		bookmarks.add("/doc/a.html", "Apple pie");
		bookmarks.add("/doc/b.html", "Banana bread");
		bookmarks.add("/doc/a.html", "Apple pie, again");
		bookmarks.remove("/doc/b.html");

		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("/doc/a.html", "Apple pie, again");
		assertEquals(expected, bookmarks.list());
	}
}
