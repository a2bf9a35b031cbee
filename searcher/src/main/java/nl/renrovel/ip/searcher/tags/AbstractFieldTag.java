package nl.renrovel.ip.searcher.tags;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.StringUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Properties:
 * <ul>
 * <li>field (required) -- the field name used as search parameter.</li>
 * <li>autocomplete (optional) -- switch autocomplete on or off on a per field base.</li>
 * </ul>
 * 
 */
public abstract class AbstractFieldTag extends TagSupport {
    protected String field;
    protected String id;
    protected boolean autocomplete = false;

    /**
     * Prepended to the field name to form the request parameter and input name, e.g. "f." and
     * "title" give "f.title".
     */
    public abstract String getPrefix();
    
    /**
     * Print the label and description of this field.<br>
     * This label is retrieved from the search.field.{fieldname} resource.
     * The description, optionally present, is retrieved from the search.field.{fieldname}.description resource.
     */
    protected final void printLabel() throws JspException {
        WebApplicationContext ctx = RequestContextUtils.getWebApplicationContext(pageContext.getRequest(),
                pageContext.getServletContext());
        Locale locale = LocaleContextHolder.getLocale();
        // The field name itself is the fallback label when no search.field resource exists.
        String label = ctx.getMessage("search.field." + field, null, field, locale);
        // Empty defaults let a missing description print nothing and a missing hoover resource
        // give an empty title.
        String description = ctx.getMessage("search.field." + field + ".description", null, "", locale);
        String hoover = ctx.getMessage("search.field." + field + ".hoover", null, "", locale);

        // Now write contents of the tag to the output
        JspWriter out = pageContext.getOut();
        try {
            out.write("<label title=\"" + hoover + "\" class=\"search\" for=\"" + getFieldId() + "\">" + label);
            if (StringUtils.hasText(description)) {
                out.write("<span class=\"description\">" + description + "</span>\n");
            }
            out.write("</label>");
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

    /**
     * Replaces only <, >, " and &; every other character, the single quote included, is copied
     * unchanged. A null argument throws NullPointerException.
     */
    public static String escapeXml(String in) {
        StringBuilder out = new StringBuilder();
        for (char c : in.toCharArray()) {
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            case '&':
                out.append("&amp;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    public String getFieldId() {
        return getFieldId("");
    }

    /**
     * An explicit id is returned as is. Otherwise dots become dashes, e.g. field "a.b" with suffix
     * ".r1" gives "field-a-b-r1".
     */
    public String getFieldId(String suffix) {
        String name = field + suffix;
        return id != null ? id : "field-" + name.replaceAll("\\.", "-");
    }

    protected String getEscapedFieldValue() {
        return getFieldValue("");
    }

    /**
     * Reads the parameter prefix + field + suffix. A blank or absent value gives an empty string,
     * and any other value is XML-escaped for use inside a value attribute.
     */
    protected String getFieldValue(String suffix) {
        String value = pageContext.getRequest().getParameter(getPrefix() + field + suffix);
        if (StringUtils.hasText(value)) {
            value = escapeXml(value);
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Returns true if there's a main error for input field passed.
     */
    @SuppressWarnings({ "unchecked" })
    protected boolean hasError(String fieldId) {
        // Expects a Map keyed by full parameter name (prefix + field, plus any suffix). A missing
        // attribute or any other type counts as no error.
        Object errors = pageContext.getRequest().getAttribute("errors");
        if (errors instanceof Map) {
            Map<String, String> errorMap = (Map<String, String>) errors;
            if (errorMap.containsKey(fieldId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param field the field to set
     */
    public final void setField(String field) {
        this.field = field;
    }

    /**
     * @param id the id to set
     */
    public final void setId(String id) {
        this.id = id;
    }
}
