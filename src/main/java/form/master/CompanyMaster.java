/*
 * Lists companies whose code or name contains the search text, ordered by code, and shows the
 * selected one in a CompanyPanel.
 */
package form.master;

import entity.Company;

import panel.CompanyPanel;

/**
 * Masters > Company.
 */
public class CompanyMaster extends MasterForm {

    public CompanyMaster() {
        // The three columns read companyCode, companyName and status from each Company row.
        super(Company.class, "SELECT c FROM Company c WHERE c.companyCode LIKE :search OR c.companyName LIKE :search ORDER BY c.companyCode",
                new String[][] {{"companyCode", "Code"}, {"companyName", "Name"}, {"status", "Status"}},
                new CompanyPanel());
    }
}
