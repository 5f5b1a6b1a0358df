/*
 * Holds the last number issued for one prefix, keyed by the prefix itself. A new Series is stamped
 * with the current user and time and starts at 0. Setters fire bound-property events, and
 * getSaveError rejects a missing prefix or a negative counter. Equality, hash and text all follow
 * the prefix.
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
 * The counter of one series prefix: the last number given out.
 */
@Entity
@Table(name = "series")
public class Series extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "Prefix", nullable = false, length = 30)
    private String prefix;
    /**
     * Starts at 0, the default for an unset int field.
     */
    @Basic(optional = false)
    @Column(name = "LastNo", nullable = false)
    private int lastNo;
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

    public Series() {
        // Stamps the creator and date through the audit setters, reading the logged-in user;
        // loaded rows have their stored values written over these.
        create();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        changeSupport.firePropertyChange("prefix", this.prefix, this.prefix = prefix);
    }

    public int getLastNo() {
        return lastNo;
    }

    public void setLastNo(int lastNo) {
        // Both values are ints, so the int overload fires and listeners see Integer values; no
        // event is sent when the number is unchanged.
        changeSupport.firePropertyChange("lastNo", this.lastNo, this.lastNo = lastNo);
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
        // A Series without a prefix hashes to 0 and equals any other Series without one.
        return prefix != null ? prefix.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        return prefix == null ? other.prefix == null : prefix.equals(other.prefix);
    }

    @Override
    public String toString() {
        // The prefix doubles as the display text, so the text is null until a prefix is set.
        return prefix;
    }

    @Override
    public Object getPrimarykey() {
        return prefix;
    }

    @Override
    public String getSaveError() {
        // The first failing check wins. A prefix of "" fails like null; a lastNo of 0 passes,
        // while -1 gives "Last No. cannot be negative."
        if (prefix == null || prefix.isEmpty()) {
            return msgValueRequired("Prefix");
        } else if (lastNo < 0) {
            return msgValueCannotBeNegative("Last No.");
        }
        return msgNoError();
    }
}
