/*
 * Listens for search events and exposes the searches recorded from them, plus the most recent one,
 * under a shared key name.
 */
package nl.renrovel.ip.searcher.history;

import java.util.List;

import nl.renrovel.ip.searcher.events.SearchEvent;

import org.springframework.context.ApplicationListener;

public interface SearchHistory extends ApplicationListener<SearchEvent> {
	
	String LAST_SEARCH_KEY = "LAST_SEARCH";

	List<SavedSearch> getSavedSearches();
	
	SavedSearch getLastSearch();

}
