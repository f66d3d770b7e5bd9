/*
 * Tabbed main screen: a fixed list tab plus search and detail tabs added on demand, each with a
 * unique "DetailN" tag. Search intents, whether they come at creation or through onNewIntent, open
 * a new search tab. Presses on the refresh button go to a single registered RefreshListener. The
 * refresh work reports itself through setRefreshingStart and setRefreshingStop, which keep a
 * counter so the button animation runs while any refresh is still outstanding. The options menu
 * covers about, preferences, closing the extra tabs, the market and deleting the database.
 */
package ch.calnotec.oncam.tabs;

import android.app.SearchManager;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import ch.calnotec.oncam.OnCamApplication;
import ch.calnotec.oncam.about.AboutActivity;
import ch.calnotec.oncam.base.R;
import ch.calnotec.oncam.data.WebcamData;
import ch.calnotec.oncam.database.WebcamsDAO;
import ch.calnotec.oncam.preferences.PreferencesActivity;

public class TabWidget extends TabActivity {

	private Button buttonRefresh;
	
    /**
     * Never reset, not even by closeAllTabs, so tags stay unique for the life of the activity.
     */
    private int lastDetailNr = 0;
    
    /**
     * Only one listener is held; each call to the setter replaces the previous one.
     */
    private RefreshListener refreshListener;
		
	public void setRefreshListener( RefreshListener refreshListener )
	{
		this.refreshListener = refreshListener;
	}	
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.tabhost );

        addTabBase();     
        
        // search button
    	Button btnSearch = (Button)findViewById( R.id.btnSearch );
    	btnSearch.setOnClickListener(
    		new View.OnClickListener() {
				public void onClick( View v ) {
					onSearchRequested();
				}
    		}
    	);
    	
    	// refresh button
        buttonRefresh = (Button)findViewById( R.id.btnRefresh );
    	buttonRefresh.setOnClickListener(
        		new View.OnClickListener() {
    				public void onClick( View v ) {
    					onRefreshRequested();
    				}
        		}
        	);
		// The cast below only works because the background has just been set to the animation
		// resource. Until this point refreshAnimation is null.
		buttonRefresh.setBackgroundResource(R.drawable.an_refresh);
		refreshAnimation = (AnimationDrawable) buttonRefresh.getBackground();        
        
        // Handling the launching intent here means a search started from outside opens its tab as
        // soon as the screen is created.
        handleIntent(getIntent());
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);    
      
      // Restarts the animation once the window has focus, which covers refreshes that began before
      // the screen was shown.
      if (nbRefreshInProgress > 0)
    	  refreshAnimation.start();     
    }
    
    
    /**
     * Rebuilds the permanent tabs; both onCreate and closeAllTabs depend on it.
     */
    protected void addTabBase()
    {
        addTabListe();    	    	
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
            // Storing the intent makes later getIntent calls return the newest one rather than the
            // launching one.
            setIntent(intent);
            handleIntent(intent);
    }
    
    public void handleIntent(Intent intent) {
	    // Intents with any other action are ignored.
	    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
	        String query = intent.getStringExtra(SearchManager.QUERY);
	        openSearch( query );
	    }
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tabwidget_menu, menu);
        return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for unhandled items lets the framework carry on with its default
		// handling. Database deletion also ends with false, even after it has acted.
		boolean ret = true;
        int itemId = item.getItemId();

        if (itemId == R.id.menu_about) {
        	startActivity(new Intent(this, AboutActivity.class));
        } else if (itemId == R.id.menu_preferences) {
        	startActivity(new Intent(getBaseContext(), PreferencesActivity.class));
        } else if (itemId == R.id.menu_close_all_tabs) {
        	// close all tabs but 1st
        	closeAllTabs();
        } else if (itemId == R.id.menu_market) {
        	// display market
        	try {
            	// Without an app that handles market URIs, startActivity throws
            	// ActivityNotFoundException, which is shown as a toast.
            	startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse( "market://search?q=pub:examplepublisher" ) ) );
            } catch ( ActivityNotFoundException e) {
                Toast.makeText( this, "Error opening the market", Toast.LENGTH_LONG ).show();
            }        	
        	
        } else {
        	if (itemId == R.id.mnu_delete_database) {
        		new WebcamsDAO(this).deleteDatabase();
        		Toast.makeText( this, "Database deleted", Toast.LENGTH_SHORT ).show();
        	}
        	ret = false;
        }
        
        return ret;
    }

    protected void addTabListe()
    {
        Resources res = getResources(); 
        TabHost tabHost = getTabHost();

        OnCamApplication app = (OnCamApplication)getApplication();
        Intent intentList = app.buildListActivity();
        // The list tab has the fixed tag "Liste" and is the tab selected below.
        addTabSpec( intentList, "Liste", "Liste", res.getDrawable( R.drawable.ic_tab_list ) );
        
        // select 1st tab
        tabHost.setCurrentTab( 0 );       
    }
    
    private String newDetailTag()
    {
      // Pre-increment: the first call gives "Detail1" and the next gives "Detail2".
      lastDetailNr++;
      return "Detail" + lastDetailNr;
    }
    
    private void addTabSpec( Intent intent, final String tag, final String label, Drawable icon )
    {
        TabHost tabHost = getTabHost();        
        // The tag must be unique for selectByTag to find the tab; setContent(intent) runs that
        // activity inside the tab.
        TabHost.TabSpec spec = tabHost.newTabSpec( tag ).setIndicator( label, icon ).setContent( intent );
        tabHost.addTab( spec );		
    }
        
    protected void selectByTag( String tag )
    {
        TabHost tabHost = getTabHost();
        tabHost.setCurrentTabByTag( tag );
        // Posts a redraw so the newly selected tab is shown.
        tabHost.postInvalidate();
    }
    
    public void openSearch( String query )
    {
        String tag = newDetailTag();
        Resources res = getResources();
        
        // build intent for tab
        OnCamApplication app = (OnCamApplication)getApplication();
        Intent intentList = app.buildListActivity();
        // Same list activity as the base tab, with the search text carried in the "query" extra.
        intentList.putExtra( "query", query );

        // add tab
        addTabSpec( intentList, tag, "Search", res.getDrawable( R.drawable.ic_tab_list ) );
        
        // show the tab
        selectByTag(tag);
    }
    
    public void openDetail( WebcamData webcamData )
    {
        Resources res = getResources();   
        String tag = newDetailTag();        
        
        // build intent for tab
        OnCamApplication app = (OnCamApplication)getApplication();
        Intent intentDetail = app.buildDetailActivity();
        // Passing the object as an intent extra requires WebcamData to be Serializable or
        // Parcelable.
        intentDetail.putExtra( "webcamdata", webcamData );
        
        // add tab
        addTabSpec( intentDetail, tag, "Detail", res.getDrawable( R.drawable.ic_tab_detail ) );
        
        // show the tab
        selectByTag(tag);
    }
    
    public void closeAllTabs()
    {
      TabHost tabHost = getTabHost();
      
      // Selecting the first tab before clearing moves the host off any tab that is about to be
      // removed. The base tabs are then added again.
      tabHost.setCurrentTab( 0 );
      tabHost.postInvalidate();
      
      tabHost.clearAllTabs();
      addTabBase();   
      tabHost.postInvalidate();
    }
    
    public void onRefreshRequested() {
        TabHost tabHost = getTabHost();
        View tabView = tabHost.getCurrentTabView();      
    
        // Logs the current tab view before the listener is called; without a listener, the press
        // does nothing else.
        Log.i(getPackageName(), tabView.toString() );
    	if ( refreshListener != null )
    		refreshListener.refresh();  	
    }
    

    
    /**
     * Number of refreshes started but not yet stopped, shared with onWindowFocusChanged.
     */
    int nbRefreshInProgress = 0;
    AnimationDrawable refreshAnimation;
    
    public void setRefreshingStart()
    {
    	// Before onCreate, refreshAnimation is null. The count still rises, and onWindowFocusChanged
    	// starts the animation later.
    	if (refreshAnimation != null)
    		refreshAnimation.start();
    	
    	nbRefreshInProgress++;    	
    }
    
    public void setRefreshingStop()
    {
    	// Each stop must match an earlier start; the animation stops only when the count returns
    	// to zero.
    	nbRefreshInProgress--;
    	if ( nbRefreshInProgress == 0 )
    		refreshAnimation.stop();    	
    }
       
}
