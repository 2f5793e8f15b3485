package svetlana.similaritycheching;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class similarityCheckerTest {

    @Test
    public void jaccardCoefIsSharedAtomsOverAllAtoms() throws Exception {
        parser p = new parser();
        // With bounds 0 to 2, x <= 1 and x >= 1 each cover exactly two values.
        p.addVar("x", 0, 2);
        p.addVar("y", 0, 2);
        boolTransformer t = new boolTransformer();

        // {x_0, x_1, y_2} and {x_1, x_2, y_2} share x_1 and y_2: 2 of 4.
        assertEquals(0.5f, new similarityChecker().JaccardCoef(
                t.transformCond("(x <= 1) & (y = 2)", p), t.transformCond("(x >= 1) & (y = 2)", p)), 1e-6f);
    }
}
