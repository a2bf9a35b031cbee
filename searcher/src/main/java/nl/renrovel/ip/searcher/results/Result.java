package nl.renrovel.ip.searcher.results;

import java.util.HashMap;
import java.util.Map;

/**
 * One hit: the filename and title of its document, and the properties that
 * the {@link nl.renrovel.ip.searcher.results.postprocessing.ResultPostProcessor}s
 * add to it.
 */
public class Result {
	private String filename;
	private String title;
	private Map<String, Object> properties = new HashMap<String, Object>();

	public Result(String filename, String title) {
		this.filename = filename;
		this.title = title;
	}

	/**
	 * A property added again under the same key replaces the earlier value.
	 */
	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	public String getFilename() {
		return filename;
	}

	public String getTitle() {
		return title;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
