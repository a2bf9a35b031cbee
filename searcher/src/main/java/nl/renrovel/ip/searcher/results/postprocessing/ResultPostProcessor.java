package nl.renrovel.ip.searcher.results.postprocessing;

import nl.renrovel.ip.searcher.results.Result;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;

/**
 * Interface to allow transformation of a {@link Result} before it is
 * returned.
 * 
 */
public interface ResultPostProcessor {

	/**
	 * Transform the given result by adding snippets or other properties to it.
	 * 
	 * @param query
	 *            query used in searching
	 * @param rewrittenQuery
	 *            query string used in searching, rewritten if necessary (see
	 *            {@link nl.renrovel.ip.searcher.results.AbstractResultsGenerator#setRewriteQuery(boolean)})
	 * @param searcher
	 *            instance used in searching
	 * @param docNr
	 *            document number
	 * @param result
	 *            the result to transform
	 */
	void process(Query query, Query rewrittenQuery, IndexSearcher searcher,
			int docNr, Result result);

}
