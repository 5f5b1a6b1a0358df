package form.master;

import form.BaseForm;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class UserMaster extends BaseForm {

    public UserMaster() {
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
