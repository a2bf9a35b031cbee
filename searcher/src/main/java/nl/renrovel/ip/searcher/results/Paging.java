package nl.renrovel.ip.searcher.results;

/**
 * Provide methods to determine whether more results are available before/after
 * the current page and which page of results is being viewed.
 * 
 */
public class Paging {
	private Results<?> delegate;
	private int page;
	private int hitsPerPage;

	public Paging(Results<?> results, int page, int hitsPerPage) {
		this.delegate = results;
		this.page = page;
		this.hitsPerPage = hitsPerPage;
	}

	public int getFirstHit() {
		// One-based index of the first hit, e.g. page 3 with 15 per page gives 31.
		return 1 + (page - 1) * hitsPerPage;
	}

	public boolean isLastPage() {
		// Example: first hit 31 plus 15 gives 46, so 45 or fewer total hits makes this the last
		// page.
		return getFirstHit() + hitsPerPage > delegate.getTotalHits();
	}

	public boolean isFirstPage() {
		return page == 1;
	}

	public int getPage() {
		return page;
	}
}
