package nl.renrovel.ip.searcher.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class FieldTag extends AbstractFieldTag {
    private static final String PREFIX_FIELD = "f.";
    private static final int DEFAULT_LIMIT = 100;

    /**
     * This field, set through setAutocomplete, is the flag read by doStartTag; the inherited
     * autocomplete field is not consulted here.
     */
    private boolean autocomplete = false;
    private String autocompleteUrl = "/ajax/autocomplete.html";
    private boolean search = false;
    private int limit = DEFAULT_LIMIT;
    private String multipleSeparator = " ";

    @Override
    public String getPrefix() {
        return PREFIX_FIELD;
    }

    public int doStartTag() throws JspException {
        // Now write contents of the tag to the output
        JspWriter out = pageContext.getOut();
        try {
            printLabel();

            String value = getEscapedFieldValue();
            String fieldId = getFieldId();
            out.write("<input value=\"" + value + "\" ");
            if (autocomplete) {
                // Disable standard browser auto-complete:
                out.write(" autocomplete=\"off\" ");
            }
            // The error key is the full parameter name, matching the name attribute written below.
            String errorClass = hasError(getPrefix() + field) ? " error" : "";
            out.write("class=\"search" + errorClass + "\" type=\"text\" id=\"" + fieldId + "\" name=\"" + getPrefix()
                    + field + "\"/>");

            if (autocomplete) {
                printAutocomplete(out, fieldId);
            }

        } catch (IOException e) {
            throw new JspException(e);
        }

        return SKIP_BODY; // ignore anything between tags (just whitespace any way)
    }

    /**
     * @param out the writer
     * @param fieldId the fieldId
     * @throws IOException on io error
     */
    private void printAutocomplete(JspWriter out, String fieldId) throws IOException {
        // encodeURL may add the session id to the URL, keeping the autocomplete request in the
        // same session when cookies are off.
        HttpServletResponse response = ((HttpServletResponse) pageContext.getResponse());
        HttpServletRequest request = ((HttpServletRequest) pageContext.getRequest());
        
        // Now output the javascript snippet that initializes the jQuery auto-complete:
        out.write("<script type=\"text/javascript\">");
        // field and fullSearch are sent to the autocomplete URL as extra request parameters.
        out.write("$(document).ready(function() {\n" 
                +"        $(\"#" + fieldId + "\").autocomplete(\""
                + response.encodeURL(request.getContextPath() + autocompleteUrl) + "\", {\n"
                + "            extraParams:{field:'"+field+"', fullSearch:'"+search+"'},\n" 
                + "            matchCase:false,\n"
                + "            matchSubset:false,\n" 
                + "            cacheLength:1,\n" 
                + "            multiple: ");
        // true unless search 
        out.write(search ? "false" : "true");
        // max is limit, which stays DEFAULT_LIMIT (100) unless setLimit is called.
        // highlightAutocompleteItem and formatAutocompleteItem must exist on the page when this
        // script runs.
        out.write(",\n" 
                + "            multipleSeparator: '"+multipleSeparator+"',\n"
                + "            max:"+limit+",\n" 
                + "            selectFirst:false,\n"
                + "            highlight:highlightAutocompleteItem,\n"
                + "            formatItem:formatAutocompleteItem\n" 
                + "        });\n" 
                + "});");
        out.write("</script>");
    }

    // -------------------------------------------------------------------- Setters for tag parameters:

    /**
     * @param autocomplete the autocomplete to set
     */
    public void setAutocomplete(boolean autocomplete) {
        this.autocomplete = autocomplete;
    }

    /**
     * @param search the search to set
     */
    public void setSearch(boolean search) {
        this.search = search;
    }

    /**
     * @param limit the limit to set
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * @param autocompleteUrl the autocompleteUrl to set
     */
    public void setAutocompleteUrl(String autocompleteUrl) {
        this.autocompleteUrl = autocompleteUrl;
    }

    /**
     * @param multipleSeparator the multipleSeparator to set
     */
    public void setMultipleSeparator(String multipleSeparator) {
        this.multipleSeparator = multipleSeparator;
    }
}
