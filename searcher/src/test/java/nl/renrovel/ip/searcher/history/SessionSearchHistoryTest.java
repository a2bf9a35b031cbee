/*
 * Tests how SessionSearchHistory reacts to search events. search runs a match-all query over the
 * test index at two hits per page and sends the resulting event with an f.title parameter. The
 * history keeps searches in order, caps them at a maximum size and stores the last one in the
 * request's session.
 */
package nl.renrovel.ip.searcher.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import nl.renrovel.ip.searcher.TestIndex;
import nl.renrovel.ip.searcher.events.SearchEvent;
import nl.renrovel.ip.searcher.filter.SessionSearchFilter;
import nl.renrovel.ip.searcher.results.SimpleResultsGenerator;

import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SessionSearchHistoryTest {

	private SessionSearchHistory history = new SessionSearchHistory();

	private MockHttpServletRequest request = new MockHttpServletRequest();

	private void search(String title, int page) throws Exception {
		SimpleResultsGenerator generator = new SimpleResultsGenerator();
		generator.setIndexSearcher(TestIndex.create());
		// Two hits per page over five documents gives three pages, so page 2 is a real later page
		// of the same search.
		generator.setResultsPerPage(2);
		Query query = new MatchAllDocsQuery();
		Map<String, String[]> parameters = Collections.singletonMap("f.title", new String[] { title });
		history.onApplicationEvent(new SearchEvent(request, parameters, query, new SessionSearchFilter(),
				generator.generateResults(query, null, page)));
	}

	@Test
	public void savesFirstPagesAndSetsTheLastInTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		request.setSession(session);

		search("apple", 1);
		// The second page of the same search is not saved again, so one entry remains. Its hit
		// count is the total of 5, not the page size of 2.
		search("apple", 2);
		assertEquals(1, history.getSavedSearches().size());
		SavedSearch last = history.getLastSearch();
		assertEquals(5, last.getHits());
		assertEquals("apple", last.getParameters().get("f.title")[0]);
		// The session holds the same object as getLastSearch, not a copy.
		assertSame(last, session.getAttribute(SearchHistory.LAST_SEARCH_KEY));
	}

	@Test
	public void dropsTheOldestPastTheMaximum() throws Exception {
		// With room for two, the third search pushes out apple, the oldest.
		history.setMaximumSize(2);
		search("apple", 1);
		search("banana", 1);
		search("cherry", 1);
		assertEquals(2, history.getSavedSearches().size());
		assertEquals("banana", history.getSavedSearches().get(0).getParameters().get("f.title")[0]);
		assertEquals("cherry", history.getLastSearch().getParameters().get("f.title")[0]);
	}

	@Test
	public void aReaderOfTheHistoryIsNotDisturbedByAnotherSearch() throws Exception {
		search("apple", 1);
		// One request lists the history while another request's search adds to it.
		Iterator<SavedSearch> listed = history.getSavedSearches().iterator();
		// The iterator taken before banana was added still yields apple afterwards, while a fresh
		// call sees both searches.
		search("banana", 1);
		assertEquals("apple", listed.next().getParameters().get("f.title")[0]);
		assertEquals(2, history.getSavedSearches().size());
	}
}
