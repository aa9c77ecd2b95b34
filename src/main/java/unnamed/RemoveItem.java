package unnamed;

/**
 * The row that removes the device.
 */
public class RemoveItem extends BaseBean {
}
