/*
 * Renders a date search field as a label plus either one text input or, when range is true (the
 * default), a from/to pair of inputs split by a separator span. Each input is named prefix + field
 * + suffix, refilled with the escaped request value, and marked with an error class when the
 * request's errors map holds that name; write failures are silently dropped.
 */
package nl.renrovel.ip.searcher.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class DateFieldTag extends AbstractFieldTag {
    public static final String SUFFIX_RANGE_FROM = ".r1";
    public static final String SUFFIX_RANGE_TO = ".r2";

    protected boolean range = true;
    protected boolean numeric = false;
    private String separator = " - ";

    public int doStartTag() throws JspException {
        // Now write contents of the tag to the output
        JspWriter out = pageContext.getOut();
        try {
            printLabel();

            if(!range) {
                printDateInput("");
            } else {
                printDateInput(SUFFIX_RANGE_FROM);
                out.write("<span class=\"separator\">"+separator+"</span>");
                printDateInput(SUFFIX_RANGE_TO);
            }
        } catch (IOException e) {
            // write errors are ignored
        }

        return SKIP_BODY; // ignore anything between tags (just whitespace any way)
    }

    private void printDateInput(String suffix) throws IOException {
        JspWriter out = pageContext.getOut();
        
        // For field "year" in range mode this gives "d.year.r1" and "d.year.r2", the same keys
        // used for the request value and the error lookup.
        String name = getPrefix() + field + suffix;
        String value = getFieldValue(suffix);
        boolean error = hasError(name);
        String errorClass = error ? " error" : "";

        out.write("<input value=\"" + value + "\" class=\"search date" + errorClass + "\" type=\"text\" id=\""
                + getFieldId(suffix) + "\" name=\"" + name + "\"/>");
    }

    /**
     * @param range the range to set
     */
    public void setRange(boolean range) {
        this.range = range;
    }

    /**
     * @param separator the separator to set
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    @Override
    public String getPrefix() {
        if(numeric) {
            return "dn.";
        }
        return "d.";
    }
}
