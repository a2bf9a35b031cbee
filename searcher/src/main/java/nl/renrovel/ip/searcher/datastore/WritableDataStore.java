/*
 * Interface for stores that can also write a file by name.
 */
package nl.renrovel.ip.searcher.datastore;

import java.io.IOException;
import java.io.InputStream;

public interface WritableDataStore {

	void save(String filename, InputStream data) throws IOException;

}
