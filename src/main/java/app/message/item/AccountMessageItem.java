package app.message.item;

/**
 * Type 4 item. Its constructor passes null to the base constructor, which dereferences the
 * message, so creating one throws.
 */
public class AccountMessageItem extends BaseMessageItem {
    @Override
    public int getType() {
        return 4;
    }

    protected AccountMessageItem() {
        super(null);
    }
}
