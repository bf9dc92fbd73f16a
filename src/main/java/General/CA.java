package General;

/**
 * Operations with values on a circle of a given period, for example angles in
 * degrees with the period 360: the mean of 359 and 1 is 0 and the distance
 * between 350 and 10 is 20.
 */
public class CA {

    private final double period;
    private double value;

    /**
     * @param period length of the circle, for example 360 for degrees
     */
    public CA(final double period) {
        this.period = period;
    }

    /**
     * @param value value, kept on the circle in [0, period)
     */
    public void set(final double value) {
        this.value = normalize(value);
    }

    public double getMeanValue(final double[] val) {
        return getMeanValue(val, 0, val.length);
    }

    /**
     * Mean direction of qty values starting at startInd: the values are taken as
     * unit vectors on the circle and the direction of their sum is returned.
     */
    public double getMeanValue(final double[] val, int startInd, int qty) {
        double sin = 0, cos = 0;
        for (int i = startInd; i < startInd + qty; i++) {
            // The value is turned into an angle in radians; with period 360, a value of 90 gives
            // pi/2.
            double rad = 2 * Math.PI * val[i] / period;
            sin += Math.sin(rad);
            cos += Math.cos(rad);
        }
        // atan2 gives (-pi, pi], so the result is normalized. 359 and 1 give 0. Values that
        // cancel, such as 0 and 180, leave a direction that rests on rounding; qty 0 gives 0.
        return normalize(Math.atan2(sin, cos) * period / (2 * Math.PI));
    }

    public double getDeviation(final double[] val) {
        return getDeviation(val, 0, val.length);
    }

    public double getDeviation(final double[] val, final double avg) {
        return getDeviation(val, 0, val.length, avg);
    }

    public double getDeviation(final double[] val, int startInd, int qty) {
        return getDeviation(val, startInd, qty, getMeanValue(val, startInd, qty));
    }

    /**
     * Root mean square of the distances of qty values starting at startInd from avg.
     */
    public double getDeviation(final double[] val, int startInd, int qty, double avg) {
        double sum = 0;
        for (int i = startInd; i < startInd + qty; i++) {
            double d = getDistance(val[i], avg);
            sum += d * d;
        }
        // qty 0 gives 0/0, which is NaN.
        return Math.sqrt(sum / qty);
    }

    /**
     * Shortest distance between two values along the circle, from 0 to period/2.
     */
    public double getDistance(final double val1, final double val2) {
        double d = Math.abs(normalize(val1) - normalize(val2));
        // For 350 and 10, d is 340 and the other way round is 20, so 20 is returned.
        return Math.min(d, period - d);
    }

    private double normalize(double v) {
        // % keeps the sign of v: -30 % 360 is -30, which becomes 330 below.
        double r = v % period;
        if (r < 0) {
            r += period;
        }
        // For a tiny negative r, r + period rounds to exactly period; this brings it back to 0.
        if (r >= period) {
            r -= period;
        }
        return r;
    }
}
