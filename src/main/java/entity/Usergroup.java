/*
 * A user group keyed by its code, with a name and audit columns. A new group is stamped with the
 * current user and time, and setters fire bound-property events. Equality and hash follow the
 * code, and the display text is the group name. User and Usergroupaccess both refer to a group
 * through this entity, so its code is the key they join on.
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
 * A group of users; its rights are its Usergroupaccess rows.
 */
@Entity
@Table(name = "usergroup")
public class Usergroup extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The code is assigned by the caller, is at most 15 characters, and is the column that the
     * GroupCode joins of User and Usergroupaccess reference.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "GroupCode", nullable = false, length = 15)
    private String groupCode;
    @Column(name = "GroupName", length = 45)
    private String groupName;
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

    public Usergroup() {
        // Stamps the creator and date from the logged-in user, or a null creator when nobody is
        // logged in; loaded rows get their stored values instead.
        create();
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        changeSupport.firePropertyChange("groupCode", this.groupCode, this.groupCode = groupCode);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        changeSupport.firePropertyChange("groupName", this.groupName, this.groupName = groupName);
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
        // Equal codes make equal groups, which also lets PropertyChangeSupport skip the event when
        // a User or Usergroupaccess is given a group with the same code.
        return groupCode != null ? groupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroup)) {
            return false;
        }
        Usergroup other = (Usergroup) object;
        return groupCode == null ? other.groupCode == null : groupCode.equals(other.groupCode);
    }

    @Override
    public String toString() {
        // The display text is the group name, which is null until set.
        return groupName;
    }

    @Override
    public Object getPrimarykey() {
        return groupCode;
    }

    @Override
    public String getSaveError() {
        // Only the code is checked: an empty or null code gives "Group Code is required.", while a
        // missing name passes.
        if (groupCode == null || groupCode.isEmpty()) {
            return msgValueRequired("Group Code");
        }
        return msgNoError();
    }
}
