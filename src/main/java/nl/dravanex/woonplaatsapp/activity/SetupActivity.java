/*
 * Registers this installation with the backend from a postal code and optional house number, then
 * opens the main menu. Pressing the setup button validates the postal code and starts a chain of
 * background tasks, all given the same handler. Each handler message code starts the next step: 4
 * solves the challenge, 5 stores the account UUID and authenticates, 6 pushes the device token, 7
 * sends the address, 9 fetches the weather, and 2 stores it and opens the menu. Code 1 reports an
 * error. The steps share the task fields, so each must run after the one before it has filled its
 * task.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.model.api.AccountAuthenticateRequestJSON;
import nl.dravanex.woonplaatsapp.model.api.AnchorDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.model.api.ChallengeJSON;
import nl.dravanex.woonplaatsapp.model.api.ChallengeSolutionJSON;
import nl.dravanex.woonplaatsapp.model.api.InstallationTokenPushJSON;
import nl.dravanex.woonplaatsapp.model.api.InstallationUUIDRequestJSON;
import nl.dravanex.woonplaatsapp.model.api.MetadataResolutionJSON;
import nl.dravanex.woonplaatsapp.task.AccountsAuthenticateRegisterTask;
import nl.dravanex.woonplaatsapp.task.AnchorsTask;
import nl.dravanex.woonplaatsapp.task.InstallationRegisterTask;
import nl.dravanex.woonplaatsapp.task.WeatherTask;
import nl.dravanex.woonplaatsapp.util.ApplicationConstants;
import nl.dravanex.woonplaatsapp.util.RegisterChallenge;

public class SetupActivity extends BaseActivity {
    private static final String TAG = SetupActivity.class.getSimpleName();

    private EditText editPostcodeNummer, editPostcodeLetter, editHuisnummer, editHuisnummerToevoeging;
    private Button buttonSetup;
    private LinearLayout setup_splash;
    private TextView textTitleWoonplaatsApp;

    // postal code patterns, with and without a space
    private static String strZipCodePattern = "([1-9]{1}[0-9]{3}[\\s]{1}[A-Za-z]{2})";
    /**
     * Same postal code shape without the space: a non-zero digit, three more digits, then two
     * letters, for example "1234AB".
     */
    private static String strZipCodePattern2 = "([1-9]{1}[0-9]{3}[A-Za-z]{2})";
    /**
     * Shared static regex state, replaced on every call to validate() before it is used.
     */
    private static Pattern pattern = Pattern.compile("");
    private static Matcher matcher = null;
    private WeatherTask taskWeatherForecast;
    private InstallationRegisterTask installationRegisterTask;
    private AccountsAuthenticateRegisterTask accountRegisterTask;
    private AnchorsTask anchorsTask;
    /**
     * Filled on the challenge worker thread with the challenge and its solution, then posted by
     * postChallengeSollution().
     */
    private ChallengeSolutionJSON challengeSolutionJSON = new ChallengeSolutionJSON();
    /**
     * Screen resolution captured in onCreate and sent later as installation metadata in
     * installationAccount().
     */
    private MetadataResolutionJSON metadataResolution = new MetadataResolutionJSON();
    /**
     * Challenge received from the backend; the worker thread in refreshGui() reads it while
     * solving.
     */
    private ChallengeJSON currentItem;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread even when a worker thread posts to it.
     */
    private Handler handler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The isFinishing() checks stop a late callback from starting the next request or
            // touching views after the activity is closing.
            switch (msg.what) {
                // callback after get error
                case 1:
                    if (!isFinishing()) {
                        handleError();
                    }
                    break;

                // callback after the weather forecast is loaded
                case 2:
                    if (!isFinishing()) {
                        refreshWeatherForecast();
                    }
                    break;

                // callback after the challenge is loaded
                case 4:
                    if (!isFinishing()) {
                        refreshGui();
                    }
                    break;

                // handle callback of posting data for activating an account
                case 5:
                    if (!isFinishing()) {
                        accountsAuthenticate();
                    }
                    break;

                // handle callback of getting auth object
                case 6:
                    if (!isFinishing()) {
                        installationAccount();
                    }
                    break;

                // handle callback of putting data for sending push id
                case 7:
                    if (!isFinishing()) {
                        sendAnchors();
                    }
                    break;

                // handle callback of putting data for send anchors
                case 9:
                    if (!isFinishing()) {
                        getWeatherForecast();
                    }
                    break;

                // remove progress dialog
                default:
                    // Codes not listed here, such as 3 or 8, only close the progress dialog and do
                    // not continue the setup chain.
                    hideProgress();
                    // remove progressdialogs
                    removeDialog(0);
                    break;
            }
        } // handle message
    };

    
    /**
     * Enables the setup button only when the number part has exactly 4 characters and the letter
     * part exactly 2; for example "1234" with "AB" enables it, and "123" with "AB" disables it.
     */
    private TextWatcher generalTextWatcher = new TextWatcher(){
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Works out which postal code field changed by comparing hash codes of its text with
            // the edited text; when neither matches, the button state is left as it was.
            if (editPostcodeNummer.getText().hashCode() == s.hashCode()) {
                if (editPostcodeNummer.getText().length() == 4
                        && editPostcodeLetter.getText().length() == 2) {
                    toggleButtonEnabled(true);
                } else {
                    toggleButtonEnabled(false);
                }
            } else if (editPostcodeLetter.getText().hashCode() == s.hashCode()) {
                if (editPostcodeLetter.getText().length() == 2
                        && editPostcodeNummer.getText().length() == 4) {
                    toggleButtonEnabled(true);
                } else {
                    toggleButtonEnabled(false);
                }  
            }   
        } 
    };

            
   
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The analytics screen hit is sent before the layout is set, using the app name header of
        // the current place.
        super.onCreate(savedInstanceState);
        // Get the shared tracker instance and send the pageview
        MainApplication application = (MainApplication) getApplication();
        Tracker mTracker = application.getTracker(MainApplication.TrackerName.APP_TRACKER);
        mTracker.setAppName(MainApplication.getWoonplaats().xHeader);
        mTracker.setScreenName("SetupActivity");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.activity_setup);
        
        // The action bar is hidden, but it still gets a custom title view whose text is cleared.
        actionBar.hide();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbartitle);
        actionBarCustomTitle = (TextView) findViewById(R.id.actionBarTitleId);
        actionBarCustomTitle.setText("");
        
        // get resolution of mobile and pass it on (metadata)
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the display size now because the later installation request needs it and has no
        // window access of its own.
        metadataResolution.setScreenResolution(dm);
        // add event handler to button
        buttonSetup = (Button) findViewById(R.id.buttonSetup);
        buttonSetup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getChallengeRequest();
            }
        });
        // The button starts disabled until the text watcher sees a complete postal code.
        toggleButtonEnabled(false);
               
        // set resource for the background
        setup_splash = (LinearLayout) findViewById(R.id.setup_splash);
        setup_splash.setBackgroundResource(MainApplication.getWoonplaats().splashID);

        // set title for WoonplaatsApp name
        textTitleWoonplaatsApp = (TextView) findViewById(R.id.textTitleWoonplaatsApp);
        textTitleWoonplaatsApp.setText(MainApplication.getWoonplaats().title);
        
        // handle the postal code and house numbers
        editPostcodeNummer = (EditText) findViewById(R.id.editPostcodeCijfers);
        editPostcodeLetter = (EditText) findViewById(R.id.editPostcodeLetters);
        editHuisnummer = (EditText) findViewById(R.id.editHuisnummer);
        editHuisnummerToevoeging = (EditText) findViewById(R.id.editToevoeging);
        
        editPostcodeNummer.setText("");
        editPostcodeNummer.addTextChangedListener(generalTextWatcher);
        // Enter moves focus from field to field: number, letters, house number, addition. On the
        // last field it hides the keyboard instead.
        editPostcodeNummer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    editPostcodeLetter.requestFocus();
                }
                // Returning false lets the key event carry on to the normal text handling, so
                // typing still works.
                return false;
            }
        });
        editPostcodeLetter.setText("");
        editPostcodeLetter.addTextChangedListener(generalTextWatcher);
        editPostcodeLetter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    editHuisnummer.requestFocus();
                }
                return false;
            }
        });
        editHuisnummer.setText("");
        editHuisnummer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    editHuisnummerToevoeging.requestFocus();
                }
                return false;
            }
        });
        editHuisnummerToevoeging.setText("");
        editHuisnummerToevoeging.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideSoftKeyboard(SetupActivity.this);
                }
                return false;
            }
        });        
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The home button only closes this screen; it returns true for every item, so no item
            // is passed on to other handlers.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
      // Back closes the activity straight away, the same as the home button.
      finish();
    }

    private Activity getActivity() {
        return this;
    }

    // ------------------------------------------------------------------------------------------
    // methods

    private void handleError() {
        // The progress dialog is closed first, so the message is not hidden behind it.
        hideProgress();
        BackendErrorJSON backendErrorJSON = null;

        // catch the error messages of the different Tasks
        if(installationRegisterTask != null && installationRegisterTask.getError() != null) {
            // An installation task error wins over an anchors task error when both are present.
            backendErrorJSON = installationRegisterTask.getError();
        }
        else if (anchorsTask != null && anchorsTask.getError() != null) {
            backendErrorJSON = anchorsTask.getError();
        }
        
        // when we have an error, then show it
        if (backendErrorJSON != null) {
            doShowMessage(backendErrorJSON.explanation, backendErrorJSON.title);
        } else {
            // With no backend error object, a generic message is shown under the place title.
            doShowMessage("Onbekende fout opgetreden", MainApplication.getWoonplaats().title);
        }
    }

    /**
     * Runs on the handler's code 4 after the challenge request returns; nothing happens if no
     * challenge object arrived.
     */
    private void refreshGui() {
        // only update if we have data
        if (installationRegisterTask != null && installationRegisterTask.getObject() != null) {
            currentItem = installationRegisterTask.getObject();
            
            // puzzle time
            Thread challengeTread = new Thread() {
                // Waits in 100 ms steps while _active holds, for up to _splashTime ms, before
                // solving the challenge. The count only grows while active, so the loop also ends
                // as soon as _active turns false.
                public void run() {
                    int waited = 0;
                    try {
                        while(_active && (waited < _splashTime)) {
                            sleep(100);
                            if(_active) {
                                waited += 100;
                            }
                        }
                        // create puzzle
                        RegisterChallenge challenge = new RegisterChallenge();
                        // The solving runs on this worker thread, so the UI thread is not blocked
                        // while it calculates.
                        challenge.doCalculation(currentItem);
                        
                        // we have the solution, post it to the server
                        if (challenge.isSollution()) {
                            // The solution is posted only if one was found; otherwise the chain
                            // stops here and the progress dialog stays open.
                            challengeSolutionJSON.challenge = currentItem.challenge;
                            challengeSolutionJSON.solution = challenge.getSollution();
                            postChallengeSollution();
                        }
                    } catch(InterruptedException e) {}
                }
            };
            // The thread is not kept or joined; an interrupt only ends it quietly.
            challengeTread.start();
        }
    }
    
    @Override
    public void showProgress() {
        // Stores the dialog in the shared progressDialog field so hideProgress() can dismiss it
        // from any later step.
        progressDialog = ProgressDialog.show(this, "", getText(R.string.title_setup));
    }
    /**
     * hide the dialog
     */
    @Override
    public void hideProgress() {
        // The null check lets hideProgress() be called before any dialog was shown.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
    
    /**
     * Start of the setup chain, run by the setup button.
     */
    private void getChallengeRequest() {
        if (validate()) {
            // A fresh task is made for each request, and the field is replaced, so the later
            // callbacks read the results of this request.
            installationRegisterTask = new InstallationRegisterTask(this, handler);
            
            try {
                // The dialog is shown before the request starts and stays up until handleError(),
                // openMenu() or a message with an unlisted code hides it.
                showProgress();
                installationRegisterTask.getData();
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
                handleError();
            }
        }
    }

    /** 
     * Post challenge solution to the backend
     */
    private void postChallengeSollution() {
        // Called from the worker thread in refreshGui(). It replaces installationRegisterTask, so
        // accountsAuthenticate() later reads the UUID from this post.
        installationRegisterTask = new InstallationRegisterTask(this, handler);
        
        try {
            installationRegisterTask.postData(challengeSolutionJSON);
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            handleError();
        }
    }

    /**
     * Store the received UUID and authenticate the account for the session
     */
    private void accountsAuthenticate() {
        // Needs the account UUID returned by the solution post; with no UUID nothing is sent and
        // no error is shown.
        if (installationRegisterTask != null && installationRegisterTask.getAccountUUIDObject() != null
                && installationRegisterTask.getAccountUUIDObject().uuid != null) {
            // start with the account/auth call, get session object
            SharedPreferences.Editor editor = mPreferences.edit();
            // The UUID is kept both in preferences and in MainApplication, so later sessions and
            // the following requests can use it.
            editor.putString(ApplicationConstants.BACKEND_UUID, installationRegisterTask.getAccountUUIDObject().uuid);
            editor.commit();
            MainApplication.setUuid(installationRegisterTask.getAccountUUIDObject().uuid);
            
            // The authentication request is posted with an empty request object; its result is
            // read in installationAccount() on message code 6.
            accountRegisterTask = new AccountsAuthenticateRegisterTask(this, handler);
            try {
                AccountAuthenticateRequestJSON dummyJSON = new AccountAuthenticateRequestJSON();
                accountRegisterTask.postData(dummyJSON);
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
                handleError();
            }
        }
    }

    /**
     * Link the new device token (push_id) to the account/session
     */
    private void installationAccount() {
        // Replaces installationRegisterTask before checking the auth result, so from here on its
        // error refers to this new request.
        installationRegisterTask = new InstallationRegisterTask(this, handler);
        
        try {
            // The session auth token from the account step is required; without it the chain stops
            // and an error message is shown.
            if (accountRegisterTask != null && accountRegisterTask.getAccountAuthenticateResponseJSON() != null
                    && accountRegisterTask.getAccountAuthenticateResponseJSON().authToken != null) {
            
                // obtain the devicetoken from preferences    
                MainApplication.setSessionAuth(accountRegisterTask.getAccountAuthenticateResponseJSON().authToken);
                InstallationUUIDRequestJSON dummyJSON = new InstallationUUIDRequestJSON();
                dummyJSON.item = new InstallationTokenPushJSON();
                // Attaches the screen resolution measured in onCreate.
                dummyJSON.metadata.resolution = metadataResolution;

                // concentrate on the google token only
                dummyJSON.item.token = mPreferences.getString(ApplicationConstants.PROPERTY_REG_ID, "");

                SharedPreferences.Editor editor = mPreferences.edit();
                // An empty stored push registration id means there is no push registration. The
                // auth token is sent as the device token instead, and PROPERTY_PUSH_ID records
                // which kind was used.
                if (dummyJSON.item.token.length() == 0) {
                    // no push registration, use the auth token instead
                    editor.putBoolean(ApplicationConstants.PROPERTY_PUSH_ID, false);
                    dummyJSON.item.token = accountRegisterTask.getAccountAuthenticateResponseJSON().authToken;
                }
                else {
                    editor.putBoolean(ApplicationConstants.PROPERTY_PUSH_ID, true);
                }
                editor.commit();

                // put data
                installationRegisterTask.putData(dummyJSON);
            } else {
                // Reached when authentication returned no token.
                handleError();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            handleError();
        }
    }

    /** 
     * send the anchors (postalcode, housenumber) to the backend
     */
    private void sendAnchors() {
        // Runs after the device token is pushed; its result triggers the weather request through
        // message code 9.
        anchorsTask = new AnchorsTask(this, handler);

        try {
            AnchorDetailJSON anchorDetailJSON = new AnchorDetailJSON();
            // House number and addition are only sent when a house number was typed; an addition
            // without a house number is dropped.
            if (editHuisnummer.getText() != null && editHuisnummer.getText().length() > 0) {
                anchorDetailJSON.houseNumber = editHuisnummer.getText().toString(); 
                anchorDetailJSON.houseNumberExtra = editHuisnummerToevoeging.getText().toString();
            }
            // The postal code is sent without a space, for example "1234" and "AB" become
            // "1234AB".
            anchorDetailJSON.postalcode = editPostcodeNummer.getText().toString() + editPostcodeLetter.getText().toString();

            anchorsTask.putData(anchorDetailJSON);
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
            handleError();
        }
    }
    
    private void getWeatherForecast() {
        // A failed start is only logged; the chain then has no error message and no menu, and the
        // dialog stays open.
        taskWeatherForecast = new WeatherTask(this, handler);

        try {
            taskWeatherForecast.getData();
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Get the first day weather information and update
     */    
    public void refreshWeatherForecast() {
        // callback from the handler of weather forecast
        // only update if we have data
        if (taskWeatherForecast != null && taskWeatherForecast.getDataObject() != null
                && taskWeatherForecast.getDataObject().weather != null
                    && taskWeatherForecast.getDataObject().weather.forecast != null
                        && taskWeatherForecast.getDataObject().weather.forecast.size() > 0) {
            // Keeps only the first forecast entry, for use after setup.
            MainApplication.weatherForecastFirstDay = taskWeatherForecast.getDataObject().weather.forecast.get(0);
        }
        // The menu opens whether or not forecast data came back, so a weather failure does not
        // block setup.
        openMenu();
    }

    /**
     * open the menu
     */
    private void openMenu() {
        // Final step of the chain: it closes the dialog and marks setup as done.
        hideProgress();
        
        //save the setup_complete in prefs
        SharedPreferences.Editor editor = mPreferences.edit();
        // Saving SETUP_COMPLETE before leaving records that setup has finished.
        editor.putBoolean(ApplicationConstants.SETUP_COMPLETE, true);
        editor.commit(); 

        // directly go to the mainmenu
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The main menu slides in from the bottom, and finish() removes this screen so back does
        // not return to it.
        startActivity(intent);
        // switch to the next screen
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing);
        finish();                
    }
    
    /**
     * Validate the postal code.
     * Show any problems.
     */
    private boolean validate() {
        // Joins the two fields and checks them against both patterns; only a failure shows an
        // error on the number field.
        boolean isValid = false;
        String postcode = editPostcodeNummer.getText().toString() + editPostcodeLetter.getText().toString();

        // The pattern with a whitespace only matches if a space was typed into one of the fields.
        pattern = Pattern.compile(strZipCodePattern);
        matcher = pattern.matcher(postcode);
        // Uses find(), so a match anywhere in the joined text is enough.
        if (matcher.find()) {
            isValid = true;
        } else if (postcode.length() > 6) {
            // Text longer than 6 characters that missed the spaced pattern is rejected straight
            // away, for example "12345AB".
            isValid = false;
            editPostcodeNummer.setError(getString(R.string.message_ongeldige_postcode));
        } else {
            // For 6 characters or fewer, the unspaced pattern is tried: "1234AB" passes, and
            // "0123AB" fails because the first digit must not be 0.
            pattern = Pattern.compile(strZipCodePattern2);
            matcher = pattern.matcher(postcode);
            if (matcher.find()) {
                isValid = true;
            } else {
                isValid = false;
                editPostcodeNummer.setError(getString(R.string.message_ongeldige_postcode));
            }
        }     
        return isValid;
    }
    
    private void toggleButtonEnabled(boolean enabled) {
        // Sets the setup button's enabled state to the given flag.
        if (enabled) {
            buttonSetup.setEnabled(true);
        } else {
            buttonSetup.setEnabled(false);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Hides the soft keyboard for the view that currently has focus in the given activity.
        InputMethodManager inputMethodManager = (InputMethodManager) 
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

}
