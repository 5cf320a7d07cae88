/*
 * Shows the consensus picks as a list, one row per wager type, with the chosen horse's saddle
 * number, name, payout and live odds. The row position decides the wager type: onBindViewHolder
 * maps it to a WagerTypeEnum label and row layout, then calls addHorses to fill in the horse
 * details. Each ViewHolder keeps the HorseRaceJson it was last bound to. Its click listener reads
 * that field at click time and passes it to the callback set through setOnHorseSelected.
 * updateDataSet replaces the whole list and redraws every row.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevik.trackwiz.Helpers.Enums.WagerDesc;
import com.norbevik.trackwiz.Helpers.Enums.WagerTypeEnum;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.Helpers.ViewHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseRaceJson;

import java.util.ArrayList;
import java.util.List;

public class ConsensusBetsAdapter extends RecyclerView.Adapter<ConsensusBetsAdapter.ViewHolder> {

    /**
     * Rows are shown in list order, and a row's index, not its contents, picks the wager label; it
     * is replaced as a whole by updateDataSet.
     */
    private List<HorseRaceJson> mList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder; addHorses reads resources through it, so it
     * relies on a holder having been created first.
     */
    private Context mContext = null;
    private ConsensusHorseSelectedInterface mCallback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_consensusbets, parent, false);
        mContext = parent.getContext();
        ViewHolder vh = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // The holder's bet field is read when the click happens, not when the listener
                    // is made, so a recycled row reports the horse it currently shows; unbound
                    // rows report nothing.
                    if (vh != null && mCallback != null) {
                        if (vh.consensusTipSheetBetJson != null)
                            mCallback.onConsensusHorseSelected(vh.consensusTipSheetBetJson);

                    }
                }

            }
        });
        return vh;


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (mList != null && position < mList.size()) {
                holder.consensusTipSheetBetJson = mList.get(position);
                WagerDesc wagerDesc;

                // Positions are zero-based and the enum is looked up one-based, so row 0 asks for
                // wager type 1. For rows 0 to 2 the switch below then overwrites this label.
                wagerDesc = WagerTypeEnum.fromInt(position + 1).getDesc();
                if (wagerDesc.Name != null) {
                    holder.tvBetType.setText(wagerDesc.Name);
                }
                // Visibility is reset on every bind, because recycled rows may still carry the
                // layout of a different position.
                holder.tvBetLong.setVisibility(View.GONE);
                holder.tvBetType.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        holder.tvBetType.setText("WIN");
                        holder.tvMoneyInfo.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.tvBetType.setText("PLACE");
                        holder.tvMoneyInfo.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.tvBetType.setText("SHOW");
                        holder.tvMoneyInfo.setVisibility(View.GONE);
                        break;
                    case 3:
                        // Row 3 hides the short type label and shows the long one; this method
                        // never sets tvBetLong's text.
                        holder.tvBetLong.setVisibility(View.VISIBLE);
                        holder.tvBetType.setVisibility(View.GONE);
                        holder.tvMoneyInfo.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }

                addHorses(holder);

                if (holder.border != null) {
                    // Only the last row drops its divider. For a 4-item list, position 3 hides the
                    // border and positions 0 to 2 show it.
                    if (position == getItemCount() - 1) {
                        holder.border.setVisibility(View.GONE);
                    } else {
                        holder.border.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while binding is reported and the row is left as it was partly filled.
            UtilityHelper.report(e);
        }
    }

    /**
     * Fills the horse fields of a holder that onBindViewHolder has already given
     * consensusTipSheetBetJson; a null field there ends in the catch below with the row unchanged.
     */
    public void addHorses(ViewHolder holder) {

        Resources resources = mContext.getResources();

        try {
            // Empty strings are set explicitly so that a recycled row never keeps the previous
            // horse's name or number.
            if (holder.consensusTipSheetBetJson.HorseName != null) {
                holder.tvHorseName.setText(holder.consensusTipSheetBetJson.HorseName);
            } else {
                holder.tvHorseName.setText("");
            }
            if (holder.consensusTipSheetBetJson.ProgramNumber != null) {
                holder.tvHorseNumber.setText(holder.consensusTipSheetBetJson.ProgramNumber + "");
            } else {
                holder.tvHorseNumber.setText("");
            }
            // Black saddle and white number are the defaults, used when the JSON gives no colour
            // strings.
            int saddleColorInt = mContext.getResources().getColor(R.color.equiBaseBlack);
            int numberColorInt = mContext.getResources().getColor(R.color.trackWiz_white);
            try {
                // The non-empty colour string only gates the use of the already-parsed int in
                // mSaddleColor or mNumberColor. If this block throws, whatever colours were
                // assigned before the throw stay in use.
                if (holder.consensusTipSheetBetJson.SaddleColor != null && holder.consensusTipSheetBetJson.SaddleColor.length() > 0) {
                    saddleColorInt = holder.consensusTipSheetBetJson.mSaddleColor;
                }
                if (holder.consensusTipSheetBetJson.NumberColor != null && holder.consensusTipSheetBetJson.NumberColor.length() > 0) {
                    numberColorInt = holder.consensusTipSheetBetJson.mNumberColor;
                }
            } catch (Exception e) {
                // Skip
            }

            holder.tvHorseNumber.setTextColor(numberColorInt);
            holder.tvHorseNumber.setBackgroundColor(saddleColorInt);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(saddleColorInt);
            // The rounded drawable replaces the flat background set just above. The radius is 3dp
            // and the stroke 2dp, both converted to pixels for this display. The stroke uses the
            // saddle colour, so it blends with the fill.
            gd.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, mContext.getResources().getDisplayMetrics())));
            gd.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics())), saddleColorInt);
            holder.tvHorseNumber.setBackground(gd);

            if (holder.consensusTipSheetBetJson.mWinAmount > 0) {
                // Shown only for a positive amount, e.g. mWinAmount 4.5 gives "$1 wins $4.50";
                // zero or negative shows "Not Available". The format follows the default locale.
                holder.tvMoneyInfo.setText(String.format("$1 wins $%.2f", holder.consensusTipSheetBetJson.mWinAmount));
            } else {
                holder.tvMoneyInfo.setText("Not Available");
            }


            SpannableStringBuilder sb = new SpannableStringBuilder();

            // A denominator above 1 that differs from the numerator is shown as a ratio, e.g. 5
            // and 2 give "5:2". Otherwise only the numerator is shown, e.g. 3 and 1 give "3".
            if (holder.consensusTipSheetBetJson.LiveOddsDenominator > 1 && holder.consensusTipSheetBetJson.LiveOddsDenominator != holder.consensusTipSheetBetJson.LiveOddsNumerator) {
                ViewHelper.appendSpannable(resources, sb, String.format("%d:%d", holder.consensusTipSheetBetJson.LiveOddsNumerator,
                        holder.consensusTipSheetBetJson.LiveOddsDenominator), 1, R.color.trackWiz_dark1);
            } else {
                ViewHelper.appendSpannable(resources, sb, String.format("%d", holder.consensusTipSheetBetJson.LiveOddsNumerator), 1, R.color.trackWiz_dark1);
            }

            holder.tvOddsInfo.setText(sb);
        } catch (Exception exception) {
            // A failure here is only printed. Fields set before the failure stay as they were, and
            // the rest keep their values from the previous binding.
            System.out.println("Error Reading in Consensus Adapter: Horse");
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void updateDataSet(List<HorseRaceJson> list) {
        // Null becomes an empty list, so the adapter shows no rows instead of holding null.
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list reference, so changes made by the caller show up only after a
     * notify call.
     */
    public List<HorseRaceJson> getmList() {
        return mList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvBetType;
        public TextView tvOddsInfo;
        public TextView tvHorseName;
        public TextView tvHorseNumber;
        public TextView tvMoneyInfo;
        public TextView tvBetLong;
        public HorseRaceJson consensusTipSheetBetJson;
        public View border;

        public ViewHolder(View view) {
            super(view);
            tvBetType = (TextView) view.findViewById(R.id.tvBetType);
            border = (View) view.findViewById(R.id.border);
            tvOddsInfo = (TextView) view.findViewById(R.id.tvOddsInfo);
            tvHorseName = (TextView) view.findViewById(R.id.tvHorseName);
            tvHorseNumber = (TextView) view.findViewById(R.id.tvHorseNumber);
            tvMoneyInfo = (TextView) view.findViewById(R.id.tvMoneyInfo);
            tvBetLong = (TextView) view.findViewById(R.id.tvBetLong);
        }
    }

    public void setOnHorseSelected(ConsensusHorseSelectedInterface callback) {
        mCallback = callback;
    }

    public interface ConsensusHorseSelectedInterface {
        void onConsensusHorseSelected(HorseRaceJson consensusBet);
    }

}
