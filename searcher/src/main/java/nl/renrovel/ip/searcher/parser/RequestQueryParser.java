/*
 * Turns every request parameter into a clause of one BooleanQuery by offering it to a chain of
 * ValuesParsers in order; the first parser that returns a query claims the parameter. Clauses are
 * joined with SHOULD (OR) unless setFieldOperator selects AND. Parse problems from all parameters
 * are collected into one map and thrown together after the loop. getParameters picks out the
 * parameters whose names start with any parser's prefix.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.springframework.beans.factory.annotation.Required;

public class RequestQueryParser  { 

    private Analyzer analyzer;

    private ValuesParser[] parsers;

    private BooleanClause.Occur occur = BooleanClause.Occur.SHOULD;

    /**
     * Date ranges are tried before plain string fields; this method does not set the analyzer, so
     * it must be supplied through setAnalyzer before parse.
     */
    public static RequestQueryParser defaultInstance() {
        return new RequestQueryParser(
                        new DateRangeFieldParser(),
                        new StringFieldParser());
    }

    public RequestQueryParser(ValuesParser... parsers) {
        this.parsers = parsers;
    }

    public Query parse(HttpServletRequest request) throws RequestQueryParserException {

        BooleanQuery query = new BooleanQuery();
        Map<String, String> errors = new HashMap<String, String>();

        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String parameter = e.nextElement().toString();
            for (ValuesParser parser : parsers) {
                Query subQuery = parser.parse(request, parameter, errors, analyzer);
                // Breaking here stops later parsers from adding a second clause for the same
                // parameter.
                if (subQuery != null) {
                    query.add(subQuery, occur);
                    break;
                }
            }
        }

        // Thrown only after all parameters are read, so one exception reports every field's error,
        // keyed by parameter name.
        if(!errors.isEmpty()) {
            throw new RequestQueryParserException(errors);
        }

        // If no parameter matched, the query has no clauses.
        return query;
    }

    public Map<String, String[]> getParameters(HttpServletRequest request) {

        Map<String, String[]> parameters = new HashMap<String, String[]>();

        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            String parameter = e.nextElement().toString();
            for (ValuesParser parser : parsers) {
                for (String prefix : parser.getPrefixes()) {
                    if (parameter.startsWith(prefix)) {
                        // Only the first value of each matching parameter is kept.
                        parameters.put(parameter, new String[] { request.getParameter(parameter) });
                    }
                }
            }
        }
        return parameters;
    }

    @Required
    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public void setFieldOperator(String occurrence) {
        // The comparison ignores case, so "and" and "Or" are accepted.
        if (occurrence.equalsIgnoreCase("AND")) {
            occur = BooleanClause.Occur.MUST;
        } else if (occurrence.equalsIgnoreCase("OR")) {
            occur = BooleanClause.Occur.SHOULD;
        } else {
            throw new IllegalArgumentException("Occurrence should either be AND or OR, not: "
                            + occurrence);
        }
    }

}
