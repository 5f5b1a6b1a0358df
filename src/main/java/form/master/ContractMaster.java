package form.master;

import form.BaseForm;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class ContractMaster extends BaseForm {

    public ContractMaster() {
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
