// Stand-in for the maker's home SDK (can't be had here): a DP equals the value.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class BoolRule extends Rule {
    private BoolRule(String dp, boolean value) {
        super(dp, "==", value);
    }

    public static BoolRule newInstance(String dp, boolean value) {
        return new BoolRule(dp, value);
    }
}
