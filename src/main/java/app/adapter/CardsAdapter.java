/*
 * Shows card records as RecyclerView rows, and the adapter-wide cardType decides what each row
 * holds. Type 10 shows the full card when detailsVisible is 1 and otherwise only the card's type
 * name. Types 30 and 20 show typeName and status as the title, with number, expiry and CVV
 * cleared. Any other cardType returns from bind without touching the row. Each holder picks a
 * language view once, from a stored preference, when it is created.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import com.landadex.wallet.R;
import model.CardDeliveryInfo;

import java.util.List;

public final class  CardsAdapter extends RecyclerView.Adapter {

    public final List<CardDeliveryInfo> cards;
    public final Context context;
    /**
     * Fixed for the adapter's life; bind handles only 10, 20 and 30.
     */
    public final int cardType;
    public CardActionListener listener;

    public CardsAdapter(int cardType, androidx.fragment.app.FragmentActivity context,
                        List<CardDeliveryInfo> cards) {
        this.cards = cards;
        this.cardType = cardType;
        this.context = context;
    }

    // Inflates the item layout and wraps it in a view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {

        View itemViewV = androidx.fragment.app.t0_2.g(parent,
                R.layout.item_card, parent,false);
        return new CardViewHolder(itemViewV);
    }

    // Binds the card at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final CardViewHolder cardViewHolder = ((CardViewHolder) holder);
        String name = null;

        switch (cardType) {

                case 10:
                    // detailsVisible must equal 1 for the full card; any other value falls through
                    // to the name-only layout with the card's cardType text.
                    if(cards.get(position).detailsVisible == 1) {

                        // Splits the number into four 4-digit groups joined by three spaces, so
                        // "1234567812345678" becomes "1234   5678   1234   5678". Fewer than 16
                        // characters throws StringIndexOutOfBoundsException, and anything past the
                        // 16th is dropped.
                        String cardNumber = cards.get(position).cardNumber;
                        String cardNumberFrame1 = cardNumber.substring(0, 4);
                        String cardNumberFrame2 = cardNumber.substring(4, 8);
                        String cardNumberFrame3 = cardNumber.substring(8, 12);
                        String cardNumberFrame4 = cardNumber.substring(12, 16);

                        cardNumber = cardNumberFrame1.concat("   ")
                                .concat(cardNumberFrame2).concat("   ")
                                .concat(cardNumberFrame3).concat("   ")
                                .concat(cardNumberFrame4);

                        cardViewHolder.holderNameText.setText(cards.get(position).holderName);
                        cardViewHolder.cardNumberText.setText(cardNumber);
                        // Forced left-to-right so the digit groups keep their order when the
                        // layout direction is right-to-left.
                        cardViewHolder.cardNumberText
                                .setTextDirection(View.TEXT_DIRECTION_LTR);
                        cardViewHolder.expiryDateText.setText(cards.get(position).expiryDate);
                        cardViewHolder.cardImageView.setImageDrawable(cards.get(position).icon);
                        cardViewHolder.goodThruLayout.setVisibility(View.VISIBLE);

                        // isVirtual 0 hides the CVV section; any other value shows it with the
                        // card's cvv.
                        if(cards.get(position).isVirtual == 0)
                            cardViewHolder.csvLayout.setVisibility(View.GONE);

                        else {
                            cardViewHolder.csvLayout.setVisibility(View.VISIBLE);
                            String cvv = cards.get(position).cvv;
                            cardViewHolder.csvText.setText(cvv);
                        }

                        // Returns before the shared reset below, which would clear the number and
                        // expiry just set.
                        return;
                    }

                    name = cards.get(position).cardType;
                    break;

                case 30:
                    name = cards.get(position).typeName;
                    break;

                case 20:
                    name = cards.get(position).status;
                    break;

                // Unknown card types return without changes, so a recycled holder keeps its
                // previous content.
                default:
                    return;

            }

        // Name-only rows clear the number and expiry and hide both detail sections, so a recycled
        // holder that showed a full card keeps none of its digits.
        cardViewHolder.holderNameText.setText(name);
        cardViewHolder.cardNumberText.setText("");
        cardViewHolder.expiryDateText.setText("");
        cardViewHolder.cardImageView.setImageDrawable(cards.get(position).icon);
        cardViewHolder.goodThruLayout.setVisibility(View.GONE);
        cardViewHolder.csvLayout.setVisibility(View.GONE);

    }

    // Item count
    @Override
    public int getItemCount() {
        return cards.size();
    }

    public interface CardActionListener {

    }

    /**
     * Inner class, so it reads the outer adapter's context when choosing the language view.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        public final CardsAdapter adapter = CardsAdapter.this;

        public final TextView cardNumberText;
        public final TextView expiryDateText;
        public final TextView holderNameText;
        public final TextView csvText;
        public final ImageView cardImageView;
        public final LinearLayout goodThruLayout;
        public final LinearLayout csvLayout;

        public CardViewHolder(View view) {
            super(view);

            cardNumberText  = view.findViewById(R.id.txt_card_number);
            expiryDateText = view.findViewById(R.id.txt_expiry_date);
            holderNameText = view.findViewById(R.id.txt_holder_name);
            csvText = view.findViewById(R.id.txt_csv);
            cardImageView = view.findViewById(R.id.card_image_view);
            goodThruLayout = view.findViewById(R.id.good_thru_layout);
            csvLayout = view.findViewById(R.id.csv_layout);

            View enView = view.findViewById(R.id.en_view);
            View arView = view.findViewById(R.id.ar_view);

            // The whole row gets one ClickDispatcher2 with code 0, the holder and the view, set at
            // creation rather than per bind.
            view.setOnClickListener(
                    new ClickDispatcher2(0, CardViewHolder.this, view)
            );

            // Read once at holder creation, so a language change reaches only holders created
            // afterwards; 0 keeps the English view.
            int language = Prefs.getInt2(context, "prefLanguage");

            // A non-zero language preference shows the Arabic view
            if(language != 0) {

                enView.setVisibility(View.GONE);
                arView.setVisibility(View.VISIBLE);

            } else {

                enView.setVisibility(View.VISIBLE);
                arView.setVisibility(View.GONE);
            }

        }
    }

}
