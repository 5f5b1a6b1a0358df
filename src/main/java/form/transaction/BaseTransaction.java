package form.transaction;

import form.BaseForm;

/**
 * Base of the transaction screens; a transaction is deleted only where its screen allows it.
 */
public abstract class BaseTransaction extends BaseForm {

    @Override
    protected boolean canDelete() {
        // A screen that allows deleting overrides this to return true.
        return false;
    }
}
