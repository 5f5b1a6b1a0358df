package form.transaction;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class PaymentEntry extends BaseTransaction {

    public PaymentEntry() {
    }

    @Override
    protected boolean canSave() {
        return true;
    }
}
