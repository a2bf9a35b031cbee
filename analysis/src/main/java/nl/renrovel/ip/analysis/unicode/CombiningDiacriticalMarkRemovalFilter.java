/*
 * Flags, for CharacterFilteringTokenFilter, each char that lies in one of four Unicode
 * combining-mark blocks, judged one UTF-16 char at a time.
 */
package nl.renrovel.ip.analysis.unicode;

import com.ibm.icu.lang.UCharacter;

import nl.renrovel.ip.analysis.CharacterFilteringTokenFilter;

import org.apache.lucene.analysis.TokenStream;

public class CombiningDiacriticalMarkRemovalFilter extends CharacterFilteringTokenFilter {

    public CombiningDiacriticalMarkRemovalFilter(TokenStream input) {
        super(input);
    }

    @Override
    protected boolean isFiltered(char current) {
        UCharacter.UnicodeBlock block = UCharacter.UnicodeBlock.of(current);
        // A char whose block lookup gives null is not flagged.
        if (block == null) {
            return false;
        }

        // Decomposed "é", that is "e" plus U+0301, has its second char flagged because U+0301 is
        // in Combining Diacritical Marks.
        return block.equals(UCharacter.UnicodeBlock.COMBINING_DIACRITICAL_MARKS)
                || block.equals(UCharacter.UnicodeBlock.COMBINING_DIACRITICAL_MARKS_SUPPLEMENT)
                || block.equals(UCharacter.UnicodeBlock.COMBINING_HALF_MARKS)
                || block.equals(UCharacter.UnicodeBlock.COMBINING_MARKS_FOR_SYMBOLS);
    }
}
