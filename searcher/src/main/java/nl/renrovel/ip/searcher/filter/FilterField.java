package nl.renrovel.ip.searcher.filter;

import java.io.Serializable;
import java.util.List;

/**
 * A field name with the values it is restricted to. Serializable because the filter lives in the
 * HTTP session.
 */
public class FilterField implements Serializable {

    private String name;

    private List<String> values;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
