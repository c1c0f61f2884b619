package models;

import java.io.Serializable;

/**
 * A voucher product of a voucher group. A list of them is handed to the buy screen in an
 * Intent extra.
 */
public class VoucherItem implements Serializable {
    public String id;
    public String name;
    public String groupId;
    public String groupName;
    public String logo;
    public String sellPrice;
}
