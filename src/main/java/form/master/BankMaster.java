/*
 * Lists banks whose code or name contains the search text, ordered by code, and shows the selected
 * bank in a BankPanel.
 */
package form.master;

import entity.Bank;

import panel.BankPanel;

/**
 * Masters > Bank.
 */
public class BankMaster extends MasterForm {

    public BankMaster() {
        // Columns: code, name, branch and status; the query's :search is used twice, so either
        // field may match.
        super(Bank.class, "SELECT b FROM Bank b WHERE b.bankCode LIKE :search OR b.bankName LIKE :search ORDER BY b.bankCode",
                new String[][] {{"bankCode", "Code"}, {"bankName", "Name"}, {"branch", "Branch"}, {"status", "Status"}},
                new BankPanel());
    }
}
