package com.norbevik.trackwiz.Activities;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.norbevik.trackwiz.Adapters.SearchCursorAdapter;
import com.norbevik.trackwiz.Helpers.HorseProvider;
import com.norbevik.trackwiz.R;

/**
 * Activity responsible for handling the Searchable intents
 */
public class SearchResultsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>
{
    //Adapter showing the search results
    SearchCursorAdapter mSearchCursorAdapter;

    SimpleCursorAdapter mCursorAdapter;

    ListView mLVCountries;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        //Set the app's layout
        setContentView( R.layout.activity_searchable );

        //Set the list view for any operations
        mLVCountries = (ListView) findViewById( R.id.lv_countries );
        mLVCountries.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> adapterView, View view,
                                     int i, long l )
            {
                //Open the picked track or horse, as the search dialog does
                Cursor cursor = mSearchCursorAdapter.getCursor( i );
                HorseProvider.handleSearchSelected( cursor.getInt( cursor.getColumnIndexOrThrow( "TRACKID" ) ),
                        cursor.getInt( cursor.getColumnIndexOrThrow( "RACEID" ) ),
                        cursor.getInt( cursor.getColumnIndexOrThrow( "HORSEID" ) ), SearchResultsActivity.this );
            }
        } );

        //Initialise adapter for search results
        mSearchCursorAdapter = new SearchCursorAdapter( this, null );
        mCursorAdapter = new SimpleCursorAdapter( getBaseContext(),
                android.R.layout.simple_list_item_1,
                null,
                new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 },
                new int[] { android.R.id.text1 }, 0 );

        //Assign the adapter to the list
        mLVCountries.setAdapter( mSearchCursorAdapter );

        //Retrieve the query passed to the activity
        String query = getIntent().getStringExtra( "query" );

        //Do the search with the given query
        doSearch( query );
    }

    //Initializes the loader with the given query
    private void doSearch( String query )
    {
        //Bundle for the loader
        Bundle data = new Bundle();
        // The key must match the one read in onCreateLoader.
        data.putString( "query", query );

        //Initialize the loader
        getSupportLoaderManager().initLoader( 1, data, this );
    }

    @Override
    public Loader<Cursor> onCreateLoader( int i, Bundle bundle )
    {
        //Search URI
        Uri uri = SearchProvider.CONTENT_URI;
        // The query goes in as the only selectionArgs with a null selection, projection and sort
        // order, so SearchProvider must read the term from the arguments.
        return new CursorLoader(
                getBaseContext(),
                uri,
                null,
                null,
                new String[] { bundle.getString( "query" ) },
                null );
    }

    /**
     * swapCursor does not close the previous cursor; the CursorLoader owns and closes the cursors
     * it delivers.
     */
    @Override
    public void onLoadFinished( Loader<Cursor> loader, Cursor cursor )
    {
        //Show the new results
        mSearchCursorAdapter.swapCursor( cursor );
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader )
    {
    }
}
