/*
 * Named, ordered collection of Result objects backed by a list, used to sort results into groups.
 */
package nl.renrovel.ip.searcher.results.grouping;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.renrovel.ip.searcher.results.Result;

/**
 * 
 * Group results.
 * 
 */
public class Group extends AbstractCollection<Result> {

	private String name;

	private List<Result> results = new ArrayList<Result>();

	public Group(String name) {
		this.name = name;
	}

	@Override
	public Iterator<Result> iterator() {
		return results.iterator();
	}

	@Override
	public int size() {
		return results.size();
	}

	/**
	 * Appends to the backing list; AbstractCollection's addAll goes through this method.
	 */
	@Override
	public boolean add(Result result) {
		return results.add(result);
	}

	public String getName() {
		return name;
	}
}
