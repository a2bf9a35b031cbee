/*
 * Records a search each time a SearchEvent arrives for the first page of results. Each record
 * stores the search's parameters, total hits and filter in a bounded list held by this object, and
 * also in the request's HTTP session under LAST_SEARCH_KEY. Access to the list is synchronized
 * because events and reads can come from concurrent requests.
 */
package nl.renrovel.ip.searcher.history;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import nl.renrovel.ip.searcher.events.SearchEvent;
import nl.renrovel.ip.searcher.filter.SearchFilter;
import nl.renrovel.ip.searcher.results.Results;

public class SessionSearchHistory implements SearchHistory {

	private boolean createSession = false;

	private LinkedList<SavedSearch> savedSearches = new LinkedList<SavedSearch>();

	private static final int DEFAULT_MAXIMUM_SIZE = 100;

	private int maximumSize = DEFAULT_MAXIMUM_SIZE;

	/**
	 * Keeps at most maximumSize entries by dropping the oldest after each append; with the default
	 * of 100, the 101st search evicts the first.
	 */
	private synchronized void save(SavedSearch savedSearch) {
		savedSearches.add(savedSearch);
		if (savedSearches.size() > maximumSize) {
			savedSearches.removeFirst();
		}
	}

	/**
	 * A copy, so a request can read it while another request's search changes the history.
	 */
	@Override
	public synchronized List<SavedSearch> getSavedSearches() {
		return new ArrayList<SavedSearch>(savedSearches);
	}

	@Override
	public synchronized SavedSearch getLastSearch() {
		if (savedSearches.size() > 0) {
			return savedSearches.getLast();
		} else {
			return null;
		}
	}

	@Override
	public void onApplicationEvent(SearchEvent event) {
		Results<?> results = event.getResults();
		// Only the first page is recorded, so paging through one search's results does not add
		// duplicate entries.
		if (results != null && results.isFirstPage()) {
			int hits = results.getTotalHits();
			Map<String, String[]> parameters = event.getParameters();
			SearchFilter filter = event.getFilter();
			SavedSearch search = new SavedSearch(parameters, hits, filter);
			save(search);
			// With createSession false, getSession returns null when the request has no session;
			// in that case only the in-memory list is updated.
			HttpSession session = event.getRequest().getSession(createSession);
			if (session != null) {
				session.setAttribute(LAST_SEARCH_KEY, search);
			}
		}
	}

	public void setCreateSession(boolean createSession) {
		this.createSession = createSession;
	}

	public void setMaximumSize(int maximumSize) {
		this.maximumSize = maximumSize;
	}

}
