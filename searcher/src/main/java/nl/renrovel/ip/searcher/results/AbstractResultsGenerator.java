package nl.renrovel.ip.searcher.results;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import nl.renrovel.ip.searcher.results.postprocessing.ResultPostProcessor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiTermQuery;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Required;

/**
 * 
 * An abstract base class for generating results, extended by more specialized
 * classes.
 * 
 */
public abstract class AbstractResultsGenerator implements ResultsGenerator {
	private static final Log logger = LogFactory
			.getLog(AbstractResultsGenerator.class);
	protected static final int DEFAULT_RESULTS_PER_PAGE = 15;
	protected IndexSearcher searcher;
	protected int resultsPerPage = DEFAULT_RESULTS_PER_PAGE;
	private boolean rewriteQuery = false;
	/**
	 * The default expands wildcard and other multi-term queries into boolean clauses. A wide
	 * expansion can exceed BooleanQuery's clause limit, which rewrite catches as TooManyClauses.
	 */
	private MultiTermQuery.RewriteMethod multiTermQueryRewriteMethod = MultiTermQuery.CONSTANT_SCORE_BOOLEAN_QUERY_REWRITE;
	/**
	 * Empty by default, so createResult adds no properties until processors are configured.
	 */
	private List<ResultPostProcessor> postProcessors = Collections.emptyList();

	/**
	 * Create a {@link Result} and post process that instance using the
	 * configured {@link ResultPostProcessor}s.
	 * 
	 * @param docNr
	 *            document number
	 * @param query
	 *            query used in searching
	 * @param rewrittenQuery
	 *            query string used in searching, rewritten if necessary (see
	 *            {@link #rewrite(Query)})
	 * @return
	 * @throws IOException
	 */
	protected Result createResult(int docNr, Query query, Query rewrittenQuery)
			throws IOException {
		// Only stored fields are available here. A hit whose filename or title was not stored
		// yields null for that value.
		Document doc = searcher.doc(docNr);
		String filename = doc.get("filename");
		String title = doc.get("title");

		// Log warning messages for documents that miss mandatory fields
		if (filename == null) {
			logger.warn(String.format(
					"field filename not found in document %s.", docNr));
		}
		if (title == null) {
			logger.warn(String.format(
					"field title not found in document %s.", docNr));
		}

		// Missing mandatory fields stay null in the Result; they are only logged, never rejected.
		Result result = new Result(filename, title);
		// Processors run in list order on the same Result, so a later processor sees properties
		// added by earlier ones.
		for (ResultPostProcessor postProcessor : postProcessors) {
			postProcessor.process(query, rewrittenQuery, searcher, docNr, result);
		}

		return result;
	}

	/**
	 * Rewrite a {@link Query} using the {@link IndexReader} from
	 * {@link #searcher}. Also changes the
	 * {@link MultiTermQuery.RewriteMethod} of all {@link MultiTermQuery}s.
	 * 
	 * @param query
	 *            to rewrite
	 * @return rewritten query
	 * @throws IOException
	 */
	protected Query rewrite(Query query) throws IOException {
		// Setting the rewrite method must happen before query.rewrite, which applies it. The walk
		// changes the caller's query objects in place. It descends only through BooleanQuery
		// clauses, so multi-term queries inside other wrapper types keep their own method.
		IndexReader reader = searcher.getIndexReader();
		// Make sure we use a good MultiTermQueryRewriteMethod before rewriting
		// the query.
		Stack<Query> subQueries = new Stack<Query>();
		subQueries.push(query);
		while (!subQueries.empty()) {
			Query subQuery = subQueries.pop();
			if (subQuery instanceof BooleanQuery) {
				BooleanQuery booleanQuery = (BooleanQuery) subQuery;
				for (BooleanClause clause : booleanQuery.getClauses()) {
					subQueries.push(clause.getQuery());
				}
			} else if (subQuery instanceof MultiTermQuery) {
				((MultiTermQuery) subQuery)
						.setRewriteMethod(multiTermQueryRewriteMethod);
			}
		}
		try {
			// When the expansion exceeds the clause limit, the warning is logged and the query is
			// returned unrewritten, though its rewrite methods were already changed.
			query = query.rewrite(reader);
		} catch (BooleanQuery.TooManyClauses e) {
			logger.warn(e);
		}

		return query;
	}

	/**
	 * Both createResult and rewrite dereference searcher, so it must be set before any search.
	 */
	@Override
	@Required
	public void setIndexSearcher(IndexSearcher searcher) {
		this.searcher = searcher;
	}

	/**
	 * Set the number of results per page. Used by
	 * {@link #generateResults(Query, org.apache.lucene.search.Filter, int, org.apache.lucene.search.Collector...)}
	 * when using the page parameter to determine the first and last result for
	 * a page.
	 * 
	 * @param resultsPerPage
	 *            the resultsPerPage to set
	 */
	public void setResultsPerPage(int resultsPerPage) {
		// Not validated. It is multiplied by the page number to size collection, so zero or
		// negative values give empty pages.
		this.resultsPerPage = resultsPerPage;
	}

	/**
	 * Set the {@link ResultPostProcessor}s. Their order determines the
	 * execution order.
	 * 
	 * @param postProcessors
	 *            the {@link ResultPostProcessor}s to set
	 */
	public void setPostProcessors(List<ResultPostProcessor> postProcessors) {
		this.postProcessors = postProcessors;
	}

	/**
	 * Rewrite the query to expand terms with wildcards. The rewritten query is
	 * passed to the {@link ResultPostProcessor}s.
	 * 
	 * @param rewriteQuery
	 *            true if the query should be rewritten for the post processors,
	 *            false otherwise
	 */
	public void setRewriteQuery(boolean rewriteQuery) {
		this.rewriteQuery = rewriteQuery;
	}

	/**
	 * See {@link #setRewriteQuery(boolean)}.
	 */
	public boolean isRewriteQuery() {
		return rewriteQuery;
	}

	/**
	 * Set the {@link MultiTermQuery.RewriteMethod} applied by
	 * {@link #rewrite(Query)}. Note: the method will mutate the query objects
	 * used in external code!
	 * 
	 * @param multiTermQueryRewriteMethod
	 *            rewriting method to use
	 */
	public void setMultiTermQueryRewriteMethod(
			MultiTermQuery.RewriteMethod multiTermQueryRewriteMethod) {
		this.multiTermQueryRewriteMethod = multiTermQueryRewriteMethod;
	}
}
