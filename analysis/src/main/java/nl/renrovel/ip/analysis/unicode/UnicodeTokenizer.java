/*
 * Splits text into runs of token characters: letters, digits, any char in a configurable list of
 * Unicode blocks (by default combining marks and super/subscripts), and any code point passed to
 * the constructor. Each character is checked in that order, returning on the first match.
 */
package nl.renrovel.ip.analysis.unicode;

import com.ibm.icu.lang.UCharacter;

import java.io.Reader;
import java.util.Arrays;
import java.util.List;

import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.util.Version;

public class UnicodeTokenizer extends CharTokenizer {
    /**
     * With these blocks "H₂O" stays one token because U+2082 lies in Superscripts and Subscripts,
     * and decomposed accents stay attached to their letters.
     */
    private List<UCharacter.UnicodeBlock> includedUnicodeBlocks = Arrays.asList(
            UCharacter.UnicodeBlock.COMBINING_DIACRITICAL_MARKS,
            UCharacter.UnicodeBlock.COMBINING_DIACRITICAL_MARKS_SUPPLEMENT,
            UCharacter.UnicodeBlock.COMBINING_HALF_MARKS,
            UCharacter.UnicodeBlock.SUPERSCRIPTS_AND_SUBSCRIPTS,
            UCharacter.UnicodeBlock.COMBINING_MARKS_FOR_SYMBOLS);

    /**
     * Extra code points kept inside tokens; passing {'-'} keeps "e-mail" whole.
     */
    private int[] additionalCodepoints;

    public UnicodeTokenizer(Version matchVersion, Reader input, int[] additionalCodepoints) {
        super(matchVersion, input);
        this.additionalCodepoints = additionalCodepoints;
    }

    public UnicodeTokenizer(Version matchVersion, Reader input) {
        // An empty array leaves only letters, digits and the listed blocks.
        this(matchVersion, input, new int[] { });
    }

    @Override
    protected boolean isTokenChar(int c) {
        if (Character.isLetterOrDigit(c)) {
            return true;
        }

        UCharacter.UnicodeBlock charBlock = UCharacter.UnicodeBlock.of(c);
        
        for (UCharacter.UnicodeBlock block : includedUnicodeBlocks) {
            if (charBlock.equals(block)) {
                return true;
            }
        }

        for (int i : additionalCodepoints) {
            if (c == i) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the live list, so changing its elements changes later checks; the default list has a
     * fixed size.
     */
    public List<UCharacter.UnicodeBlock> getIncludedUnicodeBlocks() {
        return includedUnicodeBlocks;
    }

    /**
     * A new list takes effect for characters checked after this call.
     */
    public void setIncludedUnicodeBlocks(List<UCharacter.UnicodeBlock> includedUnicodeBlocks) {
        this.includedUnicodeBlocks = includedUnicodeBlocks;
    }
}
