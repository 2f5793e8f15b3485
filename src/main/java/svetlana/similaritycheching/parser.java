/*
 * Keeps the symbol tables used by the transformer: integer constants, constants defined by
 * expressions, variables with integer bounds and variables whose bounds are still names or
 * literals. Callers add entries, then call evalConsts and evalVars in that order to resolve
 * everything into consts and vars; getters then expose the resolved tables and per-variable bounds
 * and current values.
 */
package svetlana.similaritycheching;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class parser {

    private final HashMap<String, Integer> consts = new HashMap<>();
    private final HashMap<String, String> constructs = new HashMap<>();
    private final HashMap<String, Var> vars = new HashMap<>();
    private final HashMap<String, String[]> vars_to_eval = new HashMap<>();

    public void addConst(String name, String construct) {
        constructs.put(name, construct);
    }
    public void addConst(String name, Integer val) {
        consts.put(name, val);
    }
    public void addVar(String name, int l, int u) {
        Var x = new Var(name, l, u);
        vars.put(name, x);
    }
    public void addVar(String name, String l, String u) {
        vars_to_eval.put(name, new String[]{l, u});
    }
    public void addVar(Var var) { vars.put(var.name, var); }

    /**
     * Repeats passes until every construct resolves: each pass substitutes known constant values
     * into a copy of the construct and, once no name remains, evaluates it with JavaScript and
     * moves it into consts. A construct may depend on another construct resolved in an earlier
     * pass, but every name it uses must eventually be a constant, or the outer loop never ends.
     */
    public void evalConsts() throws ScriptException {
        while(!constructs.isEmpty()) {
            Iterator<String> it = constructs.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String construct = constructs.get(key);
                Pattern c = Pattern.compile("[a-zA-Z_]+([a-zA-Z0-9]*_*[a-zA-Z0-9]*)*");
                Matcher m = c.matcher(construct);
                while (m.find()) {
                    String res = m.group();
                    if (consts.get(res) != null) {
                        construct = construct.replaceAll("\\b" + res + "\\b", Integer.toString(consts.get(res)));
                    }
                }
                if (!c.matcher(construct).find()) {
                    ScriptEngineManager manager = new ScriptEngineManager();
                    ScriptEngine engine = manager.getEngineByName("JavaScript");
                    consts.put(key, (Integer) engine.eval(construct));
                    it.remove();
                }
            }
        }
    }

    /**
     * Each bound is parsed if numeric, otherwise looked up in consts by exact name, defaulting to
     * 0 if absent; the smaller becomes lb and the larger ub, so the pair's order does not matter.
     * E.g. ("actReady", "actDone") with values 0 and 2 gives Var(0, 2).
     */
    public void evalVars() {
        Iterator<String> i = vars_to_eval.keySet().iterator();
        while(i.hasNext()) {
            String name = i.next();
            String[] vals = vars_to_eval.get(name);
            int min = 9999999;
            int max = -9999999;
            for(String val: vals) {
                int intValue = 0;
                if(!isInt(val)) {
                    for (Map.Entry<String, Integer> entry : consts.entrySet()) {
                        if(entry.getKey().equals(val)) {
                            intValue = entry.getValue();
                            break;
                        }
                    }
                } else {
                    intValue = Integer.parseInt(val);
                }
                if(intValue < min) {
                    min = intValue;
                }
                if(intValue > max) {
                    max = intValue;
                }
            }
            addVar(name, min, max);
            i.remove();
        }
    }

    public static boolean isInt(String strNum) {
        if (strNum == null) {
            return false;
        }
        try {
            Integer.parseInt(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public HashMap<String, Integer> getConsts() { return consts; }

    public HashMap<String, Var> getVars() { return vars; }

    /**
     * Returns the stored Var itself, so writes to its x during enumeration are seen by getVarX.
     */
    public Var getVar(String name) { return vars.get(name); }
    public int getVarLB(String name) { System.out.println(name); return vars.get(name).lb; }

    public int getVarUB(String name) { return vars.get(name).ub; }
    public int getVarX(String name) { return vars.get(name).x; }

}
