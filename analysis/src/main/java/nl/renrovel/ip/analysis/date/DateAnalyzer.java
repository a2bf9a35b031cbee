/*
 * Builds a fresh chain on each call: a DateTokenizer reading the given text, wrapped by
 * DateFilter, whose output is returned; the field name is ignored.
 */
package nl.renrovel.ip.analysis.date;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.util.Version;

public final class DateAnalyzer extends Analyzer {

    @Override
    public final TokenStream tokenStream(String fieldName, Reader reader) {
        TokenStream stream = new DateTokenizer(Version.LUCENE_35, reader);
        stream = new DateFilter(stream);
        return stream;
    }
}
