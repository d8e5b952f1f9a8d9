package app.text;

import android.text.style.QuoteSpan;

/**
 * A {@link QuoteSpan} that allows setting an explicit margin.
 */
public class MarginQuoteSpan extends QuoteSpan {
	public final int margin;

	/**
	 * margin is returned for every line, first or not.
	 */
	public MarginQuoteSpan(int stripeColor, int margin) {
		super(stripeColor);
		this.margin = margin;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// Ignores first, so every line of the paragraph gets the same indent.
		return margin;
	}
}
