/*
 * Checks, under Robolectric, that BearingCalculator.computeBearing gives degrees clockwise from
 * north: from (0, 0), a point one degree north gives 0, one east gives 90 and one west gives 270
 * rather than -90, each within 1e-6.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BearingCalculatorTest {
    @Test
    public void bearingIsMeasuredClockwiseFromNorthInZeroTo360() {
        LatLng origin = new LatLng(0, 0);
        assertEquals(0, BearingCalculator.computeBearing(origin, new LatLng(1, 0)), 1e-6);
        assertEquals(90, BearingCalculator.computeBearing(origin, new LatLng(0, 1)), 1e-6);
        assertEquals(270, BearingCalculator.computeBearing(origin, new LatLng(0, -1)), 1e-6);
    }
}
