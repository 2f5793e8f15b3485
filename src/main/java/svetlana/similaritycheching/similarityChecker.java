package svetlana.similaritycheching;

import com.bpodgursky.jbool_expressions.Expression;

import java.util.Set;

public class similarityChecker {
    /**
     * Jaccard index of the two variable sets: shared over union, e.g. 2 shared of 3 and 4 gives
     * 2/5. Two empty sets give 0/0, NaN.
     */
    public float JaccardCoef(Expression expr1, Expression expr2) {
        Set vars1 = expr1.getAllK();    // gets all the variables from the expr1
        Set vars2 = expr2.getAllK();
        // retainAll() removes all the variables in the vars1 which are not equal to vars2 var

        float n = vars1.size();
        float m = vars2.size();

        // retainAll changes the set returned by expr1, so sizes are read first.
        vars1.retainAll(vars2);
        float l = vars1.size();

        return l / (n + m - l);
    }
}
