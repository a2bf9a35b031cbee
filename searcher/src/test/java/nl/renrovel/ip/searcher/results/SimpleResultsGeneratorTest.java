/*
 * Tests paging, sorting and extra collectors of SimpleResultsGenerator over the five-document
 * TestIndex, with two results per page. The third argument of generateResults is the page number,
 * and the expected results are pages of filenames. Each test gets a fresh index from setUp, but
 * the generator field is reused, so the default sort that one test sets stays on that same
 * instance only for that test.
 */
package nl.renrovel.ip.searcher.results;

import static java.util.Arrays.asList;
import static nl.renrovel.ip.searcher.TestIndex.filenames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.renrovel.ip.searcher.TestIndex;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.TotalHitCountCollector;
import org.junit.Before;
import org.junit.Test;

public class SimpleResultsGeneratorTest {

	private SimpleResultsGenerator generator = new SimpleResultsGenerator();

	@Before
	public void setUp() throws Exception {
		generator.setIndexSearcher(TestIndex.create());
		// Two per page keeps the five hits spread over three pages, so the first, middle and last
		// page cases can all be reached.
		generator.setResultsPerPage(2);
	}

	@Test
	public void slicesPagesOfResults() throws Exception {
		// Page 2 holds hits 3 and 4 of 5, so the start is 1-based: (2 - 1) * 2 + 1 = 3.
		Results<Result> results = generator.generateResults(new MatchAllDocsQuery(), null, 2);
		assertEquals(asList("c", "d"), filenames(results));
		assertEquals("Cherry cake", results.iterator().next().getTitle());
		assertEquals(5, results.getTotalHits());
		assertEquals(3, results.getStart());
		assertFalse(results.isFirstPage());
		assertFalse(results.isLastPage());

		// Page 3 holds only the fifth hit, which makes it both partial and last.
		results = generator.generateResults(new MatchAllDocsQuery(), null, 3);
		assertEquals(asList("e"), filenames(results));
		assertTrue(results.isLastPage());

		// Page 4 would start at hit 7, past the five hits, and gives an empty page rather than an
		// error.
		assertEquals(0, generator.generateResults(new MatchAllDocsQuery(), null, 4).size());
	}

	@Test
	public void anEmptyQueryFindsNothing() throws Exception {
		// A BooleanQuery with no clauses matches no document, and the test expects start 0 when
		// there are no hits.
		Results<Result> results = generator.generateResults(new BooleanQuery(), null, 1);
		assertEquals(0, results.getTotalHits());
		assertEquals(0, results.getStart());
		assertTrue(results.isEmpty());
	}

	@Test
	public void lastPageAtTheExactBoundary() throws Exception {
		// Four hits on two pages of two.
		Query fourHits = new TermRangeQuery("date", "20100101", null, true, true);
		Results<Result> results = generator.generateResults(fourHits, null, 2);
		assertTrue(results.isLastPage());
		// With four hits, page 2 ends exactly at hit 4, and it must still count as the last page.
		assertTrue(new Paging(results, 2, 2).isLastPage());

		// Three hits: the third is left for page 2.
		Query threeHits = new TermQuery(new Term("type", "fruit"));
		results = generator.generateResults(threeHits, null, 1);
		assertTrue(results.isFirstPage());
		assertFalse(results.isLastPage());
		Paging paging = new Paging(results, 1, 2);
		assertTrue(paging.isFirstPage());
		assertFalse(paging.isLastPage());
		// Three hits need ceil(3 / 2) = 2 pages, so page 2 is the last one.
		assertTrue(new Paging(results, 2, 2).isLastPage());
	}

	@Test
	public void sortsByTheGivenOrTheDefaultSort() throws Exception {
		Sort descending = new Sort(new SortField("filename", SortField.STRING, true));
		Query all = new MatchAllDocsQuery();
		// Without a sort argument, page 1 of all documents comes out as a, b.
		assertEquals(asList("a", "b"), filenames(generator.generateResults(all, null, 1)));
		assertEquals(asList("e", "d"), filenames(generator.generateResults(all, null, 1, descending)));

		generator.setDefaultSort(descending);
		// After setDefaultSort, the three-argument call gives the same order as passing the sort
		// explicitly.
		assertEquals(asList("e", "d"), filenames(generator.generateResults(all, null, 1)));
	}

	@Test
	public void extraCollectorsSeeEveryHit() throws Exception {
		TotalHitCountCollector counter = new TotalHitCountCollector();
		Results<Result> results = generator.generateResults(new MatchAllDocsQuery(), null, 1, counter);
		assertEquals(2, results.size());
		// The counter sees all five matches, while the page keeps only two.
		assertEquals(5, counter.getTotalHits());
	}
}
