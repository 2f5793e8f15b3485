/*
 * Sample run: registers constants and variables whose bounds are given as integers or constant
 * names, resolves them, then converts a three-clause precondition to CNF and prints the atoms as
 * name = value.
 */
package svetlana.similaritycheching;

import javax.script.ScriptException;

public class checker {
    public static void main(String args[]) throws ScriptException {
        parser p = new parser();
        p.addConst("actReady", 0);
        p.addConst("actExecuting", 1);
        p.addConst("actDone", 2);
        p.addConst("Nothing", 0);
        p.addConst("SomethingIncorrect", 1);
        p.addConst("SomethingCorrect", 2);
        p.addVar("aEnterDrug", 0, 2);
        p.addVar("aReadDrug", "actReady", "actDone");
        p.addVar("iDrugName", "Nothing", "SomethingCorrect");
        p.addVar("lDrugName", "Nothing", "SomethingCorrect");
        p.addConst("Bloooob", 2);
        p.addVar("lPoop", "Nothing", "SomethingCorrect");
        // Constants are resolved before variables because evalVars looks bounds up among the
        // resolved constants.
        p.evalConsts();
        p.evalVars();

        String precond1;

        precond1 = "(aEnterDrug = actExecuting) & (aReadDrug = actDone) & (iDrugName != lDrugName)";

        boolTransformer to_bool = new boolTransformer();
        to_bool.transformCond(precond1, p);

        String exprCNF = to_bool.toCNForigVars(precond1, p);

        System.out.println(exprCNF);
    }
}
