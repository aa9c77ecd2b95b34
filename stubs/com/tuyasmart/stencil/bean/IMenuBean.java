// Stand-in for the maker's app-framework menu bean (can't be had here): one menu row's data.
package com.tuyasmart.stencil.bean;

public class IMenuBean extends BaseMenuBean {
    private String subTitle;
    private int subTitleColor = -1;
    private String click;
    private String target;
    private String needToken;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getNeedToken() {
        return needToken;
    }

    public void setNeedToken(String needToken) {
        this.needToken = needToken;
    }

    public boolean isClick() {
        return "1".equals(click);
    }
}
