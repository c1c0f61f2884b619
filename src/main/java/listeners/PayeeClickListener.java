package listeners;

/** The buttons of an approved payee row; each gets the row's position. */
public interface PayeeClickListener {
    void onEditButtonClick(int position);

    void onHistoryButtonClick(int position);

    void onPayButtonClick(int position);
}
