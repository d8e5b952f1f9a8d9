// Stand-in for MPAndroidChart's CandleEntry (a small working replacement).
package b.c.a.a.e;

/** A range at x: high and low, with open and close; its y is the middle of the range. */
public class i extends m {
    public float high, low, open, close;

    public i(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }
}
