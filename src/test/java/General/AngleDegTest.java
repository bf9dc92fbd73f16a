/*
 * Checks that AngleDeg averages and spreads angles across the 0/360 seam, and over a slice of an
 * array.
 */
package General;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AngleDegTest {

    @Test
    void meanDeviationAndDistanceWrapAroundZero() {
        assertEquals(0.0, AngleDeg.meanValue(new double[] {359, 1}), 1e-9);
        assertEquals(20.0, AngleDeg.distance(350, 10), 1e-9);
        assertEquals(10.0, AngleDeg.deviation(new double[] {350, 10}), 1e-9);
        assertEquals(10.0, AngleDeg.deviation(new double[] {350, 10}, 0.0), 1e-9);
    }

    @Test
    void startAndQuantityPickTheSlice() {
        double[] val = {180, 358, 4, 90};
        assertEquals(1.0, AngleDeg.meanValue(val, 1, 2), 1e-9);
        assertEquals(3.0, AngleDeg.deviation(val, 1, 2), 1e-9);
        // The slice 358, 4 has mean 1 and distances 3 and 3. About the given mean 4 the distances
        // are 6 and 0, so the result is sqrt((36 + 0) / 2) = sqrt(18).
        assertEquals(Math.sqrt(18), new AngleDeg().deviation(val, 1, 2, 4.0), 1e-9);
    }
}
