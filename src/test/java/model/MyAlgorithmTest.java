/*
 * Checks that MyAlgorithm.compareVersion compares dotted parts as numbers (1.10 > 1.9), treats
 * missing parts as 0, and returns 0 for a null first argument.
 */
package model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyAlgorithmTest {

    @Test
    public void compareVersionByNumberedParts() {
        assertEquals(1, MyAlgorithm.compareVersion("1.10", "1.9"));
        assertEquals(-1, MyAlgorithm.compareVersion("1.2", "1.2.1"));
        assertEquals(0, MyAlgorithm.compareVersion("1.2.0", "1.2"));
        assertEquals(0, MyAlgorithm.compareVersion(null, "1.0"));
    }
}
