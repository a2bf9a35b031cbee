/*
 * Builds an inclusive range query on a date field from request parameters named d.<field>.r1/.r2,
 * or dn.<field>.r1/.r2 for fields searched with a numeric int range.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;

public class DateRangeFieldParser extends AbstractValuesParser {

	public static final String PREFIX_DATE = "d.";
	public static final String PREFIX_NUMERIC_DATE = "dn.";

	/**
	 * Matches only the .r1 name, so each range is built once, when its first parameter is met.
	 * Group 1 is "n" for numeric and empty otherwise; group 2 is the field.
	 */
	private static final Pattern DATE_RANGE_PATTERN = Pattern.compile("^d(n?)\\.(.+)\\.r1$");

	@Override
	public Query parse(HttpServletRequest request, String parameter,
			Map<String, String> errors, Analyzer analyzer) {
        Matcher matcher = DATE_RANGE_PATTERN.matcher(parameter);
        if (matcher.matches()) {
            String numeric = matcher.group(1);
            String field = matcher.group(2);

			DateRange range = getDateRange(request, parameter, errors);
			if (range != null) {
				Integer from = range.getFrom();
				Integer to = range.getTo();

				// If both sides are blank, no clause is produced; a null bound in either query
				// leaves that end open.
				if (from != null || to != null) {
					if (numeric.equals("n")) {
						return NumericRangeQuery.newIntRange(field, from, to, true, true);
					} else {
						// The plain variant compares the yyyyMMdd numbers as strings; for years
						// from 1000 on these have eight digits and sort in date order.
						String fromString = from == null ? null : String.valueOf(from);
						String toString = to == null ? null : String.valueOf(to);
						return new TermRangeQuery(field, fromString, toString, true, true);
					}
				}
			}
        }
        return null;
	}
	
    @Override
    public List<String> getPrefixes() {
        // RequestQueryParser.getParameters uses these prefixes to choose which parameters to keep.
        return Arrays.asList(new String[] { PREFIX_DATE, PREFIX_NUMERIC_DATE });
    }

}
