// Stand-in for the maker's home SDK (can't be had here): a DP is less than, equal to or greater than the value.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class ValueRule extends Rule {
    private ValueRule(String dp, String operator, int value) {
        super(dp, operator, value);
    }

    public static ValueRule newInstance(String dp, String operator, int value) {
        return new ValueRule(dp, operator, value);
    }
}
