package com.mivorio.dev169314.app176344;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

/**
 * The app's base activity: its content, action bar, Up navigation and ad hook.
 */
public abstract class MivorioActivity extends Activity {

	public static class ThemeHelper {
		/** True when the theme this activity runs under is named with the word, case aside. */
		public boolean hasTheme( Context context, String word ) {
			int theme = context.getApplicationInfo( ).theme;
			if ( context instanceof Activity ) {
				try {
					theme = context.getPackageManager( ).getActivityInfo( ( ( Activity )context ).getComponentName( ), 0 ).getThemeResource( );
				} catch ( PackageManager.NameNotFoundException e ) {
				}
			}
			return theme != 0 && context.getResources( ).getResourceEntryName( theme ).toLowerCase( ).contains( word.toLowerCase( ) );
		}
	}

	/** Sets the activity's layout. */
	protected abstract void setContentView( );

	protected String getActivityTitleForAnalytics( ) {
		return String.valueOf( getTitle( ) );
	}

	protected String getActivityTypeForAnalytics( ) {
		return getClass( ).getSimpleName( );
	}

	/** Class names of the activities that Up leads to; the first one is started. */
	public String[ ] getParentClassNamesArray( ) {
		return new String[ 0 ];
	}

	protected boolean getHandleCustomWindowColor( ) {
		return false;
	}

	protected boolean isDetailActivity( ) {
		return false;
	}

	protected boolean isParentReachable( ) {
		return false;
	}

	protected boolean isToolbarEnabled( ) {
		return true;
	}

	/** Called once the activity is up, to load its ads. */
	public void onDelayedAdLoad( ) {
	}

	protected void setToolbarTitle( int titleId ) {
		setTitle( titleId );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if ( getHandleCustomWindowColor( ) ) {
			getWindow( ).setBackgroundDrawable( new ColorDrawable( WindowColor.resolve( this ) ) );
		}
		setContentView( );
		ActionBar actionBar = getActionBar( );
		if ( actionBar != null ) {
			if ( !isToolbarEnabled( ) ) {
				actionBar.hide( );
			}
			actionBar.setDisplayHomeAsUpEnabled( isParentReachable( ) );
		}
		getWindow( ).getDecorView( ).post( this::onDelayedAdLoad );
	}

	@Override
	protected void onResume( ) {
		super.onResume( );
		// No analytics service exists in the app: the screen view is only logged.
		Log.i( "MivorioActivity", getActivityTypeForAnalytics( ) + ( isDetailActivity( ) ? " detail: " : ": " ) + getActivityTitleForAnalytics( ) );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		String[ ] parents = getParentClassNamesArray( );
		if ( item.getItemId( ) == android.R.id.home && isParentReachable( ) && parents.length > 0 ) {
			startActivity( new Intent( ).setClassName( this, parents[ 0 ] ) );
			finish( );
			return true;
		}
		return super.onOptionsItemSelected( item );
	}
}
