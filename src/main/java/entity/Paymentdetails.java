/*
 * Persistent line of a payment summary recording how an amount was paid (type, bank, check number,
 * deposit date) together with creator and updater fields. Setters fire property-change events
 * through the inherited changeSupport. setPaymentType clears bank, deposit date and check number
 * when they no longer apply, and setAmount also fires actualTotalPaid on the parent summary, so
 * paymentNo must be set before the amount changes. getSaveError checks the fields the chosen type
 * requires.
 */
package entity;

import java.beans.PropertyChangeListener;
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
import javax.persistence.Transient;

@Entity
@Table(name = "paymentdetails")

public class Paymentdetails  extends BaseEntity implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentDetailsID", nullable = false)
    private Long paymentDetailsID;
    @Column(name = "PaymentType", nullable = false)
    private char paymentType; // M-Cash C-Check O-Online
    @JoinColumn(name = "BankCode", referencedColumnName = "bankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    @Basic(optional = false)
    @Column(name = "Amount", nullable = false)
    private double amount;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;

    /**
     * Unlike Payment, no defaults are applied: paymentType stays 0 and amount 0.0, so getSaveError
     * reports the type as missing until one is set.
     */
    public Paymentdetails() {
        create();
    }


    public Long getPaymentDetailsID() {
        return paymentDetailsID;
    }

    public void setPaymentDetailsID(Long paymentDetailsID) {
        Long oldPaymentDetailsID =  this.paymentDetailsID;
        this.paymentDetailsID = paymentDetailsID;
        changeSupport.firePropertyChange("paymentDetailsID",oldPaymentDetailsID,paymentDetailsID);
    }

    public char getPaymentType() {
        return paymentType;
    }

    /**
     * Clearing runs after the type event, and each cleared field fires its own event. For example,
     * switching from 'C' to 'O' clears only checkNo, while switching to 'M' clears bank, deposit
     * date and check number.
     */
    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType",oldPaymentType,paymentType);
        if(paymentType != 'C' && paymentType != 'O') {
            setBankCode(null);
            setDepositDate(null);
        }
        if(paymentType != 'C') {
            setCheckNo(null);
        }
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        Bank oldBankCode =  this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode",oldBankCode,bankCode);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        String oldcheckNo =  this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo",oldcheckNo,checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        Date oldDepositDate =  this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate",oldDepositDate,depositDate);
    }

    public double getAmount() {
        return amount;
    }

    /**
     * paymentNo must be non-null or this throws NullPointerException; the summary's
     * actualTotalPaid is read before assignment so its event carries the previous value.
     */
    public void setAmount(double amount) {
        double oldAmount =  this.amount;
        double oldActualPaid = paymentNo.getActualTotalPaid();
        this.amount = amount;
        changeSupport.firePropertyChange("amount",oldAmount,amount);
        paymentNo.changeSupport.firePropertyChange("actualTotalPaid",oldActualPaid,paymentNo.getActualTotalPaid());

    }

    public String getCreatedID() {
        return createdID;
    }

    public void setCreatedID(String createdID) {
        String oldCreatedID =  this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID",oldCreatedID,createdID);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate =  this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate",oldCreatedDate,createdDate);
    }

    public String getUpdatedID() {
        return updatedID;
    }

    public void setUpdatedID(String updatedID) {
        String oldUpdatedID =  this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID",oldUpdatedID,updatedID);
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate =  this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate",oldUpdatedDate,updatedDate);
    }

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo =  this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo",oldPaymentNo,paymentNo);
    }

    /**
     * Only the parent summary is hashed, so all lines of one summary share a hash; equals also
     * requires the same summary, which keeps the two consistent.
     */
    public int hashCode() {
        int hash = 0;
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    /**
     * Details equal only when ID and summary match; an unsaved entry (no ID yet) equals only
     * itself, so removing one line never takes another line of the same summary.
     */
    public boolean equals(Object object) {
        if (!(object instanceof Paymentdetails)) {
            return false;
        }
        Paymentdetails other = (Paymentdetails) object;
        if ((this.paymentDetailsID == null && other.paymentDetailsID != null) || (this.paymentDetailsID != null && !this.paymentDetailsID.equals(other.paymentDetailsID))) {
            return false;
        }
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        if(paymentDetailsID == null && this != other){
            return false;
        }
        return true;
    }

    /**
     * The text names the parent summary, so lines of the same summary print identically.
     */
    public String toString() {
        return "entity.Paymentsummary[ paymentNo=" + paymentNo + " ]";
    }

    /**
     * Returns the parent summary rather than paymentDetailsID.
     */
    public Object getPrimarykey() {
        return paymentNo;
    }

    /**
     * Types 'M', '1' and '2' skip all further checks. Any other nonzero type, including 'O', needs
     * a bank and then a deposit date; 'C' additionally needs a non-empty check number, checked
     * between the two. For example, 'C' with a bank and an empty check number returns the "Check
     * No." message.
     */
    public String getSaveError() {
        if (paymentType == 0) {
            return msgValueRequired("Payment Type");
        }

        if (paymentType != 'M') {
            if (paymentType != '1') {
                if (paymentType != '2') {
                    if (bankCode == null) {
                        return msgValueRequired("Bank");
                    }
                    if(paymentType == 'C'){
                        if(checkNo==null ||checkNo.isEmpty()){
                            return msgValueRequired("Check No.");
                        }
                    }
                    if (depositDate == null) {
                        return msgValueRequired("Deposit Date");
                    }
                }

            }

        }
        return msgNoError();
    }

    /**
     * Registration goes straight to changeSupport, so a listener receives every event fired by
     * these setters.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
