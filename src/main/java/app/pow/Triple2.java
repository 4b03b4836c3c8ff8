/*
 * Immutable holder of three values with element-wise equality, which TouchEncoder uses to return a
 * record, its symbol length and its checksum together. equals compares the elements with
 * Objects.equals, so null elements are allowed. hashCode XORs the three element hashes, with null
 * counting as 0, so equal triples always hash alike.
 */
package app.pow;

import java.util.Objects;

public final class Triple2<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triple2(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof Triple2)) {
            return false;
        } else {
            Triple2 other1 = (Triple2)other;
            return Objects.equals(other1.first, this.first) && Objects.equals(other1.second, this.second) && Objects.equals(other1.third, this.third);
        }
    }

    @Override
    public int hashCode() {
        int hashA = this.first == null?0:this.first.hashCode();
        int hashB = this.second == null?0:this.second.hashCode();
        int hashC = this.third == null?0:this.third.hashCode();
        return hashA ^ hashB ^ hashC;
    }
}
