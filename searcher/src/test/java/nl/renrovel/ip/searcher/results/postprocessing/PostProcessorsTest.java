/*
 * Runs each result post-processor through the generator and checks what it adds to the properties
 * of the single hit, document a. Each call to process installs exactly one processor, searches,
 * and returns that hit's property map. The tests show which fields and query types yield
 * highlights, stored values or matched terms, and that matched terms only appear once the
 * generator rewrites the query.
 */
package nl.renrovel.ip.searcher.results.postprocessing;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import nl.renrovel.ip.searcher.TestIndex;
import nl.renrovel.ip.searcher.results.Result;
import nl.renrovel.ip.searcher.results.SimpleResultsGenerator;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;
import org.junit.Before;
import org.junit.Test;

public class PostProcessorsTest {

	private SimpleResultsGenerator generator = new SimpleResultsGenerator();

	@Before
	public void setUp() throws Exception {
		generator.setIndexSearcher(TestIndex.create());
	}

	/**
	 * The properties of the single hit for contents:cinnamon (document a).
	 */
	private Map<String, Object> process(ResultPostProcessor processor) throws Exception {
		return process(processor, new TermQuery(new Term("contents", "cinnamon")));
	}

	private Map<String, Object> process(ResultPostProcessor processor, Query query) throws Exception {
		// The processor list is replaced on each call, so processors from earlier calls do not run
		// again.
		generator.setPostProcessors(Collections.singletonList(processor));
		Result result = generator.generateResults(query, null, 1).iterator().next();
		// This guards the assertions that follow, so they always read the properties of document
		// a.
		assertEquals("a", result.getFilename());
		return result.getProperties();
	}

	@Test
	public void highlightsTheQueryInAStoredField() throws Exception {
		HighlighterPostProcessor highlighter = new HighlighterPostProcessor();
		assertEquals("apple pie with <b>cinnamon</b>", process(highlighter).get(AbstractHighlighterPostProcessor.KEY));

		BooleanQuery withDate = new BooleanQuery();
		withDate.add(new TermQuery(new Term("contents", "cinnamon")), BooleanClause.Occur.MUST);
		withDate.add(new TermRangeQuery("date", "20100101", null, true, true), BooleanClause.Occur.MUST);
		// The required date range clause narrows the hits but adds no marked text, so the snippet
		// stays the same.
		assertEquals("apple pie with <b>cinnamon</b>", process(highlighter, withDate).get(AbstractHighlighterPostProcessor.KEY));

		highlighter.setField("num");
		// With the field switched to num, the processor adds no snippet key at all rather than an
		// empty value.
		assertFalse(process(highlighter).containsKey(AbstractHighlighterPostProcessor.KEY));
	}

	@Test
	public void vectorHighlightsAFieldWithTermVectors() throws Exception {
		VectorHighlighterPostProcessor highlighter = new VectorHighlighterPostProcessor();
		String snippet = (String) process(highlighter).get(AbstractHighlighterPostProcessor.KEY);
		// The exact fragment layout is left open; the test only requires the marked term inside
		// it.
		assertTrue(snippet, snippet.contains("<b>cinnamon</b>"));

		highlighter.setField("title");
		// The test expects no snippet for title, since this processor needs a field with term
		// vectors.
		assertFalse(process(highlighter).containsKey(AbstractHighlighterPostProcessor.KEY));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void collectsStoredFields() throws Exception {
		StoredFieldsPostProcessor processor = new StoredFieldsPostProcessor();
		Map<String, String> fields = (Map<String, String>) process(processor).get(StoredFieldsPostProcessor.KEY);
		assertEquals("Apple pie", fields.get("title"));
		// The two stored tag values of document a are joined with a newline into one string.
		assertEquals("sweet\nbaked", fields.get("tag"));
		assertEquals(new HashSet<String>(asList("filename", "title", "date", "type", "contents", "tag")),
				fields.keySet());

		processor.setIncludes(Collections.singleton("title"));
		fields = (Map<String, String>) process(processor).get(StoredFieldsPostProcessor.KEY);
		// setIncludes limits the map to the given field names.
		assertEquals(Collections.singleton("title"), fields.keySet());
	}

	@Test
	public void matchedTermsNeedTheRewrittenQuery() throws Exception {
		BooleanQuery query = new BooleanQuery();
		query.add(new WildcardQuery(new Term("contents", "cinn*")), BooleanClause.Occur.MUST);
		PhraseQuery phrase = new PhraseQuery();
		phrase.add(new Term("contents", "apple"));
		phrase.add(new Term("contents", "pie"));
		query.add(phrase, BooleanClause.Occur.SHOULD);
		query.add(new TermQuery(new Term("contents", "walnuts")), BooleanClause.Occur.SHOULD);

		TermsPostProcessor processor = new TermsPostProcessor();
		// Without a rewrite, the wildcard cinn* is not expanded into index terms, and no terms key
		// is added.
		assertFalse(process(processor, query).containsKey(TermsPostProcessor.KEY));

		generator.setRewriteQuery(true);
		// After the rewrite, cinn* matches cinnamon and the phrase appears as its words joined by
		// a space. The walnuts clause is optional and does not occur in document a, so it is
		// missing from the set.
		assertEquals(new HashSet<String>(asList("cinnamon", "apple pie")), process(processor, query).get(TermsPostProcessor.KEY));
	}
}
