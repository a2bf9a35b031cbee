/*
 * Reads one stored field from a Lucene Document, returning null instead of failing when the
 * document itself is null.
 */
package nl.renrovel.ip.searcher.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;

/**
 * A helper class for managing documents.
 * 
 */
public class DocumentHelper {
    private static Log logger = LogFactory.getLog(DocumentHelper.class);

    public static String getField(Document document, String fieldName) {
        return (document == null) ? null : document.get(fieldName);
    }
}
