package nl.renrovel.ip.searcher.util;

import org.apache.lucene.util.Version;

/**
 * Constants used throughout the application
 */
public class Constants {
    /**
     * One place that sets the Lucene version for all code referring to this constant.
     */
    public static final Version LUCENE_VERSION = Version.LUCENE_34;
}
