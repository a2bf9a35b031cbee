/*
 * Shared settings for the highlighter post processors.
 */
package nl.renrovel.ip.searcher.results.postprocessing;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of the supported highlighters
 * 
 */
public abstract class AbstractHighlighterPostProcessor implements
		ResultPostProcessor {
	protected final static Log log = LogFactory
			.getLog(VectorHighlighterPostProcessor.class);
	/**
	 * Result property key under which subclasses store the snippet.
	 */
	public static final String KEY = "highlight";
	/**
	 * Document field to highlight, contents unless set.
	 */
	protected String field = "contents";

	public void setField(String field) {
		this.field = field;
	}

}
