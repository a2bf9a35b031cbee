package nl.renrovel.ip.searcher.results.postprocessing;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import nl.renrovel.ip.searcher.results.Result;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;

/**
 * Extract Lucene Terms from the query that was executed and that match the
 * document.
 * <p>The term texts are {@linkplain #KEY stored} together with each
 * {@link Result}. Phrase queries that match the document are added as a single
 * term containing the whole phrase. If you configure this post processor, make
 * sure the query is rewritten (see
 * {@link nl.renrovel.ip.searcher.results.AbstractResultsGenerator#setRewriteQuery(boolean)}),
 * otherwise no terms are extracted.</p>
 * 
 */
public class TermsPostProcessor implements ResultPostProcessor {
	private final static Log log = LogFactory
			.getLog(TermsPostProcessor.class);
	public static final String KEY = "terms";
	
	private static final int DEFAULT_MAXIMUM = 25;

	private int maximum = DEFAULT_MAXIMUM;

	@Override
	public void process(Query query, Query rewrittenQuery, IndexSearcher searcher, int docNr, Result result) {
		// Null whenever the generator's rewriteQuery flag is off. In that case the result gets no
		// terms property.
		if (rewrittenQuery == null) {
			log.warn("Cannot extract terms if rewrittenQuery is null.");
			return;
		}
		
		Set<Term> terms = new HashSet<Term>();

		// run over the BooleanClauses and look for Terms that occur in the
		// document
		// (approximation of Lucene MatchedTerms)
		Stack<Query> subQueries = new Stack<Query>();
		// Depth-first walk through nested BooleanQuery clauses. Any other query, including other
		// wrappers, is handled as a single unit.
		subQueries.push(rewrittenQuery);
		while (! subQueries.empty()) {
			Query subQuery = subQueries.pop();
			if (subQuery instanceof BooleanQuery) {
				BooleanQuery booleanQuery = (BooleanQuery)subQuery;
				for (BooleanClause clause : booleanQuery.getClauses()) {
					subQueries.push(clause.getQuery());
				}
			} else {
				try {
					if (! (subQuery instanceof PhraseQuery)) {
						// Collect the terms of this sub query
						Set<Term> localTerms = new HashSet<Term>();
						try {
							// Unrewritten multi-term queries refuse extractTerms. Such a clause
							// then contributes no terms.
							subQuery.extractTerms(localTerms);
						} catch (UnsupportedOperationException e) {
							log.warn("Could not extract terms from query, should be rewritten first.");
						}
						
						// Test which terms are actually occurring in the document.
						IndexReader reader = searcher.getIndexReader();
						for (Term term : localTerms) {
							// Each candidate term is checked against this document's postings, so
							// only terms present in the hit are kept.
							if (documentContainsTerm(reader, term, docNr)) {
								terms.add(term);
								if (terms.size() >= maximum) {
									// This only leaves the loop over this clause's terms. The
									// check below stops the whole walk.
									break;
								}
							}
						}						
					} else {
						// For phrase queries, check if there is an explanation
						if (searcher.explain(subQuery, docNr).isMatch()) {
							addPhraseQuery((PhraseQuery)subQuery, terms);
						}
					}
					// Stop if a maximum number of term have been found
					if (terms.size() >= maximum) {
						break;
					}
				} catch (IOException e) {
					// Swallow the exception.
					log.warn(e);
				}
			}			
		}

		Set<String> termsSet = convertToString(terms);
		result.addProperty(KEY, termsSet);
	}

	/**
	 * Add the text from a {@link PhraseQuery} as a single {@link Term}. The
	 * field of the first phrase term is preserved, the phrase text joined by
	 * spaces can be retrieved through {@link Term#text()}.
	 * 
	 * @param phraseQuery
	 * @param terms
	 */
	private void addPhraseQuery(PhraseQuery phraseQuery, Set<Term> terms) {
		Term[] queryTerms = phraseQuery.getTerms();
		if (queryTerms.length > 0) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (Term term : queryTerms) {
				if (! first) {
					sb.append(" ");
				}
				sb.append(term.text());
				first = false;
			}
			// Example: the phrase big, cat in field contents becomes one term with text "big cat"
			// in contents.
			Term term = new Term(queryTerms[0].field(), sb.toString());
			terms.add(term);
		}
	}

	/**
	 * Result is truncated based on {@link #maximum}.
	 * 
	 * @param terms
	 * @return
	 */
	private Set<String> convertToString(Set<Term> terms) {
		// Only texts are kept, so the same text from different fields collapses into one entry.
		Set<String> termsSet = new HashSet<String>();
		int i = 0;
		for (Term term : terms) {
			termsSet.add(term.text());
			if (i > maximum) {
				break;
			}
			i++;
		}
		return termsSet;
	}
	
	private boolean documentContainsTerm(IndexReader reader, Term term, int docNr) throws IOException {
		// Scans the term's postings linearly until docNr is found. Cost grows with how many
		// documents hold the term.
		TermDocs termDocs = reader.termDocs(term);
		try {
			while (termDocs.next()) {
				if (termDocs.doc() == docNr) {
					return true;
				}
			}
			return false;
		} finally {
			termDocs.close();
		}
	}
	
	/**
	 * @param maximum maximum number of terms to process.
	 */
	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

}
