/*
 * Fixed-size circular buffer of three-component vectors, keeping the latest ones and dropping the
 * oldest when full.
 */
package lanbetra.androidsensorutil;

public class Vector3RingBuffer {
	private int capacity;
	private int readIndex = 0;
	private int writeIndex = 0;
	private float[][] buffer;

	public Vector3RingBuffer(int capacity) {
		this.capacity = capacity;
		buffer = new float[capacity][3];
		readIndex = 0;
		writeIndex = 0;
	}

	/**
	 * Copies only the first three elements of values into the slot, so the caller's array can be
	 * reused afterwards.
	 */
	public void add(float values[]) {
		buffer[writeIndex][0] = values[0];
		buffer[writeIndex][1] = values[1];
		buffer[writeIndex][2] = values[2];
		writeIndex = (writeIndex + 1) % capacity;

		if (writeIndex == readIndex) {
			readIndex = (readIndex + 1) % capacity;
		}
	}

	public float[] get(int offset) {
		if (offset < (capacity + writeIndex - readIndex) % capacity) {
			// Returns the buffer's own row, not a copy, so a later add into that slot overwrites
			// what the caller holds.
			return buffer[(readIndex + offset) % capacity];
		} else {
			// Offsets at or past size() give null.
			return null;
		}
	}

	public int size() {
		return (capacity + writeIndex - readIndex) % capacity;
	}

}
