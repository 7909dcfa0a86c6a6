/*
 * Fills the two ring buffers past capacity and reads them back by index, oldest first.
 */
package lanbetra.androidsensorutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The wave views' history: one slot stays empty, and a full buffer drops its oldest sample. */
public class RingBufferTest {

    @Test
    public void floatBufferKeepsTheNewestCapacityMinusOne() {
        FloatRingBuffer buffer = new FloatRingBuffer(4);
        for (int i = 1; i <= 5; i++) {
            buffer.add(i);
        }
        // Capacity 4 holds three: adding 1 to 5 drops 1 and 2, leaving 3, 4 and 5.
        assertEquals(3, buffer.size());
        assertEquals(3f, buffer.get(0), 0f);
        assertEquals(5f, buffer.get(2), 0f);
        // Reading past size gives -999999 rather than throwing.
        assertEquals(-999999f, buffer.get(3), 0f);
    }

    @Test
    public void vectorBufferCopiesEachSample() {
        Vector3RingBuffer buffer = new Vector3RingBuffer(3);
        float[] sample = {1, 2, 3};
        buffer.add(sample);
        sample[0] = 9;
        buffer.add(sample);
        buffer.add(new float[] {7, 8, 9});
        // Capacity 3 holds two, so the first sample {1, 2, 3} has been dropped.
        assertEquals(2, buffer.size());
        assertArrayEquals(new float[] {9, 2, 3}, buffer.get(0), 0f);
        assertArrayEquals(new float[] {7, 8, 9}, buffer.get(1), 0f);
        // A vector read past size gives null.
        assertNull(buffer.get(2));
    }
}
