package nl.renrovel.ip.searcher.facets.collector;

import java.io.IOException;
import java.util.Collection;

import nl.renrovel.ip.searcher.facets.Facet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * Marks hits per segment in collect, then turns them into counts when the segment is left, and
 * once more in getFacets for the last segment.
 */
public abstract class FacetCollector extends Collector {

	protected String[] fields;

	protected IndexReader currentReader;

	public FacetCollector(final String... fields) {

		this.fields = fields;
	}

	/**
	 * Get a collection of facets. This calls {@link #collectFacets()} so you
	 * don't have to
	 *
	 * @return collection of facets
	 * @throws IOException any exception
	 */
	public final Collection<Facet> getFacets() throws IOException {

		// Flushes the last segment, so call this only after the search has finished.
		collectFacets();
		return getFacetsInternal();
	}

	/**
	 * Called by {@link #getFacets()} after {@link #collectFacets()}
	 *
	 * @return a list of facets
	 * @throws IOException any exception
	 */
	protected abstract Collection<Facet> getFacetsInternal() throws IOException;

	/**
	 * Called by {@link #getFacets()} first. This method is called after each
	 * segment has been visited
	 *
	 * @throws IOException any exception
	 */
	protected abstract void collectFacets() throws IOException;

	/**
	 * Scores play no part in counting.
	 */
	@Override
	public void setScorer(final Scorer scorer) throws IOException {
		// NOOP
	}

	public final void setNextReader(final IndexReader reader, final int docBase) throws IOException {

		// The previous segment must be counted before currentReader changes, because the marked
		// doc ids refer to that segment.
		if (currentReader != null) {

			collectFacets();
		}

		currentReader = reader;

		afterNextReader(docBase);
	}

	/**
	 * Called after the reader has been set. Can be used for caches per segment
	 *
	 * @param docBase
	 */
	protected void afterNextReader(final int docBase) {

	}
}
