/*
 * One link between a user group and an access code, with a one-letter status, a database-generated
 * ID and audit columns. A new link is stamped with the current user and time and starts with
 * status 'A'. Setters fire bound-property events for bound screens. Equality and hash follow the
 * generated ID, and the display text is the linked access code.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One access code of a user group; status 'A' grants it.
 */
@Entity
@Table(name = "usergroupaccess")
public class Usergroupaccess extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves the ID null until the row is inserted and the database supplies the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "UserGroupAccessID", nullable = false)
    private Integer userGroupAccessID;
    /**
     * Both links are required many-to-one joins; the fields hold the Usergroup and Access
     * entities, stored in their GroupCode and AccessCode columns.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    @JoinColumn(name = "AccessCode", referencedColumnName = "AccessCode", nullable = false)
    @ManyToOne(optional = false)
    private Access accessCode;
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

    public Usergroupaccess() {
        create();
        // Status starts as 'A', so a new link grants its access until it is set otherwise.
        status = 'A';
    }

    public Integer getUserGroupAccessID() {
        return userGroupAccessID;
    }

    public void setUserGroupAccessID(Integer userGroupAccessID) {
        changeSupport.firePropertyChange("userGroupAccessID", this.userGroupAccessID, this.userGroupAccessID = userGroupAccessID);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        changeSupport.firePropertyChange("groupCode", this.groupCode, this.groupCode = groupCode);
    }

    public Access getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(Access accessCode) {
        // Access equals by code, so setting an Access with the same code sends no event.
        changeSupport.firePropertyChange("accessCode", this.accessCode, this.accessCode = accessCode);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        // The char widens to int here, so listeners receive the old and new status as Integer
        // values.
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
        // Before insertion the ID is null, so every unsaved link hashes to 0 and equals every
        // other unsaved link, even one for a different group or code; distinct unsaved links
        // therefore collapse into one in a hash set.
        return userGroupAccessID != null ? userGroupAccessID.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroupaccess)) {
            return false;
        }
        Usergroupaccess other = (Usergroupaccess) object;
        return userGroupAccessID == null ? other.userGroupAccessID == null : userGroupAccessID.equals(other.userGroupAccessID);
    }

    @Override
    public String toString() {
        // String.valueOf gives "null" when no access is set; otherwise it gives the access code
        // through Access.toString.
        return String.valueOf(accessCode);
    }

    @Override
    public Object getPrimarykey() {
        return userGroupAccessID;
    }

    @Override
    public String getSaveError() {
        // No field is checked here, so any link passes.
        return msgNoError();
    }
}
