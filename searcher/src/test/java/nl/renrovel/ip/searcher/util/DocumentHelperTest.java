/*
 * Checks that DocumentHelper.getField returns the first stored value of a field, or null when the
 * field is missing or the document is null.
 */
package nl.renrovel.ip.searcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.junit.Test;

public class DocumentHelperTest {

	@Test
	public void getsTheFirstValueOrNull() {
		Document doc = new Document();
		doc.add(new Field("title", "Apple pie", Field.Store.YES, Field.Index.ANALYZED));
		doc.add(new Field("title", "Cinnamon", Field.Store.YES, Field.Index.ANALYZED));
		// With two title values, the first added one wins.
		assertEquals("Apple pie", DocumentHelper.getField(doc, "title"));
		assertNull(DocumentHelper.getField(doc, "date"));
		assertNull(DocumentHelper.getField(null, "title"));
	}
}
