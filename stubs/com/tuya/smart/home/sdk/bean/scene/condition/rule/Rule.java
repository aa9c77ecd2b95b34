// Stand-in for the maker's home SDK (can't be had here): a DP rule of a device condition, as its expression
// [["$dpId", operator, value]].
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Rule implements Serializable {
    private final List<Object> expr = new ArrayList<>();

    Rule(String dp, String operator, Object value) {
        expr.add(new ArrayList<Object>(Arrays.asList("$" + dp, operator, value)));
    }

    public List<Object> getExpr() {
        return expr;
    }
}
