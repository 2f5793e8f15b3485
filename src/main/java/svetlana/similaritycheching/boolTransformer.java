/*
 * Rewrites a textual precondition over bounded integer variables into a CNF boolean formula whose
 * atoms each name one variable value. transformCond chains replaceOps, insertTimes and
 * constsToNum, then toRHS splits the result into comparison clauses and clauseToRHS turns each
 * into a disjunction of satisfying assignments such as (a_1 & b_2) | (a_2 & b_1). Enumeration
 * writes values into the parser's shared Var objects and collects results in newClauseMV, so one
 * clause must finish before the next starts; toCNForigVars maps atoms back to name = value.
 */
package svetlana.similaritycheching;

import com.bpodgursky.jbool_expressions.Expression;
import com.bpodgursky.jbool_expressions.parsers.ExprParser;
import com.bpodgursky.jbool_expressions.rules.RuleSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptException;

public class boolTransformer {

    private String totalExprMV = "";
    /**
     * Collects the disjuncts evalEqS finds for the current clause, each followed by " | "; it is
     * cleared on entry to clauseToRHSMultVars.
     */
    private String newClauseMV = "";

    private String[] tmp;

    /**
     * Splices '*' between a leading coefficient and its name, e.g. "2x = 4" becomes "2*x = 4"; the
     * inner pattern finds where the name starts inside the outer match. The ^ anchor, without a
     * multiline flag, limits this to the start of the string.
     */
    public String insertTimes(String clause) {
        Pattern p = Pattern.compile("^[0-9]+[a-zA-Z_]+([a-zA-Z0-9]*_*[a-zA-Z0-9]*)*[ ]*");
        Matcher m = p.matcher(clause);
        while(m.find()) {
            int l = m.start();
            int r = m.end();
            Pattern p1 = Pattern.compile("[a-zA-Z_]+([a-zA-Z0-9]*_*[a-zA-Z0-9]*)*[ ]*");
            Matcher m1 = p1.matcher(clause.substring(l, r));
            m1.find();

            clause = clause.substring(0, l + m1.start()) + "*" + clause.substring(l + m1.start());
        }
        return clause.replace(" * ", "*");
    }

    /**
     * binOps keeps only & and | in order, so charAt(i) is the connective after clauses[i] and
     * clauses has one more entry than binOps.
     */
    public String toRHS(String expr, parser p) throws ScriptException {
        String[] clauses = expr.split(" & | \\| ");

        String binOps = expr.replaceAll("[^&\\|]", "");

        String newExpr = "";
        String clause_tmp = "";

        int L = binOps.length();
        for (int i = 0; i < L; ++i) {
            clause_tmp = clauseToRHS(clauses[i], p);
            // A clause with no satisfying assignment is dropped together with the connective after
            // it.
            if (clause_tmp.length() > 0) {
                newExpr += "(" + clauseToRHS(clauses[i], p) + ") " + binOps.charAt(i) + " ";
            }
        }

        clause_tmp = clauseToRHS(clauses[L], p);
        if (clause_tmp.length() > 0) {
            newExpr += "(" + clauseToRHS(clauses[L], p) + ")";
        } else {
            newExpr = newExpr.substring(0, newExpr.length() - 3);
        }
        return newExpr;
    }

    public String clauseToRHS(String clause, parser p) throws ScriptException {
        calculator calc = new calculator();

        ArrayList<Integer[]> vBorders = getVarFromClause1(clause);
        Integer[] oBorders = getOprFromClause(clause);

        return clauseToRHSMultVars(clause, vBorders, oBorders, calc, p);
    }

    /**
     * Collects each name, its coefficient and its sign once moved left of the operator, computes
     * the constant side, and enumerates every sum the operator admits. E.g. (iDrugName !=
     * lDrugName) with both in 0..2 gives signs "+-", rhs 0 and sums -2, -1, 1 and 2, so every
     * unequal pair is emitted.
     */
    public String clauseToRHSMultVars(String clause, ArrayList<Integer[]> vBorders, Integer[] oBorders, calculator calc, parser p) throws ScriptException {


        newClauseMV = "";
        String newClause = "";
        String oprs = "";
        List<String> names = new ArrayList<>();
        List<String> coefs = new ArrayList<>();

        //get var names and coefs

        Pattern pat = Pattern.compile("([0-9]+[\\*])*[a-zA-Z_]+([a-zA-Z0-9]*_*[a-zA-Z0-9]*)*[ ]*");
        Matcher m = pat.matcher(clause);
        while (m.find()) {
            int l = m.start();
            int r = m.end();

            Pattern pat1 = Pattern.compile("[0-9]+[\\*]");
            Matcher m1 = pat1.matcher(clause.substring(l, r));
            // "3*x " splits into coefficient "3" and name "x"; a bare name gets coefficient 1.
            if (m1.find()) {
                coefs.add(clause.substring(l, l + m1.end() - 1));
                names.add(clause.substring(l + m1.end(), r).replace(" ", ""));
            } else {
                coefs.add("1");
                names.add(clause.substring(l, r).replace(" ", ""));
            }


            // Position 0 or 1 (just after the opening parenthesis) is the first term and is
            // positive; later left-side names take the sign two characters before them; the first
            // name right after the operator is negative, and later right-side names take the
            // flipped sign.
            if (l == 0 | l == 1) {
                oprs += "+";
            } else if (l < oBorders[0]) {
                oprs += clause.substring(l - 2, l - 1);
            } else if (l - oBorders[1] > 2) {
                oprs += reverseOpr(clause.substring(l - 2, l - 1));
            } else {
                oprs += "-";
            }
        }

        String opr = clause.substring(oBorders[0], oBorders[1]);

        // Right side minus left side with every name set to 0: the constant the signed sum is
        // compared against.
        Integer rhs = Integer.parseInt(calc.calcRHS(clause));
        int maxRhs = getMaxRhs(names, coefs, oprs, calc, p);

        // Each branch calls evalEqS once per admissible sum; since newClauseMV accumulates, the
        // clause is the union over those sums, with the trailing " | " trimmed.
        if (opr.equals(" = ")) {
            evalEqS(0, rhs, names, coefs, oprs, calc, p);
            if(newClauseMV.length() > 0) {
                newClause = newClauseMV.substring(0, newClauseMV.length() - 3);
            }
        } else if (opr.equals(" >= ")) {
            for (int i = rhs; i < maxRhs + 1; ++i) {
                evalEqS(0, i, names, coefs, oprs, calc, p);
            }
            if(newClauseMV.length() > 0) {
                newClause = newClauseMV.substring(0, newClauseMV.length() - 3);
            }
        } else if (opr.equals(" > ")) {
            for (int i = rhs + 1; i < maxRhs + 1; ++i) {
                evalEqS(0, i, names, coefs, oprs, calc, p);
            }
            if(newClauseMV.length() > 0) {
                newClause = newClauseMV.substring(0, newClauseMV.length() - 3);
            }
        } else if (opr.equals(" <= ")) {
            int minRhs = getMinRhs(names, coefs, oprs, calc, p);
            for (int i = minRhs; i < rhs + 1; ++i) {
                evalEqS(0, i, names, coefs, oprs, calc, p);
            }
            if(newClauseMV.length() > 0) {
                newClause = newClauseMV.substring(0, newClauseMV.length() - 3);
            }
        } else if (opr.equals(" < ")) {
            int minRhs = getMinRhs(names, coefs, oprs, calc, p);
            for (int i = minRhs; i < rhs; ++i) {
                evalEqS(0, i, names, coefs, oprs, calc, p);
            }
            if(newClauseMV.length() > 0) {
                newClause = newClauseMV.substring(0, newClauseMV.length() - 3);
            }
        } else {  // !=
            // Any other operator is treated as !=, enumerating every reachable sum except rhs.
            int minRhs = getMinRhs(names, coefs, oprs, calc, p);
            for (int i = minRhs; i < rhs; ++i) {
                evalEqS(0, i, names, coefs, oprs, calc, p);
            }
            for (int i = rhs + 1; i < maxRhs + 1; ++i) {
                evalEqS(0, i, names, coefs, oprs, calc, p);
            }
            if(newClauseMV.length() > 0) {
                newClause = newClauseMV.substring(0, newClauseMV.length() - 3);
            }
        }

        return newClause;
    }

    /**
     * Positive terms use the upper bound and negative ones the lower bound: signs "+-" with both
     * ranges 0..2 give "+1*2-1*0" = 2.
     */
    public int getMaxRhs(List<String> vars, List<String> coefs, String ops, calculator calc, parser p) throws ScriptException {
        String rhs = "";
        int num;
        for (int i = 0; i < vars.size(); ++i) {
            if (ops.charAt(i) == '+') {
                num = p.getVarUB(vars.get(i));
            } else {
                num = p.getVarLB(vars.get(i));
            }
            rhs += ops.charAt(i) + coefs.get(i) + "*" + Integer.toString(num);
        }
        return calc.calc(rhs);
    }

    /**
     * Mirror of getMaxRhs; the same example gives "+1*0-1*2" = -2.
     */
    public int getMinRhs(List<String> vars, List<String> coefs, String ops, calculator calc, parser p) throws ScriptException {
        String rhs = "";
        int num;
        for (int i = 0; i < vars.size(); ++i) {
            if (ops.charAt(i) == '+') {
                num = p.getVarLB(vars.get(i));
            } else {
                num = p.getVarUB(vars.get(i));
            }
            rhs += ops.charAt(i) + coefs.get(i) + "*" + Integer.toString(num);
        }
        return calc.calc(rhs);
    }

    /**
     * Level depth loops its Var from lb to ub inclusive, storing the value in x; at the leaf the
     * signed sum of all x values is evaluated, and a match appends e.g. (aEnterDrug_1 &
     * aReadDrug_2) | . Cost grows as the product of the range sizes.
     */
    public void evalEqS(int depth, int rhs, List<String> vars, List<String> coefs, String ops, calculator calc, parser p) throws ScriptException {
        //collects every assignment of the vars that satisfies the equation into newClauseMV
        if (depth == vars.size()){
            String clause_tmp = "";
            for (int i = 0; i < vars.size(); ++i) {
                clause_tmp += ops.charAt(i) + coefs.get(i) + "*" + Integer.toString(p.getVarX(vars.get(i)));
            }
            if (calc.calc(clause_tmp) == rhs) {
                newClauseMV += "(";
                for (int i = 0; i < vars.size(); ++i) {
                    newClauseMV += vars.get(i) + "_" + Integer.toString(p.getVarX(vars.get(i))) + " & ";
                }
                newClauseMV = newClauseMV.substring(0, newClauseMV.length() - 3);
                newClauseMV += ") | ";
            }
        } else {
            Var x = p.getVar(vars.get(depth));
            for (int val = x.lb; val < x.ub + 1; ++val) {
                x.x = val;
                evalEqS(depth + 1, rhs, vars, coefs, ops, calc, p); // функция сохраняет в newClauseMV
            }
        }
    }

    public ArrayList<Integer[]> getVarFromClause1(String clause) {
        //returns positions of variables in the clause
        Pattern var = Pattern.compile("[a-zA-Z_]+([a-zA-Z0-9]*_*[a-zA-Z0-9]*)*[ ]*");
        Matcher m = var.matcher(clause);
        ArrayList<Integer[]> res = new ArrayList<>();
        while (m.find()) {
            res.add(new Integer[]{m.start(), m.end()});
        }

        return res;
    }

    /**
     * The alternatives include their spaces, so ' = ' cannot match inside ' <= ' or ' != '; only
     * the first operator is found, and with none start() throws IllegalStateException.
     */
    public Integer[] getOprFromClause(String clause) {
        //returns positions of the operator in the clause
        Pattern opr = Pattern.compile(" = | <= | >= | < | > | != ");
        Matcher m = opr.matcher(clause);
        m.find();
        Integer[] res = {m.start(), m.end()};

        return res;
    }

    /**
     * Names are matched between word boundaries, so with actDone = 2 "aReadDrug = actDone" becomes
     * "aReadDrug = 2" while a longer name containing actDone is kept.
     */
    public String constsToNum(String expr, HashMap<String, Integer> consts) {
        //substitutes values in consts
        for (String ct : consts.keySet()) {
            expr = expr.replaceAll("\\b" + ct + "\\b", Integer.toString(consts.get(ct)));
        }
        return expr;
    }

    /**
     * AND/OR become ' & ' and ' | ', consuming the neighbouring space or parenthesis; '/=' becomes
     * ' != ', NOT becomes '!', &lt; and &gt; entities are decoded, TRUE/FALSE become 1/0 via
     * lookarounds, and runs of spaces collapse so the later single-space patterns match.
     */
    public String replaceOps(String expr) {
        expr = expr
                .replaceAll( "( |\\))(AND|and)( |\\()", " & ")
                .replaceAll("( |\\))(OR|or)( |\\()", " | ")
                .replace("/=", " != " )
                .replaceAll("(^| |=|\\()(NOT|not)($| |\\()", "!")
                .replace("&lt;=", "<=")
                .replace("&gt;=", ">=")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replaceAll("(?<=^| |=|\\(|\\))(TRUE|true)(?=$| |=|\\(|\\))", "1")
                .replaceAll("(?<=^| |=|\\(|\\))(FALSE|false)(?=$| |=|\\(|\\))", "0")
                .replaceAll(" +", " ");
        return expr;
    }

    public String reverseOpr(String opr) {
        HashMap<String, String> rOps = new HashMap<String, String>();
        rOps.put(" < ", " > ");
        rOps.put(" <= ", " >= ");
        rOps.put(" > ", " < ");
        rOps.put(" >= ", " <= ");
        rOps.put("+", "-");
        rOps.put("-", "+");

        return rOps.get(opr);
    }

    /**
     * Single-variable path: each (name op value) clause becomes a disjunction of name_value atoms,
     * rejoined with its connective and no spaces.
     */
    public String exprToBool(String expr, HashMap<String, Var> vars) {
        String[] clauses = expr.split(" & | \\| ");

        String binOps = expr.replaceAll("[^&\\|]", "");

        String newExpr = "";

        int L = binOps.length();
        for (int i = 0; i < L; ++i) {
            newExpr += clauseToBool(clauses[i], vars) + binOps.charAt(i);
        }
        newExpr += clauseToBool(clauses[L], vars);

        return newExpr;
    }

    /**
     * <= and >= are tested before < and >, and != before =, since contains("<") also holds for
     * "<=". E.g. "(x <= 2)" with x in 0..3 gives (x_0|x_1|x_2); an empty range makes the substring
     * call throw, and the = case emits its atom without consulting the bounds.
     */
    public String clauseToBool(String clause, HashMap<String, Var> vars) {
        String newClause = "";
        if (clause.contains("<=")) {
            String[] varVal = clause.split(" <= ");
            String var = varVal[0].substring(1);
            Var x = vars.get(var);
            int max = Integer.parseInt(varVal[1].substring(0, varVal[1].length() - 1));
            for (int i = x.lb; i < max+1; ++i) {
                newClause += var + "_" + Integer.toString(i) + "|";
            }
            newClause = "(" + newClause.substring(0, newClause.length()-1) + ")";
        } else if (clause.contains(">=")) {
            String[] varVal = clause.split(" >= ");
            String var = varVal[0].substring(1);
            Var x = vars.get(var);
            int min = Integer.parseInt(varVal[1].substring(0, varVal[1].length() - 1));
            for (int i = min; i < x.ub+1; ++i) {
                newClause += var + "_" + Integer.toString(i) + "|";
            }
            newClause = "(" + newClause.substring(0, newClause.length()-1) + ")";
        } else if (clause.contains("<")) {
            String[] varVal = clause.split(" < ");
            String var = varVal[0].substring(1);
            Var x = vars.get(var);
            int max = Integer.parseInt(varVal[1].substring(0, varVal[1].length() - 1));
            for (int i = x.lb; i < max; ++i) {
                newClause += var + "_" + Integer.toString(i) + "|";
            }
            newClause = "(" + newClause.substring(0, newClause.length()-1) + ")";
        } else if (clause.contains(">")) {
            String[] varVal = clause.split(" > ");
            String var = varVal[0].substring(1);
            Var x = vars.get(var);
            int min = Integer.parseInt(varVal[1].substring(0, varVal[1].length() - 1));
            for (int i = min + 1; i < x.ub+1; ++i) {
                newClause += var + "_" + Integer.toString(i) + "|";
            }
            newClause = "(" + newClause.substring(0, newClause.length()-1) + ")";
        } else if (clause.contains("!=")) {
            String[] varVal = clause.split(" != ");
            String var = varVal[0].substring(1);
            Var x = vars.get(var);
            int excl = Integer.parseInt(varVal[1].substring(0, varVal[1].length() - 1));
            for (int i = x.lb; i < excl; ++i) {
                newClause += var + "_" + Integer.toString(i) + "|";
            }
            for (int i = excl+1; i < x.ub+1; ++i) {
                newClause += var + "_" + Integer.toString(i) + "|";
            }
            newClause = "(" + newClause.substring(0, newClause.length()-1) + ")";
        } else if (clause.contains("=")) {
            String[] varVal = clause.split(" = ");
            String var = varVal[0].substring(1);
            int val = Integer.parseInt(varVal[1].substring(0, varVal[1].length() - 1));
            newClause = "(" + var + "_" + Integer.toString(val) + ")";
        }

        return newClause;
    }

    public static Expression<String> toExpression(String expr){
        return ExprParser.parse(expr);
    }

    /**
     * Constants must be numbers before toRHS, because every remaining name is looked up as a
     * variable and set to 0 when computing the constant side.
     */
    public Expression<String> transformCond(String cond, parser p) throws ScriptException {
        System.out.println(toRHS(constsToNum(insertTimes(replaceOps(cond)), p.getConsts()), p));

        return RuleSet.toCNF(toExpression(toRHS(constsToNum(insertTimes(replaceOps(cond)), p.getConsts()), p)));
    }

    /**
     * Tokens longer than one character are name_value atoms: the part after the last '_' is the
     * value and the rest, underscores kept, is the name, so "l_x_2" becomes "l_x = 2"; shorter
     * tokens get a space on each side.
     */
    public String toCNForigVars(String cond, parser p) throws ScriptException {
        String[] words = transformCond(cond, p).toLexicographicString().split(" ");
        String expr = "";
        for (String word : words) {
            String newClause = "";
            if (word.length() > 1) {
                String[] parts = word.split("_");
                String num = parts[parts.length - 1];
                for (int i = 0; i < parts.length - 2; i++) {
                    newClause += parts[i] + "_";
                }
                newClause += parts[parts.length - 2] + " = " + parts[parts.length - 1];
            } else {
                newClause = " " + word + " ";
            }
            expr += newClause;
        }
        return expr;
    }


}
