package nl.renrovel.ip.searcher.results;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.search.Query;

/**
 * Encapsulate search results, including paging information.
 * 
 * @param <T>
 *            type of result
 */
public class Results<T> extends AbstractCollection<T> {

	protected int totalHits;
	protected List<T> items;
	/**
	 * Always replaced by the constructor argument.
	 */
	private int page = -1;
	private int resultsPerPage;
	private Query query;

	protected Results(List<T> items, int totalHits, int page,
			int resultsPerPage, Query query) {
		this.totalHits = totalHits;
		this.items = items;
		this.page = page;
		this.resultsPerPage = resultsPerPage;
		this.query = query;
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public int size() {
		return items.size();
	}

	/**
	 * All hits for a given search.
	 * 
	 * @return the total hits
	 */
	public int getTotalHits() {
		return totalHits;
	}

	public int getPage() {
		return page;
	}

	public int getStart() {
		// With no hits the start is 0, not 1, so a display reads "0 of 0".
		if (totalHits == 0)
			return 0;
		// Example: page 2 with 15 per page starts at 16.
		return 1 + (page - 1) * resultsPerPage;
	}

	public boolean isFirstPage() {
		return page == 1;
	}

	public boolean isLastPage() {
		// Example: page 2 with 15 per page and 30 hits gives 30 >= 30, so this is the last page.
		return page * resultsPerPage >= totalHits;
	}

	public Query getQuery() {
		return query;
	}

}
