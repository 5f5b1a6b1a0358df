package form.transaction;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class ContractEntry extends BaseTransaction {

    public ContractEntry() {
    }

    @Override
    protected boolean canSave() {
        return true;
    }
}
