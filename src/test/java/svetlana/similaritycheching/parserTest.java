/*
 * Checks that constants given as numbers or as expressions over other constants, and variable
 * bounds given as numbers or constant names, come out resolved after evalConsts and then evalVars.
 */
package svetlana.similaritycheching;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class parserTest {

    @Test
    public void resolvesConstantsAndBounds() throws Exception {
        parser p = new parser();
        p.addConst("Low", 1);
        // Low is 1, so High is 1 * 2 + 1 = 3.
        p.addConst("High", "Low * 2 + 1");
        p.addVar("a", 0, 5);
        p.addVar("b", "Low", "High");
        // The bounds are given in reverse, 4 above Low, yet they come out as a lower bound of 1
        // and an upper bound of 4.
        p.addVar("c", "4", "Low");
        p.evalConsts();
        p.evalVars();

        assertEquals(Integer.valueOf(3), p.getConsts().get("High"));
        assertEquals(5, p.getVarUB("a"));
        assertEquals(1, p.getVarLB("b"));
        assertEquals(3, p.getVarUB("b"));
        assertEquals(1, p.getVarLB("c"));
        assertEquals(4, p.getVarUB("c"));
    }

    @Test
    public void evalConstsResolvesChainsInAnyOrderAndLongNames() throws Exception {
        parser p = new parser();
        p.addConst("Lo", 0);
        // Hi depends on Mid, which is added later, and both still resolve: Mid is 1 and Hi is 2.
        p.addConst("Hi", "Mid + 1");
        p.addConst("Mid", "Lo + 1");
        p.addVar("v", "Hi", "Lo");
        p.addConst("alpha", 10);
        p.addConst("beta", 2);
        p.addConst("gamma", "alpha + beta");
        p.addConst("alphabet", 3);
        // "alphabet" begins with "alpha", yet delta is 10 + 3 = 13, so names are substituted
        // whole.
        p.addConst("delta", "alpha + alphabet");
        p.evalConsts();
        p.evalVars();

        assertEquals(Integer.valueOf(1), p.getConsts().get("Mid"));
        assertEquals(Integer.valueOf(2), p.getConsts().get("Hi"));
        assertEquals(Integer.valueOf(12), p.getConsts().get("gamma"));
        assertEquals(Integer.valueOf(13), p.getConsts().get("delta"));
        assertEquals(0, p.getVarLB("v"));
        assertEquals(2, p.getVarUB("v"));
    }
}
