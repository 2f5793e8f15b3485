/*
 * Runs checker.main with its output captured and parses the last printed line as a boolean
 * expression. With aEnterDrug at 1 and aReadDrug at 2, the expression must hold exactly when
 * iDrugName and lDrugName differ, and it must fail for a sample where aEnterDrug is 0.
 */
package svetlana.similaritycheching;

import com.bpodgursky.jbool_expressions.Expression;
import com.bpodgursky.jbool_expressions.parsers.ExprParser;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class checkerTest {

    @Test
    public void mainPrintsThePreconditionAsCNF() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            checker.main(new String[0]);
        } finally {
            // The finally block restores the output stream even if main throws.
            System.setOut(out);
        }
        String[] lines = buf.toString().trim().split("\\R");
        // "v = n" is rewritten to the atom form "v_n" that holds splits back.
        Expression<String> cnf = ExprParser.parse(lines[lines.length - 1].replace(" = ", "_"));

        for (int i = 0; i <= 2; ++i) {
            for (int l = 0; l <= 2; ++l) {
                assertEquals(i + " != " + l, i != l, boolTransformerTest.holds(cnf,
                        Map.of("aEnterDrug", 1, "aReadDrug", 2, "iDrugName", i, "lDrugName", l)));
            }
        }
        assertEquals(false, boolTransformerTest.holds(cnf,
                Map.of("aEnterDrug", 0, "aReadDrug", 2, "iDrugName", 0, "lDrugName", 1)));
    }
}
