/*
 * Tests LocalHSQLDataSource, which opens an HSQLDB database from a file resource. It is built
 * through the open helper: set the file, set the read-only flag, then call afterPropertiesSet. One
 * test writes a table, closes it, reopens the same file read-only, checks the derived URL, and
 * checks that writes fail and that destroy deregisters the JDBC driver. The other shows that an
 * explicit URL is rejected.
 */
package nl.renrovel.hsql.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

public class LocalHSQLDataSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalHSQLDataSource open(File file, boolean readonly) throws Exception {
        LocalHSQLDataSource dataSource = new LocalHSQLDataSource();
        dataSource.setFile(new FileSystemResource(file));
        dataSource.setReadonly(readonly);
        // afterPropertiesSet must come after both setters, since it builds the data source from
        // them.
        dataSource.afterPropertiesSet();
        return dataSource;
    }

    private void insert(Connection connection, int id, String title) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("INSERT INTO bookmark VALUES (?, ?)");
        statement.setInt(1, id);
        statement.setString(2, title);
        statement.executeUpdate();
        statement.close();
    }

    private String title(Connection connection, int id) throws SQLException {
        PreparedStatement statement = connection.prepareStatement("SELECT title FROM bookmark WHERE id = ?");
        statement.setInt(1, id);
        ResultSet rows = statement.executeQuery();
        // Fails the test when no row has the id, instead of calling getString on an empty result.
        assertTrue(rows.next());
        String title = rows.getString(1);
        // Closing the statement also closes its result set under JDBC, so the value is read first.
        statement.close();
        return title;
    }

    @Test
    public void keepsDataOnDiskAndReadsItBackReadOnly() throws Exception {
        File file = new File(folder.getRoot(), "db");
        LocalHSQLDataSource dataSource = open(file, false);
        Connection connection = dataSource.getConnection();
        connection.createStatement().execute("CREATE TABLE bookmark (id INT PRIMARY KEY, title VARCHAR(100))");
        insert(connection, 1, "Apple pie");
        assertEquals("Apple pie", title(connection, 1));
        connection.close();
        dataSource.close();
        // After closing, HSQLDB keeps the data in a script file next to the given path, named
        // db.script.
        assertTrue(new File(folder.getRoot(), "db.script").exists());

        LocalHSQLDataSource readonly = open(file, true);
        // The URL is derived from the absolute file path plus the readonly=true flag.
        assertEquals("jdbc:hsqldb:file:" + file.getAbsolutePath() + ";readonly=true", readonly.getUrl());
        connection = readonly.getConnection();
        assertEquals("Apple pie", title(connection, 1));
        try {
            // A read-only database must reject the insert with an SQLException; reads still work.
            insert(connection, 2, "Banana bread");
            fail("wrote to a read-only database");
        } catch (SQLException expected) {
        }
        connection.close();

        // The URL is captured before destroy, so the driver lookup can be checked after.
        String url = readonly.getUrl();
        readonly.destroy();
        try {
            // DriverManager throws SQLException when no registered driver accepts the URL, which
            // shows destroy deregistered it.
            DriverManager.getDriver(url);
            fail("driver still registered");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void refusesAUrl() {
        try {
            // The URL always comes from the file, so setting one directly throws
            // IllegalStateException.
            new LocalHSQLDataSource().setUrl("jdbc:hsqldb:mem:test");
            fail("URL accepted");
        } catch (IllegalStateException expected) {
        }
    }
}
