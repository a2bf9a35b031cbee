/*
 * Provides a connection pool for an embedded HSQLDB file database, wired through the Spring bean
 * lifecycle. After the required file is set, afterPropertiesSet picks the driver and builds the
 * file URL, since direct URL setting is refused. Closing shuts the database down before the pool,
 * and destroy also deregisters the driver.
 */
package nl.renrovel.hsql.util;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.io.Resource;

public class LocalHSQLDataSource extends BasicDataSource implements
        InitializingBean, DisposableBean {

    private static final String DEFAULT_SHUTDOWN_QUERY = "SHUTDOWN";
    private static final String HSQLDB_JDBC_DRIVER = "org.hsqldb.jdbcDriver";

    private String shutdownCommand = DEFAULT_SHUTDOWN_QUERY;
    private File databaseFile;
    private boolean readonly = false;

    @Required
    public void setFile(Resource file) throws IOException {
        databaseFile = file.getFile();
    }

    @Override
    public void setUrl(String url) {
        // Refusing this keeps the URL derived only from the database file.
        throw new IllegalStateException(
                "Cannot set URL. Use setFile(Resource file) instead!");
    }

    @Override
    public void close() throws SQLException {
        // Shut down the embedded database before closing the pool
        Connection connection = this.getConnection();
        // Runs before super.close() so the pool can still lend a connection.
        connection.createStatement().execute(shutdownCommand);

        connection.close();
        super.close();
    }

    public void destroy() throws Exception {
        close();
        // Finds the driver through the URL built in afterPropertiesSet.
        Driver driver = DriverManager.getDriver(this.url);
        DriverManager.deregisterDriver(driver);
    }

    public void setShutdownCommand(String shutdownCommand) {
        this.shutdownCommand = shutdownCommand;
    }

    public void afterPropertiesSet() throws Exception {
        setDriverClassName(HSQLDB_JDBC_DRIVER);
        // For example, file /data/app.db gives jdbc:hsqldb:file:/data/app.db, with ;readonly=true
        // appended when readonly is set.
        url = "jdbc:hsqldb:file:" + databaseFile.getAbsolutePath();
        if(isReadonly()) {
        	url += ";readonly=true";
        }
    }

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

}
