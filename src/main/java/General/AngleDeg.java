package General;

/**
 * Provides operations with CA where 360 is a radial. For example to calculate
 * average value of 359 and 001, it will be 0. Deviation between 350 and 010
 * will be 20.
 */
public class AngleDeg extends CA {

    /**
     * A shared instance serves the static helpers, so all of them use the 360 period.
     */
    private static final AngleDeg angle = new AngleDeg();

    public AngleDeg() {
        this(0.0d);
    }

    /**
     * @param value (degrees)
     */
    public AngleDeg(final double value) {
        // 360 is the period given to CA, so 359 and 1 are treated as 2 apart.
        super(360.0);
        set(value);
    }

    public static double meanValue(final double[] val) {
        return angle.getMeanValue(val);
    }

    public static double meanValue(final double[] val, int startInd, int qty) {
        return angle.getMeanValue(val, startInd, qty);
    }

    public static double deviation(final double[] val) {
        return angle.getDeviation(val);
    }

    public static double deviation(final double[] val, final double avg) {
        return angle.getDeviation(val, avg);
    }

    public static double deviation(final double[] val, int startInd,
                                   int qty) {
        return angle.getDeviation(val, startInd, qty);
    }

    public double deviation(final double[] val, int startInd, int qty,
                                   double avg) {
        return angle.getDeviation(val, startInd, qty, avg);
    }

    public static double distance(final double val1, final double val2) {
        return angle.getDistance(val1, val2);
    }

}
