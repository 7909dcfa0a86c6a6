/*
 * Fixed-size circular buffer of floats that keeps the latest values, dropping the oldest once
 * full.
 */
package lanbetra.androidsensorutil;

public class FloatRingBuffer {
	private int capacity;
	private int readIndex = 0;
	private int writeIndex = 0;
	private float[] buffer;

	public FloatRingBuffer(int capacity) {
		this.capacity = capacity;
		buffer = new float[capacity];
		readIndex = 0;
		writeIndex = 0;
	}

	public void add(float value) {
		buffer[writeIndex] = value;
		writeIndex = (writeIndex + 1) % capacity;
		// One slot always stays empty, so capacity 4 holds at most 3 values: after 5 adds the size
		// is 3.
		if (writeIndex == readIndex) {
			readIndex = (readIndex + 1) % capacity;
		}
	}

	public float get(int offset) {
		// Offset 0 is the oldest kept value; offsets at or past size() return the marker -999999.
		if (offset < (capacity + writeIndex - readIndex) % capacity) {
			return buffer[(readIndex + offset) % capacity];
		} else {
			return -999999;
		}
	}

	public int size() {
		return (capacity + writeIndex - readIndex) % capacity;
	}

}
