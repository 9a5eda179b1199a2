/*
 * Lets the user choose between the built-in store address and a typed one, then saves the choice
 * and restarts into the main screen. onCreate works out the starting choice from saved instance
 * state or from the stored address. It then builds a scroll view holding a width-capped column and
 * hands off to rebuildForm, which clears and redraws the whole column whenever the choice or an
 * error changes. useCustomAddress and addressText carry the form state across redraws and
 * configuration changes. applyAddress validates through HostSettings.saveAddress and either
 * redraws with the error or launches MainActivity in a fresh task.
 */
package live.innovatehub.landos.pos.setup;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.compat.BaseActivity;

import ui.Views;

import systembars.SystemBars;

import live.innovatehub.landos.pos.MainActivity;

import listeners.StoreSetupClickListener;

import listeners.StoreSetupEditorListener;

import ui.host.HostSettings;

import validation.AddressException;

import viewsupport.ControllerApi26;
import viewsupport.ControllerApi30;
import viewsupport.ControllerApi35;
import viewsupport.IntCallback;
import viewsupport.LegacyController;
import viewsupport.ViewHelper;

public class StoreSetupActivity extends BaseActivity {
    public LinearLayout container;
    public EditText addressInput;
    public TextView messageView;
    /**
     * True when the typed-address option is selected; decides whether rebuildForm adds the input
     * field.
     */
    public boolean useCustomAddress;
    /**
     * Last known typed text; while the field exists it is the source, and this copy is refreshed
     * from it before each redraw and each save.
     */
    public String addressText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBars.apply(getWindow());
        setTitle("Store address");

        String stored = HostSettings.getStoreAddress(this);
        // Saved state wins over the stored setting, so a rotation keeps the unsaved choice and
        // text; with neither, the usual option stays selected.
        if (savedInstanceState != null) {
            useCustomAddress = savedInstanceState.getBoolean("other");
            addressText = savedInstanceState.getString("address", "");
        } else if (!stored.equals("https://pos.storefront.example")) {
            useCustomAddress = true;
            addressText = stored.replaceFirst("^https://", "");
        }

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(-265249);
        scroll.setFillViewport(true);
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = Views.dp(this, 20.0F);
        container.setPadding(padding, padding, padding, padding);

        LinearLayout centerLayout = new LinearLayout(this);
        centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column is as wide as the screen but at most 640dp, and the centering parent places
        // it in the middle on wider screens.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
            Math.min(getResources().getDisplayMetrics().widthPixels, Views.dp(this, 640.0F)),
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        centerLayout.addView(container, containerParams);
        scroll.addView(centerLayout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        setContentView(scroll);

        // Pick the window controller that fits this Android version.
        Window window = getWindow();
        // Levels 35 and up, 30 to 34, 26 to 29, then anything older each get their own controller;
        // the same choice is repeated below for the navigation bars.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new ControllerApi35(window)
                : sdk >= 30 ? new ControllerApi30(window)
                : sdk >= 26 ? new ControllerApi26(window)
                : new LegacyController(window)).setLightStatusBars(true);
        Window navigationWindow = getWindow();
        int navigationSdk = Build.VERSION.SDK_INT;
        (navigationSdk >= 35 ? new ControllerApi35(navigationWindow)
                : navigationSdk >= 30 ? new ControllerApi30(navigationWindow)
                : navigationSdk >= 26 ? new ControllerApi26(navigationWindow)
                : new LegacyController(navigationWindow)).setLightNavigationBars(true);

        IntCallback insetsListener = new IntCallback(6);
        ViewHelper.setInsetsListener(scroll, insetsListener);

        // A null error draws the form without a message.
        rebuildForm(null);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the field's text because addressText is otherwise only refreshed when the form is
        // redrawn.
        if (addressInput != null) {
            addressText = addressInput.getText().toString();
        }
        outState.putBoolean("other", useCustomAddress);
        outState.putString("address", addressText);
    }

    public final void rebuildForm(String error) {
        // Captures the typed text before the field is thrown away below; otherwise toggling
        // options or showing an error would lose it.
        if (addressInput != null) {
            addressText = addressInput.getText().toString();
        }
        addressInput = null;
        container.removeAllViews();

        // The default address without its scheme, shown as the detail line of the usual option.
        String usual = "https://pos.storefront.example".replaceFirst("^https://", "");
        // The last listed host serves as the example address.
        String[] hosts = "pos.storefront.example,pos.company.example".split(",");
        String example;
        // With the two hosts listed here, example becomes pos.company.example; a single host would
        // be used as is.
        if (hosts.length > 1) {
            example = hosts[1];
        } else {
            example = hosts[0];
        }

        container.addView(Views.text(this, "Store address", 28.0F, true, -15265266));
        container.addView(Views.text(
            this,
            "Shopfront POS opens its store by itself. Change this only when the owner gives the store a new address.",
            16.0F,
            false,
            -10859198
        ), Views.topMargin(this, 6));

        View usualButton = Views.option(
            this,
            "Usual address",
            usual,
            !useCustomAddress,
            true
        );
        // The four buttons share one listener class and are told apart by the index passed in: 0
        // here, then 1, 2 and 3 for the later buttons.
        usualButton.setOnClickListener(new StoreSetupClickListener(this, 0));
        container.addView(usualButton, Views.topMargin(this, 20));

        View otherButton = Views.option(
            this,
            "New address",
            "Type the address the owner gave you.",
            useCustomAddress,
            true
        );
        otherButton.setOnClickListener(new StoreSetupClickListener(this, 1));
        container.addView(otherButton, Views.topMargin(this, 10));

        // The input and its help text exist only for the typed option; otherwise addressInput
        // stays null, which applyAddress and onSaveInstanceState check for.
        if (useCustomAddress) {
            container.addView(Views.text(this, "Address", 15.0F, false, -10859198), Views.topMargin(this, 16));
            addressInput = new EditText(this);
            addressInput.setSingleLine(true);
            addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            addressInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            addressInput.setTextSize(20.0F);
            addressInput.setText(addressText);
            addressInput.setHint(example);
            addressInput.setMinHeight(Views.dp(this, 64.0F));
            addressInput.setOnEditorActionListener(new StoreSetupEditorListener(this));
            container.addView(addressInput, Views.topMargin(this, 6));
            container.addView(Views.text(
                this,
                "Type it exactly as given, for example " + example + ". Other addresses are not opened.",
                15.0F,
                false,
                -10859198
            ), Views.topMargin(this, 6));
        }

        messageView = Views.text(this, error == null ? "" : error, 16.0F, true, -3590912);
        // GONE rather than INVISIBLE, so an absent message takes no space.
        messageView.setVisibility(error == null ? View.GONE : View.VISIBLE);
        container.addView(messageView, Views.topMargin(this, 14));

        View tryButton = Views.button(this, "Use this address", true);
        tryButton.setOnClickListener(new StoreSetupClickListener(this, 2));
        container.addView(tryButton, Views.topMargin(this, 20));

        View cancelButton = Views.button(this, "Cancel", false);
        cancelButton.setOnClickListener(new StoreSetupClickListener(this, 3));
        container.addView(cancelButton, Views.topMargin(this, 12));

        container.addView(Views.text(
            this,
            "Shopfront POS 1.0.0",
            13.0F,
            false,
            -10859198
        ), Views.topMargin(this, 24));
    }

    public final void applyAddress() {
        // Reads the live field when present and falls back to addressText; choosing the usual
        // option always saves the full default URL with its scheme.
        String address = useCustomAddress
                ? (addressInput == null ? addressText : addressInput.getText().toString())
                : "https://pos.storefront.example";
        try {
            // saveAddress signals a rejected address by throwing AddressException, whose message
            // is shown in the redrawn form while the user stays on this screen.
            HostSettings.saveAddress(this, address);
        } catch (AddressException exception) {
            rebuildForm(exception.getMessage());
            return;
        }
        // NEW_TASK with CLEAR_TASK drops the existing back stack so MainActivity starts fresh with
        // the new address; finish then closes this screen as well.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
