/*
 * Unit tests for the analysis chain. Each test builds a token stream from literal text and
 * compares the terms it yields, read through terms, with an expected list. The date test also
 * writes a document to an in-memory index and queries it with term ranges.
 */
package nl.renrovel.ip.analysis;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import nl.renrovel.ip.analysis.date.DateAnalyzer;
import nl.renrovel.ip.analysis.pinyin.PinyinAnalyzer;
import nl.renrovel.ip.analysis.unicode.CombiningDiacriticalMarkRemovalFilter;
import nl.renrovel.ip.analysis.unicode.NormalizingFilter;
import nl.renrovel.ip.analysis.unicode.UnicodeTokenizer;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WhitespaceTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class AnalysisTest {

    /**
     * Each term, followed by "+0" when it stands at the position of the term before it.
     */
    private List<String> terms(TokenStream stream) throws IOException {
        List<String> terms = new ArrayList<String>();
        // The attributes are taken from the stream itself, so they are the instances that the
        // tokenizer and filters write each token into.
        CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
        PositionIncrementAttribute increment = stream.addAttribute(PositionIncrementAttribute.class);
        // reset comes before the first incrementToken, as Lucene's TokenStream contract requires.
        stream.reset();
        while (stream.incrementToken()) {
            // A position increment of zero marks a term stacked on the one before it, as the
            // pinyin variants are.
            terms.add(term.toString() + (increment.getPositionIncrement() == 0 ? "+0" : ""));
        }
        stream.close();
        return terms;
    }

    private TokenStream whitespace(String text) {
        return new WhitespaceTokenizer(Version.LUCENE_35, new StringReader(text));
    }

    @Test
    public void dateAnalyzerIndexesADateAsEightDigits() throws IOException {
        DateAnalyzer analyzer = new DateAnalyzer();
        assertEquals(asList("20100312"), terms(analyzer.tokenStream("date", new StringReader("12-03-2010"))));
        assertEquals(asList("20100312"), terms(analyzer.tokenStream("date", new StringReader(" 12/03/2010 "))));
        // Text that is not a date comes back whole as one term, space included, so the date
        // analyzer does not split on whitespace.
        assertEquals(asList("maart 2010"), terms(analyzer.tokenStream("date", new StringReader("maart 2010"))));
        // Mixed separators fail the backreference in DateFilter's pattern, so the term passes
        // through unchanged.
        assertEquals(asList("12-03/2010"), terms(analyzer.tokenStream("date", new StringReader("12-03/2010"))));

        RAMDirectory directory = new RAMDirectory();
        IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Version.LUCENE_35, analyzer));
        Document doc = new Document();
        doc.add(new Field("date", "12-03-2010", Field.Store.NO, Field.Index.ANALYZED));
        writer.addDocument(doc);
        writer.close();
        IndexSearcher searcher = new IndexSearcher(IndexReader.open(directory));
        // The inclusive range 20100301 to 20100331 holds 20100312, giving one hit. A range from
        // 20100313 with a null, open upper end gives none.
        assertEquals(1, searcher.search(new TermRangeQuery("date", "20100301", "20100331", true, true), 1).totalHits);
        assertEquals(0, searcher.search(new TermRangeQuery("date", "20100313", null, true, true), 1).totalHits);
    }

    @Test
    public void pinyinAnalyzerAddsToneNumberAndPlainSyllable() throws IOException {
        PinyinAnalyzer analyzer = new PinyinAnalyzer();
        // Each marked syllable yields three terms at one position: the lowercased syllable with
        // its decomposed mark, the tone-number form and the bare syllable. Marks U+0304, U+0301,
        // U+030C and U+0300 give tones 1, 2, 3 and 4. Unmarked "hao" yields only itself.
        assertEquals(asList("ma\u0304", "ma1+0", "ma+0"), terms(analyzer.tokenStream("text", new StringReader("Mā"))));
        assertEquals(asList("ma\u0300", "ma4+0", "ma+0", "hao", "ma\u0301", "ma2+0", "ma+0", "ma\u030C", "ma3+0", "ma+0"),
                terms(analyzer.tokenStream("text", new StringReader("mà hao má mǎ"))));
    }

    @Test
    public void unicodeTokenizerKeepsMarksAndExtraCodePoints() throws IOException {
        // Without extra code points the hyphen splits "e-mail", while the combining acute stays
        // with its letter. Passing '-' as an extra code point keeps "e-mail" as one token.
        assertEquals(asList("cafe\u0301", "e", "mail"),
                terms(new UnicodeTokenizer(Version.LUCENE_35, new StringReader("cafe\u0301, e-mail"))));
        assertEquals(asList("cafe\u0301", "e-mail"),
                terms(new UnicodeTokenizer(Version.LUCENE_35, new StringReader("cafe\u0301, e-mail"), new int[] { '-' })));
    }

    @Test
    public void decomposedMarksAreRemoved() throws IOException {
        assertEquals(asList("cafe", "naive"),
                terms(new CombiningDiacriticalMarkRemovalFilter(new NormalizingFilter(whitespace("café naïve")))));
        assertEquals(asList("cafe\u0301"), terms(new NormalizingFilter(whitespace("café"))));
    }
}
