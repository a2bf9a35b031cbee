package nl.renrovel.ip.searcher.results.postprocessing;

import nl.renrovel.ip.searcher.results.Result;
import nl.renrovel.ip.searcher.util.Constants;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

/**
 * 
 * Highlight the query string as shown in the result list using Lucenes
 * Highlighter.
 */
public class HighlighterPostProcessor extends AbstractHighlighterPostProcessor {

	/**
	 * Used to mark the keywords.
	 */
	private Formatter formatter = new SimpleHTMLFormatter("<b>", "</b>");

	/**
	 * Fragment the text as displayed in the result list.
	 */
	private Fragmenter fragmenter = new SimpleFragmenter(150);

	/**
	 * Analyzer used to tokenize the field value for highlighting.
	 */
	protected Analyzer analyzer = new StandardAnalyzer(Constants.LUCENE_VERSION);

	/**
	 * {@link Highlighter} is run with {@link #fragmenter} and one
	 * {@link #formatter}.
	 */
	@Override
	public void process(Query query, Query rewrittenQuery,
			IndexSearcher searcher, int docNr, Result result) {
		try {
			Document doc = searcher.doc(docNr);

			// Multiple stored values of the field are joined by a space into one text.
			StringBuilder fieldValue = new StringBuilder();
			Fieldable snippetFieldable = doc.getFieldable(field);
			// Only the first instance of the field decides whether it is stored. An unstored or
			// absent field yields a warning and no highlight property.
			if (snippetFieldable != null && snippetFieldable.isStored()) {

				for (String s : doc.getValues(field)) {
					if (fieldValue.length() > 0) {
						fieldValue.append(' ');
					}
					fieldValue.append(s);
				}

				// Scores fragments against the original query's clauses on the field, not
				// rewrittenQuery.
				Highlighter highlighter = new Highlighter(formatter,
						new QueryScorer(query, field));
				highlighter.setTextFragmenter(fragmenter);

				// getBestFragment returns null when no query term occurs in the text, and that
				// null is stored as the property.
				String snippet = highlighter.getBestFragment(analyzer, field,
						fieldValue.toString());
				result.addProperty(KEY, snippet);
			} else {
				log.warn("Cannot generate snippet from "
						+ field
						+ ", it is not stored in "
						+ doc.get("filename"));
			}
		} catch (Exception e) {
			// Any failure, including from the analyzer or highlighter, is only logged. The result
			// is kept without a highlight.
			log.warn(e);
		}
	}

	/**
	 * @see #formatter
	 */
	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	/**
	 * @see #fragmenter
	 */
	public void setFragmenter(Fragmenter fragmenter) {
		this.fragmenter = fragmenter;
	}

	/**
	 * @see #analyzer
	 */
	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

}
