/*
 * Strips unwanted characters from each term, in place. Subclasses decide for each character
 * through isFiltered. incrementToken pulls the next token from the wrapped stream, moves the kept
 * characters to the front of the term buffer and then shortens the term to their count.
 */
package nl.renrovel.ip.analysis;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Removes from each term every character for which {@link #isFiltered(char)} is true.
 */
public abstract class CharacterFilteringTokenFilter extends TokenFilter {
    private CharTermAttribute charTermAttribute;

    public CharacterFilteringTokenFilter(TokenStream input) {
        super(input);
        charTermAttribute = addAttribute(CharTermAttribute.class);
    }

    protected abstract boolean isFiltered(char current);

    @Override
    public final boolean incrementToken() throws IOException {
        if (input.incrementToken()) {
            char[] buffer = charTermAttribute.buffer();
            int length = 0;

            // Kept characters move forward in place over the removed ones.
            for (int i = 0; i < charTermAttribute.length(); ++i) {
                // length never gets ahead of i, so a write never overwrites a character that is
                // still to be read.
                if (!isFiltered(buffer[i])) {
                    buffer[length++] = buffer[i];
                }
            }
            // The new length cuts off the leftover tail of the buffer. For example, "a-b" with '-'
            // filtered becomes "ab" with length 2.
            charTermAttribute.setLength(length);

            return true;
        } else {
            return false;
        }
    }
}
