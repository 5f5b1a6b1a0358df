/*
 * One row recording the installed database version, keyed by a database-generated identity. The
 * no-argument constructor leaves the audit fields empty, while System(true) stamps them for a row
 * built in code. Setters fire bound-property events, and the text of the row is its version.
 * Inside the entity package the simple name System means this class, so java.lang.System has to be
 * written out in full there.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The installed database version, one row.
 */
@Entity
@Table(name = "system")
public class System extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves the ID null until the row is inserted and the database supplies its value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SystemID", nullable = false)
    private Integer systemID;
    @Basic(optional = false)
    @Column(name = "Version", nullable = false, length = 15)
    private String version;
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

    /**
     * Does not read the logged-in user, and leaves the audit fields unset.
     */
    public System() {
    }

    /**
     * A new row, stamped with its creator when create is true.
     */
    public System(boolean create) {
        if (create) {
            create();
        }
    }

    public Integer getSystemID() {
        return systemID;
    }

    public void setSystemID(Integer systemID) {
        changeSupport.firePropertyChange("systemID", this.systemID, this.systemID = systemID);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        // Fires only when the version actually changes, since PropertyChangeSupport drops events
        // whose old and new values are equal and non-null.
        changeSupport.firePropertyChange("version", this.version, this.version = version);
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
        // Before insertion the ID is null, so every unsaved System hashes to 0 and equals every
        // other unsaved one.
        return systemID != null ? systemID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        return systemID == null ? other.systemID == null : systemID.equals(other.systemID);
    }

    @Override
    public String toString() {
        // Shows the version string, which is null until set.
        return version;
    }

    @Override
    public Object getPrimarykey() {
        return systemID;
    }

    @Override
    public String getSaveError() {
        // No field is checked, so any row passes.
        return msgNoError();
    }
}
