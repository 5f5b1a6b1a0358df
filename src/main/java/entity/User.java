/*
 * A user account keyed by its login code and linked to exactly one user group, with a name,
 * password, folder, one-letter status and audit columns. A new User is stamped with the current
 * user and time and starts active. Setters fire bound-property events so bound screens follow
 * edits. Equality and hash follow the code, the display text is the user name, and getSaveError
 * demands a code and a group before a save.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A user account: its login, password, group and working folder.
 */
@Entity
@Table(name = "user")
public class User extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    @Column(name = "UserName", length = 75)
    private String userName;
    @Column(name = "Password", length = 45)
    private String password;
    /**
     * The group is a required many-to-one link stored in the GroupCode column; the field holds the
     * Usergroup entity, not the code string.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    /**
     * No length is given, so JPA's default length of 255 applies to the column.
     */
    @Column(name = "Folder")
    private String folder;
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

    public User() {
        // create() reads the logged-in user, so a User built while nobody is logged in gets a null
        // creator; status 'A' marks the account active until it is changed.
        create();
        status = 'A';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        changeSupport.firePropertyChange("userCode", this.userCode, this.userCode = userCode);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        changeSupport.firePropertyChange("userName", this.userName, this.userName = userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        changeSupport.firePropertyChange("password", this.password, this.password = password);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        // The event carries the old and new Usergroup objects. Because PropertyChangeSupport
        // compares them with equals, and Usergroup equals by code, setting a group with the same
        // code again sends no event.
        changeSupport.firePropertyChange("groupCode", this.groupCode, this.groupCode = groupCode);
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        changeSupport.firePropertyChange("folder", this.folder, this.folder = folder);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        // The char widens to int, so listeners receive the old and new status as Integer values
        // rather than as Characters.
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
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        return userCode == null ? other.userCode == null : userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // The display text is the user name, so an account with only a code shows as null.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        // The first failing check wins: with no code and no group, only "User Code is required."
        // comes back. Name, password and folder may all be empty.
        if (userCode == null || userCode.isEmpty()) {
            return msgValueRequired("User Code");
        } else if (groupCode == null) {
            return msgValueRequired("User Group");
        }
        return msgNoError();
    }
}
