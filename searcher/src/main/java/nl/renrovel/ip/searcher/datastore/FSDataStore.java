/*
 * Reads and writes files below a single root directory on the local file system. Both `get` and
 * `save` resolve the name against the root and reject any path whose canonical form leaves that
 * root before opening a stream. The root must be set through `setRoot` before either call.
 */
package nl.renrovel.ip.searcher.datastore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;

public class FSDataStore implements DataStore, WritableDataStore {

	File root;

	@Override
	public InputStream get(final String filename) throws IOException {

		// The name may contain `..` or symlinks; for example, root `/data` with `../etc/x`
		// resolves to `/etc/x` and is rejected below.
		File file = new File(root, filename);

		if (!isInsideRoot(file)) {

			throw new FileNotFoundException("File outside of the root: " + filename);
		}

		// The caller owns the returned stream and must close it.
		return new BufferedInputStream(new FileInputStream(file));
	}

	@Override
	public void save(final String filename, final InputStream data) throws IOException {

		File file = new File(root, filename);

		if (!isInsideRoot(file)) {

			throw new IOException("Cannot save file outside of the root: " + filename);
		}

		// An existing file is overwritten; only the output stream is closed here, so the caller
		// still owns and must close `data`.
		FileOutputStream output = new FileOutputStream(file);

		try {
			IOUtils.copy(data, output);
		} finally {
			output.close();
		}
	}

	// Compares against the root path plus separator so that sibling directories sharing the prefix are rejected
	private boolean isInsideRoot(final File file) throws IOException {

		// Canonical paths resolve `..`, `.` and symlinks, so the check compares real locations
		// rather than raw strings.
		String rootPath = root.getCanonicalPath();
		String filePath = file.getCanonicalPath();

		return filePath.equals(rootPath) || filePath.startsWith(rootPath + File.separator);
	}

	@Required
	public void setRoot(final Resource resource) throws IOException {

		// `getFile` throws an `IOException` when the resource cannot be resolved to a file on
		// disk.
		File file = resource.getFile();

		if (file.isDirectory()) {

			this.root = file;
		} else {

			throw new IllegalArgumentException("The datastore root must be a directory.");
		}
	}

}
