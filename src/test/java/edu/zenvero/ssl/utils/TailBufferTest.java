/*
 * Checks that TailBuffer keeps only its newest entries up to its capacity and hands them back
 * oldest first.
 */
package edu.zenvero.ssl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TailBufferTest {

    @Test
    void fullBufferOverwritesOldestAndReadsOldestFirst() {
        TailBuffer<String> buffer = new TailBuffer<String>(3);
        for (String s : new String[] {"a", "b", "c", "d", "e"}) {
            buffer.add(s);
        }
        assertEquals(3, buffer.getSize());
        assertEquals(List.of("c", "d", "e"), buffer.getTail());
        // getTail(2) gives the first two of the kept entries, c and d, not the newest two.
        assertEquals(List.of("c", "d"), buffer.getTail(2));
    }

    @Test
    void emptyBufferGivesEmptyTail() {
        TailBuffer<String> buffer = new TailBuffer<String>(2);
        assertTrue(buffer.isEmpty());
        assertTrue(buffer.getTail().isEmpty());
    }
}
