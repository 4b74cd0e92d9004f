package via.rider.model;

import androidx.annotation.NonNull;

/**
 * A mutable pair of ints whose ordering and equality look only at the second value.
 */
public class IntPair implements Comparable{

    private int first;
    private int second;

    public IntPair(int first, int second){
        setFirst(first);
        setSecond(second);
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    // Orders by the second value only; equal second values compare as equal
    @Override
    public int compareTo(@NonNull Object o) {
        if (this == o) return 0;
        if (!(o instanceof IntPair)) return -1;
        IntPair obj = (IntPair) o;
        // Equal second values return 0, consistent with equals. A
        // non-IntPair argument compares as smaller.
        if (obj.getSecond() == this.getSecond()) return 0;
        if (obj.getSecond() > this.getSecond()) return -1;
        return 1;
    }

    /**
     * hashCode is not overridden to match, so hashed collections can treat two pairs that are
     * equal here as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IntPair)) return false;

        IntPair c = (IntPair) o;
        return this.getSecond() == c.getSecond();
    }
}
