/*
 * Base for request parsers that read a date range from a pair of parameters in dd-MM-yyyy form.
 * Each side is converted to a yyyyMMdd integer, and problems are recorded in the shared errors
 * map, keyed by parameter name, instead of being thrown.
 */
package nl.renrovel.ip.searcher.parser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestUtils;

public abstract class AbstractValuesParser implements ValuesParser {

	protected static final String DATE_REGEX = "(\\d{2})-(\\d{2})-(\\d{4})";
	public static final String DATE_REGEX_REPLACEMENT = "$3$2$1";

	protected final DateRange getDateRange(HttpServletRequest request, String parameter,
			Map<String, String> errors) {
		// Drops the last character of the given name, so "d.date.r1" leads to reading both
		// "d.date.r1" and "d.date.r2".
		String parameterWithoutIndex = parameter.substring(0, parameter.length() - 1);
		String fromParameter = parameterWithoutIndex + "1";
		Integer from = parseInteger(request, fromParameter, errors);
		
		String toParameter = parameterWithoutIndex + "2";
		Integer to = parseInteger(request, toParameter, errors);

		// A range is returned only when neither side failed; both bounds may still be null.
		if (!errors.containsKey(fromParameter) && !errors.containsKey(toParameter)) {
			return new DateRange(from, to);
		}
		return null;
	}

	// Turns a dd-MM-yyyy parameter into a yyyyMMdd integer
	private Integer parseInteger(HttpServletRequest request, String parameter,
			Map<String, String> errors) {
		String value = ServletRequestUtils.getStringParameter(request, parameter, null);
		// A missing or blank value gives null without an error, which leaves that side of the
		// range open; for example, "31-12-2010" becomes 20101231.
		if (StringUtils.hasText(value)) {
			if (value.matches(DATE_REGEX)) {
				String yyyymmdd = value.replaceAll(DATE_REGEX, DATE_REGEX_REPLACEMENT);
				return Integer.parseInt(yyyymmdd);
			} else {
				errors.put(parameter, "error.parsing.date");
			}
		}
		return null;
	}

}
