/*
 * Exercises SparseObjectArray from capacity 0, so its storage must grow. It checks that keys stay
 * sorted whatever the insert order, that put replaces a value, that lookups fall back to a default
 * and that a clone is independent.
 */
package collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SparseObjectArrayTest {
    @Test
    public void keepsKeysSortedAndGrows() {
        SparseObjectArray<String> array = new SparseObjectArray<>(0);
        array.append(5, "five");
        array.append(1, "one"); // not above the last key: goes through put
        array.put(3, "three");
        // A second put on key 5 replaces "five"; the array keeps three entries.
        array.put(5, "FIVE");
        assertEquals("{1=one, 3=three, 5=FIVE}", array.toString());
        assertEquals("three", array.get(3));
        assertNull(array.get(4));
        assertEquals("none", array.get(4, "none"));
        assertEquals(1, array.keyAt(0));
        assertEquals("FIVE", array.valueAt(2));

        SparseObjectArray<String> copy = array.clone();
        copy.put(7, "seven");
        array.clear();
        assertEquals("{}", array.toString());
        assertEquals(0, array.size());
        assertEquals("{1=one, 3=three, 5=FIVE, 7=seven}", copy.toString());
    }
}
