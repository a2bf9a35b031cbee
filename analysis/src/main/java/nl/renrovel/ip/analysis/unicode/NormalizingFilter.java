/*
 * Replaces each term from the input with its compatibility decomposition computed by ICU, so
 * precomposed letters become a base letter plus combining marks, e.g. "é" becomes "e" and U+0301.
 */
package nl.renrovel.ip.analysis.unicode;

import com.ibm.icu.text.Normalizer;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

public class NormalizingFilter extends TokenFilter {
    private CharTermAttribute charTermAttribute;

    public NormalizingFilter(TokenStream input) {
        super(input);
        charTermAttribute = addAttribute(CharTermAttribute.class);
    }

    @Override
    public final boolean incrementToken() throws IOException {
        if (input.incrementToken()) {
            char[] source = charTermAttribute.buffer();
            // Sized from the buffer's capacity, not the term length, which gives each char room to
            // expand to three.
            char[] target = new char[source.length * 3];

            // Passing true selects compatibility rather than canonical decomposition, so ligatures
            // such as "ﬁ" also split into "fi".
            int length = Normalizer.decompose(source, 0, charTermAttribute.length(), target, 0, Integer.MAX_VALUE, true, 0);
            charTermAttribute.copyBuffer(target, 0, length);

            return true;
        } else {
            return false;
        }
    }
}
