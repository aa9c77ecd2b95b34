package unnamed;

/**
 * A heading between groups of a panel menu.
 */
public class SubheadingItem extends BaseBean {
}
