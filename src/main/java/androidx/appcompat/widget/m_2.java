package androidx.appcompat.widget;

/**
 * A pair of texts the log-in keeps per account: b is the account number, c the client's name.
 */
public final class m_2 {
    public final int kind;
    public String b;
    public String c;

    public m_2(int kind) {
        this.kind = kind;
    }
}
