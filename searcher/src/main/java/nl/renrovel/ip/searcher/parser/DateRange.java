package nl.renrovel.ip.searcher.parser;

/**
 * Dates as yyyyMMdd integers. Either end may be null, which leaves the range open on that side.
 */
public class DateRange {

	private Integer from;

	private Integer to;

	public DateRange(Integer from, Integer to) {
		this.from = from;
		this.to = to;
	}

	public Integer getFrom() {
		return from;
	}

	public Integer getTo() {
		return to;
	}
}
