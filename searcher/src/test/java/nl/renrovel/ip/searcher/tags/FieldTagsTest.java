/*
 * Renders the field JSP tags into a mock page and compares the produced HTML. The tags read labels
 * and descriptions from a Spring message source, values from request parameters, error markers
 * from a request errors attribute, and the context path for links. The last test checks that the
 * tag library descriptor matches the classes. setUp installs a static web application context
 * under the DispatcherServlet attribute, where the tags look it up, so it must run before any
 * render.
 */
package nl.renrovel.ip.searcher.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FieldTagsTest {

	private MockServletContext servletContext = new MockServletContext();

	private MockHttpServletRequest request = new MockHttpServletRequest(servletContext);

	private MockPageContext pageContext = new MockPageContext(servletContext, request, new MockHttpServletResponse());

	@Before
	public void setUp() {
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setServletContext(servletContext);
		// Only title and the date description get messages. The date label therefore falls back to
		// the bare field name.
		context.getStaticMessageSource().addMessage("search.field.title", LocaleContextHolder.getLocale(), "Titel");
		context.getStaticMessageSource().addMessage("search.field.date.description", LocaleContextHolder.getLocale(), "dd-mm-jjjj");
		context.refresh();
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		// The context path is put in front of the autocomplete URL, giving
		// /ipp/ajax/autocomplete.html.
		request.setContextPath("/ipp");
	}

	private String render(AbstractFieldTag tag, String field) throws Exception {
		tag.setPageContext(pageContext);
		tag.setField(field);
		// Both tags write all their output at start and return SKIP_BODY. The writer is flushed
		// before reading, so buffered output shows up in the page content.
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		pageContext.getOut().flush();
		return pageContext.getContentAsString();
	}

	@Test
	public void fieldTagWritesLabelEscapedValueAndErrorClass() throws Exception {
		request.addParameter("f.title", "apple \"pie\" & <cake>");
		// The errors map is keyed by the full parameter name. An entry for that name adds the
		// error class to its input.
		request.setAttribute("errors", Collections.singletonMap("f.title", "error.parseException"));
		// Quotes, ampersand and angle brackets in the submitted value come out as HTML entities
		// inside the value attribute.
		assertEquals("<label title=\"\" class=\"search\" for=\"field-title\">Titel</label>"
				+ "<input value=\"apple &quot;pie&quot; &amp; &lt;cake&gt;\" class=\"search error\" type=\"text\" "
				+ "id=\"field-title\" name=\"f.title\"/>", render(new FieldTag(), "title"));
	}

	@Test
	public void fieldTagWritesTheAutocompleteScript() throws Exception {
		FieldTag tag = new FieldTag();
		tag.setAutocomplete(true);
		tag.setLimit(10);
		String html = render(tag, "title");
		// Turning on autocomplete sets autocomplete off on the input, so the browser's own
		// suggestions do not compete with the script.
		assertTrue(html, html.contains(" autocomplete=\"off\" class=\"search\" "));
		assertTrue(html, html.contains("$(\"#field-title\").autocomplete(\"/ipp/ajax/autocomplete.html\""));
		assertTrue(html, html.contains("extraParams:{field:'title', fullSearch:'false'}"));
		assertTrue(html, html.contains("multiple: true,\n"));
		// setLimit(10) becomes the max option of the script.
		assertTrue(html, html.contains("max:10,"));
	}

	@Test
	public void dateFieldTagWritesARangeOrOneInput() throws Exception {
		request.addParameter("d.date.r1", "12-03-2010");
		// The error is only on the upper bound, so only the second input gets the error class.
		request.setAttribute("errors", Collections.singletonMap("d.date.r2", "error.parsing.date"));
		// In range mode, the field yields r1 and r2 inputs joined by a separator; the submitted r1
		// value is filled back in.
		assertEquals("<label title=\"\" class=\"search\" for=\"field-date\">date"
				+ "<span class=\"description\">dd-mm-jjjj</span>\n</label>"
				+ "<input value=\"12-03-2010\" class=\"search date\" type=\"text\" id=\"field-date-r1\" name=\"d.date.r1\"/>"
				+ "<span class=\"separator\"> - </span>"
				+ "<input value=\"\" class=\"search date error\" type=\"text\" id=\"field-date-r2\" name=\"d.date.r2\"/>",
				render(new DateFieldTag(), "date"));

		DateFieldTag single = new DateFieldTag();
		single.setRange(false);
		// A fresh page context gives an empty output buffer, so this render is read on its own.
		pageContext = new MockPageContext(servletContext, request, new MockHttpServletResponse());
		// Without range, one input is written, named d.date and not suffixed. It is empty because
		// no d.date parameter is set.
		assertTrue(render(single, "date").endsWith("<input value=\"\" class=\"search date\" type=\"text\" "
				+ "id=\"field-date\" name=\"d.date\"/>"));
	}

	@Test
	public void descriptorNamesTheTagsAndTheirSetters() throws Exception {
		org.w3c.dom.Document tld = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/META-INF/searcher.tld"));
		NodeList tags = tld.getElementsByTagName("tag");
		// The descriptor must declare exactly two tags.
		assertEquals(2, tags.getLength());
		for (int i = 0; i < tags.getLength(); i++) {
			Element tag = (Element) tags.item(i);
			Class<?> tagClass = Class.forName(text(tag, "tag-class"));
			NodeList attributes = tag.getElementsByTagName("name");
			// Starts at 1 to skip the first name element, taken as the tag's own name. Each name
			// after it must have a bean setter on the tag class, or the assertion fails.
			for (int j = 1; j < attributes.getLength(); j++) {
				String attribute = attributes.item(j).getTextContent();
				assertNotNull(tagClass + "." + attribute,
						BeanUtils.getPropertyDescriptor(tagClass, attribute).getWriteMethod());
			}
		}
	}

	private String text(Element element, String name) {
		// Reads the first descendant element with that name; this fails if there is none.
		return element.getElementsByTagName(name).item(0).getTextContent();
	}
}
