/*
 * Counts facet values using Lucene's field cache, which gives each document one string per field.
 * Hits are marked in a bitset per segment. When the segment is finished, each field's cached
 * strings are read for every set bit and tallied into a holder per field. `getFacetsInternal` then
 * turns the tallies into `Facet` objects sorted by descending count.
 */
package nl.renrovel.ip.searcher.facets.collector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.renrovel.ip.searcher.facets.Facet;
import nl.renrovel.ip.searcher.facets.FacetValue;

import org.apache.lucene.search.FieldCache;
import org.apache.lucene.util.OpenBitSet;

public class FieldCacheFacetCollector extends FacetCollector {

	/**
	 * A `LinkedHashMap` keeps facets in the order of the constructor's fields.
	 */
	private LinkedHashMap<String, FacetHolder> facets = new LinkedHashMap<String, FacetHolder>();

	private OpenBitSet docs;

	public FieldCacheFacetCollector(final String... fields) {

		super(fields);
	}

	public void collect(final int doc) throws IOException {

		docs.fastSet(doc);
	}

	@Override
	public void afterNextReader(final int docBase) {

		docs = new OpenBitSet(currentReader.maxDoc());
	}

	@Override
	protected void collectFacets() throws IOException {

		// `docs` is null once a segment has been processed, so a repeated `getFacets` adds nothing
		// twice.
		if (docs != null) {

			for (String field : fields) {

				// The array is indexed by segment-relative document id and holds one value per
				// document, so a multi-valued field counts only the value the cache keeps.
				String[] values = FieldCache.DEFAULT.getStrings(currentReader, field);

				FacetHolder facet = facets.get(field);
				if (facet == null) {

					facet = new FacetHolder();
					facets.put(field, facet);
				}

				// Iterates only the set bits; for example, hits on documents 1 and 4 read
				// `values[1]` and `values[4]`.
				for (int i = docs.nextSetBit(0); i > -1; i = docs.nextSetBit(i + 1)) {

					facet.incrementValue(values[i]);
				}
			}
		}

		// Clearing both marks the segment as consumed until `setNextReader` installs the next one.
		docs = null;
		currentReader = null;
	}

	public boolean acceptsDocsOutOfOrder() {

		return true;
	}

	@Override
	public List<Facet> getFacetsInternal() throws IOException {

		List<Facet> facetList = new ArrayList<Facet>(facets.size());

		for (String facetName : facets.keySet()) {

			FacetHolder facetHolder = facets.get(facetName);

			Facet facet = new Facet(facetName);


			Map<String, FacetCountHolder> facetValues = facetHolder.getValues();

			for (String facetLabel : facetValues.keySet()) {

				FacetCountHolder facetCountHolder = facetValues.get(facetLabel);

				FacetValue facetValue = new FacetValue(facetLabel, facetCountHolder.getCount());

				facet.add(facetValue);
			}

			// Sorting in place relies on `getValues` exposing the facet's own list.
			Collections.sort(facet.getValues());
			facetList.add(facet);
		}

		return facetList;
	}

	private class FacetHolder {

		private HashMap<String, FacetCountHolder> values;

		private FacetHolder() {

			this.values = new HashMap<String, FacetCountHolder>();
		}

		/**
		 * The first occurrence creates a holder that already counts 1; for example, "a", "a", "b"
		 * leaves a=2, b=1.
		 */
		public void incrementValue(final String value) {

			FacetCountHolder facetValue = values.get(value);
			if (facetValue == null) {

				values.put(value, new FacetCountHolder());
			} else {

				facetValue.increment();
			}

		}

		public Map<String, FacetCountHolder> getValues() {

			return values;
		}
	}

	/**
	 * Starts at 1 because it is created only when a value is first seen.
	 */
	private class FacetCountHolder {

		private int count;

		private FacetCountHolder() {

			this.count = 1;
		}

		public void increment() {

			count++;
		}

		public int getCount() {

			return count;
		}
	}

}
