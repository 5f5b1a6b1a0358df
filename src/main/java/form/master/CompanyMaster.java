package form.master;

import form.BaseForm;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class CompanyMaster extends BaseForm {

    public CompanyMaster() {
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
