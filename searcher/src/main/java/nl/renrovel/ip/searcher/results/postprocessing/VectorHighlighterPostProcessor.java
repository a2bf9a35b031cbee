/*
 * Adds one highlighted snippet of the configured field to a Result using Lucene's
 * FastVectorHighlighter. The field must be stored with term vectors. The first such value triggers
 * highlighting of the document, and failures are only logged.
 */
package nl.renrovel.ip.searcher.results.postprocessing;

import nl.renrovel.ip.searcher.results.Result;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.vectorhighlight.FastVectorHighlighter;
import org.apache.lucene.search.vectorhighlight.FieldQuery;

/**
 * Highlight the query string as shown in the result list using Lucenes
 * FastVectorHighlighter.
 */
public class VectorHighlighterPostProcessor extends
		AbstractHighlighterPostProcessor {

	private static final int DEFAULT_FRAGMENT_SIZE = 300;
	/**
	 * Passed to the highlighter as the fragment size, 300 unless set.
	 */
	private int fragmentSize = DEFAULT_FRAGMENT_SIZE;

	/**
	 * Highlights one document
	 */
	@Override
	public void process(Query query, Query rewrittenQuery,
			IndexSearcher searcher, int docNr, Result result) {

		try {
			Document doc = searcher.doc(docNr);

			Fieldable[] fieldables = doc.getFieldables(field);
			boolean processed = false;
			for (Fieldable fieldable : fieldables) {
				// Values without term vectors or without storage are skipped.
				if (! fieldable.isTermVectorStored() || ! fieldable.isStored()) {
					continue;
				}
				FastVectorHighlighter fvh = new FastVectorHighlighter();
				// Built from the original query; rewrittenQuery is not used.
				FieldQuery fieldQuery = fvh.getFieldQuery(query, searcher
						.getIndexReader());
				String snippet = fvh.getBestFragment(fieldQuery, searcher.getIndexReader(), docNr,
						field, fragmentSize);
				result.addProperty(KEY, snippet);
				processed = true;
				// Stop after the first snippet so the key gets a single value.
				break;
			}
			if (! processed) {
				log.warn("Cannot generate snippet from " + field
						+ ", missing term vector or stored properties in "
						+ doc.get("filename"));
			}
		} catch (Exception e) {
			// Any exception is logged and leaves the result without a highlight.
			log.warn(e);
		}
	}

	/**
	 * @see #fragmentSize
	 */
	public void setFragmentSize(int fragmentSize) {
		this.fragmentSize = fragmentSize;
	}

}
