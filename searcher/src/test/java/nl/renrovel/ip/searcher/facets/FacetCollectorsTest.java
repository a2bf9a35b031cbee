/*
 * Checks that the enumeration and field cache facet collectors give the same counts for the type
 * field over one set of hits. collect runs the query through SimpleResultsGenerator with the
 * collector attached and expects exactly one facet back.
 */
package nl.renrovel.ip.searcher.facets;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import nl.renrovel.ip.searcher.TestIndex;
import nl.renrovel.ip.searcher.facets.collector.EnumerationFacetCollector;
import nl.renrovel.ip.searcher.facets.collector.FacetCollector;
import nl.renrovel.ip.searcher.facets.collector.FieldCacheFacetCollector;
import nl.renrovel.ip.searcher.results.SimpleResultsGenerator;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import org.junit.Test;

public class FacetCollectorsTest {

	/**
	 * Hits a, c, d and e, spread over both segments of the index.
	 */
	private Facet collect(FacetCollector collector) throws Exception {
		SimpleResultsGenerator generator = new SimpleResultsGenerator();
		generator.setIndexSearcher(TestIndex.create());
		BooleanQuery query = new BooleanQuery();
		// Four SHOULD clauses match a, c, d and e. a and c lie in the first segment and d and e in
		// the second, so the counts must span both segments.
		for (String filename : new String[] { "a", "c", "d", "e" }) {
			query.add(new TermQuery(new Term("filename", filename)), BooleanClause.Occur.SHOULD);
		}
		generator.generateResults(query, null, 1, collector);

		Collection<Facet> facets = collector.getFacets();
		assertEquals(1, facets.size());
		return facets.iterator().next();
	}

	private void assertCounts(Facet facet) {
		assertEquals("type", facet.getName());
		// Of the hits, a, c and e are fruit and d is bread, giving 3 and 1. The lists are compared
		// as lists, so the order of the values matters too.
		List<FacetValue> expected = Arrays.asList(new FacetValue("fruit", 3), new FacetValue("bread", 1));
		assertEquals(expected, facet.getValues());
	}

	@Test
	public void enumerationCountsTheHitsPerValue() throws Exception {
		assertCounts(collect(new EnumerationFacetCollector("type")));
	}

	@Test
	public void fieldCacheCountsTheHitsPerValue() throws Exception {
		assertCounts(collect(new FieldCacheFacetCollector("type")));
	}
}
