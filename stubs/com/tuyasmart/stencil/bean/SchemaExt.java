// Stand-in for the maker's stencil bean (can't be had here): the extra schema of a DP (its input type:
// "nearby", "sun", "afterRule", ...).
package com.tuyasmart.stencil.bean;

import java.io.Serializable;

public class SchemaExt implements Serializable {
    public String id;
    public String inputType;
}
