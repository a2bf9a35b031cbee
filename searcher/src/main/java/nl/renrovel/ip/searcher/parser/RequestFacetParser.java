/*
 * Reads facet selections from request parameters whose names start with "ff.": the rest of the
 * name is the field, and each parameter value is a selected term. parseParameters keeps the raw
 * name-to-values map, and parseFilter turns the selections into a Lucene filter.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.TermsFilter;

public class RequestFacetParser {

    public static final String FACET_FIELD_PREFIX = "ff.";

    public static Map<String, String[]> parseParameters(HttpServletRequest request) {
        Map<String, String[]> parameterMap = new HashMap<String, String[]>();
        Enumeration<String> parameters = request.getParameterNames();
        while (parameters.hasMoreElements()) {
            String param = parameters.nextElement();
            if (param.startsWith(FACET_FIELD_PREFIX)) {
                String[] parameterValues = request.getParameterValues(param);
                parameterMap.put(param, parameterValues);
            }
        }
        return parameterMap;
    }

    /**
     * Returns field names without the prefix: "ff.type" gives "type".
     */
    private static List<String> parseFacetFields(HttpServletRequest request) {
        final List<String> facets = new ArrayList<String>();

        Enumeration<String> parameters = request.getParameterNames();
        while (parameters.hasMoreElements()) {
            String param = parameters.nextElement();
            if (param.startsWith(FACET_FIELD_PREFIX)) {
                facets.add(param.substring(FACET_FIELD_PREFIX.length()));
            }
        }
        return facets;
    }

    public static Filter parseFilter(HttpServletRequest request) {

        BooleanFilter filter = new BooleanFilter();

        List<String> facetFields = parseFacetFields(request);
        for (String field : facetFields) {
            String[] values = request.getParameterValues(FACET_FIELD_PREFIX + field);
            // The names come from the request's own parameter list, so each lookup finds a values
            // array.
            for (String value : values) {
                // Each value gets its own MUST clause, so ff.type=a&ff.type=b keeps only documents
                // that carry both terms in type, whereas SessionSearchFilter accepts either.
                final TermsFilter termsFilter = new TermsFilter();
                termsFilter.addTerm(new Term(field, value));
                filter.add(termsFilter, BooleanClause.Occur.MUST);
            }
        }

        // Returns null when no facet was selected, so the search runs unfiltered.
        return filter.clauses().size() > 0 ? filter : null;
    }
}
