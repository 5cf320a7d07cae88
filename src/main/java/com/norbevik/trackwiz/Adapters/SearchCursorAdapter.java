/*
 * Builds the rows of a search-results list from a database cursor, where rows before a separator
 * position are track tiles and rows from that position on are horse entries. cursorUpdated reads
 * the separator from HorseProvider's search database, so it has to be called whenever the cursor
 * changes, before rows are bound again. newView inflates one shared row layout, and bindView fills
 * the same widgets differently for each kind of row. A horse row takes its number, rating and
 * colours from JSON saved in the row. A track tile asks HorseProvider for today's next race at
 * that track.
 */
package com.norbevik.trackwiz.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.R;
import com.norbevik.trackwiz.WebApi.HorseSearchResultJson;
import com.norbevik.trackwiz.WebApi.RaceNavJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;

public class SearchCursorAdapter extends CursorAdapter {


    /**
     * Holds the cursor given at construction; getCursor(int) replaces it with the adapter's
     * current cursor each time it is called.
     */
    Cursor currentCursor;
    /**
     * Starts at -1, so until cursorUpdated runs every position is at or above it and every row is
     * bound as a horse row.
     */
    int separatorIndex = -1;
    public SearchCursorAdapter(Context context, Cursor cursor)
    {
        super(context, cursor, 0);
        currentCursor = cursor;

    }



    /**
     * Takes the count returned by getCursorSize(0) as the first horse position: a count of 3 makes
     * positions 0–2 track tiles and 3 onward horse rows.
     */
    public void cursorUpdated()
    {
        separatorIndex = HorseProvider.searchDatabase.getCursorSize(0);
    }

    /**
     * Moves the adapter's live cursor to the given position and returns it, so callers and later
     * binds share that cursor's position.
     */
    public Cursor getCursor(int position) {
        currentCursor = getCursor();
        currentCursor.moveToPosition(position);
        return currentCursor;
    }

    /**
     * Both kinds of row use the same layout; bindView shows or hides its parts for each kind.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.row_search_result, parent, false);
    }


    public void bindView(View view, Context context, Cursor cursor) {

        // Find fields to populate in inflated template
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        TextView tvRating = (TextView) view.findViewById(R.id.tvRating);
        TextView tvStaticRatingText = (TextView) view.findViewById(R.id.tvStaticRatingText);
        TextView tvTimeLeft = (TextView) view.findViewById(R.id.tvTimeLeft);
        TextView tvRace = (TextView) view.findViewById(R.id.tvRace);
        LinearLayout llTimeLeft = (LinearLayout)view.findViewById(R.id.llTimeLeft);
        LinearLayout llRating = (LinearLayout)view.findViewById(R.id.llRating);
        // Starts hidden on every bind because views are recycled; only the track branch shows it
        // again.
        llTimeLeft.setVisibility(View.GONE);
        ImageView ivWeather = (ImageView)view.findViewById(R.id.ivWeather);
        // New drawables are made on each bind so a recycled row never keeps another row's colours.
        GradientDrawable drawableRating = new GradientDrawable();

        GradientDrawable haloDrawable = new GradientDrawable();
        Resources resources = context.getResources();

        // Extract data
        String name = cursor.getString(cursor.getColumnIndexOrThrow("word"));
        int trackId = cursor.getInt(cursor.getColumnIndexOrThrow("TRACKID"));

        // Populate fields with extracted properties
        tvName.setText(name);
        tvNumber.setText("0");
        HorseSearchResultJson horseJson = null;
        String savedJson = null;
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no SAVEDJSON
        // column; catching it leaves savedJson null, which still passes through the parse step
        // below.
        try {
            savedJson = cursor.getString(cursor.getColumnIndexOrThrow("SAVEDJSON"));
        } catch (IllegalArgumentException iae)
        {

        }

        HorseProvider.searchDatabase.getCursorSize(0);
        horseJson = HorseProvider.getParseHorseSearchResult(savedJson);
        //rows from the separator on are horses, rows before it are tracks
        if(cursor.getPosition() >= separatorIndex ) {
            llRating.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.VISIBLE);

            ivWeather.setVisibility(View.GONE);
            // Without parsed JSON or a program number, the rating block is hidden and the number
            // badge keeps the default "0".
            if(horseJson != null && horseJson.ProgramNumber != null) {
                tvNumber.setText(horseJson.ProgramNumber);
                // Formats with one decimal in the default locale, so 55.25 shows as "55.3" or
                // "55,3" depending on the locale.
                tvRating.setText(String.format("%.1f", horseJson.TrackWizRating));
                // The tiers use strict bounds: 70 exactly falls to the good tier, 40.5 to good, 20
                // to bad, and 0 or below to the tbd colours.
                if (horseJson.TrackWizRating > 70) {
                    drawableRating.setColor(resources.getColor(R.color.rating_great_lite)); // inner color
                    drawableRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
                    drawableRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), resources.getColor(R.color.rating_great));

                    tvRating.setTextColor(resources.getColor(R.color.rating_great));
                    tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_great));

                } else if (horseJson.TrackWizRating > 40) {

                    drawableRating.setColor(resources.getColor(R.color.rating_good_lite)); // inner color
                    drawableRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
                    drawableRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), resources.getColor(R.color.rating_good));

                    tvRating.setTextColor(resources.getColor(R.color.rating_good));
                    tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_good));
                } else if (horseJson.TrackWizRating > 20) {

                    drawableRating.setColor(resources.getColor(R.color.rating_okay_lite)); // inner color
                    drawableRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
                    drawableRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), resources.getColor(R.color.rating_okay));

                    tvRating.setTextColor(resources.getColor(R.color.rating_okay));
                    tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_okay));
                } else if (horseJson.TrackWizRating > 0) {

                    drawableRating.setColor(resources.getColor(R.color.rating_bad_lite)); // inner color
                    drawableRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
                    drawableRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), resources.getColor(R.color.rating_bad));

                    tvRating.setTextColor(resources.getColor(R.color.rating_bad));
                    tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_bad));
                } else {
                    drawableRating.setColor(resources.getColor(R.color.rating_tbd_lite)); // inner color
                    drawableRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
                    drawableRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), resources.getColor(R.color.rating_tbd));

                    tvRating.setTextColor(resources.getColor(R.color.rating_tbd));
                    tvStaticRatingText.setTextColor(resources.getColor(R.color.rating_tbd));

                }

                // The same drawable supplies the fill and the border for the whole rating block.
                llRating.setBackground(drawableRating);



                //set up the program number badge
                int programBackground = resources.getColor(R.color.trackWiz_black);
                int programText = resources.getColor(R.color.trackWiz_white);
                if(horseJson.SaddleColor != null && horseJson.SaddleColor.length() > 0)
                {
                    // SaddleColor must be a string Color.parseColor accepts, such as #RRGGBB.
                    programBackground = Color.parseColor(horseJson.SaddleColor);
                }

                tvNumber.setTextColor(programText);
                // Clears any compound drawables so a recycled view shows only the coloured badge
                // background.
                tvNumber.setCompoundDrawables(null,null,null,null);
                haloDrawable.setColor(programBackground);
                haloDrawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
                // The stroke uses the fill colour, so the 2dp border only enlarges the badge and
                // adds no outline.
                haloDrawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics())), programBackground);
                tvNumber.setBackground(haloDrawable);

            } else {
                llRating.setVisibility(View.GONE);
            }
        } else {
            //we need to try and render the main track tiles here

            //fill in the background color
            drawableRating.setColor(resources.getColor(R.color.rating_tbd_lite)); // inner color
            // On track tiles the neutral tbd drawable goes behind the time-left block, not the
            // rating block, which stays hidden.
            drawableRating.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
            drawableRating.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), resources.getColor(R.color.rating_tbd));

            tvRating.setTextColor(resources.getColor(R.color.rating_tbd));
            tvRace.setTextColor(resources.getColor(R.color.rating_tbd));
            tvTimeLeft.setTextColor(resources.getColor(R.color.rating_tbd));

            llTimeLeft.setBackground(drawableRating);

            llRating.setVisibility(View.GONE);
            tvNumber.setVisibility(View.GONE);
            ivWeather.setVisibility(View.VISIBLE);

            //default weather icon
            ivWeather.setImageResource(UtilityHelper.getWeatherIconDark(""));
            int borderColor = resources.getColor(R.color.trackWiz_black);
            haloDrawable.setColor(borderColor);
            haloDrawable.setCornerRadius(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, resources.getDisplayMetrics())));
            haloDrawable.setStroke(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics())), borderColor);



            ivWeather.setBackground(haloDrawable);

            //try and find the next race for this track...
            TrackNavJson tnj = HorseProvider.getTrackNavToday(trackId);
            RaceNavJson nextRace = null;
            if(tnj != null && tnj.getToday() != null)
            {
                nextRace = HorseProvider.getNextRace(tnj);
            }

            llTimeLeft.setVisibility(View.VISIBLE);
            // nextRace is non-null only when tnj was non-null, so tnj.finished below can be read
            // safely.
            if(nextRace != null && nextRace.WeatherIcon != null) {
                int resourceWeather = UtilityHelper.getWeatherIconDark(nextRace.WeatherIcon);
                ivWeather.setImageResource(resourceWeather);
                String MTPMessage = UtilityHelper.toHumanReadableTimeTrackHelperSearch(nextRace.getPostTime(), resources,nextRace).toString();
                tvTimeLeft.setText(MTPMessage);
                tvTimeLeft.setTextColor(resources.getColor(R.color.rating_tbd));
                tvRace.setText("Race " + nextRace.RaceNumber);

                // A finished track replaces the race number and countdown with "All Races" /
                // "Completed", but keeps the weather icon of the race HorseProvider returned.
                if(tnj.finished)
                {
                    tvRace.setText("All Races");
                    tvTimeLeft.setText("Completed");
                }
            }
            else
            {
                //hide the weather icon
                ivWeather.setVisibility(View.GONE);
                tvTimeLeft.setText("Today");
                tvRace.setText("No Races");
            }

        }

    }

}
