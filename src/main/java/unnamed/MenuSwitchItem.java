package unnamed;

/**
 * A switch row of a panel menu.
 */
public class MenuSwitchItem extends BaseBean {
    private boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
