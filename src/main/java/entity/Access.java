/*
 * An access code record, keyed by the code itself, with the audit columns every entity carries.
 * Setters fire bound-property events through the inherited change support, so bound screens follow
 * edits. Equality, hash and text all come from the code. Unlike most entities here it has no
 * constructor, so a new Access is not audit-stamped until create() is called.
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
 * An access code, the right a menu item or a screen's button checks.
 */
@Entity
@Table(name = "access")
public class Access extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The code is the primary key, assigned by the caller rather than generated, and is at most
     * 100 characters.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "AccessCode", nullable = false, length = 100)
    private String accessCode;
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


    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        // The old value is read before the assignment inside the argument list runs, so listeners
        // get both old and new values; PropertyChangeSupport sends nothing when the two are equal
        // and non-null.
        changeSupport.firePropertyChange("accessCode", this.accessCode, this.accessCode = accessCode);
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
        // Hash and equality use only the code, so two Access objects with the same code count as
        // one set member whatever their audit fields hold.
        return accessCode != null ? accessCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Access)) {
            return false;
        }
        Access other = (Access) object;
        return accessCode == null ? other.accessCode == null : accessCode.equals(other.accessCode);
    }

    @Override
    public String toString() {
        return accessCode;
    }

    @Override
    public Object getPrimarykey() {
        return accessCode;
    }

    @Override
    public String getSaveError() {
        // Any code passes this check, even a null one.
        return msgNoError();
    }
}
