package form.master;

import form.BaseForm;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class UnitMaster extends BaseForm {

    public UnitMaster() {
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
