package nl.renrovel.ip.searcher.facets;

/**
 * Counts documents for one facet label. The count is mutable through `add` and `increment`, which
 * collectors use as they accumulate hits.
 */
public class FacetValue implements Comparable<FacetValue> {

	private int count;

	private String label;

	public FacetValue(final String label, final int count) {

		this.label = label;
		this.count = count;
	}

	public int getCount() {

		return count;
	}

	public void add(final int additional) {

		this.count += additional;
	}

	public void increment() {

		count++;
	}

	public String getLabel() {

		return label;
	}

	@Override
	public boolean equals(final Object obj) {

		if (obj instanceof FacetValue) {

			FacetValue o = (FacetValue) obj;

			return o.count == count && o.label.equals(label);

		} else {

			return false;
		}
	}

	@Override
	public int compareTo(final FacetValue o) {

		// Orders by descending count; for example, counts 5 and 2 give 2 − 5 = −3, so the count-5
		// value sorts first.
		return o.getCount() - getCount();
	}

	@Override
	public String toString() {

		return "FacetValue{" + "count=" + count + ", label='" + label + '\'' + '}';
	}
}
