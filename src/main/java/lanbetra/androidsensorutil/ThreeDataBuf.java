/*
 * Circular buffer of three-float rows using the same ring logic as DataBuf, so it holds at most
 * n-1 rows, with the oldest at index 0.
 */
package lanbetra.androidsensorutil;

public class ThreeDataBuf {
    private float[][] data;
    private int n;
    private int start = 0;
    private int end = 0;

    public ThreeDataBuf(int n) {
        this.n = n;
        this.data = new float[this.n][3];
        this.start = 0;
        this.end = 0;
    }

    /**
     * Copies only the first three elements; values must have at least three.
     */
    public void setData(float[] values) {
        this.data[this.end][0] = values[0];
        this.data[this.end][1] = values[1];
        this.data[this.end][2] = values[2];
        this.end = (this.end + 1) % this.n;
        if (this.end == this.start) {
            this.start = (this.start + 1) % this.n;
        }
    }

    public float[] getData(int i) {
        // Returns the stored row itself, not a copy, so caller edits change the buffer and a later
        // wrapping setData overwrites it; returns null when i is past the length.
        return i < (((this.end + this.n) - this.start) % this.n) ? this.data[(this.start + i) % this.n] : null;
    }

    public int getLength() {
        return ((this.end + this.n) - this.start) % this.n;
    }
}
