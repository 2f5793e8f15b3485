/*
 * Evaluates integer arithmetic in comparison clauses, either through a JavaScript script engine or
 * through a small hand-written evaluator. calcCoef and calcRHS substitute 1 or 0 for every name
 * and return the right side minus the left side; calcWithSubstitution does the same without the
 * engine, collapsing innermost parentheses with calcPrimitive before subtracting.
 */
package svetlana.similaritycheching;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class calculator {

    private final ScriptEngineManager manager = new ScriptEngineManager();
    private final ScriptEngine engine = manager.getEngineByName("JavaScript");

    public String calcCoef(String clause) throws ScriptException {
        return calcWithSubstitution1(clause, "1 ");
    }

    public String calcRHS(String clause) throws ScriptException {
        return calcWithSubstitution1(clause, "0 ");
    }

    public Integer calc(String expr) throws ScriptException {
        return (Integer) engine.eval(expr);
    }

    /**
     * E.g. "(2*x + 3 = 7)" with sub "0 " becomes "7 - (2*0 + 3)", which evaluates to 4; all
     * parentheses are removed from both sides first.
     */
    public String calcWithSubstitution1(String clause, String sub) throws ScriptException {
        clause = clause.replaceAll("[a-zA-Z_]+([a-zA-Z0-9]*_*[a-zA-Z0-9]*)*[ ]*", sub);
        String[] sides = clause.split(" = | <= | >= | < | > | != ");
        clause = sides[1].replace("(", "").replace(")","") + " - (" + sides[0].replace("(", "").replace(")","") + ")";
        Integer result = (Integer) engine.eval(clause);

        return Integer.toString(result);
    }

    public String calcWithSubstitution(String clause, String sub) {
        clause = clause.replaceAll("[a-zA-Z]+[0-9]*[a-zA-Z]*[ ]*", sub);

        String[] sides = clause.split(" = | <= | >= | < | > | != ");

        Pattern pattern = Pattern.compile("\\([^\\(\\)]*\\)");

        for (int i = 0; i < 2; ++i) {
            Matcher matcher = pattern.matcher(sides[i]);
            while (matcher.find()) {
                sides[i] = sides[i].substring(0, matcher.start()) +
                        calcPrimitive(sides[i], matcher.start() + 1, matcher.end() - 1) +
                        sides[i].substring(matcher.end(), sides[i].length());
                matcher = pattern.matcher(sides[i]);
            }
        }

        String rhs = calcPrimitive(sides[1],0, sides[1].length()) + " - " + calcPrimitive(sides[0],0, sides[0].length());
        return calcPrimitive(rhs, 0, rhs.length());
    }


    /**
     * Evaluates the substring [l, r) with * and / applied left to right within each term and + and
     * - between terms, using integer division. Terms must be separated by ' + ' or ' - ' with
     * spaces, while * and / operands must be unspaced for parseInt. A minus directly before a
     * digit is a sign, not an operator: "5 - -3" yields parts 5 and -3 and operators "+-", giving
     * 8.
     */
    public String calcPrimitive(String clause, int l, int r) {
        String subexpr = clause.substring(l,r);
        String[] parts = subexpr.split(" \\+ | - ");
        String lower_ops = subexpr.replaceAll("-[0-9]|[^+-]", "");

        lower_ops = "+" + lower_ops;
        int outer_res = 0;
        int inner_res = 0;

        for (int i = 0; i < parts.length; ++i) {
            String[] operands = parts[i].split("\\*|/");
            String higher_ops = parts[i].replaceAll("[^\\*/]", "");
            inner_res = Integer.parseInt(operands[0]);
            for (int j = 0; j < higher_ops.length(); ++j) {
                if (higher_ops.substring(j, j+1).equals("*")) {
                    inner_res = inner_res * Integer.parseInt(operands[j+1]);
                } else {
                    inner_res = inner_res / Integer.parseInt(operands[j+1]);
                }
            }

            if (lower_ops.substring(i, i+1).equals("+")) {
                outer_res += inner_res;
            } else {
                outer_res -= inner_res;
            }
        }

        return Integer.toString(outer_res);
    }

}
