/*
 * Shows the launcher list and runs whatever a row stands for. Each row's title comes from one
 * resource array, and the class it runs comes from a second array at the same index, so the two
 * arrays must keep the same order and length. A tap loads that class by name: an Activity subclass
 * is started with an explicit intent, and any other class is built with its no-argument
 * constructor and has runIntent(Context) called with this activity. Any reflection failure is
 * rethrown as an IllegalStateException.
 */
package com.mivorio.dev169314.app176344;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: one row for each item of the app. A row starts its activity or runs its item.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void setContentView( ) {
		ListView list = new ListView( this );
		list.setAdapter( new ArrayAdapter<>( this, android.R.layout.simple_list_item_1, getResources( ).getStringArray( R.array.launcher_titles ) ) );
		list.setOnItemClickListener( this );
		setContentView( list );
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
		try {
			Class<?> item = Class.forName( getResources( ).getStringArray( R.array.launcher_classes )[ position ] );
			if ( Activity.class.isAssignableFrom( item ) ) {
				startActivity( new Intent( this, item ) );
			} else {
				item.getMethod( "runIntent", Context.class ).invoke( item.getDeclaredConstructor( ).newInstance( ), this );
			}
		} catch ( ReflectiveOperationException e ) {
			throw new IllegalStateException( e );
		}
	}
}
