/*
 * Stores bookmarks as key/value pairs in the user's Java Preferences, with the url as key and the
 * description as value, under a child node of this package's user node. The node is created lazily
 * on first use, so the message source must be injected before any add, remove or list call.
 */
package nl.renrovel.ip.searcher.bookmarks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;

public class PreferencesBookmarks implements Bookmarks, MessageSourceAware {

	private MessageSource messages;

	private Preferences prefs;

	private synchronized Preferences getPrefs() {

		if (prefs == null) {

			// The node name is the lowercased application title from the message source, so each
			// differently titled application keeps its own bookmark set.
			String key = messages.getMessage("application.title", null, null).toLowerCase();
			prefs = Preferences.userNodeForPackage(PreferencesBookmarks.class).node(key);
		}

		return prefs;
	}

	@Override
	public void add(String url, String description) {

		getPrefs().put(url, description);
	}

	@Override
	public void remove(String url) {

		getPrefs().remove(url);
	}

	@Override
	public Map<String, String> list() throws BackingStoreException {

		Preferences preferences = getPrefs();
		Map<String, String> bookmarks = new LinkedHashMap<String, String>();
		// Entries come out in the order `keys()` returns, which the `LinkedHashMap` preserves; a
		// key whose value cannot be read maps to an empty string.
		for (String key : preferences.keys()) {

			bookmarks.put(key, preferences.get(key, ""));
		}

		return bookmarks;
	}

	@Override
	public void setMessageSource(final MessageSource messageSource) {

		this.messages = messageSource;
	}

}
