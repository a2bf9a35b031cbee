/*
 * Runs a Lucene search for one page of hits and wraps them in Results. After an optional rewrite
 * for the post processors, a top-docs collector runs alongside any extra collectors, ranking hits
 * by score or by the given sort. The page's hits then become Result objects through createResult.
 */
package nl.renrovel.ip.searcher.results;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MultiCollector;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopDocsCollector;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.TopScoreDocCollector;

public class SimpleResultsGenerator extends AbstractResultsGenerator {
	private Sort defaultSort = null;

	@Override
	public Results<Result> generateResults(Query query, Filter filter,
			int page, Collector... extraCollectors) throws IOException {
		// Uses defaultSort, which stays null unless set, so hits are then ranked by score.
		return generateResults(query, filter, page, defaultSort, extraCollectors);
	}

	@Override
	public Results<Result> generateResults(Query query, Filter filter,
			int page, Sort sort, Collector... extraCollectors)
			throws IOException {
		List<Result> items = new ArrayList<Result>();
		TopDocs topDocs;
		int totalHits = 0;
		// Stays null when rewriting is off, and the post processors then receive null.
		Query rewrittenQuery = null;

		// Rewrite the query if enabled, so the post processors can see the
		// expanded query terms.
		if (isRewriteQuery()) {
			rewrittenQuery = rewrite(query);
		}

		// A null query or a top-level boolean query without clauses skips the search and returns
		// empty Results with zero total hits.
		if (notEmpty(query)) {
			// Keeps the page * resultsPerPage best hits, because every earlier page must be ranked
			// to know which hits fall on this one.
			TopDocsCollector<?> collector;
			if (sort == null) {
				// -- Sort in the result level using a score rank --
				collector = TopScoreDocCollector
						.create(page * resultsPerPage, false);
			} else {
				collector = TopFieldCollector.create(
						sort, page * resultsPerPage, false, false, false, false);
			}

			Collector searchCollector;
			if (extraCollectors.length > 0) {
				// The copy is one slot longer and the top-docs collector goes in that last slot,
				// so every collector sees each hit.
				Collector[] collectors = Arrays.copyOf(extraCollectors,
						extraCollectors.length + 1);
				collectors[extraCollectors.length] = collector;
				searchCollector = MultiCollector.wrap(collectors);
			} else {
				searchCollector = collector;
			}

			searcher.search(query, filter, searchCollector);

			topDocs = collector.topDocs(0, page
					* resultsPerPage);

			int max = Math.min(page * resultsPerPage, topDocs.totalHits);

			// Example: page 3 with 15 per page and 40 total hits reads indices 30 to 39, giving 10
			// results; a page past the last hit gives none.
			for (int i = (page - 1) * resultsPerPage; i < max; i++) {
				int docNr = topDocs.scoreDocs[i].doc;
				Result result = createResult(docNr, query, rewrittenQuery);
				items.add(result);
			}

			totalHits = topDocs.totalHits;
		}

		return new Results<Result>(items, totalHits, page, resultsPerPage,
				query);
	}

	/**
	 * Check if the query has clauses.
	 * 
	 * @param query
	 * @return true only if the query has clauses. If it's Boolean query. Return
	 *         false for empty query.
	 */
	private boolean notEmpty(Query query) {
		if (query == null) {
			return false;
		}
		if (query instanceof BooleanQuery) {
			BooleanQuery bQuery = (BooleanQuery) query;
			if (bQuery.getClauses().length == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Set a default {@link Sort}.
	 * 
	 * @param defaultSort
	 */
	public void setDefaultSort(Sort defaultSort) {
		this.defaultSort = defaultSort;
	}

}
