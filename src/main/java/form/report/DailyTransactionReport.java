package form.report;

/**
 * Screen opened from MainMDI; written under its own issue.
 */
public class DailyTransactionReport extends BaseReport {

    public DailyTransactionReport() {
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
