/*
 * Runs the settings screen for the user's address and subscriptions. onCreate starts an
 * AnchorsTask load, and the handler later fills the postal code and house number fields and the
 * expandable subscription list from that task's result. Edits to those fields, and subscription
 * objects posted to the handler, are sent back through a second AnchorsTask. The handler is the
 * shared channel: it is handed to every AnchorsTask and to the list adapter, and it dispatches on
 * the message code. The text watchers act only after the first fill sets isLoaded, and the result
 * code reported when the screen closes depends on whether message 9 arrived.
 */
package nl.dravanex.woonplaatsapp.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.dravanex.woonplaatsapp.MainApplication;
import nl.dravanex.woonplaatsapp.R;
import nl.dravanex.woonplaatsapp.adapter.MenuInstellingenViewAdapter;
import nl.dravanex.woonplaatsapp.fragment.MessageDialog;
import nl.dravanex.woonplaatsapp.model.api.AnchorDetailJSON;
import nl.dravanex.woonplaatsapp.model.api.AnchorSubscriptionJSON;
import nl.dravanex.woonplaatsapp.model.api.BackendErrorJSON;
import nl.dravanex.woonplaatsapp.task.AnchorsTask;

public class InstellingenActivity extends BaseActivity {
    private static final String TAG = InstellingenActivity.class.getSimpleName();
    /**
     * Shared by all instances; validate replaces both pattern and matcher before any match is
     * made.
     */
    private static Pattern pattern = Pattern.compile("");
    /**
     * The first pattern is four digits not starting with 0, one whitespace, then two letters (as
     * in "1234 AB"); the second pattern is the same without the space ("1234AB"). Both are applied
     * with find(), so they can match inside a longer string.
     */
    private static String strZipCodePattern = "([1-9]{1}[0-9]{3}[\\s]{1}[A-Za-z]{2})";
    private static String strZipCodePattern2 = "([1-9]{1}[0-9]{3}[A-Za-z]{2})";
    private static Matcher matcher = null;

    /**
     * Set only at the end of fillSideMenu and never reset. Once it is true, text set by a later
     * fillSideMenu call reaches the watchers that the earlier call registered.
     */
    private boolean isLoaded = false;

    private int width;
    private DisplayMetrics metrics;

    protected ProgressDialog progressDialog;

    private ExpandableListView listviewInstellingen;
    private EditText editPostcodeNummer;
    private EditText editPostcodeLetter;
    private EditText editHuisnummer;
    private EditText editHuisnummerToevoeging;

    /**
     * task is used for the initial load and is read by refreshGui and fillSideMenu. taskPostcode
     * is replaced on every send, and only its error is shown by handleError.
     */
    private AnchorsTask task;
    private AnchorsTask taskPostcode;

    /**
     * Holds the subscriptions typed as Object so they can be passed to the list adapter.
     */
    private List<Object> instellingenList = null;

    /**
     * String group index of the last expanded list group, or "" when none is recorded.
     */
    private String selectedListItemId;
    private MenuInstellingenViewAdapter adapterViewInstellingen;

    private int STATUS_RETURN = RESULT_CANCELED;

    /**
     * One watcher serves all four fields. A send needs exactly 4 postcode digits and exactly 2
     * letters, and for the house number fields the edited field must also be non-empty. Example:
     * digits "1234" and letters going from "A" to "AB" trigger a send, while clearing the house
     * number does not.
     */
    private TextWatcher generalTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (InstellingenActivity.this.isLoaded == false) {
                return;
            }

            // Finds the edited field by comparing the hash code of each field's current text with
            // that of s.
            if (InstellingenActivity.this.editPostcodeNummer.getText().hashCode() == s.hashCode()) {
                if (InstellingenActivity.this.editPostcodeNummer.getText().length() == 4 && InstellingenActivity.this.editPostcodeLetter.getText().length() == 2) {
                    InstellingenActivity.this.sendAnchorsPostcode();
                }
            }
            else if (InstellingenActivity.this.editPostcodeLetter.getText().hashCode() == s.hashCode()) {
                if (InstellingenActivity.this.editPostcodeLetter.getText().length() == 2 && InstellingenActivity.this.editPostcodeNummer.getText().length() == 4) {
                    InstellingenActivity.this.sendAnchorsPostcode();
                }
            }
            else if (InstellingenActivity.this.editHuisnummer.getText().hashCode() == s.hashCode()) {
                if (InstellingenActivity.this.editHuisnummer.getText().length() > 0 && InstellingenActivity.this.editPostcodeNummer.getText().length() == 4 && InstellingenActivity.this.editPostcodeLetter.getText().length() == 2) {
                    InstellingenActivity.this.sendAnchorsPostcode();
                }
            }
            else if (InstellingenActivity.this.editHuisnummerToevoeging.getText().hashCode() == s.hashCode()) {
                if (InstellingenActivity.this.editHuisnummerToevoeging.getText().length() > 0 && InstellingenActivity.this.editPostcodeNummer.getText().length() == 4 && InstellingenActivity.this.editPostcodeLetter.getText().length() == 2) {
                    InstellingenActivity.this.sendAnchorsPostcode();
                }
            }
        }
    };

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the activity. Codes: 1 shows an error, 5 and 6 expand or collapse the group index given as a
     * String in obj, 7 sends the object in obj, and 9 marks the result as OK. Codes 2–4, and any
     * other code such as 8, rebuild the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleError();
                    break;
                case 2:
                case 3:
                case 4:
                    refreshGui();
                    break;
                case 5:
                    String groupToExpand = (String) msg.obj;
                    refreshListView(groupToExpand);
                    break;
                case 6:
                    String groupToCollapse = (String) msg.obj;
                    collapseListViewItem(groupToCollapse);
                    break;
                case 7:
                    sendAnchors(msg.obj);
                    break;
                case 9:
                    // STATUS_RETURN starts at RESULT_CANCELED. Once set to RESULT_OK
                    // it stays that way until the screen closes and is returned by onBackPressed.
                    InstellingenActivity.this.STATUS_RETURN = RESULT_OK;
                    break;
                default:
                    refreshGui();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends one screen-view hit, tagged with the current woonplaats header value as the app
        // name.
        Tracker tracker = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        tracker.setAppName(MainApplication.getWoonplaats().xHeader);
        tracker.setScreenName("InstellingenActivity");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        setContentView(R.layout.fragment_menu_instellingen);

        // Replaces the standard title with a custom action bar layout whose text view shows the
        // screen name.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("");
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbarcustom);

        actionBarCustomTitle = (TextView) findViewById(R.id.actionBarCustomTitle);
        actionBarCustomTitle.setText("Instellingen");

        // Starts with no group recorded as expanded.
        selectedListItemId = "";

        editPostcodeNummer = (EditText) this.findViewById(R.id.editPostcodeCijfers);
        editPostcodeLetter = (EditText) this.findViewById(R.id.editPostcodeLetters);
        editHuisnummer = (EditText) this.findViewById(R.id.editHuisnummer);
        editHuisnummerToevoeging = (EditText) this.findViewById(R.id.editToevoeging);

        // The Enter key moves focus from digits to letters, then to house number, then to the
        // addition. Returning false lets the key event continue to its default handling.
        editPostcodeNummer.setText("");
        // force next item completion
        editPostcodeNummer.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    editPostcodeLetter.requestFocus();
                }

                return false;
            }
        });

        editPostcodeLetter.setText("");
        // force next item completion
        editPostcodeLetter.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    editHuisnummer.requestFocus();
                }

                return false;
            }
        });

        editHuisnummer.setText("");
        // force next item completion
        editHuisnummer.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    editHuisnummerToevoeging.requestFocus();
                }

                return false;
            }
        });

        editHuisnummerToevoeging.setText("");
        // The last field only returns false, so Enter keeps its default behaviour here.
        editHuisnummerToevoeging.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                return false;
            }
        });

        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // layout bereken scherm breedte
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;

        listviewInstellingen = (ExpandableListView) findViewById(R.id.listInstellingen);

        // Starts the load only; the fields and list are filled later, when the handler receives a
        // refresh code.
        getList();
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
        int itemId = item.getItemId();
        switch (itemId) {
            // The up arrow goes through onBackPressed, so the result code is set the same way as
            // for the back key. Every item is reported as handled.
            case android.R.id.home:
                this.onBackPressed();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is either RESULT_CANCELED or RESULT_OK, depending on whether message 9 arrived.
        setResult(STATUS_RETURN, intent);
        finish();
        // Uses a slide-out-to-the-right exit animation.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_right);
    }

    /**
     * Multiplies by the density, so the argument is in dp and the result is in pixels. Adding 0.5
     * before truncation rounds to the nearest value: 3 at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Shows the progress indicator and starts the fetch. If interrupted, the exception is only
     * logged.
     */
    private void getList() {
        task = new AnchorsTask(this, this.handler);

        try {
            task.showProgress();
            task.getData();
        }
        catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Hides the progress of the load task only, then rebuilds the fields and the list.
     */
    private void refreshGui() {
        if (task != null) {
            task.hideProgress();

            this.fillSideMenu();
        }
    }

    /**
     * The fields are filled before the watchers are added, so the first fill does not trigger a
     * send. A new adapter is built on each call and given the handler, so the list rows can post
     * messages back to this activity.
     */
    private void fillSideMenu() {
        if (task != null) {
            AnchorDetailJSON anchor = task.getDataObject();
            editPostcodeNummer.setText(anchor.getPostcodeNummer());
            editPostcodeLetter.setText(anchor.getPostcodeLetter());
            editHuisnummer.setText(anchor.houseNumber);
            editHuisnummerToevoeging.setText(anchor.houseNumberExtra);

            instellingenList = new ArrayList<Object>();
            for (AnchorSubscriptionJSON item : task.getListSubscription()) {
                instellingenList.add(item);
            }

            adapterViewInstellingen = new MenuInstellingenViewAdapter(this, this.listviewInstellingen, instellingenList, handler);
            listviewInstellingen.setAdapter(adapterViewInstellingen);
            adapterViewInstellingen.notifyDataSetChanged();

            editPostcodeNummer.addTextChangedListener(generalTextWatcher);
            editPostcodeLetter.addTextChangedListener(generalTextWatcher);
            editHuisnummer.addTextChangedListener(generalTextWatcher);
            editHuisnummerToevoeging.addTextChangedListener(generalTextWatcher);

            isLoaded = true;
        }
    }

    /**
     * Works as a toggle. A new id is recorded and its group is expanded with animation. The same
     * id arriving again only clears the record and does not collapse. Example: "2" twice expands
     * group 2, then resets the record to "". A non-numeric id throws inside the try and is logged
     * after the record has already been updated.
     */
    private void refreshListView(String groupdId) {
        if (selectedListItemId.equalsIgnoreCase(groupdId) == false) {
            selectedListItemId = groupdId;

            try {
                listviewInstellingen.expandGroup(Integer.valueOf(groupdId), true);
            }
            catch (Exception e) {
                Log.e("REFRESHLISTVIEW", e.getMessage());
            }
        }
        else {
            selectedListItemId = "";
        }
    }

    /**
     * The record is always "" when this returns, whether or not the collapse succeeded.
     */
    private void collapseListViewItem(String groupdId) {
        selectedListItemId = groupdId;

        try {
            listviewInstellingen.collapseGroup(Integer.valueOf(groupdId));
        }
        catch (Exception e) {
            Log.e("REFRESHLISTVIEW", e.getMessage());
        }

        selectedListItemId = "";
    }

    /**
     * The two fields are joined without a space. "1234"+"AB" fails the first pattern, has length 6
     * and passes the second. "0123"+"AB" fails both and puts the error on the digits field. Any
     * joined string longer than 6 that lacks the spaced form is rejected without trying the second
     * pattern. An earlier error is not cleared here.
     */
    private boolean validate() {
        boolean isCorrect = true;

        String postcode = editPostcodeNummer.getText().toString() + editPostcodeLetter.getText().toString();
        pattern = Pattern.compile(strZipCodePattern);
        matcher = pattern.matcher(postcode);
        if (matcher.find() == false) {
            if (postcode.length() > 6) {
                isCorrect = false;
                editPostcodeNummer.setError(getString(R.string.message_ongeldige_postcode));
            }
            else {
                pattern = Pattern.compile(strZipCodePattern2);
                matcher = pattern.matcher(postcode);

                if (matcher.find() == false) {
                    isCorrect = false;
                    editPostcodeNummer.setError(getString(R.string.message_ongeldige_postcode));
                }
            }
        }

        return isCorrect;
    }

    private void sendAnchorsPostcode() {
        // An invalid postal code is marked on its field and not sent.
        if (!validate()) {
            return;
        }
        taskPostcode = new AnchorsTask(this, this.handler);

        try {
            AnchorDetailJSON anchorDetailJSON = new AnchorDetailJSON();
            // The house number and addition are copied whenever the text is non-null, even when
            // empty. The postal code is joined without a space, as in "1234AB".
            if (editHuisnummer.getText() != null) {
                anchorDetailJSON.houseNumber = editHuisnummer.getText().toString();
                anchorDetailJSON.houseNumberExtra = editHuisnummerToevoeging.getText().toString();
            }
            anchorDetailJSON.postalcode = editPostcodeNummer.getText().toString() + editPostcodeLetter.getText().toString();

            taskPostcode.showProgress();
            taskPostcode.putData(anchorDetailJSON);
        }
        catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Handles code 7. Only AnchorSubscriptionJSON objects are sent; anything else is ignored. This
     * path does not call validate and shows no progress. The house fields are included only when
     * the house number is non-empty, and the request carries just the one subscription.
     */
    private void sendAnchors(Object object) {
        if (object instanceof AnchorSubscriptionJSON) {
            AnchorSubscriptionJSON anchorSubscriptionJSON = (AnchorSubscriptionJSON) object;

            taskPostcode = new AnchorsTask(this, this.handler);

            try {
                AnchorDetailJSON anchorDetailJSON = new AnchorDetailJSON();
                if (editHuisnummer.getText() != null && editHuisnummer.getText().length() > 0) {
                    anchorDetailJSON.houseNumber = editHuisnummer.getText().toString();
                    anchorDetailJSON.houseNumberExtra = editHuisnummerToevoeging.getText().toString();
                }
                anchorDetailJSON.postalcode = editPostcodeNummer.getText().toString() + editPostcodeLetter.getText().toString();
                anchorDetailJSON.subscriptions = new ArrayList<AnchorSubscriptionJSON>();
                anchorDetailJSON.subscriptions.add(anchorSubscriptionJSON);

                taskPostcode.putData(anchorDetailJSON);
            }
            catch (InterruptedException e) {
                Log.e(TAG, e.getMessage());
                // Reports through taskPostcode, which was assigned just above.
                handleError();
            }
        }
    }

    /**
     * Uses the title and explanation from taskPostcode's BackendErrorJSON when there is one.
     * Otherwise, including when taskPostcode is still null after an initial-load failure, it shows
     * the fixed Dutch "unknown error" text under the woonplaats title.
     */
    private void handleError() {
        BackendErrorJSON backendErrorJSON = null;

        if (taskPostcode != null && taskPostcode.getError() != null) {
            backendErrorJSON = taskPostcode.getError();
        }

        if (backendErrorJSON != null) {
            doShowMessage(backendErrorJSON.explanation, backendErrorJSON.title);
        }
        else {
            doShowMessage("Onbekende fout opgetreden", MainApplication.getWoonplaats().title);
        }
    }

    @Override
    protected void doShowMessage(String message, String title) {
        // Shows a MessageDialog with the given text and title, without a fragment tag.
        MessageDialog fragmentMessage = new MessageDialog();
        fragmentMessage.text = message;
        fragmentMessage.title = title;
        fragmentMessage.show(getFragmentManager(), null);
    }
}
