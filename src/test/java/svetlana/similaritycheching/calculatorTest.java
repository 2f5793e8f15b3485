/*
 * Checks each calculator entry point on small fixed arithmetic strings.
 */
package svetlana.similaritycheching;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class calculatorTest {

    @Test
    public void calculatesWithTheEngineAndWithItsOwnEvaluator() throws Exception {
        calculator c = new calculator();
        assertEquals(Integer.valueOf(7), c.calc("+2*3-1*0+1"));
        assertEquals("-4", c.calcRHS("(2*x + 3 = y - 1)"));
        assertEquals("4", c.calcWithSubstitution("(x + 3) = 5 - (y - 2)", "0 "));
        assertEquals("2", c.calcWithSubstitution("(x - 3) + 5 = 4", "0 "));
        // 8/3 truncates to 2, so 7 − 6 + 2 = 3; the range 0..13 covers the whole string.
        assertEquals("3", c.calcPrimitive("7 - 2*3 + 8/3", 0, 13));
    }
}
