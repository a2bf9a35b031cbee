/*
 * Turns one named request parameter into a Lucene query or null, and lists the parameter-name
 * prefixes it handles.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.Query;

public interface ValuesParser {

	Query parse(HttpServletRequest request, String parameter, Map<String, String> errors,
			Analyzer analyzer);

	List<String> getPrefixes();

}
