// Stand-in for the maker's home SDK (can't be had here): a DP equals the value.
package com.tuya.smart.home.sdk.bean.scene.condition.rule;

public class EnumRule extends Rule {
    private EnumRule(String dp, String value) {
        super(dp, "==", value);
    }

    public static EnumRule newInstance(String dp, String value) {
        return new EnumRule(dp, value);
    }
}
