package nl.renrovel.ip.searcher.bookmarks;

import java.util.Map;

/**
 * The url is the key, so adding a url that is already bookmarked replaces its description.
 */
public interface Bookmarks {

	/**
	 * Add a bookmark with a custom description. This stores the bookmark
	 * in local storage
	 *
	 * @param url url of the document
	 * @param description custom description for the document
	 */
	void add(String url, String description);


	/**
	 * Remove a bookmark
	 *
	 * @param url remove a bookmark based on it's url
	 */

	void remove(String url);

	/**
	 * List all bookmarks.
	 *
	 * @return a map with <url,description>
	 * @throws Exception any possible exceptions
	 */
	Map<String, String> list() throws Exception;
}
