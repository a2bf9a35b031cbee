/*
 * Counts facet values by walking every indexed term of each facet field and checking each term's
 * documents against the hits collected for the current segment. Hits are marked in a bitset per
 * segment. When the next segment arrives, or `getFacets` runs, the terms are scanned and counts
 * are merged into maps kept per field and per term text.
 */
package nl.renrovel.ip.searcher.facets.collector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.renrovel.ip.searcher.facets.Facet;
import nl.renrovel.ip.searcher.facets.FacetValue;

import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.util.OpenBitSet;

public class EnumerationFacetCollector extends FacetCollector {

	private OpenBitSet bitSet;

	/**
	 * Only terms with at least one hit get an entry, so a field with no matching documents never
	 * appears in the result.
	 */
	private final HashMap<String, HashMap<String, FacetValue>> facets;

	public EnumerationFacetCollector(final String... fields) {

		super(fields);
		facets = new HashMap<String, HashMap<String, FacetValue>>(fields.length);
	}

	@Override
	protected List<Facet> getFacetsInternal() throws IOException {

		ArrayList<Facet> facetList = new ArrayList<Facet>(facets.size());

		for (String field : facets.keySet()) {

			// `sort` is stable, so values with equal counts keep the map's iteration order, which
			// a `HashMap` leaves unspecified.
			ArrayList<FacetValue> facetValues = new ArrayList<FacetValue>(facets.get(field).values());

			Collections.sort(facetValues);

			Facet facet = new Facet(field, facetValues);
			facetList.add(facet);
		}

		return facetList;
	}

	@Override
	protected void collectFacets() throws IOException {

		for (String field : fields) {

			// Positions the enumeration at the first term of this field; the loop stops once the
			// enumeration moves into another field or runs out.
			TermEnum terms = currentReader.terms(new Term(field));
			if (terms != null) {

				do {
					Term term = terms.term();

					if (term == null || !term.field().equals(field)) {

						break;
					}

					TermDocs termDocs = currentReader.termDocs(term);

					int count = 0;
					// Each posting's segment-relative document id is tested against the bitset;
					// for example, term `x` in documents 2, 5 and 9 with hits on 2 and 9 counts as
					// 2.
					while (termDocs.next()) {

						if (bitSet.get(termDocs.doc())) {

							count++;
						}
					}
					termDocs.close();

					if (count != 0) {

						FacetValue value = getFacetValue(field, term.text());
						// Adding to the existing value merges counts for the same text across
						// segments.
						value.add(count);
					}
				} while (terms.next());
				terms.close();
			}

		}
	}

	private FacetValue getFacetValue(final String field, final String text) {

		HashMap<String, FacetValue> facetValueMap = facets.get(field);
		FacetValue value = null;

		if (facetValueMap == null) {

			facetValueMap = new HashMap<String, FacetValue>();
			facets.put(field, facetValueMap);
		} else {

			value = facetValueMap.get(text);
		}

		if (value == null) {

			value = new FacetValue(text, 0);
			facetValueMap.put(text, value);
		}

		return value;
	}

	public void collect(final int doc) throws IOException {

		bitSet.fastSet(doc);
	}

	public boolean acceptsDocsOutOfOrder() {

		return true;
	}

	@Override
	protected void afterNextReader(final int docBase) {

		// The bitset is sized to the segment's `maxDoc`, since collected ids are relative to that
		// segment.
		int max = currentReader.maxDoc();
		bitSet = new OpenBitSet(max);
	}
}
