package app.message.item;

/**
 * Type 3 item; passing null to the base constructor makes creating one throw.
 */
public class GuideMessageItem extends BaseMessageItem{
    @Override
    public int getType() {
        return 3;
    }

    protected GuideMessageItem() {
        super(null);
    }
}
