package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

import javax.persistence.Transient;

/**
 * Base of every entity: property change support for the bindings, the audit fields that
 * create() and update() stamp with the logged-in user, and the save-error messages.
 */
public abstract class BaseEntity {
    @Transient
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Stamps the creator and the creation date.
     */
    public void create() {
        // With nobody logged in, the creator stays null instead of failing.
        setCreatedID(LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserCode());
        setCreatedDate(new Date());
    }

    /**
     * Stamps the last updater and the update date.
     */
    public void update() {
        setUpdatedID(LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserCode());
        setUpdatedDate(new Date());
    }

    public abstract Object getPrimarykey();

    /**
     * The first reason the entity cannot be saved, or null when it can.
     */
    public abstract String getSaveError();

    /**
     * The first save error among the children, or null when none has one.
     */
    public String getSaveError(List children) {
        // A null list counts as no children.
        if (children != null) {
            for (Object child : children) {
                // Each child must be a BaseEntity; the first error wins and later children go
                // unchecked.
                String error = ((BaseEntity) child).getSaveError();
                if (error != null) {
                    return error;
                }
            }
        }
        return msgNoError();
    }

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);

    public String msgValueRequired(String field) {
        return field + " is required.";
    }

    public String msgValueCannotBeZero(String field) {
        return field + " cannot be zero.";
    }

    public String msgValueCannotBeNegative(String field) {
        return field + " cannot be negative.";
    }

    public String msgStringMustBeAtLeast(String field, String length) {
        return field + " must be at least " + length + " characters.";
    }

    public String msgNoError() {
        // Null is the "can be saved" result every getSaveError returns.
        return null;
    }

    public static double round2(double value) {
        // Half up to two decimals as Math.round does: 12.3456 gives 1234.56, rounded to 1235, so
        // 12.35.
        return Math.round(value * 100) / 100.0;
    }
}
