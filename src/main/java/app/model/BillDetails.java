package app.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One bill of a payee: the amounts from the due-payments or open-bills reply, the payee and
 * vendor it belongs to and the account that pays it.
 */
public class BillDetails {
    public String id;
    public String payeeId;
    public String payeeName;
    public String payeeRef;
    public String payeeReference;
    public String nickName;
    public String nickNameSuffix;
    public String field;
    public boolean flag;
    public String mainFieldValue;
    public String serviceName;
    public String vendorName;
    public String vendorNumber;
    public String vendorReference;
    public String vendorLogo;
    public String vendorImageUrl;
    public String reference;
    public String queryReference;
    public String invoiceNumber;
    public String billingCycle;
    public String billType;
    public String paymentType;
    public String currency;
    public String currencyCode;
    public String totalAmount;
    public String minDueAmount;
    public String maxDueAmount;
    public String minAmount;
    public String maxAmount;
    public String dueAmount;
    public String invoiceAmount;
    public boolean openAmount;
    public String amountDue;
    public String amount;
    public String commission;
    public double fee;
    public double amountLimit;
    public String overdue;
    public boolean partialAllowed;
    public boolean amountEditable;
    public boolean allowAmountEdit;
    public boolean amountAdjustable;
    public boolean amountFixed;
    public boolean fixedAmount;
    public boolean unlimitedAmount;
    public boolean payMinAmount;
    public boolean hasQueryCommission;
    public boolean detailsLoaded;
    public boolean expanded;
    public boolean isNew;
    public String balanceLabel;
    public String fromAccountLabel;
    public String fromAccount;
    public String sourceAccount;
    public String accountNumber;
    public double availableBalance;
    public ArrayList<HashMap<String, String>> extraDetails;
    public int extraDetailsCount;
    public ArrayList<HashMap<String, String>> additionalInfo;
    public int additionalInfoCount;
}
