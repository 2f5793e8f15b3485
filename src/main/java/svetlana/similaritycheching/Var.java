/*
 * Holds a variable's name, inclusive bounds lb and ub, and x, its current value during assignment
 * enumeration.
 */
package svetlana.similaritycheching;

public class Var {
    String name;
    int lb;
    int ub;
    int x = 0;

    public Var(String nm, int l, int u) {
        this.name = nm;
        this.lb = l;
        this.ub = u;
    }

    public String getName() { return this.name; }

    public int getLower() { return this.lb; }

    public int getUpper() { return this.ub; }
}
