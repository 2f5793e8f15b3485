/*
 * Checks how comparison conditions over bounded integer variables become boolean expressions whose
 * atoms each stand for one value of one variable, written like x_2. The helper holds evaluates
 * such an expression under a concrete integer assignment. The helper xy builds the shared parser:
 * x and y range over 0..3 and Lim is 1. Tests compare the CNF text read back in terms of the
 * original variables, the atom sets, or the truth tables.
 */
package svetlana.similaritycheching;

import com.bpodgursky.jbool_expressions.Expression;
import com.bpodgursky.jbool_expressions.Literal;
import com.bpodgursky.jbool_expressions.rules.RuleSet;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

public class boolTransformerTest {

    /**
     * Whether expr is true when each atom name_v is set to (name == values.get(name)).
     */
    static boolean holds(Expression<String> expr, Map<String, Integer> values) {
        // Each atom gets true exactly when its variable has that value; values needs an entry for
        // every variable, since a missing one would fail when the Integer is unboxed.
        Map<String, Boolean> assignment = new HashMap<>();
        for (String atom : expr.getAllK()) {
            // Splitting at the last underscore keeps names that contain underscores whole: for
            // "x_2", cut is 1, the name is "x" and the value is 2.
            int cut = atom.lastIndexOf('_');
            assignment.put(atom, values.get(atom.substring(0, cut)) == Integer.parseInt(atom.substring(cut + 1)));
        }
        // With every atom assigned, the simplified result is a literal, so comparing it with true
        // gives the answer.
        return RuleSet.assign(expr, assignment).equals(Literal.getTrue());
    }

    private static parser xy() throws Exception {
        parser p = new parser();
        p.addConst("Lim", 1);
        p.addVar("x", 0, 3);
        p.addVar("y", 0, 3);
        // Constants are evaluated before variables, since bounds may name constants.
        p.evalConsts();
        p.evalVars();
        return p;
    }

    private static Set<String> atoms(String cond, parser p) throws Exception {
        // Collecting into a set makes the comparison ignore order and repeats.
        return new TreeSet<>(new boolTransformer().transformCond(cond, p).getAllK());
    }

    @Test
    public void toCNForigVarsReadsWordsEscapesAndConstantsBack() throws Exception {
        boolTransformer t = new boolTransformer();
        parser p = xy();
        // "&lt;" is the escaped "<". Lim is 1, so the input is (x ∈ {0,1} ∧ y = 2) ∨ x = 2, and
        // distributing that gives the two clauses shown.
        assertEquals("((x = 0 | x = 1 | x = 2) & (x = 2 | y = 2))",
                t.toCNForigVars("(x &lt;= Lim) AND (y = 2) OR (x = 2)", p));
        // A clause that no value satisfies is dropped with its connective.
        assertEquals("x = 1", t.toCNForigVars("(x = 1) & (y > 5)", p));
        // A leading coefficient glued to the name is read as a product.
        assertEquals("x = 2", t.toCNForigVars("2x = 4", p));
        // The explicit product gives the same result as the glued coefficient.
        assertEquals("x = 2", t.toCNForigVars("2 * x = 4", p));
        // Boolean words keep the spaces and parenthesis around them.
        assertEquals("(x = 1 & y = 1)", t.toCNForigVars("(x = 1) AND (y = true)", p));
        // A constant is replaced only as a whole name, not inside another one.
        p.addVar("yLim", 0, 1);
        // Lim is 1, so yLim = 1; the "Lim" inside "yLim" is left alone.
        assertEquals("yLim = 1", t.toCNForigVars("(yLim = Lim)", p));
    }

    @Test
    public void comparisonsListExactlyTheValuesThatSatisfyThem() throws Exception {
        parser p = xy();
        // In 0..3, x > 0 and x >= 1 both give 1, 2, 3, while x != 1 gives the other three values.
        assertEquals(Set.of("x_2"), atoms("(x = 2)", p));
        assertEquals(Set.of("x_1", "x_2", "x_3"), atoms("(x >= 1)", p));
        assertEquals(Set.of("x_1", "x_2", "x_3"), atoms("(x > 0)", p));
        assertEquals(Set.of("x_0", "x_1"), atoms("(x <= 1)", p));
        assertEquals(Set.of("x_0"), atoms("(x < 1)", p));
        assertEquals(Set.of("x_0", "x_2", "x_3"), atoms("(x != 1)", p));

        // A condition over two variables is checked over all 16 value pairs instead of by its atom
        // list.
        Expression<String> differ = new boolTransformer().transformCond("(x != y)", p);
        for (int x = 0; x <= 3; ++x) {
            for (int y = 0; y <= 3; ++y) {
                assertEquals(x + " != " + y, x != y, holds(differ, Map.of("x", x, "y", y)));
            }
        }
    }

    @Test
    public void exprToBoolExpandsSimpleClauses() throws Exception {
        parser p = xy();
        // Each parenthesised comparison becomes a disjunction of its values and the connectives
        // stay; x > 2 leaves only x_3.
        assertEquals("(x_0|x_1)&(y_0|y_2|y_3)|(x_3)",
                new boolTransformer().exprToBool("(x <= 1) & (y != 1) | (x > 2)", p.getVars()));
    }
}
