package nl.renrovel.ip.searcher.results;

import java.io.IOException;

import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

/**
 * 
 * Provides the applications' search methods.
 * 
 */
public interface ResultsGenerator {

	/**
	 * Search the index using the supplied query and filter and calculate
	 * {@link Results} information. Documents NOT matching the filter will be
	 * ignored.
	 * 
	 * @param query
	 *            the query to run
	 * @param filter
	 *            the filter to run
	 * @param page
	 *            to select the range of results
	 * @param extraCollectors
	 *            extra collector to collect more information during the actual
	 *            query run
	 * @return instance with information about and for the executed query
	 * @throws IOException
	 */
	public Results<Result> generateResults(Query query, Filter filter,
			int page, Collector... extraCollectors) throws IOException;

	/**
	 * Search the index using the supplied query and filter and calculate
	 * {@link Results} information. Documents NOT matching the filter will be
	 * ignored. Can sort using sort as well.
	 * 
	 * @param query
	 *            the query to run
	 * @param filter
	 *            the filter to run
	 * @param page
	 *            to select the range of results
	 * @param sort
	 *            the sort to use
	 * @param extraCollectors
	 *            extra collector to collect more information during the actual
	 *            query run
	 * @return instance with information about and for the executed query
	 * @throws IOException
	 */
	public Results<Result> generateResults(Query query, Filter filter,
			int page, Sort sort, Collector... extraCollectors)
			throws IOException;

	/**
	 * Set {@link IndexSearcher} to use. See
	 * {@link #generateResults(Query, Filter, int, Collector...)}.
	 * 
	 * @param searcher
	 *            to use
	 */
	public void setIndexSearcher(IndexSearcher searcher);

}
