package nl.renrovel.ip.searcher.facets;

import java.util.ArrayList;
import java.util.List;

/**
 * The counted values of one field.
 */
public class Facet {

	private String name;

	private List<FacetValue> values;

	public Facet(final String name) {

		this(name, new ArrayList<FacetValue>());
	}

	public Facet(final String name, final List<FacetValue> values) {

		this.name = name;
		this.values = values;
	}

	public void add(final FacetValue value) {

		values.add(value);
	}

	public String getName() {

		return name;
	}

	/**
	 * The list itself, not a copy, so callers may sort it in place.
	 */
	public List<FacetValue> getValues() {

		return values;
	}
}
