/*
 * Splits text into date-like runs of letters, digits, space separators, hyphens and slashes.
 */
package nl.renrovel.ip.analysis.date;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.util.Version;

public class DateTokenizer extends CharTokenizer {
    public DateTokenizer(Version matchVersion, Reader input) {
        super(matchVersion, input);
    }

    @Override
    protected boolean isTokenChar(int c) {
        // Space characters count as token content, so "12 March 2011, 5/6" yields "12 March 2011"
        // and " 5/6"; tabs and line breaks are not space chars and do split.
        return Character.isSpaceChar(c)
            || Character.isLetterOrDigit(c)
            || c == '-'
            || c == '/';
    }
}
