/*
 * Emits each incoming token unchanged and, when it carries a pinyin tone mark, stacks two extra
 * terms at the same position: its letters a–z followed by the tone number, and those letters
 * alone. incrementToken drains the stack before pulling the next input token. For each variant it
 * restores the captured attributes of the original, so the variants share its offsets and other
 * attributes.
 */
package nl.renrovel.ip.analysis.pinyin;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.util.AttributeSource;

public class PinyinFilter extends TokenFilter {
    private CharTermAttribute charTermAttribute;
    private PositionIncrementAttribute positionIncrementAttribute;
    /**
     * Attributes of the last input token, restored for each stacked variant.
     */
    private AttributeSource.State state;
    /**
     * Variants still to emit for the current token, popped last-in first-out.
     */
    private Deque<String> tokenStack = new ArrayDeque<String>();

    public PinyinFilter(TokenStream input) {
        super(input);

        charTermAttribute = addAttribute(CharTermAttribute.class);
        positionIncrementAttribute = addAttribute(PositionIncrementAttribute.class);
    }

    @Override
    public final boolean incrementToken() throws IOException {
        if (!tokenStack.isEmpty()) {
            restoreState(state);
            // A zero increment puts the variant at the same position as the original, like a
            // synonym.
            positionIncrementAttribute.setPositionIncrement(0);

            String token = tokenStack.pop();
            charTermAttribute.copyBuffer(token.toCharArray(), 0, token.length());

            return true;
        } else if (input.incrementToken()) {
            // Captured before analysis, which never changes the term, so the original is emitted
            // as it came in.
            state = captureState();
            analyzeBuffer();
            return true;
        } else {
            return false;
        }
    }

    private void analyzeBuffer() {
        char[] buffer = charTermAttribute.buffer();
        int tone = 0;
        int bufferSize = charTermAttribute.length();
        StringBuilder pinyinPlain = new StringBuilder(bufferSize);

        // Only a–z is kept in the plain form; any other char, such as a digit or an uppercase
        // letter, is dropped, and tone marks only set the tone.
        for (int i = 0; i < bufferSize; ++i) {
            char c = buffer[i];

            if  (c >= 'a' && c <= 'z') {
                pinyinPlain.append(c);
            } else {
                tone = determineTone(tone, c);
            }
        }

        // No tone mark means no variants. Because plain is pushed first, plain+tone pops first:
        // decomposed "hǎo" gives "hao" with tone 3, and is emitted as the original, then "hao3",
        // then "hao".
        if (tone != 0) {
            String plainToken = pinyinPlain.toString();
            tokenStack.push(plainToken);
            tokenStack.push(plainToken + tone);
        }
    }

    /**
     * Maps macron, acute, caron and grave to tones 1 to 4; any other char keeps the previous tone,
     * so the last mark in a token wins.
     */
    private int determineTone(int tone, char c) {
        switch (c) {
            case '\u0304':
                tone = 1;
                break;
            case '\u0301':
                tone = 2;
                break;
            case '\u030C':
                tone = 3;
                break;
            case '\u0300':
                tone = 4;
                break;
        }
        return tone;
    }

}
