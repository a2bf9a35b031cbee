/*
 * Builds the in-memory index shared by the searcher tests and turns result lists into filename
 * lists for comparison. create writes one Lucene document per DOCUMENTS row, filling the fields
 * from fixed column positions. It commits after the third document, so the index ends up in two
 * segments, and returns a searcher over the closed index.
 */
package nl.renrovel.ip.searcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.renrovel.ip.searcher.results.Result;
import nl.renrovel.ip.searcher.util.Constants;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;

/**
 * Five documents a to e in two segments (a-c, d-e). Dates are indexed as yyyyMMdd, both as a term
 * ("date") and as an int ("num"); "type" is fruit for a, c and e, bread for b and d.
 */
public class TestIndex {

	/**
	 * Tests that parse queries use this same analyzer, so their terms match the way title and
	 * contents were indexed.
	 */
	public static final StandardAnalyzer ANALYZER = new StandardAnalyzer(Constants.LUCENE_VERSION);

	/**
	 * The columns are filename, title, yyyyMMdd date, type and contents, in the order create reads
	 * them by index.
	 */
	private static final String[][] DOCUMENTS = {
			{ "a", "Apple pie", "20100312", "fruit", "apple pie with cinnamon" },
			{ "b", "Banana bread", "20110101", "bread", "banana bread with walnuts" },
			{ "c", "Cherry cake", "20120615", "fruit", "cherry cake with cream" },
			{ "d", "Date loaf", "20090101", "bread", "date loaf with honey" },
			{ "e", "Elderberry jam", "20130101", "fruit", "elderberry jam" } };

	public static IndexSearcher create() throws IOException {
		RAMDirectory directory = new RAMDirectory();
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Constants.LUCENE_VERSION, ANALYZER));
		for (int i = 0; i < DOCUMENTS.length; i++) {
			String[] values = DOCUMENTS[i];
			Document doc = new Document();
			// filename, date and type are NOT_ANALYZED, so each is a single exact term that
			// TermQuery and term ranges match as written.
			doc.add(new Field("filename", values[0], Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("title", values[1], Field.Store.YES, Field.Index.ANALYZED));
			doc.add(new Field("date", values[2], Field.Store.YES, Field.Index.NOT_ANALYZED));
			// The date is also indexed as an int, for example 20100312, so numeric range queries
			// on "num" can cover it.
			doc.add(new NumericField("num").setIntValue(Integer.parseInt(values[2])));
			doc.add(new Field("type", values[3], Field.Store.YES, Field.Index.NOT_ANALYZED));
			doc.add(new Field("contents", values[4], Field.Store.YES, Field.Index.ANALYZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			// Only document a gets the multi-valued tag field, with two values.
			if (i == 0) {
				doc.add(new Field("tag", "sweet", Field.Store.YES, Field.Index.NOT_ANALYZED));
				doc.add(new Field("tag", "baked", Field.Store.YES, Field.Index.NOT_ANALYZED));
			}
			writer.addDocument(doc);
			// Committing after c ends the first segment, so a to c and d to e are read as separate
			// segments.
			if (i == 2) {
				writer.commit();
			}
		}
		writer.close();
		// The writer is closed before the reader opens, so all five documents are visible.
		return new IndexSearcher(IndexReader.open(directory));
	}

	public static List<String> filenames(Iterable<Result> results) {
		List<String> filenames = new ArrayList<String>();
		for (Result result : results) {
			filenames.add(result.getFilename());
		}
		return filenames;
	}
}
