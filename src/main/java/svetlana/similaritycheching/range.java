/*
 * Holds an integer interval with lower end lo and upper end hi.
 */
package svetlana.similaritycheching;

public class range {
    int lo;
    int hi;

    public range(int l, int u) {
        lo = l;
        hi = u;
    }
}
