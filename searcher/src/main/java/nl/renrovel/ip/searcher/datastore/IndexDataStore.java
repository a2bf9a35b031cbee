/*
 * Serves file contents stored in a Lucene index rather than on disk. A file is found by an exact
 * match on the `filename` field, and its bytes are read from the stored `binary` field. Those
 * bytes are decompressed first when the `compressed` flag is set, which must match how the index
 * was written.
 */
package nl.renrovel.ip.searcher.datastore;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

import org.apache.lucene.document.CompressionTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.springframework.beans.factory.annotation.Required;

public class IndexDataStore implements DataStore {

	private IndexSearcher searcher;

	/** If the binary is compressed in the index */
	private boolean compressed = false;

	// Makes sure that only the binary field is fetched from the index
	private static final FieldSelector BINARY_FIELD_SELECTOR = new FieldSelector() {

		// Loading only this field avoids reading the other stored fields of a matched document.
		public FieldSelectorResult accept(final String fieldName) {

			if (fieldName.equals("binary")) {

					return FieldSelectorResult.LOAD;
				}

			return FieldSelectorResult.NO_LOAD;
		}
	};

	@Override
	public InputStream get(final String filename) throws IOException {

		Term term = new Term("filename", filename);

		Query query = new TermQuery(term);

		// Only the best-scoring hit is fetched; if several documents share the name, one of them
		// is returned.
		TopDocs docs = searcher.search(query, 1);

		if (docs.totalHits > 0) {

			Document doc = searcher.doc(docs.scoreDocs[0].doc, BINARY_FIELD_SELECTOR);

			byte[] bytes = doc.getBinaryValue("binary");

			if (compressed) {

				try {

					// The bytes are fully inflated in memory, and a corrupt compressed value
					// surfaces as an unchecked exception rather than an `IOException`.
					bytes = CompressionTools.decompress(bytes);

				} catch (DataFormatException e) {

					throw new RuntimeException(e);
				}
			}

			return new ByteArrayInputStream(bytes);
		} else {

			// A missing name surfaces as `FileNotFoundException`, the same type the file-system
			// store throws.
			throw new FileNotFoundException("Could not find " + filename + " in index");
		}
	}

	@Required
	public void setSearcher(final IndexSearcher searcher) {

		this.searcher = searcher;
	}

	public void setCompressed(final boolean compressed) {

		this.compressed = compressed;
	}

}
