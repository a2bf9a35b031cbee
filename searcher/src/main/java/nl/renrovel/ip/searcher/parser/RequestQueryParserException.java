package nl.renrovel.ip.searcher.parser;

import java.util.Map;

/**
 * Carries every bad field of one request, keyed by parameter name with a message key.
 */
public class RequestQueryParserException extends Exception {

    private Map<String, String> errors;

    public RequestQueryParserException(Map<String, String> errors) {
        super("Could not parse " + errors.keySet());
        this.errors = errors;
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
