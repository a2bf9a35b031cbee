package nl.renrovel.ip.searcher.history;

import java.io.Serializable;
import java.util.Map;

import nl.renrovel.ip.searcher.filter.SearchFilter;

/**
 * A search as it was done: its request parameters, its total hits and its filter. Serializable
 * because it is kept in the HTTP session.
 */
public class SavedSearch implements Serializable {

	private Map<String, String[]> parameters;

	private int hits;

	private SearchFilter filter;

	public SavedSearch(Map<String, String[]> parameters, int hits, SearchFilter filter) {
		this.parameters = parameters;
		this.hits = hits;
		this.filter = filter;
	}

	public Map<String, String[]> getParameters() {
		return parameters;
	}

	public int getHits() {
		return hits;
	}

	public SearchFilter getFilter() {
		return filter;
	}
}
