package form.report;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class ContractEnd extends BaseReport {

    public ContractEnd() {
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
