/*
 * Rewrites day-month-year date tokens as year-month-day digit strings, so their terms sort in date
 * order. Each call takes the next token from the wrapped stream and replaces its term only when
 * the whole term matches the pattern.
 */
package nl.renrovel.ip.analysis.date;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Turns a dd-MM-yyyy or dd/MM/yyyy token into yyyyMMdd, so indexed dates compare as the searcher's
 * date ranges do. Other tokens pass unchanged.
 */
public class DateFilter extends TokenFilter {
    /**
     * The backreference \2 makes both separators the same, so "12-03/2010" stays unchanged.
     * Surrounding whitespace may match but is not kept in the result.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("\\s*(\\d{2})([-/])(\\d{2})\\2(\\d{4})\\s*");

    private CharTermAttribute charTermAttribute;

    public DateFilter(TokenStream input) {
        super(input);
        charTermAttribute = addAttribute(CharTermAttribute.class);
    }

    @Override
    public final boolean incrementToken() throws IOException {
        if (input.incrementToken()) {
            Matcher matcher = DATE_PATTERN.matcher(charTermAttribute);
            if (matcher.matches()) {
                // Groups 4, 3 and 1 are year, month and day, so "12-03-2010" becomes "20100312".
                String date = matcher.group(4) + matcher.group(3) + matcher.group(1);
                charTermAttribute.setEmpty().append(date);
            }
            return true;
        } else {
            return false;
        }
    }
}
