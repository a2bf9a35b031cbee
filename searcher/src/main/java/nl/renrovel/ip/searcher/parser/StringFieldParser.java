/*
 * Turns a request parameter "f.<field>" with a non-blank value into a query on that field. The
 * query combines the Lucene query-parser reading of the value with an optional exact phrase of its
 * words, and a match on either is enough.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import nl.renrovel.ip.searcher.util.Constants;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestUtils;

public class StringFieldParser extends AbstractValuesParser {

	private static final String FIELD_PREFIX = "f.";

	/**
	 * Passed to QueryParser: when the analyzer splits one whitespace-free chunk into several
	 * tokens, those tokens are searched as a phrase.
	 */
	private boolean autoGeneratePhraseQueries = true;

	private boolean addPhraseQuery = true;

	@Override
	public Query parse(HttpServletRequest request, String parameter, Map<String, String> errors,
			Analyzer analyzer) {
		if (parameter.startsWith(FIELD_PREFIX)) {
			String field = parameter.substring(FIELD_PREFIX.length());
			String value = ServletRequestUtils.getStringParameter(request, parameter, null);
			// A blank value returns null, so the parameter falls through to the next parser in the
			// chain.
			if (StringUtils.hasText(value)) {
				BooleanQuery query = new BooleanQuery();

				QueryParser qp = new QueryParser(Constants.LUCENE_VERSION, field, analyzer);
				qp.setAutoGeneratePhraseQueries(autoGeneratePhraseQueries);
				try {
					query.add(qp.parse(value), BooleanClause.Occur.SHOULD);
					if (addPhraseQuery) {
						PhraseQuery phraseQuery = new PhraseQuery();
						// Words are split on single spaces and added without the analyzer, so "new
						// york" requires the raw terms new and york side by side.
						String[] parts = value.split(" ");
						for (String part : parts) {
							phraseQuery.add(new Term(field, part));
						}
						query.add(phraseQuery, BooleanClause.Occur.SHOULD);
					}
				} catch (ParseException e) {
					// The error is recorded and the still-empty query is returned, so
					// RequestQueryParser stops offering this parameter to other parsers and throws
					// later.
					errors.put(parameter, "error.parseException");
				}
				return query;
			}
		}
		return null;
	}

	@Override
	public List<String> getPrefixes() {
		return Arrays.asList(FIELD_PREFIX);
	}

	public void setAutoGeneratePhraseQueries(boolean autoGeneratePhraseQueries) {
		this.autoGeneratePhraseQueries = autoGeneratePhraseQueries;
	}

	public void setAddPhraseQuery(boolean addPhraseQuery) {
		this.addPhraseQuery = addPhraseQuery;
	}

}
