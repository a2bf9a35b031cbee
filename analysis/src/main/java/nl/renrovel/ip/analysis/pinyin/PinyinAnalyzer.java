/*
 * Splits text on whitespace, lowercases each word, then decomposes it so that tone marks become
 * separate combining characters, and lets PinyinFilter add toneless and numbered variants.
 */
package nl.renrovel.ip.analysis.pinyin;

import java.io.Reader;

import nl.renrovel.ip.analysis.unicode.NormalizingFilter;

import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.ReusableAnalyzerBase;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.util.Version;

public class PinyinAnalyzer extends ReusableAnalyzerBase {

    @Override
    protected TokenStreamComponents createComponents(String fieldName, Reader reader) {
        Tokenizer source = new WhitespaceTokenizer(Version.LUCENE_35, reader);
        TokenStream result = new LowerCaseFilter(Version.LUCENE_35, source);
        // Decomposition must run before PinyinFilter, which only sees tone marks as standalone
        // combining characters, such as U+030C after the "a" in "hǎo".
        result = new NormalizingFilter(result);
        result = new PinyinFilter(result);
        return new TokenStreamComponents(source, result);
    }

}
