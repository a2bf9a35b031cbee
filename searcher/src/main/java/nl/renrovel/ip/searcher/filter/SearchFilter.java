/*
 * Contract for a serializable set of field filters that is read from and written to a string and
 * turned into a Lucene Filter.
 */
package nl.renrovel.ip.searcher.filter;

import java.io.Serializable;
import java.util.List;

import org.apache.lucene.search.Filter;

public interface SearchFilter extends Serializable {

    Filter buildFilter();

    List<FilterField> getFields();

    boolean isActive();

    void clear();

    void update(String filterString);

    @Override
    String toString();
}
