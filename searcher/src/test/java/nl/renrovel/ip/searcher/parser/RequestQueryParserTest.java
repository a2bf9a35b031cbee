/*
 * Tests RequestQueryParser and RequestFacetParser against the test index. Request parameters
 * become a query or a filter, which SimpleResultsGenerator runs, and the matching filenames are
 * compared. The parameter prefixes are f for text, d for date term ranges and dn for numeric date
 * ranges, with r1 and r2 as the range ends, and ff for facet values.
 */
package nl.renrovel.ip.searcher.parser;

import static java.util.Arrays.asList;
import static nl.renrovel.ip.searcher.TestIndex.filenames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.List;

import nl.renrovel.ip.searcher.TestIndex;
import nl.renrovel.ip.searcher.results.SimpleResultsGenerator;

import org.apache.lucene.search.Filter;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class RequestQueryParserTest {

	private SimpleResultsGenerator generator = new SimpleResultsGenerator();

	private RequestQueryParser parser = RequestQueryParser.defaultInstance();

	private MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void setUp() throws Exception {
		generator.setIndexSearcher(TestIndex.create());
		// The parser analyses text with the analyzer the index was built with, so "apple" matches
		// the indexed title terms.
		parser.setAnalyzer(TestIndex.ANALYZER);
	}

	private List<String> search(Query query, Filter filter) throws Exception {
		return filenames(generator.generateResults(query, filter, 1));
	}

	private List<String> search() throws Exception {
		return search(parser.parse(request), null);
	}

	@Test
	public void textAndDateRangesFindAnyOfTheirDocuments() throws Exception {
		request.addParameter("f.title", "apple");
		request.addParameter("d.date.r1", "01-01-2011");
		request.addParameter("d.date.r2", "31-12-2011");
		request.addParameter("dn.num.r1", "01-06-2012");
		request.addParameter("dn.num.r2", "31-12-2012");
		// By default the fields combine as alternatives: apple finds a, the 2011 date range finds
		// b and the numeric range from June 2012 finds c. Sets are compared because the hit order
		// is not fixed here.
		assertEquals(new HashSet<String>(asList("a", "b", "c")), new HashSet<String>(search()));
	}

	@Test
	public void openEndedRangeAndFieldOperator() throws Exception {
		request.addParameter("d.date.r1", "01-01-2012");
		// With only r1 given the range is open above, so dates from 20120101 on give c (20120615)
		// and e (20130101).
		assertEquals(asList("c", "e"), search());

		request.addParameter("f.title", "cake");
		// With "and", cake must also match, which leaves c. With "OR", c and e come back. Operator
		// names are accepted in any case, and an unknown name throws IllegalArgumentException.
		parser.setFieldOperator("and");
		assertEquals(asList("c"), search());
		parser.setFieldOperator("OR");
		assertEquals(2, search().size());
		try {
			parser.setFieldOperator("XOR");
			fail("XOR accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void reportsEveryBadFieldTogether() {
		// 2010-03-12 is in year-first form, so it is rejected with error.parsing.date.
		request.addParameter("d.date.r1", "2010-03-12");
		// A form sends both inputs of a range; the empty r1 starts the parse of r2.
		request.addParameter("dn.num.r1", "");
		// 12-3-2010 has a one-digit month, so this range end is rejected too.
		request.addParameter("dn.num.r2", "12-3-2010");
		// The unclosed parenthesis makes the query parse fail, reported as error.parseException.
		// f.contents is valid and stays out of the errors.
		request.addParameter("f.title", "apple AND (");
		request.addParameter("f.contents", "cinnamon");
		try {
			parser.parse(request);
			fail("no errors");
		} catch (RequestQueryParserException e) {
			// All three bad fields arrive in one exception, not just the first one found.
			assertEquals(new HashSet<String>(asList("d.date.r1", "dn.num.r2", "f.title")), e.getErrors().keySet());
			assertEquals("error.parsing.date", e.getErrors().get("d.date.r1"));
			assertEquals("error.parseException", e.getErrors().get("f.title"));
		}
	}

	@Test
	public void getParametersKeepsTheParsersParameters() {
		// Only the parser's own parameters are kept, so page is dropped, and a repeated parameter
		// keeps only its first value.
		request.addParameter("f.title", new String[] { "apple", "pie" });
		request.addParameter("d.date.r2", "31-12-2011");
		request.addParameter("page", "2");
		assertEquals(new HashSet<String>(asList("f.title", "d.date.r2")), parser.getParameters(request).keySet());
		assertEquals(asList("apple"), asList(parser.getParameters(request).get("f.title")));
	}

	@Test
	public void facetParametersFilterOnEveryValue() throws Exception {
		// Without any ff parameter there is no filter at all.
		assertNull(RequestFacetParser.parseFilter(request));

		request.addParameter("ff.type", "fruit");
		request.addParameter("f.title", "apple");
		// Only ff parameters count as facet parameters, and f.title is left out.
		assertEquals(asList("ff.type"), asList(RequestFacetParser.parseParameters(request).keySet().toArray()));
		assertEquals(asList("a", "c", "e"), search(new MatchAllDocsQuery(), RequestFacetParser.parseFilter(request)));

		// Each ff field must match as well, so the date 20120615 narrows the fruit documents a, c
		// and e down to c.
		request.addParameter("ff.date", "20120615");
		assertEquals(asList("c"), search(new MatchAllDocsQuery(), RequestFacetParser.parseFilter(request)));
	}
}
