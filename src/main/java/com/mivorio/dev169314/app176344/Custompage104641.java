/*
 * Hosts a WebView page that first loads a bundled asset named by an intent extra, otherwise
 * restores saved WebView state, otherwise loads a default URL from resources. Taps on web links
 * stay in the WebView, while phone, mail, map, store and other non-web links are sent to outside
 * apps. The activity owns the WebView and shares fields with its two inner clients:
 * PageWebViewClient keeps currentUrl and pageLoading up to date as pages start and finish, and the
 * refresh menu item shows pageLoading once onCreateOptionsMenu has stored it. Location requests
 * from pages wait in pendingGeoCallback and pendingGeoOrigin until the permission result or dialog
 * answers them. Load errors on the current page swap in about:blank and offer a retry dialog.
 */
package com.mivorio.dev169314.app176344;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Custompage104641 extends MivorioActivity {
	/**
	 * White acts as "unset" here: onCreate replaces a white value with WindowColor.resolve, so
	 * starting this field at any other colour would skip that lookup.
	 */
	int windowColor = Color.WHITE;

	WebView webView;
	MenuItem refreshItem;

	private String currentUrl;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so onCreateOptionsMenu can show the
	 * spinner when the menu is built after a load has already begun.
	 */
	private boolean pageLoading = false;
	/**
	 * Follows onResume and onPause so handleLoadError only shows its dialog while the activity is
	 * in the foreground.
	 */
	private boolean resumed;
	private int lastIndex = -1;

	/**
	 * Fine and coarse location are requested together under request code 1, the same code
	 * onRequestPermissionsResult checks for.
	 */
	private static String[] locationPermissions = { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };
	/**
	 * Set only while a page's location prompt waits on a runtime permission request, and cleared
	 * once onRequestPermissionsResult has answered it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	/**
	 * With the default true, the sms branch in handleUrl is skipped and sms links take the generic
	 * external-URI path instead.
	 */
	private boolean handleUnknownSchemes = true;
	/**
	 * While false, the WebView geolocation setting stays off and every location prompt from a page
	 * is denied at once.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	// Called when a page starts loading.
	protected final void startRefreshing( ) {
		// refreshItem is null until onCreateOptionsMenu runs, so calls from onPageStarted before
		// then do nothing; pageLoading covers that gap.
		if ( refreshItem != null ) {
			MenuItemCompat.expandActionView( refreshItem );
		}
	}

	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper( );

	@Override
	protected String getActivityTitleForAnalytics( ) {
		return getString( R.string.Custompage104641_activity_title );
	}

	@Override
	protected String getActivityTypeForAnalytics( ) {
		return "Custom Page";
	}

	@Override
	public String[ ] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen is reachable only when the activity carries the theme named
		// "material".
		return themeHelper.hasTheme( this, "material" );
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() { super.onBackPressed(); }

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		if (windowColor == Color.WHITE) {
			windowColor = WindowColor.resolve(this);

		}

		setToolbarTitle( R.string.Custompage104641_activity_title );

		// The sync manager must exist before onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance.
		CookieSyncManager.createInstance( this );

		webView = this.findViewById( R.id.webView1 );
		webView.setWebChromeClient(new PageChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		webView.setWebViewClient(new PageWebViewClient());
		webView.getSettings( ).setJavaScriptEnabled( true );
		webView.getSettings( ).setJavaScriptCanOpenWindowsAutomatically( true );
		webView.getSettings( ).setLightTouchEnabled( true );

		webView.getSettings( ).setDatabaseEnabled( true );
		
		// Points the WebView database at the app's own data directory, built from the package
		// name.
		String databasePath = "/data/data/" + getPackageName( ) + "/databases/";
		webView.getSettings( ).setDatabasePath( databasePath );

		webView.getSettings( ).setDomStorageEnabled( true );
		
		// Mixed-content mode and third-party cookies can only be set from Lollipop onward, so
		// older devices skip both.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		    CookieManager.getInstance( ).setAcceptThirdPartyCookies(webView, true);
		}

		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// With zoomEnabled true, pinch zoom works but the on-screen zoom buttons stay hidden
		// because display controls are off.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);

		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// Each download goes to an app that can view the URL with the reported MIME type; if none
		// exists, the URL is passed to AppStoreLauncher.openUrl instead.
		webView.setDownloadListener( new DownloadListener( ) {
			@Override
			public void onDownloadStart(
					String url,
					String userAgent,
					String contentDisposition,
					String mimetype,
					long contentLength ) {
				Intent intent = new Intent( Intent.ACTION_VIEW );
				intent.setDataAndType( Uri.parse( url ), mimetype );
				try {
					startActivity( intent );
				} catch( ActivityNotFoundException ex ) {
					AppStoreLauncher.openUrl( webView.getContext( ), url );
				}
			}
		} );

		String startPage = "";

		Intent intent = getIntent( );
		if ( intent != null ) {
			// getStringExtra gives null when the extra is absent, so the check below must cover
			// both null and empty.
			startPage = intent.getStringExtra( "com.mivorio.dev169314.app176344.NAVIGATION_PAGE" );
		}

		String startUrl = null;
		if ( startPage != null && !startPage.equals( "" ) ) {
			startUrl = "file:///android_asset/Custompage104641" + startPage;
			if ( !isAssetUrl( startUrl ) ) {
				startUrl = null;
			}
		}

		// Priority is a valid asset URL, then saved WebView state, then the default content string
		// resource.
		if ( startUrl != null ) {
			webView.loadUrl( startUrl );
		} else {
			if ( savedInstanceState != null ) {
				webView.restoreState( savedInstanceState );
			} else {
				webView.loadUrl( getString( R.string.Custompage104641_webview_content ) );
			}
		}
		
		findViewById( R.id.contentAdLayout );
		AdLoader.loadContentAd( );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		getMenuInflater( ).inflate( R.menu.webview_options_menu, menu );
		// Stored so the page callbacks can expand and collapse its action view as loads start and
		// finish.
		refreshItem = menu.findItem( R.id.refresh );
		
		// A load may have started before the menu existed, so the spinner is expanded now.
		if (pageLoading) {
			this.startRefreshing();
		}
		
		return super.onCreateOptionsMenu( menu );
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		findViewById( R.id.contentAdLayout );
		AdLoader.loadContentAd( );
	}

	@Override
	protected void onDestroy( ) { if ( webView != null ) webView.destroy( ); super.onDestroy( ); }

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Navigate back through the WebView history before leaving the page.
		if ( keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack( ) ) {
			// Returning true consumes the key, so the activity stays open while history remains.
			webView.goBack( );
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		if ( item.getItemId( ) == R.id.refresh ) {
			if (webView != null) {
				// currentUrl is the last non-blank URL that started loading; after an error has
				// swapped in about:blank, a plain reload() would only reload the blank page, so
				// this returns to the page that failed.
				if (this.currentUrl != null) {
					webView.loadUrl(this.currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		}
		
		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onPause( ) {
		super.onPause( );
		// Called by name through invokeWebViewMethod, which ignores a missing or failing method.
		invokeWebViewMethod( "onPause" );
		CookieSyncManager.getInstance( ).stopSync( );
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 with a waiting callback is handled here; any other result goes to
		// the superclass.
		if (requestCode == 1 && pendingGeoCallback != null && pendingGeoOrigin != null) {
			boolean allowed = true;
			
			// Location is allowed only if every result is granted, and an empty array counts as a
			// denial; for example {GRANTED, DENIED} gives false.
			if (grantResults.length > 0) {
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allowed = false;
						break;
					}
				}
			} else {
				allowed = false;
			}
			
			// Passing false for retain makes the WebView ask again on the page's next request.
			pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
			// Both are cleared so a later result with code 1 falls through to the superclass.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onResume( ) {
		super.onResume( );
		invokeWebViewMethod( "onResume" );
		CookieSyncManager.getInstance( ).startSync( );
		resumed = true;
	}

	@Override
	public void onSaveInstanceState( Bundle stateBundle ) {
		if (webView != null) {
			// The WebView's back/forward state goes into the bundle that onCreate later passes to
			// restoreState when no asset page is requested.
			webView.saveState( stateBundle );
		}
	}

	@Override
	protected void onStart( ) { super.onStart( ); }

	@Override
	protected void onStop( ) { super.onStop( ); }

	@Override
	protected void setContentView( ) {
		// The layout must contain webView1, which onCreate looks up right after the superclass
		// call.
		setContentView( R.layout.webview_main );
	}

	private final class PageChromeClient extends WebChromeClient {
		@Override
		public final void onExceededDatabaseQuota(
				String url,
				String databaseIdentifier,
				long currentQuota,
				long estimatedSize,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater ) {
			// Each time a page exceeds its database quota, the new quota is twice the estimated
			// size; an estimate of 5 MB becomes 10 MB.
			quotaUpdater.updateQuota( estimatedSize * 2 );
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Access is granted at once only when both fine and coarse location are already held.
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Custompage104641.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(Custompage104641.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					// Saved before asking so the permission result or the dialog listeners can
					// answer the page later.
					pendingGeoCallback = callback;
					pendingGeoOrigin = origin;
					
					// When the system says a rationale should be shown, a dialog comes first: OK
					// starts the permission request, while Cancel or dismissing it denies the
					// page.
					if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage104641.this, Manifest.permission.ACCESS_FINE_LOCATION)
							|| ActivityCompat.shouldShowRequestPermissionRationale(Custompage104641.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
						//need to show explanation
						String message = getString(R.string.location_permission_request);
						
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Custompage104641.this, locationPermissions, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
									break;
								}
							}
						};
						
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
							}
						};
						
						AlertDialog.Builder builder = new AlertDialog.Builder(Custompage104641.this);
						builder.setMessage( message )
						.setPositiveButton( android.R.string.ok, listener )
						.setNegativeButton( android.R.string.cancel, listener )
						.setOnCancelListener( cancelListener );

						builder.create().show();
					} else { //first time we've tried to get permissions
						ActivityCompat.requestPermissions(Custompage104641.this, locationPermissions, 1);
					}
				}
			} else {
				// With the feature off, the page is denied without retaining the answer.
				callback.invoke(origin, false, false);
			}
		}
	}

	private final class PageWebViewClient extends WebViewClient {
		/**
		 * Holds the most recent URL that handleUrl or its helpers acted on, so a later about:blank
		 * navigation can replay it.
		 */
		String lastUrl = "";

		@Override
		public final void onLoadResource( WebView view, String url ) {
		}

		@Override
		public final void onPageFinished( WebView view, String url ) {
			pageLoading = false;
			if (refreshItem != null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance( ).sync( );
			
			// When about:blank finishes loading, the whole back list is cleared, so canGoBack in
			// onKeyDown turns false.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public final void onPageStarted( WebView view, String url, Bitmap favicon ) {
			// about:blank is skipped so currentUrl keeps the real page for refresh and retry.
			if ( !url.equals( "about:blank" ) ) {
				currentUrl = url;
			}
			pageLoading = true;
			startRefreshing();
		}

		@Override
		public final void onReceivedError( WebView view, int errorCode, String description, final String url ) {
			// Both error overloads go through handleLoadError, which acts only when the failing
			// URL is the current page, so errors for other URLs such as subresources are ignored.
			this.handleLoadError(view, url);
		}
		
		@TargetApi(24)
		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			String url = request.getUrl().toString();

			this.handleLoadError(view, url);
		}

		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			// The crashed WebView is destroyed and the field nulled, which is why other methods
			// null-check webView; returning true tells the WebView the app has handled the crash.
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			
			return true;
		}

		@Override
		public final WebResourceResponse shouldInterceptRequest( WebView view, String url ) {
			return super.shouldInterceptRequest( view, url );
		}

		@TargetApi(24)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// The newer overload turns the request into a Uri and shares the same routing.
			return this.handleUrl(view, request.getUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public final boolean shouldOverrideUrlLoading( WebView view, String url ) {
			// A null or empty URL is consumed by returning true, so the WebView does not navigate.
			if ( url == null || url.equals( "" ) ) {
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);

			return this.handleUrl(view, uri);
		}
		
		/**
		 * Returns true when the link is consumed (sent to another app or replaced) and false to
		 * let the WebView load it. Checks run in order: store URIs, then the fixed schemes, then
		 * the generic path when handleUnknownSchemes is true, and only otherwise the asset-path
		 * and about:blank checks.
		 */
		private boolean handleUrl(final WebView view, final Uri uri) {
			String scheme = uri.getScheme( );
			String url = uri.toString( );

			String cachedPath = "file:///android_asset/webkit/";
			String cachedUrl = "about:blank";

			// Store links are opened outside the WebView.
			if ( UriUtils.isStoreUri( uri ) ) {
				if ( !AppStoreLauncher.launchStore( Custompage104641.this, uri ) ) {
					Toast.makeText( getApplicationContext( ), getString( R.string.failed_to_open_url, UriUtils.toDisplayString( uri ) ), Toast.LENGTH_SHORT ).show( );
				}

				lastUrl = uri.toString( );
				return true;
			}

			// Phone links open the dialer with the number filled in rather than placing a call.
			if ( "tel".equals( scheme ) ) {
				String phoneNumber = UriUtils.getPhoneNumber( uri );
				Uri dialString = UriRewriter.fromString( phoneNumber, 5432 );
				launchIntentWithFallback( Intent.ACTION_DIAL, dialString, R.string.dialer_not_available );
				return true;
			} else if ( !handleUnknownSchemes && ( "sms".equals( scheme ) || "smsto".equals( scheme ) ) ) {
				Uri smsUrl = UriRewriter.withFlags(uri, 5432);
				startUriIntent( smsUrl, scheme );
				return true;
			} else if ( "mailto".equals( scheme ) ) {
				Uri emailAddress = UriRewriter.withFlags( uri, 5418 );
				launchIntentWithFallback( Intent.ACTION_VIEW, emailAddress, R.string.no_email_clients_configured );
				return true;
			} else if ( "geo".equals( scheme ) ) {
				Uri geoUrl = UriRewriter.withFlags( uri, 5418 );
				launchIntentWithFallback( Intent.ACTION_VIEW, geoUrl, R.string.no_app_found_to_open_map_location );
				return true;
			} else if ( "market".equals( scheme ) ) {
				Uri marketUrl = UriRewriter.withFlags( uri, 5432 );
				launchIntentWithFallback( Intent.ACTION_VIEW, marketUrl, R.string.no_app_found_to_open_market_link );
				return true;
			} else if ( "vnd.youtube".equals( scheme ) ) {
				Uri videoPath = UriRewriter.withFlags( uri, 5383 );
				launchIntentWithFallback( Intent.ACTION_VIEW, videoPath, R.string.no_app_found_to_open_url );
				return true;
			} else if ( handleUnknownSchemes ) {
				Uri modUri = null;
				String modUrl = null;
				try {
					if (UriUtils.isWebUri(uri)) {
						this.lastUrl = url;
						return false;
					}
					
					// If toExternal throws, modUri stays null, which selects the last toast branch
					// below.
					modUri = UriRewriter.toExternal(uri);
					modUrl = modUri.toString();

					try {
						AppStoreLauncher.openUrl(view.getContext(), modUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					
					this.lastUrl = modUrl;
					return true;
				} catch (Exception e) {
					//failed to open; not yet handled, so will fall through below
				}

				// All three branches end by returning true, so a URI that failed to open is never
				// loaded in the WebView; only the toast text and the remembered lastUrl differ.
				if (UriUtils.isWebUri(uri)) {
					Toast.makeText(Custompage104641.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatForDisplay(UriUtils.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
				} else if (modUri != null) {
					Toast.makeText(Custompage104641.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(modUri)), Toast.LENGTH_SHORT).show();
					this.lastUrl = modUrl;
					return true;
				} else {
					Toast.makeText(Custompage104641.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
				}

				this.lastUrl = url;
				return true;
			}

			// These checks are reached only when handleUnknownSchemes is false, because that
			// branch always returns.
			if ( url.equals( cachedPath ) ) {
				return false;
			} else if ( url.equalsIgnoreCase( cachedUrl ) ) {
				// Handle or reload the last URL instead of showing a blank page.
				
				Uri lastUri = Uri.parse(lastUrl);
				boolean handled = false;
				
				if (lastUri != null) {
					String scheme2 = lastUri.getScheme();
					
					// Schemes that handleUrl itself routes are replayed through handleUrl, and any
					// other last URL is reloaded in the WebView.
					if ("mivorio".equals(scheme2) || "tel".equals(scheme2) || "mailto".equals(scheme2) || "geo".equals(scheme2)
							|| "market".equals(scheme2) || "vnd.youtube".equals(scheme2) || "sms".equals(scheme2) || "smsto".equals(scheme2)) {
						handled = true;
					}
				}
				
				if (handled) {
					handleUrl(view, lastUri);
				} else {
					view.loadUrl( lastUrl );
				}
				return true;
			}

			lastUrl = url;
			return false;
		}
		
		private boolean startUriIntent(Uri uriValue, String scheme) {
			// Recorded before the attempt so an about:blank replay retries the same SMS link;
			// returns false after the toast on any exception.
			lastUrl = uriValue.toString();

			try {
				Intent intent = AppStoreLauncher.createSmsIntent(uriValue, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// Launch an intent using the provided action and data. If the Intent
		// fails, show the given message, if any.
		private boolean launchIntentWithFallback(
				String action,
				Uri data,
				int message) {
			// lastUrl is set before launching, even if the launch fails, so a later about:blank
			// replay retries the same external link.
			lastUrl = data.toString();

			try {				
				Intent intent = new Intent(action, data);
				startActivity(intent);
			} catch ( Exception e ) {
				// A message of 0 suppresses the toast, though every caller in handleUrl passes a
				// string resource.
				if (message != 0) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				return false;
			}

			return true;
		}
		
		private void handleLoadError(final WebView view, String url) {
			// Show a retry dialog when the current page fails to load.
			if (currentUrl != null && currentUrl.equals(url)) {
				// onPageStarted ignores about:blank, so currentUrl still names the failed page,
				// which Retry reloads.
				view.loadUrl("about:blank");

				// Only display the dialog if the activity is resumed.
				if (resumed && !Custompage104641.this.isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Custompage104641.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");

					DialogInterface.OnClickListener retryClicked = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// currentUrl is read when Retry is clicked, so it uses whatever page
							// last started loading.
							if ( currentUrl != null ) {
								view.loadUrl( currentUrl );
							}
						}
					};

					builder.setPositiveButton( "Retry", retryClicked );

					DialogInterface.OnClickListener cancelClicked = new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {
							dialog.dismiss( );
						}
					};

					builder.setNegativeButton( "Cancel", cancelClicked );
					builder.create().show();
				}
			}
		}
	}

	/**
	 * Accepts only file: URLs whose path starts with /android_asset/ and has no ".." segment;
	 * backslashes become slashes first, so "a\..\b" is rejected just as "a/../b" is.
	 */
	private static boolean isAssetUrl(String url) {
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		if (!"file".equals(uri.getScheme()) || path == null || !path.startsWith("/android_asset/")) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it, ignoring lookup and call
	 * failures; nothing happens once a render crash has nulled webView.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
	        	WebView.class.getMethod(methodName).invoke(webView);
	        } catch (NoSuchMethodException e) {
	        }
			catch (IllegalAccessException e) {
	        }
			catch (InvocationTargetException e) {
	        }
		}
	}
}
