/*
 * Never yields a query and declares no prefixes, so in a RequestQueryParser chain it claims no
 * parameter and adds nothing to the saved parameters.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;

public class NumericFieldRangeParser extends AbstractValuesParser {

	@Override
	public Query parse(HttpServletRequest request, String parameter,
			Map<String, String> errors, Analyzer analyzer) {
		return null;
	}

	@Override
	public List<String> getPrefixes() {
		return Collections.emptyList();
	}

}
