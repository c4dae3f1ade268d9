/*
 * Signs a user in through Facebook or Google+, registers the resulting profile with a server and
 * then shows the user's name and profile picture. Both providers fill the same profile fields,
 * build an Uporabnik from them and start PrijavaInPrenosPrikazneSlike, which posts that user as
 * JSON in the background and then downloads the picture. On success the server-confirmed user is
 * stored in the default shared preferences under SP_PRIJAVA_UPORABNIK; on failure the provider
 * session is ended again. When started with a true EXTRA_ODJAVA extra, the activity reads that
 * stored user and signs out of the provider it names. Google sign-in runs through the
 * GoogleApiClient callbacks, where shouldResolve and isResolving decide whether a failed
 * connection may launch a resolution screen.
 */
package com.ns.planine.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ns.planine.CircleButton;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.UporabneMetode;
import com.ns.planine.prenos_podatkov_iz_baze.ActivityPrenosPodatkovIzBaze;
import com.ns.planine.razredi_podatkov.Uporabnik;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
	/**
	 * Request code for both Google resolution screens and the Play services error dialog;
	 * onActivityResult reconnects the client whenever it comes back.
	 */
	private static final int RC_SIGN_IN = 1;
	private static final int RC_PERM_GET_ACCOUNTS = 2;

	/**
	 * Static, so the value is shared by every instance of this activity; set once a provider
	 * profile has been read, before the server confirms it, and cleared on sign-out or failed
	 * login.
	 */
	private static boolean DELNO_POVEZAN_GPLUS = false;
	private static boolean DELNO_POVEZAN_FACEBOOK = false;
	/**
	 * True while a resolution screen started by onConnectionFailed is open, so a second failure in
	 * the meantime does not start another one.
	 */
	private boolean isResolving = false;
	/**
	 * Set only by a user-started sign-in, so connection failures at other times just reset the UI
	 * instead of opening resolution screens.
	 */
	private boolean shouldResolve = false;
	// Set while the client connects only to sign the Google user out.
	private boolean odjavaGoogle = false;
	
	private LoginButton lbFacebook;
	private SignInButton sibGoogle;
	private CallbackManager cmFacebook;
	private ProfileTracker ptFacebook;
	/**
	 * Profile fields shared by both providers; each login overwrites only the fields its provider
	 * supplies, and the rest keep earlier values.
	 */
	private String id_fb_google;
	private String ime;
	private String imeSrednje;
	private String priimek;
	private String imePriimek;
	private String eposta;
	private String spol;
	private String rojstniDatum;
	private String profilnaSlika;
	
	/**
	 * Built from the fields above with id 0; the background task replaces it with the server's id
	 * or sets it to null when the server refuses it.
	 */
	private Uporabnik uporabnik;
	
	private GoogleApiClient gaClient;
	
	private Context context;
	private SharedPreferences spNastavitve;
	private LinearLayout llPrijavniGumbi;
	private LinearLayout llKrmilniGumbi;
	private ScrollView svUporabnik;
	private ProgressBar pbPrijava;
	private ImageView ivPrikaznaSlika;
	private TextView tvUporabnik;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		context = this;
		spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);
		llPrijavniGumbi = (LinearLayout) findViewById(R.id.ll_login_prijavni_gumbi);
		llKrmilniGumbi = (LinearLayout) findViewById(R.id.ll_login_krmilni_gumbi);
		svUporabnik = (ScrollView) findViewById(R.id.sv_login_uporabnik);
		ivPrikaznaSlika = (ImageView) findViewById(R.id.iv_login_profilna_slika);
		tvUporabnik = (TextView) findViewById(R.id.tv_login_uporabnik);
		pbPrijava = (ProgressBar) findViewById(R.id.pb_login_spinner);
		CircleButton cbPotrdi = (CircleButton) findViewById(R.id.cb_login_potrdi);
		cbPotrdi.setOnClickListener(this);
		
		// Both initializations must run before the sign-out branch below, which uses gaClient and
		// the login buttons.
		inicializacijaFacebook();
		inicializacijaGoogle();
		
		Intent iLogin = getIntent();
		if (iLogin.hasExtra(Konstante.EXTRA_ODJAVA) && iLogin.getBooleanExtra(Konstante.EXTRA_ODJAVA, false)) {
			Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
			String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
			if (sUporabnik != null) {
				Uporabnik u_tmp = gson.fromJson(sUporabnik, Uporabnik.class);
				// A stored login type that matches neither case signs out of nothing and leaves
				// the stored user in the preferences.
				switch (u_tmp.getVrsta_prijave()) {
					case Konstante.PRIJAVA_FACEBOOK:
						LoginManager.getInstance().logOut();
						spNastavitve.edit().remove(Konstante.SP_PRIJAVA_UPORABNIK).apply();
						break;
					case Konstante.PRIJAVA_GOOGLE:
						// The client was only just built; onConnected signs out once it connects.
						odjavaGoogle = true;
						// The client is not connected yet, so onSignOutClicked below only resets
						// the UI; the actual revoke happens in onConnected once the connection is
						// up.
						gaClient.connect();
						onSignOutClicked();
						spNastavitve.edit().remove(Konstante.SP_PRIJAVA_UPORABNIK).apply();
						break;
					default:
				}
				
				skrijSpinnerPrikaziGumbe();
			}
		}
	}
	
	/**
	 * Namesti funkcionalnost za prijavo v Facebook in sledenje uporabniskemu profilu.
	 */
	private void inicializacijaFacebook() {
		// Receives every activity result whose request code is not RC_SIGN_IN, forwarded from
		// onActivityResult.
		cmFacebook = CallbackManager.Factory.create();
		lbFacebook = (LoginButton) findViewById(R.id.lb_login_facebook);
		lbFacebook.setReadPermissions(Arrays.asList(Konstante.PUBLIC_PROFILE, Konstante.EMAIL));
		lbFacebook.registerCallback(cmFacebook, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Success only swaps the buttons for the spinner; the profile tracker below reads
				// the profile and starts the server login.
				skrijGumbePrikaziSpinner();
			}
			
			@Override
			public void onCancel() {
				skrijSpinnerPrikaziGumbe();
			}
			
			@Override
			public void onError(FacebookException exception) {
				skrijSpinnerPrikaziGumbe();
				
				if (!UporabneMetode.preveriCeJeOnline(context))
					Toast.makeText(context, R.string.login_internetna_povezava, Toast.LENGTH_LONG).show();
			}
		});
		// When the current Facebook profile becomes non-null, its name and picture fields are
		// copied and a Graph "me" request then fetches e-mail and gender before the login task
		// starts.
		ptFacebook = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, final Profile currentProfile) {
				Profile.fetchProfileForCurrentAccessToken();
				
				if (currentProfile != null) {
					DELNO_POVEZAN_FACEBOOK = true;
					
					id_fb_google = currentProfile.getId();
					ime = currentProfile.getFirstName();
					imeSrednje = currentProfile.getMiddleName();
					priimek = currentProfile.getLastName();
					imePriimek = currentProfile.getName();
					profilnaSlika = currentProfile.getProfilePictureUri(300, 300).toString();
					
					Bundle bParametri = new Bundle();
					bParametri.putString("fields", "id,email,gender,verified");
					GraphRequest gRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							try {
								// A failed request gives no object; the login goes on without e-mail and gender.
								eposta = (object != null && object.has(Konstante.EMAIL) ? object.getString(Konstante.EMAIL) : null);
								// The gender value has FEMALE replaced by "F" and MALE by "M",
								// giving the one-letter form also used for Google users.
								spol = (object != null && object.has(Konstante.GENDER) ? object.getString(Konstante.GENDER).replace(Konstante.FEMALE, "F").replace(Konstante.MALE, "M") : null);
								uporabnik = new Uporabnik(0, id_fb_google, Konstante.PRIJAVA_FACEBOOK, ime, imeSrednje, priimek, imePriimek, eposta, spol, rojstniDatum, profilnaSlika);
								
								// The task posts the user and, if the server accepts it, downloads
								// the 300x300 picture URI set above.
								new PrijavaInPrenosPrikazneSlike().execute(profilnaSlika);
							} catch (JSONException je) {
								je.printStackTrace();
							}
						}
					});
					gRequest.setParameters(bParametri);
					gRequest.executeAsync();
				}
			}
		};
		// Tracking is started here and again in every onResume, and stopped in onDestroy.
		ptFacebook.startTracking();
	}
	
	/**
	 * Namesti funkcionalnost za prijavo v Google+
	 */
	private void inicializacijaGoogle() {
		// Built but not connected; connect is called on a sign-in click, on a Google sign-out at
		// start, and after each RC_SIGN_IN result.
		gaClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(new Scope("profile"))
				.addScope(new Scope(Konstante.EMAIL))
				.build();
		
		sibGoogle = (SignInButton) findViewById(R.id.sib_login_google);
		sibGoogle.setOnClickListener(this);
		sibGoogle.setSize(SignInButton.SIZE_WIDE);
	}
	
	private void skrijGumbePrikaziSpinner() {
		pbPrijava.setVisibility(View.VISIBLE);
		lbFacebook.setVisibility(View.GONE);
		sibGoogle.setVisibility(View.GONE);
	}
	
	private void skrijSpinnerPrikaziGumbe() {
		pbPrijava.setVisibility(View.GONE);
		lbFacebook.setVisibility(View.VISIBLE);
		sibGoogle.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sib_login_google:
				// The Google button works as a toggle: once a Google profile has been read, a
				// second click signs out instead of signing in.
				if (DELNO_POVEZAN_GPLUS) {
					onSignOutClicked();
				} else {
					if (UporabneMetode.preveriCeJeOnline(this)) {
						skrijGumbePrikaziSpinner();
						onSignInClicked();
					} else Toast.makeText(this, R.string.login_internetna_povezava, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.cb_login_potrdi:
				// The confirm button moves on to the data download screen and closes this one so
				// back does not return to the login.
				startActivity(new Intent(this, ActivityPrenosPodatkovIzBaze.class));
				finish();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == RC_SIGN_IN) {
			// A cancelled resolution clears shouldResolve, so the reconnect below fails into
			// onConnectionFailed, which then only shows the signed-out UI instead of reopening the
			// screen.
			if (resultCode != RESULT_OK) {
				shouldResolve = false;
			}
			isResolving = false;
			gaClient.connect();
		} else {
			cmFacebook.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void onSignInClicked() {
		// Cleared so that onConnected shows the signed-in UI rather than signing out again.
		odjavaGoogle = false;
		shouldResolve = true;
		gaClient.connect();
	}
	
	private void onSignOutClicked() {
		// When the client is not connected, only the UI and the Google flag are reset.
		if (gaClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(gaClient);
			Plus.AccountApi.revokeAccessAndDisconnect(gaClient);
			gaClient.disconnect();
		}
		showSignedOutUI();
	}
	
	private void showSignedInUI() {
		updateUI(true);
	}
	
	private void showSignedOutUI() {
		updateUI(false);
	}
	
	private void updateUI(boolean signIn) {
		if (signIn) {
			// A null person counts as no Google login and brings back the login buttons.
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(gaClient);
			if (currentPerson != null) {
				DELNO_POVEZAN_GPLUS = true;
				
				id_fb_google = currentPerson.getId();
				imePriimek = currentPerson.getDisplayName();
				// The numeric gender is turned into text and mapped, so 1 becomes "F" and 0
				// becomes "M".
				spol = (currentPerson.getGender() + "").replace("1", "F").replace("0", "M");
				rojstniDatum = currentPerson.getBirthday();
				// The last two characters of the image URL are replaced by "300", so a URL ending
				// in "...50" becomes "...300".
				profilnaSlika = currentPerson.getImage().getUrl().substring(0, currentPerson.getImage().getUrl().length() - 2) + "300";
				
				// E-mail is read only if the accounts permission is already granted; otherwise
				// eposta keeps its previous value for this login.
				if (checkAccountsPermission()) {
					eposta = Plus.AccountApi.getAccountName(gaClient);
				}
				
				uporabnik = new Uporabnik(0, id_fb_google, Konstante.PRIJAVA_GOOGLE, ime, imeSrednje, priimek, imePriimek, eposta, spol, rojstniDatum, profilnaSlika);
				
				new PrijavaInPrenosPrikazneSlike().execute(profilnaSlika);
			} else {
				DELNO_POVEZAN_GPLUS = false;
				skrijSpinnerPrikaziGumbe();
			}
		} else {
			DELNO_POVEZAN_GPLUS = false;
			skrijSpinnerPrikaziGumbe();
		}
	}
	
	/**
	 * Decides by the device's Play services availability, not by the passed result; when services
	 * report SUCCESS, neither a dialog nor a UI reset follows.
	 */
	private void showErrorDialog(ConnectionResult connectionResult) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				// The dialog uses RC_SIGN_IN, so its result also reaches onActivityResult and
				// triggers a reconnect.
				apiAvailability.getErrorDialog(this, resultCode, RC_SIGN_IN, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						shouldResolve = false;
						showSignedOutUI();
					}
				}).show();
			} else {
				String errorString = apiAvailability.getErrorString(resultCode);
				Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
				shouldResolve = false;
				showSignedOutUI();
			}
		}
	}
	
	/**
	 * Returns true only when GET_ACCOUNTS is already granted; otherwise it asks for it and returns
	 * false at once, without waiting for the answer.
	 */
	private boolean checkAccountsPermission() {
		boolean dostop = true;
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, RC_PERM_GET_ACCOUNTS);
			dostop = false;
		}
		return dostop;
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		// A completed connection ends any pending resolution attempt.
		shouldResolve = false;
		if (odjavaGoogle) {
			odjavaGoogle = false;
			onSignOutClicked();
		} else
			showSignedInUI();
	}
	
	@Override
	public void onConnectionSuspended(int i) { }
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// A resolution is started only for a user-started sign-in with no other resolution open;
		// every other failure just shows the signed-out UI.
		if (!isResolving && shouldResolve) {
			if (connectionResult.hasResolution()) {
				try {
					connectionResult.startResolutionForResult(this, RC_SIGN_IN);
					isResolving = true;
				} catch (IntentSender.SendIntentException e) {
					isResolving = false;
					gaClient.connect();
				}
			} else {
				showErrorDialog(connectionResult);
			}
		} else {
			showSignedOutUI();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ptFacebook.startTracking();
		
		// Facebook app events are activated in onResume and deactivated in onPause.
		AppEventsLogger.activateApp(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		AppEventsLogger.deactivateApp(getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ptFacebook.stopTracking();
		// The Google client is disconnected when the activity goes away, whatever state it was in.
		gaClient.disconnect();
	}
	
	/**
	 * Runs the server login and the picture download off the UI thread, then updates the screen
	 * and preferences in onPostExecute.
	 */
	public class PrijavaInPrenosPrikazneSlike extends AsyncTask<String, Void, Void> {
		private String sUporabnik = null;
		private Bitmap bSlika = null;
		private boolean uspesnaPrijava = false;
		private boolean uspesenPrenosPrikazneSlike = false;
		
		@Override
		protected Void doInBackground(String... sUrl) {
			// The picture is only fetched after a successful login; otherwise
			// uspesenPrenosPrikazneSlike stays false.
			uspesnaPrijava = izvediPrijavo();
			if (uspesnaPrijava)
				uspesenPrenosPrikazneSlike = izvediPrenosPrikazneSlike(sUrl[0]);
			
			return null;
		}
		
		private boolean izvediPrijavo() {
			boolean uspesno = true;
			try {
				URL url = new URL("https://login.example/planine/prijava.php");
				
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				// The request body is the Gson JSON of the user, sent as a POST with a 10 second
				// connect timeout.
				urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
				urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_POST);
				urlConnection.setConnectTimeout(Konstante.HTTP_ZAHTEVA_CONN_TIMEOUT_10S);
				urlConnection.connect();
				
				Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				sUporabnik = gson.toJson(uporabnik);
				
				OutputStreamWriter osWriter = new OutputStreamWriter(urlConnection.getOutputStream());
				osWriter.write(sUporabnik);
				osWriter.flush();
				osWriter.close();
				
				BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				// Only the first line of the reply is read and parsed as a JSON object.
				String odgovor = bReader.readLine();
				bReader.close();
				
				if (odgovor != null) {
					JSONObject joOdgovor = new JSONObject(odgovor);
					// A missing status or id key is read as 0.
					int status = (joOdgovor.has(Konstante.JSON_STATUS) ? joOdgovor.getInt(Konstante.JSON_STATUS) : 0);
					int id_uporabnik = (joOdgovor.has(Konstante.JSON_ID_UPORABNIK) ? joOdgovor.getInt(Konstante.JSON_ID_UPORABNIK) : 0);
					// Status PHP_STATUS1 or PHP_STATUS3 accepts the user: the server id is set and
					// the JSON is rebuilt, so the preferences get the user with that id.
					if (status == Konstante.PHP_STATUS1 || status == Konstante.PHP_STATUS3) {
						uporabnik.setId_uporabnik(id_uporabnik);
						sUporabnik = gson.toJson(uporabnik);
					} else {
						// Any other status nulls the user, which makes the check below report
						// failure.
						uporabnik = null;
						sUporabnik = null;
					}
				}
				
				// An empty answer is no confirmation, so the login fails.
				if (odgovor == null || uporabnik == null)
					uspesno = false;
			} catch (IOException | JSONException jsoe) { uspesno = false; }
			
			return uspesno;
		}
		
		private boolean izvediPrenosPrikazneSlike(String url_slika) {
			boolean uspesno = false;
			
			try {
				URL urlSlika = new URL(url_slika);
				URLConnection urlConnection = urlSlika.openConnection();
				urlConnection.connect();
				
				BufferedInputStream biStream = new BufferedInputStream(urlConnection.getInputStream());
				// An image that cannot be decoded yields null and counts as a failed download,
				// just like an IO error.
				bSlika = BitmapFactory.decodeStream(biStream);
				biStream.close();
				
				if (bSlika != null)
					uspesno = true;
			} catch (IOException ioe) { }
			
			return uspesno;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground has finished, so the fields it set are
			// read here.
			if (uspesnaPrijava) {
				// The stored JSON is what onCreate reads on a later sign-out to find which
				// provider to leave.
				spNastavitve.edit().putString(Konstante.SP_PRIJAVA_UPORABNIK, sUporabnik).apply();
				
				llPrijavniGumbi.setVisibility(View.GONE);
				svUporabnik.setVisibility(View.VISIBLE);
				llKrmilniGumbi.setVisibility(View.VISIBLE);
				
				tvUporabnik.setText(imePriimek);
				if (uspesenPrenosPrikazneSlike) {
					ivPrikaznaSlika.setImageBitmap(bSlika);
					ivPrikaznaSlika.invalidate();
				} else {
					// Without a picture the image view is hidden, and the name alone is shown.
					ivPrikaznaSlika.setImageBitmap(null);
					ivPrikaznaSlika.setVisibility(View.GONE);
				}
			} else {
				// Facebook is checked first, so if both flags are set only the Facebook session is
				// ended here.
				if (DELNO_POVEZAN_FACEBOOK) {
					LoginManager.getInstance().logOut();
					spNastavitve.edit().remove(Konstante.SP_PRIJAVA_UPORABNIK).apply();
					
					DELNO_POVEZAN_FACEBOOK = false;
					
					skrijSpinnerPrikaziGumbe();
				} else if (DELNO_POVEZAN_GPLUS) {
					onSignOutClicked();
					spNastavitve.edit().remove(Konstante.SP_PRIJAVA_UPORABNIK).apply();
					
					DELNO_POVEZAN_GPLUS = false;
					
					skrijSpinnerPrikaziGumbe();
				}
				// The failure toast is shown whether or not a provider flag was set.
				Toast.makeText(getApplicationContext(), R.string.login_neuspesno, Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
