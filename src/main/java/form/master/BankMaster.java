package form.master;

import form.BaseForm;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class BankMaster extends BaseForm {

    public BankMaster() {
    }

    @Override
    protected boolean canSave() {
        return true;
    }

    @Override
    protected boolean canDelete() {
        return true;
    }
}
