/*
 * Spring application event carrying one search's request, raw parameters, query, filter and
 * results to listeners.
 */
package nl.renrovel.ip.searcher.events;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import nl.renrovel.ip.searcher.filter.SearchFilter;
import nl.renrovel.ip.searcher.results.Results;

import org.apache.lucene.search.Query;
import org.springframework.context.ApplicationEvent;

public class SearchEvent extends ApplicationEvent {

	private Map<String, String[]> parameters;

	private Query query;

	private SearchFilter filter;

	private Results<?> results;

	private HttpServletRequest request;

	/**
	 * The request is both the event source and a separately typed field, so listeners can read it
	 * through `getRequest` without a cast.
	 */
	public SearchEvent(final HttpServletRequest source, final Map<String, String[]> parameters, final Query query, final SearchFilter filter, final Results<?> results) {

		super(source);
		this.request = source;
		this.parameters = parameters;
		this.query = query;
		this.filter = filter;
		this.results = results;
	}

	public Map<String, String[]> getParameters() {

		return parameters;
	}

	public Query getQuery() {

		return query;
	}

	public SearchFilter getFilter() {

		return filter;
	}

	public Results<?> getResults() {

		return results;
	}


	public HttpServletRequest getRequest() {

		return request;
	}
}
