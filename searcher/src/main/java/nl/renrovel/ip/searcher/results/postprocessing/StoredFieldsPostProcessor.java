/*
 * Copies the stored field values of a hit into a map and adds that map to its Result under the
 * fields key. Every field name known to the index is checked against the document. Repeated values
 * are joined with newlines, and the optional includes set limits which names are kept.
 */
package nl.renrovel.ip.searcher.results.postprocessing;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nl.renrovel.ip.searcher.results.Result;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.FieldInfo;
import org.apache.lucene.index.FieldInfos;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.ReaderUtil;

/**
 * Retrieve all document properties that are configured to be saved _and_ were
 * saved to the index.
 * 
 */
public class StoredFieldsPostProcessor implements ResultPostProcessor {
	private final static Log log = LogFactory
			.getLog(StoredFieldsPostProcessor.class);

	public static final String KEY = "fields";
	public static final String SEPARATOR = "\n";

	/**
	 * Optional set of field names to limit retrieval of results to.
	 */
	private Set<String> includes = Collections.emptySet();

	@Override
	public void process(Query query, Query rewrittenQuery,
			IndexSearcher searcher, int docNr, Result result) {
		Document doc;
		try {
			doc = searcher.doc(docNr);
			Map<String, String> storedFields = new HashMap<String, String>();
			// Field infos merged over all segments, so a name that appears in any segment is
			// checked.
			FieldInfos fields = ReaderUtil.getMergedFieldInfos(searcher
					.getIndexReader());
			for (FieldInfo field : fields) {
				Fieldable[] fieldables = doc.getFieldables(field.name);
				StringBuilder value = new StringBuilder();
				for (Fieldable fieldable : fieldables) {
					// An empty includes set keeps every stored field; otherwise only the listed
					// names are kept.
					if (fieldable != null
							&& fieldable.isStored()
							&& (includes.isEmpty() || includes
									.contains(field.name))) {
						// Example: stored values a and b give a, a newline, then b.
						if (value.length() > 0) {
							value.append(SEPARATOR);
						}
						value.append(fieldable.stringValue());
					}
				}
				// Fields with no kept stored value are left out of the map.
				if (value.length() > 0) {
					storedFields.put(field.name, value.toString());
				}

			}

			result.addProperty(KEY, storedFields);

		} catch (IOException e) {
			// On a read failure the result gets no fields property.
			log.warn(e);
		}

	}

	/**
	 * @param includes
	 *            a non-null set of field names to limit retrieval of results to
	 */
	public void setIncludes(Set<String> includes) {
		this.includes = includes;
	}

}
