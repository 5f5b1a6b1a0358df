/*
 * A company record keyed by a caller-assigned code, with a name, a one-letter status and audit
 * columns. A new Company is stamped with the current user and time and starts active. Setters fire
 * bound-property events so bound screens follow edits, and getSaveError names the first missing
 * required value before a save. Equality and hash follow the code, while the text shown for a
 * company is its name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A company that owns buildings.
 */
@Entity
@Table(name = "company")
public class Company extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CompanyCode", nullable = false, length = 15)
    private String companyCode;
    @Column(name = "CompanyName", length = 75)
    private String companyName;
    /**
     * Status holds a one-letter code; StatusConverter maps 'A' and 'I' to their labels.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    public Company() {
        // create() reads the logged-in user through the audit setters, so it also runs each time
        // the provider builds an instance; for a loaded row, the stored field values then replace
        // these defaults.
        create();
        status = 'A';
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        changeSupport.firePropertyChange("companyCode", this.companyCode, this.companyCode = companyCode);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        changeSupport.firePropertyChange("companyName", this.companyName, this.companyName = companyName);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        // The char widens to int, so the int overload of firePropertyChange is chosen and
        // listeners receive the old and new codes as Integer values.
        changeSupport.firePropertyChange("status", this.status, this.status = status);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        changeSupport.firePropertyChange("createdID", this.createdID, this.createdID = createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        changeSupport.firePropertyChange("createdDate", this.createdDate, this.createdDate = createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        changeSupport.firePropertyChange("updatedID", this.updatedID, this.updatedID = updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        changeSupport.firePropertyChange("updatedDate", this.updatedDate, this.updatedDate = updatedDate);
    }

    @Override
    public int hashCode() {
        // Two unsaved companies with no code are equal, and both hash to 0.
        return companyCode != null ? companyCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Company)) {
            return false;
        }
        Company other = (Company) object;
        return companyCode == null ? other.companyCode == null : companyCode.equals(other.companyCode);
    }

    @Override
    public String toString() {
        // A company with no name yet has null as its text.
        return companyName;
    }

    @Override
    public Object getPrimarykey() {
        return companyCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in order and the first failure wins: with neither code nor name, only "Code
        // is required." comes back. An empty string fails like null, but a string of spaces
        // passes.
        if (companyCode == null || companyCode.isEmpty()) {
            return msgValueRequired("Code");
        } else if (companyName == null || companyName.isEmpty()) {
            return msgValueRequired("Name");
        }
        return msgNoError();
    }
}
