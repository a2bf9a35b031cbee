/*
 * Tests the two data stores through read, which decodes a stored file as UTF-8 and closes its
 * stream. FSDataStore must save and read inside its root and refuse paths that leave it.
 * IndexDataStore must read a document's binary field by filename, both plain and compressed.
 */
package nl.renrovel.ip.searcher.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import nl.renrovel.ip.searcher.util.Constants;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.CompressionTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

public class DataStoresTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String read(DataStore store, String filename) throws IOException {
		InputStream in = store.get(filename);
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	@Test
	public void fileSystemStoreStaysInsideItsRoot() throws Exception {
		File root = folder.newFolder("root");
		// root2 starts with the same name as root, so "../root2/b.txt" checks that a path which
		// merely begins like the root is still refused.
		folder.newFolder("root2");
		FSDataStore store = new FSDataStore();
		store.setRoot(new FileSystemResource(root));

		store.save("a.txt", new ByteArrayInputStream("apple".getBytes("UTF-8")));
		assertEquals("apple", read(store, "a.txt"));

		// Saving outside the root must throw IOException and reading must throw
		// FileNotFoundException. The assertFalse lines below then confirm that nothing was
		// written.
		for (String outside : new String[] { "../b.txt", "../root2/b.txt" }) {
			try {
				store.save(outside, new ByteArrayInputStream(new byte[0]));
				fail("saved " + outside);
			} catch (IOException expected) {
			}
			try {
				store.get(outside);
				fail("read " + outside);
			} catch (FileNotFoundException expected) {
			}
		}
		assertFalse(new File(folder.getRoot(), "b.txt").exists());
		assertFalse(new File(folder.getRoot(), "root2/b.txt").exists());
	}

	@Test
	public void indexStoreReadsPlainAndCompressedBinaries() throws Exception {
		RAMDirectory directory = new RAMDirectory();
		IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(Constants.LUCENE_VERSION,
				new KeywordAnalyzer()));
		byte[] content = "cherry cake".getBytes("UTF-8");
		writer.addDocument(binary("plain.txt", content));
		// packed.txt holds the same bytes compressed with CompressionTools. It is read only after
		// setCompressed(true), while plain.txt is read before that.
		writer.addDocument(binary("packed.txt", CompressionTools.compress(content)));
		writer.close();

		IndexDataStore store = new IndexDataStore();
		store.setSearcher(new IndexSearcher(IndexReader.open(directory)));
		assertEquals("cherry cake", read(store, "plain.txt"));
		store.setCompressed(true);
		assertEquals("cherry cake", read(store, "packed.txt"));
		try {
			// An unknown filename fails with FileNotFoundException, the same exception the file
			// system store gives.
			store.get("missing.txt");
			fail("found missing.txt");
		} catch (FileNotFoundException expected) {
		}
	}

	private Document binary(String filename, byte[] bytes) {
		Document doc = new Document();
		doc.add(new Field("filename", filename, Field.Store.YES, Field.Index.NOT_ANALYZED));
		// The Field(String, byte[]) constructor makes a stored, unindexed binary field. The test
		// puts the content under the name "binary", where the store's reads find it.
		doc.add(new Field("binary", bytes));
		return doc;
	}
}
