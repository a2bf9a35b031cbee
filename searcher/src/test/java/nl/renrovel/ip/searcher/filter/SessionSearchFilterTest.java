/*
 * Tests SessionSearchFilter's text form. update parses field[value,...] groups and toString gives
 * the same text back. buildFilter keeps only documents that match the values of every field, and
 * returns null when no field has values.
 */
package nl.renrovel.ip.searcher.filter;

import static java.util.Arrays.asList;
import static nl.renrovel.ip.searcher.TestIndex.filenames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nl.renrovel.ip.searcher.TestIndex;
import nl.renrovel.ip.searcher.results.SimpleResultsGenerator;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.junit.Test;

public class SessionSearchFilterTest {

	private SessionSearchFilter filter = new SessionSearchFilter();

	@Test
	public void restrictsASearchToTheValuesOfEveryField() throws Exception {
		// Both types cover all five documents, while the three dates belong to a, c and d, so the
		// filter leaves a, c and d.
		filter.update("type[fruit,bread]date[20100312,20120615,20090101]");
		assertEquals("type[fruit,bread]date[20100312,20120615,20090101]", filter.toString());
		assertTrue(filter.isActive());

		SimpleResultsGenerator generator = new SimpleResultsGenerator();
		generator.setIndexSearcher(TestIndex.create());
		assertEquals(asList("a", "c", "d"),
				filenames(generator.generateResults(new MatchAllDocsQuery(), filter.buildFilter(), 1)));
	}

	@Test
	public void fieldsWithoutValuesDoNotFilter() {
		filter.update("type[]");
		assertEquals("type[]", filter.toString());
		assertFalse(filter.isActive());
		assertNull(filter.buildFilter());
	}

	@Test
	public void aBlankUpdateClears() {
		filter.update("type[fruit]");
		// A blank string clears the fields set before it.
		filter.update(" ");
		assertEquals("", filter.toString());
		assertFalse(filter.isActive());
		assertNull(filter.buildFilter());
	}
}
