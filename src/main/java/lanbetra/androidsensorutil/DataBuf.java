/*
 * Fixed-size circular float buffer keeping the newest values, indexed from oldest to newest.
 */
package lanbetra.androidsensorutil;

public class DataBuf {
    private float[] data;
    private int n;
    private int start = 0;
    private int end = 0;

    public DataBuf(int n) {
        this.n = n;
        this.data = new float[this.n];
        this.start = 0;
        this.end = 0;
    }

    public void setData(float value) {
        this.data[this.end] = value;
        // When end catches start the oldest value is dropped, so capacity is n-1: with n=3, three
        // writes leave length 2.
        this.end = (this.end + 1) % this.n;
        if (this.end == this.start) {
            this.start = (this.start + 1) % this.n;
        }
    }

    public float getData(int i) {
        // Indexes past the length return the -999999.0f sentinel.
        return i < (((this.end + this.n) - this.start) % this.n) ? this.data[(this.start + i) % this.n] : -999999.0f;
    }

    public int getLength() {
        return ((this.end + this.n) - this.start) % this.n;
    }
}
