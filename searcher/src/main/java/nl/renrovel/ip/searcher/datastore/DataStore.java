package nl.renrovel.ip.searcher.datastore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Both implementations report a name they cannot serve as FileNotFoundException.
 */
public interface DataStore {

	/**
	 * Retrieve a file from the datastore
	 *
	 * @param filename
	 * @return an InputStream with the contents
	 * @throws IOException in case of an error
	 */
	InputStream get(String filename) throws IOException;

}
